/*
 * Shows a paged list of life-help entries in an XListView with pull-to-refresh and load-more, and
 * opens LifehelpActivity for a tapped entry. getorderlist fetches the page numbered by the page
 * field on a background thread, parses the JSON into NoticBean objects and sends them to Handler h
 * with arg1 3. On the main thread the handler clears the list when page is 1, appends the new
 * entries and calls onLoad. The is_loading flag lets only one delayed fetch be queued from refresh
 * or load-more until onLoad clears it. After a good page, the next page's URL is handed to
 * MyApp.beforeloag.
 */
package com.example.feige;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.NoticBean;

import com.lorbetec.Lstview.XListView;

import data.LifeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;
import util.WebCache;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class LifelistActivity extends Activity implements XListView.IXListViewListener {
	private XListView ListViewOrder;
	private LifeAdapter orderAdapter;
	private Context mcontext;
	public static LifelistActivity LifelistAct;
	private Handler mHandler;
	private MyApp m = null;
	public Handler h = null;
	// 1-based page number sent to the server; reset to 1 by refresh, restart and handler case 25.
	private int page = 1;
	// Holds every loaded page in order and backs the adapter; only changed on the main thread in
	// handler case 3.
	private List<NoticBean> orderls = new ArrayList<NoticBean>();
	// Set by onRefresh and onLoadMore, cleared only in onLoad.
	private boolean is_loading=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notic2);
		Log.e("Activity:", this.getClass().getName());
		initColor();
		m = (MyApp) getApplicationContext();
		// 设置系统状态栏沉浸式
		setTranslucentStatus();
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		mcontext = this;
		LifelistAct = this;
		
		ListViewOrder = (XListView) findViewById(R.id.listView1);
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.setXListViewListener(this);
		orderAdapter = new LifeAdapter(this, orderls, getApplicationContext());
		ListViewOrder.setAdapter(orderAdapter);

		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// An app color of "1" replaces the background set by initColor with appblue.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

		TextView title = (TextView) findViewById(R.id.title);

		title.setText("生活助手");
		/************* handler对象用来接收消息 **************/
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					onLoad();
					// The server reply "nologin" opens the login screen instead of showing the
					// text.
					if (msg.obj.toString().equals("nologin")) {
						waitlogin();
					} else {
						Util.alertdialog(mcontext, "提示信息",
								msg.obj.toString());
					}
					break;
				case 2:
					onLoad();
					Util.alertdialog(mcontext, "信息获取结果", "返回结果为空");
					break;	
				case 3:
					Mylog.d("xxxxx", "加载完毕");
					// Page 1 replaces the list, while any later page is appended to it.
					if (page == 1) {
						orderls.clear();
					}
	    			List<NoticBean> pagels = (List<NoticBean>) msg.obj; // 本页的条目，每个子线程一份
	    			for (int i = 0; i < pagels.size(); i++) {
	    				NoticBean cc = pagels.get(i);
	    				orderls.add(cc);
	    			}
					orderAdapter.setData(orderls);
					onLoad();
					ListViewOrder
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									Intent intent=new Intent(LifelistActivity.this,LifehelpActivity.class);
							    	intent.putExtra("id",orderls.get(arg2-1).getId());
							    	startActivity(intent);
								}
							});
					break;
				case 5:
					onLoad();
					break;
				case 25:
					// onLoad runs before onRefresh so is_loading is cleared, otherwise the refresh
					// would be skipped.
					page=1;
					onLoad();
					onRefresh();
					break;
				case 111:
					Util.alertdialog(mcontext, "定位信息", m.getMapname());
					break;

				}
			}
		};
		
		mHandler = new Handler();
		getorderlist();
	}
	
	protected void onRestart() {
		super.onRestart();
		// Reloads from page 1 when the user comes back to this screen; this does not go through
		// the is_loading guard.
		page=1;
		getorderlist();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	private void initColor() {
		LinearLayout tv_top = (LinearLayout) findViewById(R.id.top);

		SharedPreferences preference = getSharedPreferences("colors",
				MODE_PRIVATE);
		String color = preference.getString("color", "");
		preference.getString("colorName", "");
		tv_top.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * 停止XListView加载数据，下拉刷新时关掉的上拉加载重新打开
	 */
	private void onLoad() {
		// Called by handler cases 1, 2, 3, 5 and 25, so each fetch result ends the loading state.
		ListViewOrder.stopRefresh();
		ListViewOrder.stopLoadMore();
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.setRefreshTime(GetTime());
		is_loading=false;
	}

	/**
	 * XListView下拉刷新的事件处理
	 */
	@Override
	public void onRefresh() {
		if(!is_loading){
			is_loading=true;
		 page = 1;
		 // Load-more is turned off while refreshing and turned back on by onLoad.
		 ListViewOrder.setPullLoadEnable(false);
		 // The fetch starts 500 ms later; a second pull in that time is ignored because is_loading
		 // is already set.
		 mHandler.postDelayed(new Runnable() {
		 @Override
		 public void run() {
		 getorderlist();
		 }
		 }, 500);
		}
	}

	/**
	 * 获取当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		// Uses hh, a 12-hour clock with no AM/PM marker, so 3 PM shows as 03.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    hh:mm:ss");

		return sDateFormat.format(new Date());
	}

	/**
	 * XListView上拉加载的事件处理
	 */
	@Override
	public void onLoadMore() {
		if(!is_loading){
		is_loading=true;
		// page goes up before the fetch, so case 3 appends; a fetch that ends in case 5 leaves
		// page advanced.
		page++;
		 mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getorderlist();
				}
			}, 500);
		}
	}

	public void waitlogin() {
		Intent intent = new Intent();
		intent.setClass(LifelistActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	public boolean getorderlist() {
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				// Only the password is URI-encoded; uid is inserted as stored.
				String pwd = Uri.encode(preferences.getString("pass", ""));
				String url = m.getWebConfig()+ "/index.php?ctrl=app&action=getLifehelpList&uid="+ uid
						+ "&pwd=" + pwd + "&page=" + page
						+ "&datatype=json&adcode="+m.getAdcode();
				// The URL carries the password, so it is not logged
				Log.d("OrderlistACtivity", "getShopSource 获取订单列表");
				String result = WebCache.getInstance()
						.getValue(url, m);
				List<NoticBean> temporderls = new ArrayList<NoticBean>(); // 本次请求自己的列表，经msg.obj交给界面线程
				try {
					JSONObject json = new JSONObject(result);
					// The "error" field is compared as the string "true"; on an error the server's
					// "msg" text goes to case 1.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						// A null "msg" is reported as an empty result (case 2).
						if (!json.isNull("msg")) {
							JSONArray jo = json.getJSONObject("msg").getJSONArray(
									"lifehelpList");
							for (int i = 0; i < jo.length(); i++) {
								NoticBean rb=new NoticBean();
								rb.setId(jo.getJSONObject(i).getString("id"));
								rb.SetName(jo.getJSONObject(i).getString("title"));
								rb.SetImg(jo.getJSONObject(i).getString("img"));
								// The item's "describe" field is stored with setTime.
								rb.setTime(jo.getJSONObject(i).getString("describe"));
								rb.setContent(jo.getJSONObject(i).getString("content"));
								temporderls.add(rb);
							}
							Mylog.d("数据长度", temporderls.size() + "");
							msg.obj = temporderls;
							msg.arg1 = 3;
							h.sendMessage(msg);
							// Builds the same URL with the page after this one, for example page 2
							// gives page=3, after the current page has been sent.
							int nextpage=page+1;
							 url = m.getWebConfig()+ "/index.php?ctrl=app&action=getLifehelpList&uid="+ uid
									+ "&pwd=" + pwd + "&page=" + nextpage
									+ "&datatype=json&adcode="+m.getAdcode();
							 m.beforeloag(url);
						} else {
							msg.arg1 = 2;
							h.sendMessage(msg);
					   }
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 5;
					h.sendMessage(msg);
				}

			}

		}.start();
		// Returns false in every case; results reach the screen only through h.
		return false;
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
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
	}

}
