/*
 * Shows the app's version name and a link to the help page, and themes the screen from the app
 * colour setting and the saved "colors" preferences. onCreate registers the activity in MyApp's
 * activity list, stores it in the static field, opens a writable database and builds a message
 * handler before wiring the buttons in bindbtn. The database and cursor are closed in onDestroy,
 * and the back key finishes the screen.
 */
package com.example.feige;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AddressBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class AboutActivity extends Activity{
	/**
	 * Assigned in onCreate, so it holds the most recently created instance; nothing in this class
	 * clears it.
	 */
	public static AboutActivity about;
	LinearLayout addresslaout;
	View loginview, registerview;
	private WebView mWebView;
	private List<AddressBean> addressls;
	private Context mcontext;
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	private ContentValues cv;
	private String areaid = "";
	MyApp m = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	private Handler mHandler = new Handler();
	ProgressDialog pd = null;
	private boolean loaddata = false;
	private String shopid = "0";
	private String goodsstr = null;
	private Cursor cursor = null;
	private String shopstr = "";
	private String pingstr = "";
	private int goint = 0;
	private int editid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		// Adds this screen to the activity list kept by the application object.
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		mcontext = this;
		about = this;
		addressls = new ArrayList<AddressBean>();
		shopid = this.getIntent().getStringExtra("shopid");
		RelativeLayout top = (RelativeLayout) this.findViewById(R.id.top);
		String c = m.getAppcolor();
		// Only the value "1" switches the top bar to the blue resource; any other value keeps the
		// layout's own background.
		if (c.equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		cv = new ContentValues();
		addresslaout = (LinearLayout) findViewById(R.id.addresslayout);
		// Dispatches on arg1 rather than what: 1 shows msg.obj as the dialog text, so obj must be
		// non-null; 2 shows a fixed data-format message; other values are ignored.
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
				}
			}
		};
		
		
		//获取版本号 用于显示
		try {
			// Reads versionName for this package; if the lookup fails, the trace is printed and
			// the version text keeps its layout value.
			PackageInfo packageInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			TextView myvison = (TextView) findViewById(R.id.myvison);
			myvison.setText(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		bindbtn();
		//读取颜色配置 通过不同的颜色显示不同的皮肤
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences preference = getSharedPreferences("colors", Activity.MODE_PRIVATE);
		String color = preference.getString("color", "");
		String colorname = preference.getString("colorName", "");
		// The stored colour must be a string Color.parseColor accepts, such as "#RRGGBB".
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
	}
  
	//关闭页面，新手帮助
	public void bindbtn() {
		ImageView closebtn = (ImageView) this.findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ll_help).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the help screen with no extras, leaving this screen on the back stack.
				startActivity(new Intent(AboutActivity.this, AppUrlActivity.class));
			}
		});
	}


	@Override
	public void onStart() {
		super.onStart();
	}



	/**
	 * Only the first back press (repeat count 0) finishes the screen. Returning false for every
	 * key leaves the event unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each resource is closed only if it is non-null.
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * On KitKat and later, adds the translucent-status flag to the window attributes, then enables
	 * the tint manager with resource 0 so the status bar has no background.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}
}
