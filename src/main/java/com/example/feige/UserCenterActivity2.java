/*
 * Renders the user-center screen: on entry it shows cached account figures from the "userInfo"
 * preferences, then refreshes them from the server whenever the screen starts. Background threads
 * in getuerinfo and getshop make HTTP calls, write results back to preferences, and post Message
 * codes in arg1 to the Handler h. The Handler updates views on the UI thread. One shared click
 * listener routes each row to its screen, and most rows first send logged-out users to
 * LoginActivity. The login state is simply whether the stored "uid" is non-empty.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivono.BottomMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import myapp.MyApp;
import myapp.Mylog;

import myview.MLImageView;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class UserCenterActivity2 extends Activity {
	/**
	 * balance, coupon and integral are the value containers shown when logged in; im_balance,
	 * im_coupon and im_integral are their placeholders shown when logged out; the ll_ views are
	 * the clickable rows.
	 */
	private LinearLayout balance;
	private LinearLayout ll_balance;
	private LinearLayout coupon;
	private LinearLayout ll_coupon;
	private LinearLayout integral;
	private LinearLayout ll_intergral;
	private LinearLayout ll_myaddress;
	private LinearLayout ll_collect;// 收藏
	private LinearLayout ll_exchange_gift;// 积分礼品兑换
	private LinearLayout ll_sendmoney;
	private LinearLayout ll_aboutus;
	private LinearLayout ll_shopin;
	private TextView tv_intergral;
	private TextView tv_balance;
	private TextView tv_coupon;
	private ImageLoader imageLoader;
	private Context context;
	private ImageView appset;
	private MLImageView user_icon;
	private TextView username;
	private MyApp m;
	/**
	 * Created in onCreate on the main thread, so worker threads can post to it and handleMessage
	 * runs where views may be touched.
	 */
	private Handler h;
	private ImageView im_balance;
	private ImageView im_coupon;
	private ImageView im_integral;
	private final static int REQUEST_CODE = 999;
	private BottomMenu bottomMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName());
		// The layout must be inflated before initView looks up views, and initData must run before
		// the context field is read below.
		setContentView(R.layout.new_usercenter);
		setTranslucentStatus();
		initData();
		initView();
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.top);
		SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = preference.getString("color", "");
		String colorname = preference.getString("colorName", "");
		tv_balance.setTextColor(Color.parseColor(color));
		// A missing "colorName" key yields "", which matches neither name, so the background stays
		// as the layout defines it.
		if (colorname!=null) {
			if (colorname.equals("_green")) {
				rl.setBackgroundResource(R.drawable.userbg_green);
			}else if (colorname.equals("_yellow")) {
				rl.setBackgroundResource(R.drawable.userbg_yellow);
			}
		}else {//默认
			rl.setBackgroundResource(R.drawable.userbg);
		}
		// arg1 codes: 4 refresh from cached preferences, 0 logged-out state, 1 toast a server
		// message, 2 toast shop opened, 3 open ShopinActivity, 5 toast under review.
		h = new Handler() {

			@SuppressWarnings("unused")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				// Sent after getuerinfo has stored fresh values; the logo is read from preferences
				// but is never rewritten by that refresh.
				case 4:
					SharedPreferences preferences = getSharedPreferences(
							"userInfo", MODE_PRIVATE);
					String logo = preferences.getString("logo", "");
					String score = preferences.getString("score", "0");
					String cost = preferences.getString("cost", "0");
					String coupon = preferences.getString("juancount", "0");
					String name = preferences.getString("username", "");
					Log.e("logo----", logo);
					Log.e("score----", score);
					Log.e("cost----", cost);
					Log.e("logo----", logo);
					Log.e("coupon----", coupon);
					Log.e("name----", name);
					tv_balance.setText(cost);
					tv_coupon.setText(coupon);
					tv_intergral.setText(score);
					username.setText(name);
					imageLoader.displayImage(logo, user_icon,
							MyApp.getDefaultOptions());
					break;

				// Sent when the server rejects the stored credentials; the value containers are
				// hidden and the placeholder icons are shown.
				case 0:
					username.setText("立即登录");
					user_icon.setImageResource(R.drawable.usericon);
					balance.setVisibility(View.GONE);
					UserCenterActivity2.this.coupon.setVisibility(View.GONE);
					integral.setVisibility(View.GONE);
					im_balance.setVisibility(View.VISIBLE);
					im_coupon.setVisibility(View.VISIBLE);
					im_integral.setVisibility(View.VISIBLE);
					break;

				// obj carries the server's "msg" text from getshop's error branch.
				case 1:
					String alarm = msg.obj.toString();
					if (alarm != null) {
						Toast.makeText(context, alarm, Toast.LENGTH_LONG)
								.show();
					}
					break;
				case 2:
					Toast.makeText(context, "开店成功，请通过商家端管理店铺",
							Toast.LENGTH_LONG).show();
					break;
				case 3:
					Intent intent = new Intent();
					intent.setClass(context, ShopinActivity.class);
					startActivity(intent);
					break;
				case 5:
					Toast.makeText(context, "审核中", Toast.LENGTH_LONG).show();
					break;
				}
			}

		};
		// Shows the cached values immediately; onStart then starts a network refresh that
		// overwrites them through message 4.
		if (checkLogin()) {
			integral.setVisibility(View.VISIBLE);
			balance.setVisibility(View.VISIBLE);
			coupon.setVisibility(View.VISIBLE);
			im_balance.setVisibility(View.GONE);
			im_coupon.setVisibility(View.GONE);
			im_integral.setVisibility(View.GONE);
			SharedPreferences preferences = getSharedPreferences("userInfo",
					MODE_PRIVATE);
			String logo = preferences.getString("logo", "");
			String score = preferences.getString("score", "0");
			String cost = preferences.getString("cost", "0");
			String coupon = preferences.getString("juancount", "0");
			String name = preferences.getString("username", "");
			tv_balance.setText(cost);
			tv_coupon.setText(coupon);
			tv_intergral.setText(score);
			username.setText(name);
			imageLoader.displayImage(logo, user_icon, MyApp.getDefaultOptions());
		}
		setoncliclistner();
	}

	/**
	 * 设置每一个项目的点击事件
	 */
	private void setoncliclistner() {
		appset.setOnClickListener(new mOncliclister());
		user_icon.setOnClickListener(new mOncliclister());
		username.setOnClickListener(new mOncliclister());
		ll_balance.setOnClickListener(new mOncliclister());
		ll_coupon.setOnClickListener(new mOncliclister());
		ll_intergral.setOnClickListener(new mOncliclister());
		ll_myaddress.setOnClickListener(new mOncliclister());
		ll_collect.setOnClickListener(new mOncliclister());
		ll_exchange_gift.setOnClickListener(new mOncliclister());
		ll_sendmoney.setOnClickListener(new mOncliclister());
		ll_aboutus.setOnClickListener(new mOncliclister());
		ll_shopin.setOnClickListener(new mOncliclister());

	};

	/**
	 * Fetches account data off the main thread. On success it stores score, cost, username and
	 * juancount. On a server error it blanks those fields and uid. Either way it posts to h, which
	 * must already exist; onCreate guarantees this by running before onStart.
	 */
	private void getuerinfo() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String account = preferences.getString("uid", "");
				// Encoded so characters such as & or = in the password cannot split the query
				// string.
				String pwd = Uri.encode(preferences.getString("pass", ""));
				Message msg = new Message();
				String requestURL = m.getWebConfig()
						+ "/index.php?ctrl=app&action=appuserinfo&uid="
						+ account + "&pwd=" + pwd + "&datatype=json";
				// the password part of the URL is left out of the log
				Log.e("getuerinfo-------------",
						requestURL.substring(0, requestURL.indexOf("&pwd=")));
				String str = HttpConn.getStr(requestURL, m);
				JSONObject json;
				try {
					json = new JSONObject(str);
					// The server reports failure as the string "true" in "error".
					if (json.getString("error").equals("true")) {//未经过服务器验证的用户名密码会导致error——>true
						msg.arg1 = 0;
						//将用户信息初始化
						SharedPreferences preferences2 = getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						// Clearing uid makes checkLogin return false from now on, so every gated
						// row sends the user to login until they sign in again; "logo" and "pass"
						// are left in place.
						preferences2.edit().putString("score", "").commit();
						preferences2.edit().putString("cost", "").commit();
						preferences2.edit().putString("username", "").commit();
						preferences2.edit().putString("juancount", "").commit();
						preferences2.edit().putString("uid", "").commit();
						h.sendMessage(msg);
					} else {
						// On success "msg" holds an object, and its four fields replace the cached
						// ones.
						json = json.getJSONObject("msg");
						SharedPreferences preferences2 = getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						preferences2.edit()
								.putString("score", json.getString("score"))
								.commit();
						preferences2.edit()
								.putString("cost", json.getString("cost"))
								.commit();
						preferences2
								.edit()
								.putString("username",
										json.getString("username")).commit();
						preferences2
								.edit()
								.putString("juancount",
										json.getString("juancount")).commit();
						msg.arg1 = 4;
						h.sendMessage(msg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Logged in means a non-empty stored "uid"; an absent key reads as "" and counts as logged
	 * out.
	 */
	private boolean checkLogin() {
		SharedPreferences preferences = context.getSharedPreferences("userInfo",
				MODE_PRIVATE);
		String uid = preferences.getString("uid", "");
		if (!uid.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	private void gotoLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Stateless, so the separate instance given to each view behaves the same; the view id selects
	 * the action.
	 */
	private class mOncliclister implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_exchange_gift:// 积分礼品兑换
				if (!checkLogin()) {
					gotoLogin();
				} else {
					Intent intent = new Intent(context,
							IntegralExchangeGift2.class);
					startActivity(intent);
				}
				break;
			case R.id.appset://最顶部的第一行
				Intent intent = new Intent(context, AppsetActivity.class);
				startActivity(intent);
				break;
			// Opening a shop requires login; otherwise getshop asks the server for the shop state,
			// and the result comes back as a Handler message.
			case R.id.ll_shopin:
				if (!checkLogin()) {
					gotoLogin();
					break;
				}
				getshop();
				break;
			case R.id.ll_balance:
				if (checkLogin()) {
					Intent intent2 = new Intent(context,
							MyBalanceActivity.class);
					startActivity(intent2);
				} else {
					gotoLogin();
				}
				break;
			case R.id.ll_coupon:
				if (checkLogin()) {
					Intent intent2 = new Intent(context, QuanActivity.class);
					startActivity(intent2);
				} else {
					gotoLogin();
				}
				break;
			// Unlike the other rows, this one starts login with REQUEST_CODE; onActivityResult
			// only calls super, so the screen is refreshed by onStart when the user returns.
			case R.id.user_icon:
				if (!checkLogin()) {
					Intent intent2 = new Intent(context, LoginActivity.class);
					startActivityForResult(intent2, REQUEST_CODE);
				} else {
					Intent intent2 = new Intent(context, MyuserActivity.class);
					startActivity(intent2);
				}
				break;
			// For a logged-in user, tapping the name does nothing.
			case R.id.username:
				if (!checkLogin()) {
					gotoLogin();
				}
				break;
			case R.id.ll_intergral:
				if (!checkLogin()) {
					gotoLogin();
				} else {
					Intent intent2 = new Intent(context,
							IntegralParticularActivity.class);
					startActivity(intent2);
				}
				break;
			case R.id.ll_myaddress:
				if (!checkLogin()) {
					gotoLogin();
				} else {
					Intent intent3 = new Intent(context,
							AddressListActivity.class);
					startActivity(intent3);
				}
				break;
			case R.id.ll_collect:// 收藏
				if (!checkLogin()) {
					gotoLogin();
				} else {
					Intent intent4 = new Intent(context, MyCollectActivity.class);
					startActivity(intent4);
				}
				break;

			case R.id.ll_sendmoney:
				if (!checkLogin()) {
					gotoLogin();
				} else {
					Intent intent6 = new Intent(context, ShareActivity.class);
					startActivity(intent6);
				}
				break;

			// About is reachable without login.
			case R.id.ll_aboutus:
				Intent intent7 = new Intent(context, AboutActivity.class);
				startActivity(intent7);
				break;

			default:

				break;
			}

		}

	}

	/**
	 * Every id cast here must match its view type in new_usercenter; BottomMenu is told which tab
	 * to highlight.
	 */
	private void initView() {
		appset = (ImageView) findViewById(R.id.appset);
		user_icon = (MLImageView) findViewById(R.id.user_icon);
		username = (TextView) findViewById(R.id.username);
		ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		im_balance = (ImageView) findViewById(R.id.im_balance);
		balance = (LinearLayout) findViewById(R.id.balance);
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		im_coupon = (ImageView) findViewById(R.id.im_coupon);
		coupon = (LinearLayout) findViewById(R.id.coupon);
		ll_intergral = (LinearLayout) findViewById(R.id.ll_intergral);
		tv_intergral = (TextView) findViewById(R.id.tv_intergral);
		im_integral = (ImageView) findViewById(R.id.im_integral);
		integral = (LinearLayout) findViewById(R.id.integral);
		ll_myaddress = (LinearLayout) findViewById(R.id.ll_myaddress);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_exchange_gift = (LinearLayout) findViewById(R.id.ll_exchange_gift);
		ll_sendmoney = (LinearLayout) findViewById(R.id.ll_sendmoney);
		ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);
		ll_shopin = (LinearLayout) findViewById(R.id.ll_shopin);
		bottomMenu = (BottomMenu) findViewById(R.id.bottomMenu);
		bottomMenu.SetOn("person");
	}

	/**
	 * m supplies the server base URL and the shared ImageLoader used for the avatar.
	 */
	private void initData() {
		context = this;
		m = ((MyApp) context.getApplicationContext());
		imageLoader = m.getInstance();
	}

	/**
	 * Queries the shop-opening state off the main thread and maps the reply onto Handler codes 1,
	 * 2, 3 and 5.
	 */
	private void getshop() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = Uri.encode(preferences.getString("pass", ""));
				Message msg = new Message();
				String requestURL = m.getWebConfig()
						+ "/index.php?ctrl=app&action=checkopen&uid=" + uid
						+ "&pwd=" + pwd + "&datatype=json";
				String str = HttpConn.getStr(requestURL, m);
				// the password part of the URL is left out of the log
				Mylog.d(">>>>>>>>>>",
						requestURL.substring(0, requestURL.indexOf("&pwd=")));
				JSONObject json;
				JSONObject jo;
				try {

					json = new JSONObject(str);
					// The error check runs first; in that case "msg" is a plain string and is
					// passed on for a toast.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else if (json.getString("msg").equals("waitopen")) {
						msg.arg1 = 3;
						h.sendMessage(msg);
					} else {
						jo = json.getJSONObject("msg");
						// "is_pass" of "1" means approved (code 2) and "0" means under review
						// (code 5); any other value posts nothing, so the tap has no visible
						// effect.
						if (jo.getString("is_pass").equals("1")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							if (jo.getString("is_pass").equals("0")) {
								msg.arg1 = 5;
								h.sendMessage(msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Only delegates to Thread.start and adds no behavior.
			@Override
			public synchronized void start() {
				super.start();
			}

		}.start();
	}

	/**
	 * Runs after onCreate and again on each return to this screen, for example after LoginActivity
	 * closes. The visibility toggles here must mirror Handler code 0 and the block in onCreate.
	 */
	@Override
	protected void onStart() {
		if (checkLogin()) {
			// The request is asynchronous, so the views first show cached values and are updated
			// when message 0 or 4 arrives.
			getuerinfo();
			integral.setVisibility(View.VISIBLE);
			balance.setVisibility(View.VISIBLE);
			coupon.setVisibility(View.VISIBLE);
			im_balance.setVisibility(View.GONE);
			im_coupon.setVisibility(View.GONE);
			im_integral.setVisibility(View.GONE);
		} else {
			integral.setVisibility(View.GONE);
			balance.setVisibility(View.GONE);
			coupon.setVisibility(View.GONE);
			im_balance.setVisibility(View.VISIBLE);
			im_coupon.setVisibility(View.VISIBLE);
			im_integral.setVisibility(View.VISIBLE);
			username.setText("立即登录");
			user_icon.setImageResource(R.drawable.usericon);
		}
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On KitKat and newer the status bar is made translucent so the top layout draws beneath it;
	 * SystemStatusManager then applies a tint using resource id 0.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
	}

}
