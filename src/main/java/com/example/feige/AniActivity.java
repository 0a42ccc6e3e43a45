/*
 * Shows a splash page, then refreshes three local lookup tables from the server in a fixed chain
 * before opening MainActivity. Control runs through the handler h: onCreate posts code 5 after
 * 4500 ms, and that code starts savearea. Each save method fetches JSON on a new thread, rewrites
 * its rows in the shared writable database db, and posts the next code from its finally block with
 * a 1500 ms delay. Failure and success codes lead to the same next step: 1 or 2 go to
 * saveshoptype, 3 or 4 to savemarkettype, and 6 or 7 to MainActivity. A failed download therefore
 * only skips that one table's refresh.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import bean.AreaBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 启动页，下载区域和店铺分类数据后跳转主页
 *
 */
public class AniActivity extends Activity {
	private SQLiteDatabase db;			//定义SQLiteDatabase数据库访问
	private DBOpenHelper helper;   		//管理数据库的打开和创建
	private String appdataver;			//软件数据版本
	private Cursor cursor = null;		//游标
	MyApp m=null;						//获取整个数据的缓存类
	private Context mcontext;			//获取当前的上下文
	/**
	 * 进行handler事件处理
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isDestroyed()) return; // 页面已销毁（如旋转重建）：旧的链条到此为止，不再写库、不再打开主页
			Intent intent;
			switch (msg.arg1) {
				case 1:  //区域获取失败
					saveshoptype();			 //获取店铺分类
					break;
				case 2: //区域获取成功
					saveshoptype();			 //获取店铺分类
					break;
				case 3: //店铺分类获取失败
					savemarkettype();  //获取超市店铺分类
					break;
				case 4://店铺分类获取成功
					savemarkettype();  //获取超市店铺分类
					break;
				case 5:	//获取全部的区域
					savearea();
					break;
				case 6://超市店铺分类获取失败，这里就跳转主页
					// Both end codes open MainActivity the same way; overridePendingTransition is
					// called after finish so the given animations apply to this exit.
					intent = new Intent();
					intent.setClass(AniActivity.this,MainActivity.class);
					startActivity(intent);
					AniActivity.this.finish();
					AniActivity.this.overridePendingTransition(R.anim.show_center,R.anim.hiden_center);

					break;
				case 7://超市店铺分类加载后跳转
					Intent intent2 = new Intent();
					intent2.setClass(AniActivity.this,MainActivity.class);
					startActivity(intent2);
					AniActivity.this.finish();
                    AniActivity.this.overridePendingTransition(R.anim.show_center, R.anim.hiden_center);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ani);
		Log.e("Activity:", getClass().getName());
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		ArrayList<Activity> activityList=m.getActivity();
		activityList.add(this);
		mcontext=this;
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		Message msg=new Message();
		msg.arg1=5;
		// db is opened before the first step is posted because every worker writes through it. For
		// example, with 300 ms per download, MainActivity opens about 4500 + 300 + 1500 + 300 +
		// 1500 + 300 + 1500 = 9900 ms after onCreate.
		h.sendMessageDelayed(msg, 4500);
	}

	/**
	 * 获取所有的区域位置
	 * @return 始终返回false
	 */
	public boolean savearea() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String url = m.getWebConfig()+ "/index.php?ctrl=app&action=appallarea&datatype=json";
				Mylog.d("Aniactivity","savearea() 保存区域" + url);
				// The request runs on this worker thread, off the main thread; its text must be a
				// JSON object with an error field, or a JSONException ends the step with code 1.
				String result= HttpConn.getStr(url,m);
				try {
					JSONObject json = new JSONObject(result);
					// Only the literal string "true" counts as failure; any other error value
					// falls through to the msg check.
					if (json.getString("error").equals("true")) {  //获取失败
						msg.arg1 = 1;
					}else {
						if (json.isNull("msg")) {
							msg.arg1 = 1;
						}else {
							JSONArray jarray = json.getJSONArray("msg");
							// Old rows are cleared only once a msg array is present, so a failed
							// fetch keeps the previous areas; an element missing any of the five
							// fields throws, keeps the rows inserted before it and reports code 1.
							db.delete("area", "id !='' ", null);
							for (int i = 0; i < jarray.length(); i++) {
								AreaBean area = new AreaBean();
								area.setId(jarray.getJSONObject(i).getString("id"));
								area.setname(jarray.getJSONObject(i).getString("name"));
								area.setparent_id(jarray.getJSONObject(i).getString("parent_id"));
								area.setlat(jarray.getJSONObject(i).getString("lat"));
								area.setlng(jarray.getJSONObject(i).getString("lng"));
								db.execSQL("insert into area (id,parent_id,name,lat,lng) values(?,?,?,?,?)",new Object[] {area.getId(),area.getparent_id(),area.getname(),area.getlat(),area.getlng()});
							}
							msg.arg1 = 2;
						}
					}
				} catch (JSONException | IllegalStateException e) { // IllegalStateException：页面销毁时数据库已关闭
					e.printStackTrace();
					msg.arg1 = 1;
				} finally{
					// Posting from finally means the chain continues after either outcome caught
					// above.
					h.sendMessageDelayed(msg, 1500);  //进入获取店铺分类
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}


	/**
	 * 获取店铺分类
	 * @return 始终返回false
	 */
	public boolean saveshoptype() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String url = m.getWebConfig()+ "/index.php?ctrl=app&action=getshoptype&datatype=json";
				Mylog.d("Aniactivity","saveshoptype() 店铺类型"+ url);
				String result = HttpConn.getStr(url,m);
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("error").equals("true")) {  //获取失败
						msg.arg1 = 3;
					}else {
						if (json.isNull("msg")) {
							msg.arg1 = 3;
						}else {
							JSONArray jarray = json.getJSONArray("msg");
							// Deletes only rows with cattype 0, leaving the cattype 1 rows that
							// savemarkettype maintains in the same shoptype table.
							db.delete("shoptype", "cattype =0 ", null);
							for (int i = 0; i < jarray.length(); i++) {
								db.execSQL("insert into shoptype (id,name,cattype) values(?,?,?)",new Object[] {jarray.getJSONObject(i).getString("id"),jarray.getJSONObject(i).getString("name"),0});
							}
							msg.arg1 = 4;
						}
					}
				} catch (JSONException | IllegalStateException e) {
					e.printStackTrace();
					msg.arg1 = 3;
				} finally{
					h.sendMessageDelayed(msg, 1500);  //进入获取超市店铺分类
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}



	/**
	 * 获取超市店铺分类
	 * @return 始终返回false
	 */
	public boolean savemarkettype() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				// Same endpoint as saveshoptype plus is_market=1; its results are stored with
				// cattype 1 and replace only cattype 1 rows.
				String url = m.getWebConfig()+ "/index.php?ctrl=app&action=getshoptype&is_market=1&datatype=json";
				Mylog.d("Aniactivity","savemarkettype() 店铺类型"+ url);
				String result = HttpConn.getStr(url,m);
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("error").equals("true")) {  //获取失败
						msg.arg1 = 6;
					}else {
						if (json.isNull("msg")) {
							msg.arg1 = 6;
						}else {
							JSONArray jarray = json.getJSONArray("msg");
							db.delete("shoptype", "cattype =1  ", null);
							for (int i = 0; i < jarray.length(); i++) {
								db.execSQL("insert into shoptype (id,name,cattype) values(?,?,?)",new Object[] {jarray.getJSONObject(i).getString("id"),jarray.getJSONObject(i).getString("name"),1});
							}
							msg.arg1 = 7;
						}
					}
				} catch (JSONException | IllegalStateException e) {
					e.printStackTrace();
					msg.arg1 = 6;
				} finally{
					h.sendMessageDelayed(msg, 1500);  //跳转主页
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}


	/**
	 * 物理按键响应事件，启动页屏蔽所有按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called and both branches return false, so no key, back
		// included, gets the activity's default handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			return false;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Workers may still be running when db closes here; the isDestroyed check in the handler
		// keeps later codes from starting new steps.
		if (db != null) {
			db.close(); //关闭数据库
		}
		if(cursor != null){
			cursor.close(); //关闭游标
		}

	}

	//把状态栏透明，适应不同的手机
	public  void setTranslucentStatus(){
		// The flag is OR-ed into the existing window flags only on API 19 (KITKAT) and above, so
		// other flags are kept; the tint manager below is set up on every version.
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
