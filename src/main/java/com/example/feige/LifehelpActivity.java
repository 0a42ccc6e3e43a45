/*
 * Shows one life-help entry in a WebView, loading a server page built from the "id" intent extra,
 * and lets the page's scripts call back into the app through a bridge registered as "waimai".
 * Bridge methods dial numbers, show alerts, open a shop, order-detail or main screen, close the
 * activity, or load another URL. Work that needs the main thread goes either through runOnUiThread
 * or through Handler h, which switches on msg.arg1 and runs page functions such as downcart with
 * msg.obj pasted into the script. The loading dialog opened by loadUrl is closed when a page
 * finishes or when the page calls hideloading.
 */
package com.example.feige;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorbetec.order.OrderDetFrameActivity;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.SystemStatusManager;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class LifehelpActivity extends Activity {
	// Set in onCreate to the most recently created instance.
	public static LifehelpActivity lifehelp;
	private WebView mWebView;
	MyApp m = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	private Context mcontext;
	ProgressDialog pd = null;
	private String id = "";
	private String zhuantiname="";
	private String shopstr="";
	private String pingstr="";
	private static final int GO_SHOP = 99;
	private String WebLink="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName());
		setContentView(R.layout.activity_payactivity);
		// Must follow setContentView, because initColor looks up R.id.top in the inflated layout.
		initColor();
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		// Registers this screen in the activity list held by MyApp.
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		mcontext = this;
		lifehelp=this;
		id = getIntent().getStringExtra("id");
		LinearLayout top2 = (LinearLayout)findViewById(R.id.top2);
		top2.setVisibility(View.GONE);
		// Created in onCreate on the main thread, so handleMessage runs where the WebView may be
		// touched. msg.obj is concatenated unquoted into a javascript: URL, so it must already be
		// a valid script expression; for example, obj "5" in case 20 runs downcart(5).
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					Util.alertdialog(mcontext, "提示信息", msg.obj.toString());
					break;
				case 2:
					Util.alertdialog(mcontext, "信息提示", "数据格式错误");
					break;
				case 18:
					Mylog.d("ShopshowACtivity", "刷新购物车数据:"+msg.obj.toString());
					mWebView.loadUrl("javascript:freachcart(" + msg.obj.toString() + ")");
					break;
				case 19:
					Mylog.d("ShopshowACtivity", "添加购物车数据:"+msg.obj.toString());
					mWebView.loadUrl("javascript:addcart("+msg.obj.toString()+")");
					break;
				case 20:
					mWebView.loadUrl("javascript:downcart("+msg.obj.toString()+")");
					break;
				case 21:
					mWebView.loadUrl("javascript:clearonecart("+msg.obj.toString()+")");
					break;
				case 22:
					mWebView.loadUrl("javascript:downclscart("+msg.obj.toString()+")");
					break;
				case 23:
					// Cases 23 and 24 read the shopstr and pingstr fields rather than msg.obj.
					mWebView.loadUrl("javascript:loadshop("+shopstr+")");
					break;
				case 24:
					mWebView.loadUrl("javascript:loadping("+pingstr+")");
					break;
				case 55:
					Util.showDialog(mcontext, "支付成功", "发送通知中");
					break;
				case 111:
					Util.alertdialog(mcontext, "定位信息", m.getMapname());
					break;
				}
			}
		};
		// For id "7" the URL ends with "action=getoneLifehelp&id=7"; a missing extra makes id null
		// and the query "id=null".
		WebLink=m.getWebConfig()+"/index.php?ctrl=app&action=getoneLifehelp&id="+id;
		Log.i("WebLink--------------------",WebLink);
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Registered before the first loadUrl, so the page's scripts can use the bridge on first
		// load.
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		if (mWebView != null) {
			// Closes the dialog opened by loadUrl once any page in this WebView finishes loading.
			mWebView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					Util.dismisDialog();
				}
			});
		}
		loadUrl(WebLink);
		
	}
	private void initColor(){
		LinearLayout tv_top=(LinearLayout)findViewById(R.id.top);
		
		// The stored color must be parseable, such as "#FF6600"; Color.parseColor throws
		// IllegalArgumentException otherwise, including on the empty default.
		SharedPreferences preference=getSharedPreferences("colors",MODE_PRIVATE);
		String color=preference.getString("color", "");
		preference.getString("colorName", "");
		tv_top.setBackgroundColor(Color.parseColor(color));
	}
	

	// Shows the loading dialog, then loads and reloads the page; touches views, so callers off the
	// main thread must post it, as loadurl does.
	public void loadUrl(String weblink) {
		Util.showDialog(mcontext, "加载数据", "加载数据中。。。");
		if (mWebView != null) {
			mWebView.loadUrl(weblink);
			mWebView.reload();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) finishes; returning false leaves every key
		// unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	private final class Waimairenjsobj {
		@JavascriptInterface
		public void call(String num) {
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ num)));
			Mylog.d("ShopshowACtivity","调用js数据:call");
		}
		@JavascriptInterface
		public void alert(String msg) {			
			Util.alertdialog(mcontext, "提示信息", msg);
		}
		@JavascriptInterface
		public void goshop(String shopid,String shoptype,String shopname,String url) {			
			Mylog.d("ShopshowACtivity","调用js数据:call");
			Intent intent=new Intent();
			intent.putExtra("shopid", shopid);
			intent.putExtra("shopname", shopname);
			intent.putExtra("shoptype",shoptype);
			intent.setClass(LifehelpActivity.this, ShopDishesActivity.class);
			startActivity(intent);
		}
		@JavascriptInterface
		public void close() {
			finish();
		}
		
		@JavascriptInterface
		public void loading(String msg) {
			
		}
		@JavascriptInterface
		public void loading() {
			
		}
		@JavascriptInterface
		public void hideloading(String msg) {
			Util.dismisDialog();
		}
		@JavascriptInterface
		public void loadurl(final String msg) {
			// 网页桥在后台线程调用，WebView和对话框只能在主线程操作
			runOnUiThread(new Runnable() {
				public void run() {
					loadUrl(msg);
				}
			});
		}
		@JavascriptInterface
		public void goCtrl(String gotoname,String code) {
			Mylog.d("PayACtivity", "调用js数据:getgoodsinfo");
			Intent intent;
			if (gotoname.equals("orderdet")) {
				finish();
			    intent=new Intent(LifehelpActivity.this, OrderDetFrameActivity.class);
			    intent.putExtra("orderid", code);
				startActivity(intent);
			} else if(gotoname.equals("postmsg")){
			     Message msg=new Message();
			     msg.arg1=55;
				 h.sendMessage(msg);               
			}else {
				intent=new Intent(LifehelpActivity.this, MainActivity.class);
				finish();
				startActivity(intent);
			}
		}
		@JavascriptInterface
		public void delonecart(String gid) {
			  Message msg=new Message();
			  msg.obj=gid;
			  msg.arg1=20;
			  h.sendMessage(msg);            
		}
	}
	public void setTranslucentStatus() {  
	    // The translucent flag is only set on API 19 and later, while the tint manager is enabled
	    // on every version.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
	        Window win = getWindow();  
	        WindowManager.LayoutParams winParams = win.getAttributes();  
	        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
	        winParams.flags |= bits;  
	        win.setAttributes(winParams);  
	    }  
	    SystemStatusManager tintManager = new SystemStatusManager(this);  
	    tintManager.setStatusBarTintEnabled(true);  
	    tintManager.setStatusBarTintResource(0);//通知栏所需颜色  
	} 
}
