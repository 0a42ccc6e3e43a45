/*
 * Collects a coupon card number and password and submits them to the web endpoint with action
 * savejuan. A click on the confirm button posts message 1 to the handler, which cleans and
 * validates the input, shows a progress dialog and starts a thread. That thread stores the HTTP
 * response in result and posts message 2, which dismisses the dialog and parses the JSON. On
 * success, the "juancount" value in the userInfo preferences goes up by one and the screen
 * finishes.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class AddCouponActivity extends Activity{
	private TextView tv_sure_commit;
	private EditText et_coupon_number;
	private EditText et_coupon_code;
	private LinearLayout closebtn;
	private Context context;
	private SQLiteDatabase db;
	private DBOpenHelper openHelper;
	private ContentValues contentValues;
	private Cursor cursor;
	private String couponNumber;
	private String couponcode;
	private ArrayList<Activity> activities; 
	private MyApp m;
	private Handler h;
	/**
	 * Written by the worker thread before it sends message 2, and read by the handler on the main
	 * thread.
	 */
	private String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_coupon);
		Log.e("Activity:", getClass().getName());
		// initData sets m, context and the database first, initView finds the views, and only then
		// can onClickListener attach listeners to those views.
		initData();//初始化数据
		initView();//初始化控件
		setTranslucentStatus();//设置系统状态栏
		onClickListener();
		m = (MyApp) this.getApplicationContext();
		
		LinearLayout top = (LinearLayout) this.findViewById(R.id.top);
		String c = m.getAppcolor();
		// This runs after initView, so app colour "1" replaces any green or orange button drawable
		// chosen from colorName.
		if (c.equals("1")) {
			top.setBackgroundResource(R.color.appblue);//顶部和确定按钮
			tv_sure_commit.setBackgroundResource(R.drawable.blueline5);
		}
		// The handler is created at the end of onCreate, before any click can be delivered, so h
		// is set when the listener posts to it.
		h = new Handler()
		{

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what)
				{
				case 1:
					 // Strips every '%' and space, for example " 12 34%" becomes "1234".
					 couponNumber = et_coupon_number.getText().toString().replaceAll("%", "").replace(" ", "");
					 couponcode = et_coupon_code.getText().toString().replaceAll("%", "").replace(" ", "");
					if(isNull())
					{
						SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						String uid = sharedPreferences.getString("uid", "");
						// Only the password is URI-encoded; uid and the coupon fields are put into
						// the query as they are.
						String pwd = Uri.encode(sharedPreferences.getString("pass", ""));
						 Util.showDialog(context, "正在提交数据", "添加优惠券中.....");
						 final String  url = m.getWebConfig()+"/index.php?ctrl=app&source=1&action=savejuan&datatype=json&uid="+uid+"&pwd="+pwd+"&card="+couponNumber+"&cardpwd="+couponcode;
						 
						 new Thread(new Runnable() {
								
								@Override
								public void run() {
									// The request runs off the main thread, and result is assigned
									// before message 2 is sent, so the handler reads the finished
									// response.
									result = HttpConn.getStr(url,m);
									h.sendEmptyMessage(2);
								}
							}).start();  
					}
					break;
				case 2:
					Util.dismisDialog();
					try {
						// Expects an "error" field holding "true" or "false". A missing field
						// throws a JSONException, which is caught after the dialog has already
						// been dismissed.
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getString("error").equals("true"))
						{
							 Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
						}
						if(jsonObject.getString("error").equals("false"))
						{
							
							Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
							Log.e("addcouponresout--------", jsonObject.toString());
							SharedPreferences spPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
							// The count is stored as a string, so "3" is parsed and saved back as
							// "4".
							int juan = Integer.valueOf(spPreferences.getString("juancount", "0"));
							spPreferences.edit().putString("juancount", String.valueOf(juan+1)).commit();
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				
				
			}
			
		};
		
	}
	
	
	/**
	 * 判断是否为空
	 */
	protected boolean isNull() {
		// Returns true only when both fields are non-empty. The card number is checked first, so
		// at most one toast is shown.
		boolean flag = false;
		if(couponNumber.equals(""))
		{
			Toast.makeText(context, "优惠券卡号为空", Toast.LENGTH_SHORT).show();
		}
		else if(couponcode.equals(""))
		{
			Toast.makeText(context, "优惠券密码为空", Toast.LENGTH_SHORT).show();
		}else
		{
			flag = true;
		}
		return flag;
	}
	private void initView()
	{
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		et_coupon_number = (EditText) findViewById(R.id.et_coupon_number);
		et_coupon_code = (EditText) findViewById(R.id.et_coupon_code);
		tv_sure_commit = (TextView) findViewById(R.id.tv_sure_commit);
		
		
		RelativeLayout top = (RelativeLayout) this.findViewById(R.id.rl_top);
		SharedPreferences preference = getSharedPreferences("colors", Activity.MODE_PRIVATE);
			String color = preference.getString("color", "");
			String colorname = preference.getString("colorName", "");
			// The confirm button gets a green or orange drawable for colorName "_green" or
			// "_yellow"; any other name keeps the default.
			top.setBackgroundColor(Color.parseColor(color));
			if (colorname != null) 
			{
				if (colorname.equals("_green")) 
				{
					tv_sure_commit.setBackgroundResource(R.drawable.line5_green);
				}
				else if (colorname.equals("_yellow")) 
				{
					tv_sure_commit.setBackgroundResource(R.drawable.line5_orange);
				}
			}
	}
	
	private void onClickListener()
	{
		// Both views share one listener class that dispatches by view id.
		closebtn.setOnClickListener(new mOnclistener());
		tv_sure_commit.setOnClickListener(new mOnclistener());
	}
	
	public void setTranslucentStatus()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);//状态栏无背景
	}
	
	
	private void initData() {
		m = (MyApp) this.getApplicationContext();
		activities = m.getActivity();
		activities.add(this);
		context = AddCouponActivity.this;
		openHelper = new DBOpenHelper(context);
		contentValues = new ContentValues();
		// db ends up holding the writable database, which onDestroy closes.
		db = openHelper.getReadableDatabase();
		db = openHelper.getWritableDatabase();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
	
	private class mOnclistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Confirm only posts message 1, so validation and submission happen in the handler on
			// the main thread.
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_sure_commit:
				h.sendEmptyMessage(1);
				break;
			default:
				break;
			}
		}
	}
}
