/*
 * Shows a topic page in a WebView and links that page with native screens. The page address is
 * built from MyApp's base address and location plus the "id" and "name" intent extras. Page script
 * calls native code through the Waimairenjsobj object registered as "waimai". Calls that must
 * touch the UI become Messages whose arg1 code the Handler h, created on the main thread, turns
 * into a dialog or a javascript: call back into the page's cart functions. loadUrl opens a loading
 * dialog, which closes when the page finishes loading or when script calls hideloading.
 */
package com.example.feige;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbetec.order.OrderDetFrameActivity;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.SystemStatusManager;

@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class ZtActivity extends Activity {
	private static final int GO_SHOP = 99;
	MyApp m = null;              //全局类
	// Set to the newest instance in onCreate and not cleared in this class.
	public static ZtActivity shopshow=null;
	private WebView mWebView;
	// Created in onCreate, so anything that posts to it earlier gets a NullPointerException.
	public Handler h = null;
	LinearLayout shoplayout = null;   //底部购物车布局
	ProgressDialog pd = null;
	private Context mcontext;
	private String id="";    //专题ID
	private String zhuantiname="";   //专题名称
	// shopstr and pingstr are inserted unquoted as the JavaScript argument for codes 23 and 24, so
	// they must hold a valid JS expression such as a JSON literal.
	private String shopstr = "";
	private String pingstr = "";
	private String WebLink="";          

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payactivity);
		Log.e("Activity:",this.getClass().getName());
		m = (MyApp) getApplicationContext(); //得到全局类
		// Both calls come after setContentView because initColor looks up the top and top2 views
		// in that layout.
		setTranslucentStatus();
		initColor();
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.top);
		// Adds this activity to the list held by the application object MyApp.
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		mcontext = this;
		shopshow=this;

		//获取传递过来的值
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		zhuantiname = intent.getStringExtra("name");

		// 处理提示及购物车相关消息
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes 18 to 22 paste msg.obj text straight into a JS call: obj "12" with code 20
				// runs javascript:downcart(12), so a text id must arrive already quoted.
				switch (msg.arg1) {

				case 1:
					Util.alertdialog(mcontext, "提示信息", msg.obj.toString());
					break;

				case 2:
					Util.alertdialog(mcontext, "信息提示", "数据格式错误");
					break;

				case 18:
					Mylog.d("ShopshowACtivity",
							"刷新购物车数据:" + msg.obj.toString());
					mWebView.loadUrl("javascript:freachcart(" + msg.obj.toString() + ")");
					break;

				case 19:
					Mylog.d("ShopshowACtivity",
							"添加购物车数据:" + msg.obj.toString());
					mWebView.loadUrl("javascript:addcart(" + msg.obj.toString() + ")");
					break;
				case 20:
					mWebView.loadUrl("javascript:downcart(" + msg.obj.toString() + ")");
					break;
				case 21:
					mWebView.loadUrl("javascript:clearonecart(" + msg.obj.toString()+ ")");
					break;

				case 22:
					mWebView.loadUrl("javascript:downclscart(" + msg.obj.toString() + ")");
					break;
				case 23:
					mWebView.loadUrl("javascript:loadshop(" + shopstr + ")");
					break;
				case 24:
					mWebView.loadUrl("javascript:loadping(" + pingstr + ")");
					break;
				// Code 55 is posted by goCtrl("postmsg").
				case 55:
					Util.showDialog(mcontext, "支付成功", "发送通知中");
					break;
				case 111:
					Util.alertdialog(mcontext, "定位信息", m.getMapname());
					break;

				default:
					break;
				}
			}
		};
		
		//关闭
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(zhuantiname);

		//加载专题网页
		WebLink = m.getWebConfig()+"/index.php?ctrl=app&action=specialpage&id="+id+"&lat="+m.getLat()+"&lng="+m.getLng()
				+"&mapname="+m.getMapname()+"&version=8_7_2";

		// For id 5 the address reads base +
		// "/index.php?ctrl=app&action=specialpage&id=5&lat=…&lng=…&mapname=…&version=8_7_2", with
		// each value appended as it stands.
		Mylog.d("WebLink--------------------", WebLink);
		mWebView = (WebView) findViewById(R.id.webView1);
		// 是否支持javaScript脚本
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The bridge is registered before the first load so page script can find window.waimai on
		// that first page.
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai"); // 可以js里调用东西
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Closes the dialog that loadUrl opened, once per finished page load.
					Util.dismisDialog();
				}
			});
		}
		loadUrl(WebLink);

	}

	//颜色设置
	private void initColor(){
		LinearLayout tv_top = (LinearLayout) findViewById(R.id.top);
		LinearLayout tv_top2 = (LinearLayout) findViewById(R.id.top2);
		SharedPreferences preference = this.getSharedPreferences("colors", MODE_PRIVATE);
		// If no color has been saved under "colors", the empty default makes Color.parseColor
		// throw, so a color must be stored before this screen opens.
		String color = preference.getString("color", "");
		String colorName = preference.getString("colorName", "");

		tv_top.setBackgroundColor(Color.parseColor(color));
		tv_top2.setBackgroundColor(Color.parseColor(color));
	}

	// 加载需要显示的网页
	public void loadUrl(String url) {
		// Each load shows the dialog first. It closes when onPageFinished or hideloading runs.
		Util.showDialog(mcontext, "加载数据", "正在加载数据...");
		if (mWebView != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 监视返回键
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		// A repeat count of 0 ignores the auto-repeat events sent while the key is held, so only
		// the first press finishes the screen. Both branches return false.
		if (key == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			finish();

			return false;
		}
		return false;
	}

	@TargetApi(19)
	public void setTranslucentStatus() {
		// The translucent flag is applied only on API 19 and up. The tint manager below runs on
		// every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

	// ---------------------------------------
	// js需要调用方法
	@TargetApi(17)
	private final class Waimairenjsobj {

		/**
		 * Shows the given text in a long toast.
		 */
		@JavascriptInterface
		public void call(String numPhone) {
			Toast.makeText(ZtActivity.this, numPhone, Toast.LENGTH_LONG)
					.show();
		}

		// 弹框提示
		@JavascriptInterface
		public void alert(String content) {
			Util.alertdialog(mcontext, "提示信息", content);
		}


		// 调用原生界面
		@JavascriptInterface
		public void goshop(String shopid, String type, String name,
						   String xiuxi, String limit ,String istemplate,String goodid, String ladder,   String cxnum , String limitnum) {
			Intent intent = new Intent();
			Log.e("template",istemplate);
			// limitnum "0" opens a shop screen, otherwise a goods screen. For example, istemplate
			// "1" and type "0" open ShopMarketDishesActivity2, while limitnum "2" and ladder "1"
			// open DishesParticularActivity. equals is called on limitnum, istemplate, type and
			// ladder, so a null from script throws.
			if(limitnum.equals("0")) {
				intent.putExtra("shopid", shopid);
				intent.putExtra("shopname", name);
				intent.putExtra("shoptype", type);
				intent.putExtra("xiuxi", xiuxi);
				intent.putExtra("limitcost", limit);

				if(istemplate.equals("0")) {
					intent.setClass(ZtActivity.this, ShopDishesActivity.class);
				}else{
					if(type.equals("0")){
						intent.setClass(ZtActivity.this, ShopMarketDishesActivity2.class);
					}else{
						intent.setClass(ZtActivity.this, ShopMarketDishesActivity.class);
					}
				}
			}else{
				intent.putExtra("goodsid", goodid); //产品ID
				intent.putExtra("shopid", shopid);
				intent.putExtra("open", xiuxi);
				intent.putExtra("cxnum", cxnum);
				intent.putExtra("limitcost", limit);
				if(ladder.equals("1")){
					intent.setClass(ZtActivity.this, DishesParticularActivity.class);
				}else{
					intent.setClass(ZtActivity.this, DishesActivity2.class);
				}
			}
			startActivity(intent);
		}

		@JavascriptInterface
		public void remind(String type, String memo, String callback,
						   String datas) {

		}

		@JavascriptInterface
		public void loading(String url) {
		}

		@JavascriptInterface
		public void loading() {
		}

		@JavascriptInterface
		public void hideloading(String url) {
			// Lets the page close the loading dialog itself, in addition to onPageFinished.
			Util.dismisDialog();
		}

		@JavascriptInterface
		public void loadurl(final String url) {
			Log.e("loadurl", "调用js数据:" + url);
		}

		@JavascriptInterface
		public void dolink(final String url) {
			Log.e("PayACtivity", "调用js数据:" + url);
		}

		@JavascriptInterface
		public void dolink() {
			Log.e("PayACtivity", "调用js数据:");
		}

		@JavascriptInterface
		public void goCtrl(final String gotoname, String params) {
			Mylog.d("PayACtivity", "调用js数据:" + "getgoodsinfo");
			// "orderdet" closes this screen and opens the order detail with params as orderid.
			// "postmsg" posts code 55. Any other name closes this screen and opens MainActivity.
			if (gotoname.equals("orderdet")) {
				finish();
				Intent intent = new Intent(ZtActivity.this, OrderDetFrameActivity.class);
				intent.putExtra("orderid", params);
				ZtActivity.this.startActivity(intent);

			} else if (gotoname.equals("postmsg")) {
				// Goes through h because bridge methods run on a WebView thread, not the main
				// thread that owns the dialogs.
				Message msg = new Message();
				msg.arg1 = 55;
				h.sendMessage(msg);
			} else {
				Intent intent = new Intent(ZtActivity.this, MainActivity.class);
				finish();
				ZtActivity.this.startActivity(intent);
			}
		}

		// 通知页面减少购物车中的商品
		@JavascriptInterface
		public void delonecart(String gid) {
			// Code 20 makes the handler run downcart(gid) in the page.
			Message msg = new Message();
			msg.obj = gid;
			msg.arg1 = 20;
			h.sendMessage(msg);
		}
	}
}
