/*
 * Shows the site's help page in a WebView titled 我是新手, with a progress dialog while it loads and
 * slide animations on close. onCreate applies the stored color, wires the close button and sets up
 * the WebView and its client. onStart builds the help URL from the app's web config and passes it
 * to loadUrl each time the page becomes visible. The client's onPageFinished then dismisses the
 * dialog that loadUrl opened.
 */
package com.example.feige;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.GoodsBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import util.SystemStatusManager;

/**
 * 我是新手WebView显示页
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class AppUrlActivity extends Activity {
	private SQLiteDatabase db;						//定义SQLiteDatabase数据库访问
	private DBOpenHelper helper;   					//管理数据库的打开和创建
	private ContentValues cv;						//获取属性列
	private String areaid = "";						//区域ID
	MyApp m=null;
	public Handler h = null;
	/**
	 * Set to this in onCreate, so it refers to the most recently created instance.
	 */
	public static AppUrlActivity appurl = null;   				//静态的当前页实例
	LinearLayout shoplayout = null;
	private Context mcontext;
	private Handler mHandler = new Handler();
	ProgressDialog pd = null;
	private WebView mWebView = null;; // 网页显示视图
	private boolean loaddata = false;
	private String orderid = "";
	private String goodsstr = null;
	private Cursor cursor = null;	 //游标
	private String shopname = "";
	private List<GoodsBean> goodsls;
	private String shopstr = "";
	private String pingstr = "";
	private int  goint = 0 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appurl);
		Log.e("Activity:", getClass().getName());
		// initColors runs before m is assigned; it only reads SharedPreferences and views, so it
		// does not need m.
		initColors();
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();  //把状态栏设为透明
		ArrayList<Activity> activityList = m.getActivity();
        activityList.add(this);
        mcontext = this;
		appurl = this;
		//设置关闭按钮点击事件
		bindbtn();

		LinearLayout top = (LinearLayout)findViewById(R.id.top);
		if (m.getAppcolor().equals("1"))
			top.setBackgroundResource(R.color.appblue);
		TextView titlename=(TextView)findViewById(R.id.titlename);
		titlename.setText("我是新手");

		mWebView = (WebView) this.findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true); //支持js

		if (mWebView != null) {
			// onPageFinished dismisses whatever dialog pd holds when loading ends; loadUrl assigns
			// pd in the same main-thread call that starts the load, before this callback can run.
			mWebView.setWebViewClient(new WebViewClient() {

			    /**
			     * 页面加载完成时的监听
			     * view 视图
			     * url 加载的地址
			     * */
				@Override
				public void onPageFinished(WebView view, String url) {
					pd.dismiss();  // 关闭进度条
				}
			});
		}
	}

	private void  initColors() {
		RelativeLayout relativeLayout1 = (RelativeLayout)findViewById(R.id.relativeLayout1); //布局主体

		SharedPreferences carinfo = getSharedPreferences("colors", MODE_PRIVATE);
		String color = carinfo.getString("color", "");
		carinfo.getString("colorName", "");
		// The stored color must be a string Color.parseColor accepts, such as #RRGGBB; anything
		// else, the empty default included, makes it throw IllegalArgumentException.
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
	}
	/**
	 * 加载url并显示进度框
	 * @param urls 要加载的地址
	 */
	public void loadUrl(String urls) {
		if (mWebView != null) {
			mWebView.loadUrl(urls); //加载数据
			// Both loadUrl and reload return before loading completes, so the dialog appears while
			// the page loads; reload restarts the load of the current page.
			pd = ProgressDialog.show(AppUrlActivity.this, "我是新手", "数据加载中...");
			mWebView.reload();
		}
	}
	/**
	 * 绑定事件
	 */
	public void bindbtn() {
		ImageView closebtn = (ImageView)findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so the slide animations apply to this activity's exit; the
				// back key handler below does the same.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

	}

	@Override
	public void onStart() {
		// Built on every onStart, so returning to this page reloads the help page and shows a new
		// dialog.
		String urls = m.getWebConfig()+"/index.php?ctrl=site&action=help";
		loadUrl(urls);
		super.onStart();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no repeat closes the page; super.onKeyDown is not called, so other keys get no
		// default handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		return false;
	}

	//把状态栏透明，适应不同的手机
	public  void setTranslucentStatus(){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			Window win=getWindow();
			WindowManager.LayoutParams winParams=win.getAttributes();
			final int bits=WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |=bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);//通知栏所需颜色

	}

}
