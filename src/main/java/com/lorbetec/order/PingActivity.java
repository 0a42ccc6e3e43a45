/*
 * Shows the items of one order so the user can rate and review each of them, then sends those
 * ratings to the server. onCreate reads the order id from the launching Intent, builds the
 * UI-thread Handler and calls loadView. loadView starts getpinglist, which fetches the items on a
 * worker thread and reports back through h using arg1 codes. Case 3 of the Handler builds one
 * rating row per item and shows the submit button, which runs pingorder. A "nologin" error swaps
 * the page for a login prompt, and a successful login reloads the list through onActivityResult.
 */
package com.lorbetec.order;

import Plugclass.HttpConn;
import Plugclass.JsonHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.OrderParticular;

import com.example.feige.LoginActivity;
import com.example.feige.R;

import java.text.ParseException;
import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingActivity extends Activity {
	private Context mcontext;
	private LinearLayout closebtn;
	private String areaid = "";
	MyApp m = null;
	public Handler h = null;// 更新数据
	LinearLayout shoplayout = null;
	private ScrollView scrollView1;
	private String orderliststr = "";
	private String orderid = "";// 获取订单ID
	private String orderstatus = "0";// 获取订单状态


	private String gopay = "0";// 是否跳转支付
	private String shopmyphone = ""; // 商家电话
	private String orderdetid = "0";

	private RelativeLayout logoinlay;
	private LinearLayout pingshowlist;
	/**
	 * Parallel to edit and to orderParticulars: pingorder reads index i of all three together, so
	 * the arrays must be rebuilt (Handler case 3) whenever the list changes.
	 */
	private RatingBar Ratbar[];
	private EditText edit[];
	private TextView tv_sure_recive;//评价按钮

	private String pointshu = "";
	private String pointcontent = "";
	View waitLoginView;
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static PingActivity PingAC;
	
	View orderstatusview, orderdetview;
	/**
	 * Filled on the worker thread in getpinglist and read on the UI thread only after the Handler
	 * message that follows the filling.
	 */
	private ArrayList<OrderParticular> orderParticulars;	

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName());
		setContentView(R.layout.activity_ping);
		m = (MyApp) this.getApplicationContext();
		initColor();
		
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(PingActivity.this);	
		mcontext=this;
		PingAC = this;		
		// 获取订单ID
		Intent i = this.getIntent();
		// The order id is appended unencoded to both request URLs, so a null extra becomes the
		// text "null" in the query.
		orderid = i.getStringExtra("orderid");

		waitLoginView = null;
		orderParticulars = new ArrayList<OrderParticular>();
		
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		if (m.getAppcolor().equals("1"))
			top.setBackgroundResource(R.color.appblue);
		
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg); // UI 更新
				// Worker threads choose the UI action through arg1 and pass any text in obj.
				switch (msg.arg1) {
				case 111:
					Util.alertdialog(mcontext, "定位信息", m.getMapname());
					break;
				case 1: // 错误信息框
					// The server reports a missing or rejected login as the message text
					// "nologin", which shows the login prompt instead of a dialog.
					if (msg.obj.toString().equals("nologin")) {
						waitlogin();
					} else {
						Util.alertdialog(mcontext, "提示信息",
								msg.obj.toString());
					}
					break;

				case 3: {
						Mylog.d("获取订单数据结果", orderParticulars.size() + "个");

						// Arrays are sized to the item list, so an empty list gives zero rows but
						// still shows the submit button; obj is not read here.
						Ratbar = new RatingBar[orderParticulars.size()];
						edit = new EditText[orderParticulars.size()];
						for (int i = 0; i < orderParticulars.size(); i++) {
							View tempview = View.inflate(mcontext,
									R.layout.item_pingcontent, null);
							Ratbar[i] = (RatingBar) tempview
									.findViewById(R.id.ratingBar1);

							OrderParticular bb = orderParticulars.get(i);
							TextView goodsname = (TextView) tempview
									.findViewById(R.id.goodsname);
							goodsname.setText(bb.getGoodsname());

							edit[i] = (EditText) tempview
									.findViewById(R.id.editText1);

							pingshowlist.addView(tempview);
						}
						tv_sure_recive.setVisibility(View.VISIBLE);
					}
					break;
				case 2:

					// Shown without building any rows, so a later submit sends only the two shop
					// ratings.
					tv_sure_recive.setVisibility(View.VISIBLE);
					break;
				case 5: // 评价完成
					Intent intent = new Intent();
					// Tells the caller the review was accepted, unlike the back key, which reports
					// Result_FALSE_Code.
					setResult(MyApp.Result_SUCC_Code, intent);
					finish();
					break;
				case 10:
					shoplayout.removeAllViews();
					shoplayout.addView(orderstatusview);
					break;
				case 11:
					shoplayout.removeAllViews();
					shoplayout.addView(orderdetview);
					break;
				}
			}
		};

		logoinlay = (RelativeLayout) findViewById(R.id.logoinlay);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pingshowlist = (LinearLayout) findViewById(R.id.pingshowlist);

		tv_sure_recive = (TextView) findViewById(R.id.tv_sure_recive);
		/**
		 * 提交评价
		 */
		tv_sure_recive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops taps that Util reports as too fast, so one press does not start two
				// submissions.
				if (Util.isFastDoubleClick()) {
		    	} else
		    		pingorder();
			}
		});
		// Stays hidden until the Handler receives code 2 or 3, so nothing can be submitted before
		// the load has answered.
		tv_sure_recive.setVisibility(View.GONE);

		loadView();
	}

	/**
	 * 按保存的颜色配置设置背景和按钮样式
	 * 
	 */
	private void initColor() {
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		TextView tv_sure_recive = (TextView) findViewById(R.id.tv_sure_recive);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "");
		String colorname = preference.getString("colorName", "");
		// The colour string is parsed as stored under "colors"/"color" and applied to the header.
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		if (colorname != null) {
			// "_green" and "_yellow" pick matching button drawables. Other names, including the
			// default empty string, leave the button background unchanged.
			if (colorname.equals("_green")) {
				tv_sure_recive.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")){
				tv_sure_recive.setBackgroundResource(R.drawable.line5_orange);
			}
		} else {
			tv_sure_recive.setBackgroundResource(R.drawable.line5);
		}
	}

	public void loadView() {
		Toast.makeText(mcontext, "获取订单数据", Toast.LENGTH_LONG).show();
		// Clears old rows before the new load so a reload after login does not stack views.
		pingshowlist.removeAllViews();// 清除所有数据
		getpinglist();
	}

	/**
	 * 等待登录
	 */
	public void waitlogin() {
		// Inflated once and reused, so repeated "nologin" messages do not add more copies of the
		// prompt.
		if (waitLoginView == null) {
			waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin,
					null);
			TextView waitlogin = (TextView) waitLoginView
					.findViewById(R.id.waitlogin);
			waitlogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 判断用户是否快速点击
					if (Util.isFastDoubleClick()) {

					} else {
						Intent intent = new Intent(PingActivity.this,
								LoginActivity.class);
						// The result comes back in onActivityResult, which reloads the list on
						// success.
						startActivityForResult(intent, MyApp.Login_REQUEST_Code);
					}
				}
			});
			logoinlay.addView(waitLoginView);
		}
		logoinlay.setVisibility(View.VISIBLE);
		scrollView1.setVisibility(View.GONE);
	}

	/**
	 * Returns false at once, before the request finishes. The real outcome arrives later as a
	 * Handler message.
	 */
	public boolean getpinglist() {
		new Thread() {
			public synchronized void start() {
				super.start();
			}

			public void run() {
				super.run();
				// 获取评价列表
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE); // 读取用户ID
				// 取得相应的值，如果没有该值，说明还未写入
				String uid = preferences.getString("uid", "");
				// The password is URL-encoded for the query, and the same encoded form is masked
				// out of the logged URL.
				String pwd = Uri.encode(preferences.getString("pass", ""));
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=neworderpinglist&orderid="
						+ orderid + "&uid=" + uid + "&pwd=" + pwd
						+ "&datatype=json";
				Log.e("PingACtivity", "getShopSource 获取评价列表" + url.replace("&pwd=" + pwd, "&pwd=***"));
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg"); // 将errmsg传过去
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						// A success reply with a null "msg" means nothing is listed: code 2 shows
						// only the submit button.
						if (json.isNull("msg")) {							
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							// 获取结果
							JSONArray jarray = json.getJSONArray("msg");
							if (jarray.length() < 1) {
								msg.arg1 = 3;
								msg.obj = "无待评价数据";
								h.sendMessage(msg);
							} else {
								for (int i = 0; i < jarray.length(); i++) {
									String c = jarray.getString(i);
									OrderParticular bb = new OrderParticular();
									try {
										// An item that fails to map to OrderParticular is skipped,
										// so the rows built later cover only the parsed items.
										JsonHelper.toJavaBean(bb, c);
										orderParticulars.add(bb);

									} catch (ParseException e1) {
										e1.printStackTrace();
									}
								}

								msg.arg1 = 3;
								h.sendMessage(msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON falls back to code 2. The text in obj is not
					// read by that case.
					msg.obj = "数据获取失败";
					msg.arg1 = 2;
					h.sendMessage(msg);

				}
			}
		}.start();
		// Always false, regardless of the server reply.
		return false;
	}

	/**
	 * 提交评价
	 * 
	 * @return
	 */
	public boolean pingorder() {
		new Thread() {
			public synchronized void start() {
				super.start();
			}

			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo",
						MODE_PRIVATE); // 读取用户ID
				// 取得相应的值，如果没有该值，说明还未写入
				String uid = preferences.getString("uid", "");
				String pwd = Uri.encode(preferences.getString("pass", ""));
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=pingall&orderid="
						+ orderid + "&uid=" + uid + "&pwd=" + pwd
						+ "&datatype=json";
				Mylog.d("PingACtivity", "pingorder 提交评价数据" + url.replace("&pwd=" + pwd, "&pwd=***"));
				RatingBar checkrate;
				if (orderParticulars != null) {
					for (int i = 0; i < orderParticulars.size(); i++) {
						OrderParticular bb = orderParticulars.get(i);
						checkrate = Ratbar[i];
						EditText editText1 = edit[i];
						// Trims the review text, then strips every "%" and space before encoding.
						// For example, " 很 好% " becomes "很好".
						pointcontent = editText1.getText().toString().trim()
								.replaceAll("%", "").replace(" ", "");
						// Adds one rating and one comment per item, keyed by its id. An item with
						// id 7 rated 4.5 adds "&goodsid_7=4.5&content_7=" followed by the encoded
						// text.
						url += "&goodsid_" + bb.getId()+"="+checkrate.getRating()+"&content_"+bb.getId()+"="+Uri.encode(pointcontent);
					}
				}
				RatingBar shoppointnum = (RatingBar) PingActivity.this.findViewById(R.id.shoppointnum);
				RatingBar shopsudupointnum = (RatingBar) PingActivity.this.findViewById(R.id.shopsudupointnum);
				// Shop and speed ratings come from two bars in the fixed layout and are sent even
				// when there are no item rows.
				url+="&shoppointnum="+shoppointnum.getRating()+"&shopsudupointnum="+shopsudupointnum.getRating();		
				
				Mylog.d("PingACtivity", "pingorder 提交评价数据" + url.replace("&pwd=" + pwd, "&pwd=***"));
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(str);
					// An "error" value of "true" routes the server message through code 1, which
					// may also bring up the login prompt.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg"); // 将errmsg传过去
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else { // 正确返回
						msg.arg1 = 5;
						h.sendMessage(msg);
					}
				} catch (JSONException e) { // 如果解析错误
					e.printStackTrace();
					// Code 2 only makes the submit button visible again, so a failed submit can be
					// retried.
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}
		}.start();
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Mylog.d("loginback", "onActivityResultrequestCode" + requestCode
				+ "\n resultCode=" + resultCode);
		if (requestCode == MyApp.Login_REQUEST_Code) {
			// 登录成功
			if (resultCode == MyApp.Result_SUCC_Code) {
				logoinlay.setVisibility(View.GONE);
				scrollView1.setVisibility(View.VISIBLE);
				loadView();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event triggers. Held-key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(MyApp.Result_FALSE_Code, intent);
			finish();
		}
		// Returns false for every key, so this method never reports a key as consumed.
		return false;
	}
}
