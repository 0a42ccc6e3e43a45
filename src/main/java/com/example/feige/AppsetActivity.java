/*
 * Runs the settings page: it shows the saved username, lets the user clear locally cached address
 * and cart data, and lets a logged-in user log out. onCreate applies the stored color, opens the
 * writable database db and builds the handler h, then bindbtn wires the close, clear-data and
 * log-out buttons. The clear-data and log-out actions each wait behind a confirmation dialog.
 * Login state is read from the userInfo SharedPreferences, where an empty uid hides the account
 * section. db stays open from onCreate until onDestroy, covering the deletes made from the
 * clear-data dialog.
 */
package com.example.feige;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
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

/**
 * 设置页，清空临时数据和退出账号
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class AppsetActivity extends Activity {
	public static AppsetActivity appset = null;    //静态的当前页实例
	private SQLiteDatabase db;						//定义SQLiteDatabase数据库访问
	private DBOpenHelper helper;   					//管理数据库的打开和创建
	private ContentValues cv;						//获取属性列
	private String areaid = "";						//区域ID
	MyApp m=null;
	public Handler h = null;
	LinearLayout addresslaout = null;
	LinearLayout shoplayout = null;
	View loginview;
	View registerview;
	private Context mcontext;
	private Handler mHandler = new Handler();
	ProgressDialog pd = null;
	private WebView mWebView = null;; // 网页显示视图
	private boolean loaddata = false;
	private String shopid = "0";
	private String goodsstr = null;
	private Cursor cursor = null;	 //游标
	private String shopstr = "";
	private String pingstr = "";
	private int  goint = 0 ;
	private int editid = 0;  //编辑的ID
	private List<AddressBean> addressls;
	private TextView loginout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appset);
		Log.e("Activity:", getClass().getName());
		// initColors must run before bindbtn because it is where loginout is looked up; bindbtn
		// then sets its visibility and listener.
		initColors();
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();  //把状态栏设为透明
		ArrayList<Activity> activityList = m.getActivity();
        activityList.add(this);
        mcontext = this;
		appset = this;
		LinearLayout top = (LinearLayout)findViewById(R.id.top);
		if (m.getAppcolor().equals("1"))
			top.setBackgroundResource(R.color.appblue);
		addressls = new ArrayList<AddressBean>();

		// Read from the launching Intent; getStringExtra returns null when the extra is absent.
		shopid = getIntent().getStringExtra("shopid");

		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		cv = new ContentValues();
		addresslaout = (LinearLayout) findViewById(R.id.addresslayout);
		// Runs on the main thread and shows alerts by code: 1 needs msg.obj set, since its
		// toString is the message, and 2 shows a fixed format-error text.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
					case 1: 	//显示提示信息
						Util.alertdialog(mcontext,"提示信息",msg.obj.toString());
						break;
					case 2: 	//数据格式错误提示
						Util.alertdialog(mcontext,"信息提示","数据格式错误");
						break;
				}
			}
		};
		// The empty default appears when nobody has logged in or after log-out cleared the key.
		SharedPreferences carinfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		String tuser = carinfo.getString("username", ""); //用户信息
		TextView myusername =(TextView) findViewById(R.id.myusername);

		myusername.setText(tuser);
		bindbtn();

	}

	private void  initColors() {
		loginout = (TextView) findViewById(R.id.loginout);
		RelativeLayout relativeLayout1 = (RelativeLayout)findViewById(R.id.relativeLayout1); //布局主体

		SharedPreferences carinfo = getSharedPreferences("colors", MODE_PRIVATE);
		String color = carinfo.getString("color", "");
		carinfo.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		loginout.setTextColor(Color.parseColor(color));
	}

	/**
	 * 绑定事件
	 */
	public void bindbtn() {
		LinearLayout closebtn = (LinearLayout)findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView cleardata=(TextView) findViewById(R.id.cleardata);
		cleardata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext,R.style.AlertDialogCustom)).setTitle("清空临时数据")
						.setMessage("清除后区域等数据将重新下载，购物车清空"  );
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The where clause "1" matches every row, so all cached addresses go; the
						// cart keeps only rows whose shopid is 0.
						db.delete("address", "1", null);  //删除缓存数据
						db.delete("cart","shopid != 0",null); //删除购物车内容
						// The buyInfo totals are reset to the string "0" to match the cleared
						// cart; each key gets its own synchronous commit.
						SharedPreferences carinfo = getSharedPreferences("buyInfo", MODE_PRIVATE);
						carinfo.edit().putString("total", "0").commit();
						carinfo.edit().putString("sumcartcost", "0").commit();
						carinfo.edit().putString("bag", "0").commit();

					}
				});

				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				builder.show();

			}
		});

		String account="";
		SharedPreferences carinfo1 = getSharedPreferences("userInfo", MODE_PRIVATE); //缓存基本信息
		account=carinfo1.getString("uid", "");
		// An empty uid means not logged in, so both the account section and the log-out button are
		// hidden; otherwise only the section is made visible and the button keeps its layout
		// visibility.
		if(account==null || account.equals(""))
		{
			LinearLayout userloginlay=(LinearLayout) findViewById(R.id.userloginlay);
			userloginlay.setVisibility(View.GONE);
			loginout.setVisibility(View.GONE);
		}else
		{
			LinearLayout userloginlay=(LinearLayout) findViewById(R.id.userloginlay);
			userloginlay.setVisibility(View.VISIBLE);
		}

		// Uses the blue outline when the app color setting is "1", matching the blue top bar
		// chosen in onCreate.
		if (m.getAppcolor().equals("1"))
			loginout.setBackgroundResource(R.drawable.blueline5);
		loginout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext,R.style.AlertDialogCustom)).setTitle("账号退出")
						.setMessage("将用户账号清空");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Every login key is reset to an empty string and MyApp's login phone and
						// type are cleared too, so the uid check above reads as logged out on the
						// next visit.
						SharedPreferences carinfo = getSharedPreferences("userInfo", MODE_PRIVATE);
						carinfo.edit().putString("uid", "").commit();
						carinfo.edit().putString("username", "").commit();
						carinfo.edit().putString("pass", "").commit();
						carinfo.edit().putString("logo", "").commit();
						carinfo.edit().putString("phone", "").commit();
						carinfo.edit().putString("cost", "").commit();
						carinfo.edit().putString("score", "").commit();
						m.setloginphone("");
						m.setlogintype("");
						carinfo.edit().putString("login", "").commit();
						carinfo.edit().putString("loginphone", "").commit();
						LinearLayout userloginlay=(LinearLayout) findViewById(R.id.userloginlay);
						userloginlay.setVisibility(View.GONE);
						// The page closes right after hiding the section, so the username text is
						// not reset here.
						finish();
					}
				});

				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				builder.show();

			}
		});

	}

	@Override
	public void onStart() {


		super.onStart();
	}



	/**
	 * 物理按键响应事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no repeat closes the page; super.onKeyDown is never called, so other keys get
		// no default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This is the same db the clear-data dialog writes through.
		if (db != null) {
			db.close(); //关闭数据库
		}
		if(cursor != null){
			cursor.close(); //关闭游标
		}
	}

	//把状态栏透明，适应不同的手机
	public  void setTranslucentStatus(){
		// The translucent flag is OR-ed in only on API 19 and above, keeping the other window
		// flags.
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
