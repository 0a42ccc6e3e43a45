/*
 * Shows the details of one errand order entirely from Intent extras, with no network access.
 * onCreate first calls init to bind the views and apply the stored bar colour, then reads the
 * extras. It shows the weight rows only for pttype "1", lets the app colour flag override the bar
 * colour, and fills each text with its unit or currency sign. The close button finishes the
 * screen.
 */
package com.example.feige;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;

import util.SystemStatusManager;

public class MyRunActivity extends Activity {
	private TextView tv_time;
	private TextView tv_status;
	private TextView tv_content;
	private TextView tv_id;
	private TextView tv_kg;
	private TextView tv_km;
	private TextView tv_kgp;
	private TextView tv_kmp;
	private TextView tv_scost;
	private TextView tv_allcost;
	private LinearLayout llweightmoney;
	private LinearLayout llweight;
	private View linewei;
	private View lineweimon;
	private String time;
	private String status;
	private String content;
	private String id;
	private String kg;
	private String km;
	private String kgp;
	private String kmp;
	private String scost;
	private String allcost;
	private String pttype;
	private LinearLayout top;
	MyApp m = null;

	/**
	 * init has to run before the extras are applied, because the views it binds are null until
	 * then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myrundet);
		Log.e("Activity:", getClass().getName());
		init();
		setTranslucentStatus();

		Intent intent = getIntent();
		time = intent.getStringExtra("time");
		status = intent.getStringExtra("status");
		content = intent.getStringExtra("content");
		id = intent.getStringExtra("id");
		kg = intent.getStringExtra("ptkg");
		km = intent.getStringExtra("ptkm");
		kgp = intent.getStringExtra("allkgcost");
		kmp = intent.getStringExtra("allkmcost");
		scost = intent.getStringExtra("farecost");
		allcost = intent.getStringExtra("allcost");

		pttype = intent.getStringExtra("pttype");
		// Writing "1".equals keeps a missing pttype extra (null) from throwing; any value other
		// than "1", null included, hides both weight rows and their divider lines.
		if ("1".equals(pttype)) {
			llweight.setVisibility(LinearLayout.VISIBLE);
			llweightmoney.setVisibility(LinearLayout.VISIBLE);
			linewei.setVisibility(View.VISIBLE);
			lineweimon.setVisibility(View.VISIBLE);
		} else {
			llweight.setVisibility(LinearLayout.GONE);
			llweightmoney.setVisibility(LinearLayout.GONE);
			linewei.setVisibility(View.GONE);
			lineweimon.setVisibility(View.GONE);
		}
		m = (MyApp) getApplicationContext();
		// Runs after init, so the appblue resource replaces the colour taken from the preference.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}

		tv_time.setText(time);
		tv_status.setText(status);
		tv_content.setText(content);
		tv_id.setText(id);
		// A missing extra comes back as null, and concatenation turns it into the text "null", for
		// example "null公斤".
		tv_kg.setText(kg + "公斤");
		tv_km.setText(km + "km");
		tv_kgp.setText("￥" + kgp);
		tv_kmp.setText("￥" + kmp);
		tv_scost.setText("￥" + scost);
		tv_allcost.setText("￥" + allcost);
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * Binds every view field and colours the top bar from the "colors" preference; the stored
	 * string must be one Color.parseColor accepts, such as "#RRGGBB".
	 */
	private void init() {
		tv_time = (TextView) findViewById(R.id.time);
		tv_status = (TextView) findViewById(R.id.status);
		tv_content = (TextView) findViewById(R.id.content);
		tv_id = (TextView) findViewById(R.id.orderid);
		tv_kg = (TextView) findViewById(R.id.weght);
		tv_km = (TextView) findViewById(R.id.dis);
		tv_kgp = (TextView) findViewById(R.id.weipay);
		tv_kmp = (TextView) findViewById(R.id.dispay);
		tv_scost = (TextView) findViewById(R.id.spay);
		tv_allcost = (TextView) findViewById(R.id.allpay);
		llweightmoney = (LinearLayout) findViewById(R.id.ll_weightmoney);
		llweight = (LinearLayout) findViewById(R.id.ll_weight);
		linewei = findViewById(R.id.line_wei);
		lineweimon = findViewById(R.id.line_weimon);
		top=(LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "");
		preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * 设置透明状态栏
	 */
	public void setTranslucentStatus() {
		// 判断当前手机版本号是否不低于4.4
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 获取窗口
			Window window = getWindow();
			// 获取窗口属性
			WindowManager.LayoutParams winParams = window.getAttributes();
			// 设置状态栏为透明
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// 设置窗口属性
			window.setAttributes(winParams);
		}

		// 创建状态栏管理对象
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 启用状态栏着色
		tintManager.setStatusBarTintEnabled(true);
		// 设置状态栏颜色
		tintManager.setStatusBarTintResource(0);

	}    
}
