/*
 * Shows a list of shops for booking, fetched page by page from the app's web endpoint on a
 * background thread and filtered by area, shop category, sort order, minimum-order bracket and
 * search text. Each filter control stores its choice in a field, resets page to 1 and is_showpage
 * to true, then sends arg1 33 to Handler h, which calls getShopSource. The worker thread builds
 * the request URL from those fields, parses the JSON and posts the page back to h. Case 3 of h
 * merges it into shopls on the main thread and notifies the ShopData adapter. Scrolling to the
 * bottom requests the next page only while is_showpage is false, so only one page request is
 * outstanding at a time.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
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
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShopBean;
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

/**
 * Registers itself in MyApp's activity list and in the static dingzuo field, which case 33 of h
 * uses to find the map name view.
 */
public class DingzuoActivity extends Activity {
	private Context mcontext;
	/**
	 * Assigned in onCreate and read by case 33 of h to look up mapnametext.
	 */
	public static DingzuoActivity dingzuo = null;
	// 地区id
	private String areaid = "";
	/**
	 * The application object; supplies the colour flag, location state, coordinates, map name and
	 * server base address used in the request.
	 */
	MyApp m = null;
	/**
	 * Used for every query in this class through getReadableDatabase; db below is the writable
	 * handle opened in onCreate and closed in onDestroy.
	 */
	private DBOpenHelper helper;
	private SQLiteDatabase db;

	// 生命周期 Handler的应用
	public Handler h = null;
	/**
	 * Backs the list adapter and is changed only in case 3 of h on the main thread; the item click
	 * handler indexes it by row id.
	 */
	private List<ShopBean> shopls;
	private ShopData spbd;
	private List<AreaBean> areals;
	private List<ShoptypeBean> shoptypels;
	/**
	 * Single popup slot shared by all four filter controls: non-null means a popup is open, so
	 * tapping any control while one is open only closes it, and a second tap builds and shows that
	 * control's own popup.
	 */
	private PopupWindow mPopupWindow;

	private int mScreenWidth;
	private int mPopupWindowHeight;
	private int mPopupWindowWidth;

	// 定义选择区域 配送和排序 界面中 各个筛选栏
	LinearLayout shoplayout = null;
	LinearLayout shoptype = null;
	LinearLayout orderby = null;
	LinearLayout pscost = null;
	// 店铺分类弹出框宽度
	private int shoptypepopwidth = 0;
	// 排序弹出框宽度
	private int orderbypopwidth = 0;
	// 起送价弹出框宽度
	private int pscostpopwidth = 0;
	// 起送价筛选项
	List<String> pscostlist = new ArrayList<String>();
	// 排序项
	List<String> orderlist = new ArrayList<String>();

	// 分类项的值
	private int pscostvalue = 0;
	/**
	 * Index into orderlist, 0 to 3, sent as ordertype; for example picking "距离" at index 1 sends
	 * ordertype=1.
	 */
	private int ordervalue = 0;
	/**
	 * Id of the chosen shop type; 0 comes from the "所有分类" entry that gettypearr puts first.
	 */
	private int shoptypevalue = 0;
	/**
	 * Search text with "%" and spaces stripped, sent URL-encoded as searchvalue; it stays in force
	 * across later filter changes.
	 */
	private String searchvalue = "";
	/**
	 * Holds the most recently inflated popup or dialog view; the search dialog's submit handler
	 * reads its EditText from this field rather than from a local.
	 */
	View myLoginView;

	/**
	 * Accumulates the names of the area levels tapped in the area popup, reset to "" each time the
	 * area button opens a new selection; case 33 shows it only when non-empty.
	 */
	private String areamapname = "";
	/**
	 * Shared by gettypearr, getarearr and areaCount, each of which reassigns it and closes it in
	 * its finally block; onDestroy closes whichever was last.
	 */
	private Cursor cursor = null;
	/**
	 * One-based page number sent to the server; each filter change resets it to 1 and the scroll
	 * listener adds 1.
	 */
	private int page = 1;
	// 判断是否显示过一页
	private boolean is_showpage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initColor and the findViewById calls below, which would
		// otherwise find nothing.
		setContentView(R.layout.activity_shoplist);
		Log.e("Activity:", getClass().getName());
		initColor();

		m = (MyApp) getApplicationContext();
		ArrayList<Activity> activityList = m.getActivity();// 所有打开的页面
		activityList.add(this);
		mcontext = this;
		dingzuo = DingzuoActivity.this;
		setTranslucentStatus();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// A colour flag of "1" overrides the top bar with appblue.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}

		// List positions double as the ordertype codes sent to the server, so the order of these
		// adds fixes those codes.
		orderlist.add("默认");
		orderlist.add("距离");
		orderlist.add("起送价");
		orderlist.add("推荐");

		// Positions 0 to 3 become limitcosttype: no limit, under 5, 5 to 10, over 10.
		pscostlist.add("不限起送价");
		pscostlist.add("低于5元");
		pscostlist.add("5元到10元");
		pscostlist.add("10元以上");

		// These lists must exist before gettypearr fills shoptypels and before ShopData is built
		// over shopls.
		shoptypels = new ArrayList<ShoptypeBean>();
		areals = new ArrayList<AreaBean>();
		shopls = new ArrayList<ShopBean>();

		// 这个是获取下一次的数据

		TextView mapnametext = (TextView) findViewById(R.id.mapnametext);

		if (!m.Ismap) {
			// 如果是false定义失败否则定位成功
			mapnametext.setText("定位失败");
		} else {

			mapnametext.setText(m.getMapname());
		}

		// Every worker thread and popup reports back through this handler, keyed on msg.arg1;
		// values 1 and 4 match no case and are ignored here.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {

				// Also reached from getShopSource when the server's msg field is null.
				case 2:
					Util.alertdialog(mcontext, "登录d信息", "登录成功");
					break;
				// A page-1 result replaces the list and later pages append; an empty page 1
				// therefore empties the list.
				case 3:

					// 判断是 page==1的话清空
					if (page == 1) {
						shopls.clear();
					}
					// 本页的商家在obj里，每个子线程一份，只在这里换进shopls
					List<ShopBean> pagels = (List<ShopBean>) msg.obj;
					for (int i = 0; i < pagels.size(); i++) {
						ShopBean bb = pagels.get(i);
						shopls.add(bb);
					}
					spbd.notifyDataSetChanged();
					// Re-opens the scroll latch so reaching the bottom can request the next page.
					is_showpage = false;

					break;
				// Refresh request sent by search, each filter popup and a leaf area pick; the
				// fetch reads the filter fields as they stand when the thread runs.
				case 33:
					// 界面刷新
					if (areamapname != null && !areamapname.equals("")) {
						TextView mapnametext = (TextView) dingzuo
								.findViewById(R.id.mapnametext);
						mapnametext.setText(areamapname);
					}

					Mylog.d("DingzuoActivity", "店铺列表 调用刷新");
					getShopSource();
					break;
				// Swaps a freshly inflated popup_window's selectview into the current popup, so
				// mPopupWindow must be non-null when 44 arrives.
				case 44:
					// 加载地区 区域层弹出框
					Mylog.d("DingzuoActivity", "  调用地址2次选择");
					LayoutInflater layoutInflater = LayoutInflater
							.from(mcontext);
					myLoginView = layoutInflater.inflate(R.layout.popup_window,
							null);

					LinearLayout selectview = (LinearLayout) myLoginView
							.findViewById(R.id.selectview);
					mPopupWindow.setContentView(selectview);

					break;
				case 111:
					// 弹出定位信息
					Util.alertdialog(mcontext, "定位信息", m.getMapname());
					break;

				}
			}

		};

		// 绑定
		bindbtn();

		TextView shoplistname = (TextView) findViewById(R.id.shoplistname);
		shoplistname.setText("预订商家列表");

		// gettypearr below queries through helper, so helper must be created first.
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		gettypearr();
		// spbd has to be assigned before getShopSource runs, because case 3 calls
		// spbd.notifyDataSetChanged.
		ListView lv1 = (ListView) findViewById(R.id.listView1);
		spbd = new ShopData(mcontext, shopls,
				getApplicationContext(), lv1,1);
		lv1
				.setCacheColorHint(Color.TRANSPARENT);
		lv1.setAdapter(spbd);
		lv1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Util.isFastDoubleClick drops taps that come too quickly, so one shop is not
				// opened twice.
				if (!Util.isFastDoubleClick()) {
					Mylog.d("DingzuoActivity", "点店铺列表某店铺");
					Intent intent = new Intent();
					// The row id (arg3) indexes shopls; the position counts the XListView header.
					intent.putExtra("shopid", shopls.get((int) arg3).getShopId());
					intent.putExtra("shopname", shopls.get((int) arg3).getShopName());
					intent.setClass(DingzuoActivity.this, ZuocartActivity.class);
					startActivity(intent);
				}
			}
		});

		OnScrollListenerImple listener = new OnScrollListenerImple();
		lv1.setOnScrollListener(listener);
		// 首次进入程序 执行查询 分页从1开始
		getShopSource();
	}


	/**
	 * Paints the header with the colour string stored under "color" in the "colors" preferences;
	 * the colorName value is read but not used.
	 */
	private void initColor() {
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences preference = getSharedPreferences("colors",MODE_PRIVATE);
		String color = preference.getString("color", "");
		preference.getString("colorName", "");

		rl_top.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * Index 0 of shoptypels is always the catch-all entry with id "0", followed by the rows of
	 * shoptype whose cattype is 0. The list is not cleared first, so a second call would add a
	 * second copy of every entry.
	 */
	public void gettypearr() {
		// 第一个是 所有商家分类
		ShoptypeBean bb2 = new ShoptypeBean();
		bb2.setId("0");
		bb2.setname("所有分类");
		shoptypels.add(bb2);
		try {

			cursor = helper.getReadableDatabase().rawQuery(
					"select * from shoptype where cattype=0", null);
			if (cursor != null) {

				while (cursor.moveToNext()) {
					ShoptypeBean bb = new ShoptypeBean();
					int _id = cursor.getInt(cursor.getColumnIndex("id"));

					bb.setId(String.valueOf(_id));
					bb.setname(cursor.getString(cursor.getColumnIndex("name")));
					shoptypels.add(bb);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Replaces areals with the child rows of parentid; the area button passes 0 for the top level,
	 * and each tap on an area with children passes that area's id.
	 */
	public void getarearr(int parentid) {

		cursor = helper.getReadableDatabase().rawQuery(
				"select * from area where parent_id =" + parentid, null);
		Mylog.d("DingzuoActivity", "获取区域信息 ");

		areals.clear();
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AreaBean bb = new AreaBean();
					int _id = cursor.getInt(cursor.getColumnIndex("id"));
					int parent_id = cursor.getInt(cursor
							.getColumnIndex("parent_id"));
					bb.setId(String.valueOf(_id));
					bb.setparent_id(String.valueOf(parent_id));
					bb.setname(cursor.getString(cursor.getColumnIndex("name")));
					bb.setlng(cursor.getString(cursor.getColumnIndex("lng")));
					bb.setlat(cursor.getString(cursor.getColumnIndex("lat")));
					areals.add(bb);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	@SuppressLint("WrongViewCast")
	public void bindbtn() {
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 搜索点击
		ImageView searchbtn = (ImageView) findViewById(R.id.searchbtn);
		// Opens a dialog whose submit handler resets paging, stores the cleaned text and asks h
		// for a refresh; cancel leaves every filter unchanged.
		searchbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = LayoutInflater
						.from(mcontext);
				myLoginView = layoutInflater.inflate(R.layout.item_search, null);

				new AlertDialog.Builder(new ContextThemeWrapper(mcontext,
						R.style.AlertDialogCustom))
						.setTitle("录入搜索内容")
						.setIcon(R.drawable.iconsearch)
						.setView(myLoginView)
						.setPositiveButton("提交搜索",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (!Util.isFastDoubleClick()) {

											// 页面跳转到一页
											page = 1;
											// is_showpage 设置为 true 表明这是一个新搜索
											is_showpage = true;
											EditText etid = (EditText) myLoginView
													.findViewById(R.id.name);
											String tempid = etid.getText()
													.toString().trim();
											// "%" and spaces are removed from the search text.
											tempid = tempid.replaceAll("%", "");
											tempid = tempid.replace(" ", "");
											searchvalue = tempid;

											Message msg = new Message();
											msg.arg1 = 33;
											h.sendMessage(msg);
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();

			}
		});

		// 选择地址
		Button mapbtn = (Button) findViewById(R.id.mapbtn);
		mapbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle as the other filters: an open popup is only closed, and the next tap
				// starts a new area selection.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					// Starts the name chain afresh and loads the top-level areas before the popup
					// is built from areals.
					areamapname = "";
					getarearr(0);
					initmapWindow(v);
					// initmapWindow has just assigned mPopupWindow, so it is non-null here.
					mPopupWindow.showAsDropDown(v);
				}
			}
		});

		// 加载商家分类
		shoptype = (LinearLayout) findViewById(R.id.shoptype);
		shoptype.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					initshoptypeWindow();
					mPopupWindow.showAsDropDown(v);
				}
			}
		});
		// 加载排序弹出框
		orderby = (LinearLayout) findViewById(R.id.orderby);
		orderby.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					initorderbyWindow();
					mPopupWindow.showAsDropDown(v);
				}
			}
		});
		// 加载满多少起送
		pscost = (LinearLayout) findViewById(R.id.pscost);
		pscost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					initpscostWindow();
					mPopupWindow.showAsDropDown(v);
				}
			}
		});

		// 选中商家分类 设置
		ViewTreeObserver vto = shoptype.getViewTreeObserver();
		// Runs before every draw and copies the tab's measured width into the field that the
		// category popup uses as its width; before the first draw the field is still 0.
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				shoptypepopwidth = shoptype.getMeasuredWidth();
				return true;
			}
		});
		// 选中排序出框 设置
		ViewTreeObserver vto2 = orderby.getViewTreeObserver();
		vto2.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				orderbypopwidth = orderby.getMeasuredWidth();
				return true;
			}
		});

		// 加载选中配送里面分类弹出框
		ViewTreeObserver vto3 = pscost.getViewTreeObserver();
		vto3.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				pscostpopwidth = pscost.getMeasuredWidth();
				return true;
			}
		});

		BottomMenu menu = (BottomMenu)findViewById(R.id.BottomMenu);
		menu.SetOn("index");

	}

	public void Inishop() {
	}

	// 加载商家分类弹出框
	private void initshoptypeWindow() {

		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);

		LinearLayout selectview = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);

		Mylog.d("DingzuoActivity", "加载店铺分类信息弹出层 ");
		for (int i = 0; i < shoptypels.size(); i++) {
			View tempview = View.inflate(mcontext, R.layout.popup_item, null);
			tempview.setId(i);
			TextView textView1;
			textView1 = (TextView) tempview.findViewById(R.id.textView1);
			ShoptypeBean bbc = shoptypels.get(i);
			textView1.setText(bbc.getname());
			selectview.addView(tempview, i);
			tempview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						mPopupWindow.dismiss();
						mPopupWindow = null;
						// 页面跳转到第1页
						page = 1;
						// is_showpage 设置为 true 表明这是一个新搜索
						is_showpage = true;
						Mylog.d("DingzuoActivity", "点店铺分类信息项 ");
						TextView shoptypename = (TextView) findViewById(R.id.shoptypename);
						// v.getId() is the list index set above, and the stored id string is
						// parsed to the int sent as shoptype.
						ShoptypeBean bbc = shoptypels.get(v.getId());
						shoptypename.setText(bbc.getname());
						shoptypevalue = Integer.parseInt(bbc.getId());
						Message msg = new Message();
						msg.arg1 = 33;
						h.sendMessage(msg);

					}
				}
			});
		}
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Width comes from the measured width of the shop type tab, so the popup lines up under
		// that tab.
		mPopupWindow = new PopupWindow(popupWindow, shoptypepopwidth,
				LayoutParams.WRAP_CONTENT);
		mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}

	// 加载排序弹出框
	private void initorderbyWindow() {

		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);

		LinearLayout selectview = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);

		Mylog.d("DingzuoActivity", "排序分类信息 ");
		for (int i = 0; i < orderlist.size(); i++) {
			View tempview = View.inflate(mcontext, R.layout.popup_item, null);
			tempview.setId(i);
			TextView textView1;
			textView1 = (TextView) tempview.findViewById(R.id.textView1);
			textView1.setText(orderlist.get(i));
			selectview.addView(tempview, i);
			tempview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						mPopupWindow.dismiss();
						mPopupWindow = null;
						// 页面跳转到第1页
						page = 1;
						// is_showpage 设置为 true 表明这是一个新搜索
						is_showpage = true;
						TextView orderbyname = (TextView) findViewById(R.id.orderbyname);
						orderbyname.setText(orderlist.get(v.getId()));
						ordervalue = v.getId();
						Message msg = new Message();
						msg.arg1 = 33;
						h.sendMessage(msg);
					}
				}
			});
		}
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(popupWindow, orderbypopwidth,
				LayoutParams.WRAP_CONTENT);
		mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}

	// 加载配送里面分类弹出框
	private void initpscostWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);

		LinearLayout selectview = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);

		Mylog.d("DingzuoActivity", "配送分类信息 ");
		for (int i = 0; i < pscostlist.size(); i++) {
			View tempview = View.inflate(mcontext, R.layout.popup_item, null);
			tempview.setId(i);
			TextView textView1;
			textView1 = (TextView) tempview.findViewById(R.id.textView1);
			textView1.setText(pscostlist.get(i));
			selectview.addView(tempview, i);
			tempview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						mPopupWindow.dismiss();
						mPopupWindow = null;
						// 页面跳转到第1页
						page = 1;
						// is_showpage 设置为 true 表明这是一个新搜索
						is_showpage = true;

						TextView pscostname = (TextView) findViewById(R.id.pscostname);
						pscostname.setText(pscostlist.get(v.getId()));
						pscostvalue = v.getId();
						Message msg = new Message();
						msg.arg1 = 33;
						h.sendMessage(msg);
					}

				}
			});
		}
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(popupWindow, pscostpopwidth,
				LayoutParams.WRAP_CONTENT);
		mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}

	/**
	 * Starts a worker thread and returns false straight away; the result reaches the list only
	 * through h. With page 2, ordervalue 1 and every other filter at its default, the URL ends in
	 * "&limitcosttype=0&ordertype=1&is_goshop=1&searchvalue=&shoptype=0&page=2&areaid=&datatype=json".
	 */
	public boolean getShopSource() {

		new Thread() {
			@Override
			public void run() {
				super.run();
				// pagels holds just the page being fetched, one list per thread. Case 3 of h gets it
				// in obj and copies it into shopls on the main thread.
				List<ShopBean> pagels = new ArrayList<ShopBean>();
				Message msg = new Message();

				// The filter fields are read here on the worker thread, so a change made while the
				// request is being built can go into that request.
				String deliveryurl = m.getWebConfig()
						+ "/index.php?ctrl=app&action=newshop";
				deliveryurl = deliveryurl + "&lat=" + m.getLat();
				deliveryurl = deliveryurl + "&lng=" + m.getLng();
				deliveryurl = deliveryurl + "&limitcosttype=" + pscostvalue;
				deliveryurl = deliveryurl + "&ordertype=" + ordervalue;
				deliveryurl = deliveryurl + "&is_goshop=1";
				// The search text is what the user typed, so it is URL-encoded.
				deliveryurl = deliveryurl + "&searchvalue=" + Uri.encode(searchvalue);
				deliveryurl = deliveryurl + "&shoptype=" + shoptypevalue;
				deliveryurl = deliveryurl + "&page=" + page;
				deliveryurl = deliveryurl + "&areaid=" + areaid;
				deliveryurl = deliveryurl + "&datatype=json";

				Mylog.d("DingzuoActivity",
						"getShopSource() 获取店铺列表 " + deliveryurl);
				String str = HttpConn.getStr(deliveryurl, m);
				JSONObject json;
				try {
					json = new JSONObject(str);
					// The outcome goes to h through arg1: 1 for a server error, 2 when msg is
					// null, 3 with the page's rows, and 4 for unparsable JSON. There is no case
					// for 1 or 4 in h, so those only close the dialog.
					if (json.getString("error").equals("true")) {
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
							JSONArray jarray = json.getJSONArray("msg");
							// An empty later page sends no message, so is_showpage stays true and
							// scrolling stops asking for more pages. An empty page 1 is sent, so the
							// list of an earlier query is cleared.
							if (jarray.length() >= 1 || page == 1) {
								// Every key is read with getString, so a row missing any of them
								// throws JSONException, the whole page is dropped and arg1 4 is
								// sent.
								for (int i = 0; i < jarray.length(); i++) {
									ShopBean bb = new ShopBean();
									bb.setShopId(jarray.getJSONObject(i)
											.getString("shopid"));
									bb.setShopName(jarray.getJSONObject(i)
											.getString("shopname"));
									bb.setJuLi(jarray.getJSONObject(i)
											.getString("juli"));
									bb.setLimitCost(jarray.getJSONObject(i)
											.getString("limitcost"));
									bb.setSellcount(jarray.getJSONObject(i)
											.getString("sellcount"));
									bb.setShopImg(jarray.getJSONObject(i)
											.getString("shopimg"));
									bb.setOpenType(jarray.getJSONObject(i)
											.getString("opentype"));
									bb.setsendtype(jarray.getJSONObject(i)
											.getString("sendtype"));
									bb.setpscost(jarray.getJSONObject(i)
											.getString("pscost"));
									bb.setcanps(jarray.getJSONObject(i)
											.getString("canps"));
									bb.setstarttime(jarray.getJSONObject(i)
											.getString("starttime"));
									bb.setarrivetime(jarray.getJSONObject(i)
											.getString("arrivetime"));
									bb.setaddress(jarray.getJSONObject(i)
											.getString("address"));
									// Every row starts with a show status of "0".
									bb.setshowstatsu("0");
									pagels.add(bb);
								}
								// The progress dialog is closed before the page is handed to h, on
								// both the result path and the failure paths.
								Util.dismisDialog();
								msg.obj = pagels;
								msg.arg1 = 3;
								h.sendMessage(msg);

							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// 数据 未刷出来 关闭 主界面Progress
					Util.dismisDialog();
					msg.arg1 = 4;
					h.sendMessage(msg);

				}

			}

			@Override
			public synchronized void start() {
				super.start();
			}

		}.start();
		return false;
	}

	// 函数名称:initmapWindow()
	// 函数功能:加载地区弹出框界面
	// 参数:(View parent) 弹出框显示位置所依附的视图
	private void initmapWindow(final View parent) {
		myLoginView = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);
		final LinearLayout selectview = (LinearLayout) myLoginView
				.findViewById(R.id.selectview);
		Mylog.d("DingzuoActivity", "加载地区弹出层界面 ");
		// The view was just inflated, so this only guarantees the list starts empty before the
		// rows are added.
		selectview.removeAllViews();

		for (int i = 0; i < areals.size(); i++) {
			View tempview = View.inflate(mcontext, R.layout.item_area, null);
			tempview.setId(i);
			TextView areaname;

			areaname = (TextView) tempview.findViewById(R.id.areaname);
			areaname.setText(areals.get(i).getname());
			selectview.addView(tempview, i);
			tempview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						// The old popup is always dismissed; in the branch with children, the
						// recursive initmapWindow call puts a new popup into mPopupWindow.
						mPopupWindow.dismiss();
						// 判断点击的区域在数据库内 是否还有下级区域
						if (areaCount(Integer.parseInt(areals.get(v.getId())
								.getId())) < 1) {
							mPopupWindow = null;
							areamapname = areamapname
									+ areals.get(v.getId()).getname();
							areaid = areals.get(v.getId()).getId();
							// 没有下级区域 则刷新地址并按该区域加载店铺
							Message msg = new Message();
							msg.arg1 = 33;
							h.sendMessage(msg);
						} else {

							// 有下级区域 则去数据库获取下级区域并重新弹出
							areamapname = areamapname
									+ areals.get(v.getId()).getname();
							getarearr(Integer.parseInt(areals.get(v.getId())
									.getId()));
							initmapWindow(parent);
							mPopupWindow.showAsDropDown(parent);
						}

					}
				}
			});
		}
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(myLoginView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}

	/**
	 * Returns how many areas have parentid as their parent; if the query or read throws, the
	 * initial 0 is returned and the caller treats the area as a leaf.
	 */
	public long areaCount(int parentid) {
		long shu = 0;
		cursor = helper.getReadableDatabase().rawQuery(
				"select count(*) from area where parent_id=" + parentid, null);

		try {

			cursor.moveToFirst();
			shu = cursor.getLong(0);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return shu;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
			this.finish();

		return false;

	}

	/**
	 * Requests the next page when the last row is fully in view and no page request is
	 * outstanding.
	 */
	private class OnScrollListenerImple implements OnScrollListener {

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// 滑动到最底部
			// firstVisibleItem=第一个可见条目位置
			// visibleItemCount=本屏可见条数
			// totalItemCount=总条数

			int lastItem = firstVisibleItem + visibleItemCount;
			if (lastItem == totalItemCount) {

				try {
					// 判断是否滑动到底部
					View lastItemView = listView.getChildAt(listView
							.getChildCount() - 1);
					if (listView.getBottom() == lastItemView.getBottom()) {
						// This flag works as a one-request latch: it is true while a page is being
						// fetched or a new query starts, and only case 3 of h sets it back to
						// false. An empty later page never sends case 3, so no further pages load
						// until a filter resets it.
						// 判断 访问一次 之后 不在发起申请
						if (!is_showpage) {
							// 页码+1
							page = page + 1;
							is_showpage = true;
							Mylog.d("waimaiACtivity", "滑动到最下面");
							getShopSource();

						}
					}
				} catch (Exception e) {
					Mylog.d("waimaiACtivity", "滑懂错误");
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}
	};

	// android4.4以上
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
		tintManager.setStatusBarTintResource(0);
	}

}
