/*
 * Lists the signed-in user's gift exchange records and lets them cancel a pending exchange or
 * delete a record. Each onStart calls getShopSource. That method fetches the log on a worker
 * thread, using uid and pass from "userInfo", and posts result codes to handler h. Code 1 shows
 * the server message or, for "nologin", a login prompt. Code 2 reports an empty result, and code 3
 * renders the stored giftliststr. A row button records its id in nowgiftid and asks for
 * confirmation. After that, controlgift sends the action, and its code 6 reloads the list. The
 * activity also registers itself in the app's activity list and in the static GiftAc.
 */
package com.example.feige;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShoptypeBean;

import com.brivono.BottomMenu;

import data.ShopData;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class GiftlogActivity extends Activity
{
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private Context mcontext;
	private String areaid="";
	/**
	 * Set in onCreate, so other code can reach the live instance.
	 */
	public static GiftlogActivity GiftAc;	
	MyApp m =null;
	public Handler h = null;
	private List<AreaBean> areals; 
	private List<ShoptypeBean> shoptypels; 
	private ShopData spbd;
	View myLoginView;
	View waitLoginView;
	LinearLayout shoplayout=null;
	LinearLayout publayout;
	private Cursor cursor = null;
	//用于保存获取的礼品兑换记录JSON数据
	private String giftliststr="";
	/**
	 * When it is 1, the close button resets it and re-renders the list instead of finishing.
	 */
	private int goint=0;
	//设置当前操作的礼品的名称
	private String nowgiftname="";
	//设置当前操作的礼品ID
	private String nowgiftid="";
	private String nowgiftstock="";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		// Reuses the address screen layout: the title is replaced below, and the records are
		// rendered into addresslayout.
		setContentView(R.layout.activity_address); 
		Log.e("Activity:",this.getClass().getName());
		// Runs after setContentView because it looks up views in that layout.
		initcolor();
		m=(MyApp) getApplicationContext();
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(GiftlogActivity.this);
		mcontext=this;
		GiftAc=this;
		//初始化数据库
		helper = new DBOpenHelper(mcontext);
		// Opened here and closed in onDestroy.
		db = helper.getWritableDatabase();
		waitLoginView=null;
		setTranslucentStatus();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		if(m.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		h = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);	
				// Code 5, sent when the response is not valid JSON, matches no case and does
				// nothing.
				switch(msg.arg1){
				case 1:
					if (msg.obj.toString().equals("nologin"))
					{						
						waitlogin();
					}else{
						Util.alertdialog(mcontext,"提示信息", msg.obj.toString());
					}				
				break;
				case 2:
					Util.alertdialog(mcontext, "信息获取结果","返回结果为空");
				break;
				case 3:					
					loadgiftdata();
					break;
				case 111:
					Util.alertdialog(mcontext, "定位信息", m.getMapname());
				break;
				case 6:
					Util.alertdialog(mcontext, "礼品记录操作", "数据处理成功");
					//操作完成重新加载页面，更新数据
					getShopSource();
					break;
				case 44:
					LayoutInflater mLayoutInflater = LayoutInflater.from(mcontext);
					myLoginView = mLayoutInflater.inflate(R.layout.popup_window, null);
					LinearLayout selectview = (LinearLayout)myLoginView.findViewById(R.id.selectview);
	    	        mPopupWindow.setContentView(selectview);
					break;
				}
			}
		};	
      
        bindbtn();
        publayout=(LinearLayout)findViewById(R.id.addresslayout);
        TextView titlename=(TextView)findViewById(R.id.titlename);
        titlename.setText("礼品兑换记录");
	}
	private void initcolor(){
		RelativeLayout relativeLayout1= (RelativeLayout) findViewById(R.id.relativeLayout1);
		TextView textView1  = (TextView) findViewById(R.id.textView1);
		ImageView im_add_adress = (ImageView) findViewById(R.id.im_add_adress);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "");
		String colorname = preference.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		textView1.setTextColor(Color.parseColor(color));
		if(colorname != null){
			if(colorname.equals("_green")){
				im_add_adress.setBackgroundResource(R.drawable.new_add_adress_green);
			}else if(colorname.equals("_yellow")){
				im_add_adress.setBackgroundResource(R.drawable.new_add_adress_yellow);
			}			
		}else{ 
			im_add_adress.setBackgroundResource(R.drawable.new_add_adress);
		}		
	}
	public void waitlogin(){
		//应该加载登录界面
		publayout.removeAllViews();
		// Replaces the list with a login prompt. isFastDoubleClick keeps rapid taps from opening
		// LoginActivity twice.
		waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin, null);
		TextView waitlogin=(TextView)waitLoginView.findViewById(R.id.waitlogin);
		waitlogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if(!Util.isFastDoubleClick()){ 
					Intent intent = new Intent();
					intent.setClass(GiftlogActivity.this, LoginActivity.class);
					GiftlogActivity.this.startActivity(intent);
				}
			}
		});
		publayout.addView(waitLoginView);
	}
	@Override
	public void onStart()
	{		
		// Fetching here rather than in onCreate refreshes the list each time the screen becomes
		// visible, for example on return from login.
		getShopSource();
		super.onStart();
	}	
	public void loadgiftdata()
	{
		//加载页面
		publayout.removeAllViews();
		ImageLoader imageLoader= new ImageLoader(mcontext);
		// giftliststr stays "" until a fetch succeeds, so before that only the no-data view is
		// shown.
		if(giftliststr.equals("")){
			View tempview = View.inflate(mcontext, R.layout.item_nodata, null);
			publayout.addView(tempview);
		}else{
			try
			{
				JSONObject json = new JSONObject(giftliststr);
				JSONArray jarray= json.getJSONArray("msg");
				// Each element of the "msg" array becomes one item_giftlog row, read from the keys
				// title, count, telphone, address, img, status and id.
				for(int i=0; i<jarray.length(); i++){
					View tempview = View.inflate(mcontext, R.layout.item_giftlog, null);
					TextView gifttitle=(TextView)tempview.findViewById(R.id.gifttitle);
					gifttitle.setText(jarray.getJSONObject(i).getString("title"));
					TextView giftscore=(TextView)tempview.findViewById(R.id.shuliang);
					giftscore.setText("兑换数量："+jarray.getJSONObject(i).getString("count"));
					TextView giftphone=(TextView)tempview.findViewById(R.id.giftphone);
					giftphone.setText("手机："+jarray.getJSONObject(i).getString("telphone"));
					TextView giftaddress=(TextView)tempview.findViewById(R.id.giftaddress);
					giftaddress.setText(jarray.getJSONObject(i).getString("address"));
					ImageView im5 =(ImageView)tempview.findViewById(R.id.giftlogo);
					String strurl = jarray.getJSONObject(i).getString("img");
					imageLoader.DisplayImage(strurl, im5);
					TextView giftbtn=(TextView)tempview.findViewById(R.id.giftbtn);
					// Only status 0 and the fallback branch attach a click action; statuses 1 to 3
					// just relabel the button. For example, status 4 shows the delete label and
					// opens the delete dialog (controlid 1).
					int checkshu=Integer.valueOf(jarray.getJSONObject(i).getString("status"));
					if(checkshu==0){
						//0 为等待兑换，可取消
						giftbtn.setOnClickListener(new viewClickListener(jarray.getJSONObject(i).getString("id"),0));
					}else if(checkshu==1){
						//1 标示 配送
						giftbtn.setText("配送中");
					}else if(checkshu==2){
						//2 标示 兑换完成
						giftbtn.setText("兑换完成");
					}else if(checkshu==3){
						//3 标示 兑换成功
						giftbtn.setText("兑换成功");
					}else{
						//其他状态可删除记录
						giftbtn.setText("删除记录");
						giftbtn.setOnClickListener(new viewClickListener(jarray.getJSONObject(i).getString("id"),1));
					}					
					
					publayout.addView(tempview);
				}			
			} catch (JSONException e)
			{
				// Rows added before the failing element stay, and the no-data view is appended
				// after them.
				e.printStackTrace();
				View tempview = View.inflate(mcontext, R.layout.item_nodata, null);
				publayout.addView(tempview);
			}
		}
	}
	public void bindbtn()
	{
		ImageView closebtn=(ImageView)findViewById(R.id.closebtn);	
		closebtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			   if(goint==1){
				   //goint 重置为0
				   goint=0;
				   	loadgiftdata();
			   }else{
				   finish();
			   }
			}
		});
	    BottomMenu bottommenu=(BottomMenu)findViewById(R.id.BottomMenu);
	    // Marks the "person" tab as active in the bottom menu.
	    bottommenu.SetOn("person");
	}
	public void Inishop()
	{		
		
	}
	/**
	 * Returns false at once; the outcome arrives later through handler h.
	 */
	public boolean getShopSource(){
		//获取礼品兑换记录
		new Thread()
		{
			public void run()
			{
				super.run();
				Message msg = new Message();			
				SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
				String uid=preferences.getString("uid","");
				// The password is URL-encoded so reserved characters survive in the query; uid is
				// inserted as is. The logged URL leaves out the pwd parameter.
				String pwd=Uri.encode(preferences.getString("pass",""));		
				String url =m.getWebConfig() +"/index.php?ctrl=app&action=exgiftlog&uid="+uid+"&pwd="+pwd+"&datatype=json";
				Mylog.d("GiftlogActivity", "getShopSource（）兑换记录 "+m.getWebConfig() +"/index.php?ctrl=app&action=exgiftlog&uid="+uid+"&datatype=json");
				String str = HttpConn.getStr(url,m);		
					try {
						JSONObject json = new JSONObject(str);
						if (json.getString("error").equals("true"))
						{
							// Each outcome closes any progress dialog opened by Util.showDialog
							// before it posts its code.
							Util.dismisDialog();
							msg.obj = json.getString("msg");
							msg.arg1 = 1;
							h.sendMessage(msg);
						} else {
							if (json.isNull("msg")) {
								Util.dismisDialog();
								msg.arg1 = 2;
								h.sendMessage(msg);
							} else {
								Util.dismisDialog();
								// Written on the worker thread and read on the main thread by
								// loadgiftdata after code 3 arrives.
								giftliststr=str;
								//参数赋值标示自己刷新页面
								msg.arg1 = 3;
								h.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.dismisDialog();
						msg.arg1 = 5;
						h.sendMessage(msg);
					}	
			}
			public synchronized void start() {
				super.start();
			}
		}.start();		
		return false;
	}
	/**
	 * controlename is "colse" to cancel or "del" to delete. The record id comes from nowgiftid, so
	 * the row click must set it first.
	 */
	public boolean controlgift(final String controlename){
		//提交礼品记录操作（取消兑换或删除记录）
		new Thread()
		{
			public void run(){
				super.run();
				Message msg = new Message();			
				SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
				String uid=preferences.getString("uid","");
				String pwd=Uri.encode(preferences.getString("pass",""));		
				String url =m.getWebConfig() +"/index.php?ctrl=app&action=controlgift&id="+nowgiftid+"&controlname="+controlename+"&uid="+uid+"&pwd="+pwd+"&datatype=json";
				Mylog.d("GiftlogActivity", "controlgift（）兑换记录 "+m.getWebConfig() +"/index.php?ctrl=app&action=controlgift&id="+nowgiftid+"&controlname="+controlename+"&uid="+uid+"&datatype=json");
				String str = HttpConn.getStr(url,m);		
					try {
						JSONObject json = new JSONObject(str);
						// Any non-"true" error value counts as success; the body is not inspected
						// further.
						if (json.getString("error").equals("true"))
						{
							Util.dismisDialog();
							msg.obj = json.getString("msg");
							msg.arg1 = 1;
							h.sendMessage(msg);
						} else {
								Util.dismisDialog();
								//参数赋值标示自己刷新页面
								msg.arg1 = 6;
								h.sendMessage(msg);
							}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.dismisDialog();
						msg.arg1 = 5;
						h.sendMessage(msg);
					}	
			}
			public synchronized void start() {
				super.start();
			}
		}.start();		
		return false;
	}
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    // Releases the popup and the database opened in onCreate.
	    if (mPopupWindow != null) {
	        mPopupWindow.dismiss();
	      }
	    if (db != null) {
	        // 释放数据库
	        db.close();
	      }
	    if (cursor != null) {
	        // 释放游标
	        cursor.close();
	      }
	  }
	
	
	private PopupWindow mPopupWindow;
	private int mScreenHeight;
	private int mScreenWidth;
	private int mPopupWindowHeight;
	private int mPopupWindowWidth;
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Finishes on the first back press and ignores key-repeat events.
	    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){   	
	     finish();
	    }
	    return false;
	}
	/**
	 * 设置状态栏透明
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS; // 状态位
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);   
		tintManager.setStatusBarTintResource(0);// 状态栏无背景  
	}
	/**
	 * Captures one row's record id and action: controlid 0 means cancel the exchange, and anything
	 * else means delete the record.
	 */
	public class viewClickListener implements View.OnClickListener{	
		private String giftid;
		private int controlid;
		public viewClickListener(String id,int intcon){
			giftid=id;
			controlid=intcon;
		}
		public void onClick(View v) {
			//记录当前操作的礼品，弹出确认对话框
			nowgiftid=giftid;
			if(controlid==0){
				new AlertDialog.Builder(mcontext).setTitle("确认取消兑换").setMessage("确认后积分将返回账号").setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton){
						// This progress dialog is closed by Util.dismisDialog on the controlgift
						// thread.
						Util.showDialog(mcontext, "取消礼品兑换", "数据提交中..");
						controlgift("colse");
						}
					}).setNegativeButton("取消"
							, new DialogInterface.OnClickListener(){
								// Does nothing, so the dialog simply closes.
								@Override
								public void onClick(DialogInterface dialog, int whichButton){
						}
					}).show();
				
				
			}else{
				new AlertDialog.Builder(mcontext).setTitle("删除兑换记录").setMessage("删除该兑换记录").setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton){
						Util.showDialog(mcontext, "删除兑换记录", "数据提交中..");
						controlgift("del");
						}
					}).setNegativeButton("取消"
							, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int whichButton){
						}
					}).show();
			}
			
		}
	}
}
