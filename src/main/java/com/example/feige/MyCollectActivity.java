/*
 * Shows the user's collected shops, fetched from the server, as a list. onCreate prepares fields
 * and views and creates a main-thread Handler. It then calls gethttpData, which runs the request
 * on a worker thread, stores the raw reply in gethttpString and posts message 1. The Handler
 * parses that JSON into ShopBean rows in shopMessages, switches between the list and the empty
 * panel, and posts message 2 to refresh MyAdapter. A "nologin" reply shows a login prompt, and a
 * successful login comes back through onActivityResult, which runs onCreate again to reload.
 */
package com.example.feige;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.app.Activity;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ShopBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.StarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class MyCollectActivity extends Activity {
	private Context context;
	private List<Activity> activities;
	private LayoutInflater inflater;
	private DBOpenHelper helper = null;
	private SQLiteDatabase db = null;
	private Cursor cursor = null;
	private ImageLoader imageLoader;
	private View shopItem;
	private ListView listView1;
	private ArrayList<String> shopIds = null;
	/**
	 * Rows read by MyAdapter; they are only appended inside the Handler, which runs on the main
	 * thread, so the adapter never sees the list change from the worker thread.
	 */
	private ArrayList<ShopBean> shopMessages = null;
	private String getString = "";
	private LinearLayout ll_nologin;
	private LinearLayout ll_kongbai;
	private MyAdapter adapter;
	private Handler h;
	/**
	 * Hands the reply from the worker thread in gethttpData to message 1 of the Handler; it is
	 * written just before the message is posted.
	 */
	private String gethttpString;
	/**
	 * Login prompt built on the first "nologin" reply and reused on later ones instead of being
	 * inflated again.
	 */
	private View waitLoginView;
	private MyApp m;
	/**
	 * Kept so onActivityResult can call onCreate again with the same bundle after a successful
	 * login.
	 */
	private Bundle savedInstanceState;

	/**
	 * Must run after initData, because the inflate call needs context; the colour stored under
	 * "colors" must be a string Color.parseColor accepts, such as "#RRGGBB".
	 */
	private void initView() {
		listView1 = (ListView) findViewById(R.id.lv_colloction);
		shopItem = View.inflate(context, R.layout.item_shop, null);
		ll_nologin = (LinearLayout) findViewById(R.id.ll_nologin);
		ll_kongbai = (LinearLayout) findViewById(R.id.ll_kongbai);
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "");
		preference.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));

	}

	/**
	 * Sets up shared state; the readable database opened here is closed in onDestroy.
	 */
	private void initData() {
		context = this;
		m = (MyApp) getApplicationContext();
		activities = m.getActivity();
		// Registers this screen in the application-wide activity list in MyApp; each extra run of
		// onCreate after a login adds the same instance again.
		activities.add(this);
		inflater = LayoutInflater.from(context);
		helper = new DBOpenHelper(context);
		db = helper.getReadableDatabase();
		imageLoader = new ImageLoader(context);
		shopIds = new ArrayList<String>();
		shopMessages = new ArrayList<ShopBean>();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		Log.e("Activity:", getClass().getName());
		this.savedInstanceState = savedInstanceState;
		// initData has to come first because initView uses context.
		initData();
		initView();

		// The adapter starts with an empty list; rows appear only after message 2 calls
		// notifyDataSetChanged.
		adapter = new MyAdapter();
		listView1.setAdapter(adapter);

		setTranslucentStatus();

		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		// When the app colour flag is "1", the top bar uses the appblue resource instead of its
		// layout background.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}

		// Created on the main thread, so handleMessage runs there: message 1 parses gethttpString
		// and message 2 refreshes the list.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(gethttpString);
						// An "error" of "false" means success and "msg" holds the shop array; any
						// other value falls through to the "nologin" check, and other errors leave
						// the views as they are.
						if (jsonObject.getString("error").equals("false")) {
							// A null "msg" is treated as zero shops, which ends with the empty
							// panel shown.
							if (!jsonObject.isNull("msg")) {
								JSONArray jsonArray = jsonObject.getJSONArray("msg");
								// Every listed key is required; a missing one makes getString
								// throw, which skips to the catch, so the remaining entries are
								// dropped and the ones already added stay.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									String shopname = jsonObject2.getString("shopname");
									String shopid = jsonObject2.getString("id");
									String is_open = jsonObject2.getString("opentype");
									String shopimg = jsonObject2.getString("shopimg");
									String address = jsonObject2.getString("address");
									String sendtype = jsonObject2.getString("sendtype");
									String pscost = jsonObject2.getString("pscost");
									String juli = jsonObject2.getString("juli");
									String limitcost = jsonObject2.getString("limitcost");
									String point = jsonObject2.getString("point");
									String arrivetime = jsonObject2.getString("arrivetime");
									String sellcount = jsonObject2.getString("sellcount");
									String shoptype = jsonObject2.getString("shoptype");

									ShopBean shopBean = new ShopBean();
									shopBean.setShopName(shopname);
									shopBean.setShopId(shopid);
									shopBean.setShopImg(shopimg);
									shopBean.setAddress(address);
									shopBean.setPoint(point);
									shopBean.setLimitCost(limitcost);
									shopBean.setpscost(pscost);
									shopBean.setsendtype(sendtype);
									shopBean.setJuLi(juli);
									shopBean.setOpenType(is_open);
									shopBean.setArrivetime(arrivetime);
									shopBean.setSellcount(sellcount);
									shopBean.setShoptype(shoptype);
									shopBean.setGoodlistmodule(jsonObject2.getString("goodlistmodule"));

									// Each promotion entry's controltype picks the bean field for
									// its name: 1 discount, 2 online pay, 3 subtract, 4 ticket.
									// Other types are ignored, and a later entry of the same type
									// overwrites an earlier one.
									JSONArray arraycx = jsonObject2.getJSONArray("cxinfo");

									if (arraycx != null && arraycx.length() > 0) {
										for (int j = 0; j < arraycx.length(); j++) {
											String checketypeString = arraycx.getJSONObject(j).getString("controltype");
											if (checketypeString.equals("1")) {
												shopBean.setIsDiscount(arraycx.getJSONObject(j).getString("name"));
											} else if (checketypeString.equals("2")) {
												shopBean.setIs_netpay(arraycx.getJSONObject(j).getString("name"));
											} else if (checketypeString.equals("3")) {
												shopBean.setIsSubtract(arraycx.getJSONObject(j).getString("name"));
											} else if (checketypeString.equals("4")) {
												shopBean.setIsticket(arraycx.getJSONObject(j).getString("name"));
											}
										}
									}

									shopMessages.add(shopBean);

								}
							}
							// For example, two parsed shops show ll_nologin, which holds the list,
							// and zero shops show the ll_kongbai panel instead.
							if (shopMessages.size() > 0) {
								ll_nologin.setVisibility(LinearLayout.VISIBLE);
								ll_kongbai.setVisibility(LinearLayout.GONE);
							} else {
								ll_nologin.setVisibility(LinearLayout.GONE);
								ll_kongbai.setVisibility(LinearLayout.VISIBLE);
							}

						} else if (jsonObject.get("msg").equals("nologin")) {
							// Clearing first keeps the prompt as the only child, and it detaches
							// the cached prompt from an earlier addView; otherwise addView would
							// throw because the view already has a parent.
							ll_nologin.removeAllViews();

							if (waitLoginView == null) {
								waitLoginView = View.inflate(context, R.layout.item_waitlogin, null);
								TextView waitlogin = (TextView) waitLoginView.findViewById(R.id.waitlogin);
								waitlogin.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The double-click guard keeps a quick second tap from
										// opening the login screen twice.
										if (!Util.isFastDoubleClick()) {
											Intent intent = new Intent(context, LoginActivity.class);
											startActivityForResult(intent, MyApp.Login_REQUEST_Code);
										}
									}
								});
							}
							ll_nologin.addView(waitLoginView);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached after success, "nologin" and parse failure alike, so the list is
					// refreshed in each of these cases.
					h.sendEmptyMessage(2);
					break;
				case 2:
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};

		gethttpData();
		bindbtn();
	}

	/**
	 * Network I/O has to stay off the main thread on Android, so the request runs on a new thread
	 * and hands its result back through the field and message 1.
	 */
	private void gethttpData() {
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				// The password is Uri-encoded so reserved characters survive in the query string;
				// uid and the coordinates are appended as they are.
				String pwd = Uri.encode(sharedPreferences.getString("pass", ""));
				String url = m.getWebConfig() + "/index.php?ctrl=app&source=1"
						+ "&action=collectshop&datatype=json&uid=" + uid + "&pwd=" + pwd + "&lat=" + m.getLat()
						+ "&lng=" + m.getLng();
				String result = HttpConn.getStr(url, m);

				// the password is masked before logging
				Log.e("gethttpData------------", url.replace("&pwd=" + pwd, "&pwd=***"));
				// The field is set before the message is sent, so message 1 reads this reply.
				gethttpString = result;
				h.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Mylog.d("loginback", "onActivityResultrequestCode" + requestCode + "\n resultCode=" + resultCode);
		if (requestCode == MyApp.Login_REQUEST_Code) {
			if (resultCode == MyApp.Result_SUCC_Code) {
				ll_nologin.removeAllViews();
				onCreate(savedInstanceState);
			}
		} else if (requestCode == MyApp.Reback_REQUEST_Code) {
			Mylog.d("onActivityResult", "退款返回");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Binds shopMessages to rows by index; item ids are simply positions.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shopMessages.size();
		}

		@Override
		public Object getItem(int arg0) {
			return shopMessages.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Uses the view-holder pattern: a freshly inflated row gets a MyHolder stored in its tag,
		 * and a recycled row reuses it and skips the findViewById lookups.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			MyHolder holder;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_nearshop, arg2, false);
				holder.shopimg = (ImageView) convertView.findViewById(R.id.shopimg);
				holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
				holder.ratingBar = (StarView) convertView.findViewById(R.id.ratingBarxx);
				holder.tv_sellcount = (TextView) convertView.findViewById(R.id.tv_sellcount);
				holder.juli = (TextView) convertView.findViewById(R.id.juli);
				holder.opentype3 = (ImageView) convertView.findViewById(R.id.opentype3);
				holder.opentype4 = (ImageView) convertView.findViewById(R.id.opentype4);
				holder.im_sendtype = (ImageView) convertView.findViewById(R.id.im_sendtype);
				holder.shopinstro = (TextView) convertView.findViewById(R.id.shopinstro);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.position = (TextView) convertView.findViewById(R.id.position);
				holder.pscost = (TextView) convertView.findViewById(R.id.pscost);

				holder.ll_discount = (LinearLayout) convertView.findViewById(R.id.ll_discount);
				holder.ll_pay_style = (LinearLayout) convertView.findViewById(R.id.ll_pay_style);
				holder.ll_ticket = (LinearLayout) convertView.findViewById(R.id.ll_ticket);
				holder.ll_subtract = (LinearLayout) convertView.findViewById(R.id.ll_subtract);

				holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
				holder.tv_pay_style = (TextView) convertView.findViewById(R.id.tv_pay_style);
				holder.tv_ticket = (TextView) convertView.findViewById(R.id.tv_ticket);
				holder.tv_subtract = (TextView) convertView.findViewById(R.id.tv_subtract);

				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			holder.shopname.setText(shopMessages.get(position).getShopName());
			imageLoader.DisplayImage(shopMessages.get(position).getShopImg(), holder.shopimg);

			holder.ratingBar.setClick(false);
			// Float.valueOf throws NumberFormatException for a score that is not numeric; a
			// negative score skips the call, so the stars keep whatever this view showed before.
			float point = Float.valueOf(shopMessages.get(position).getPoint());

			if (point >= 0) {
				holder.ratingBar.setCurrentChoose(point);
			}
			holder.juli.setText(shopMessages.get(position).getJuLi());
			holder.shopinstro.setText("起送价:￥" + shopMessages.get(position).getLimitCost());
			holder.pscost.setText("配送费:￥" + shopMessages.get(position).getpscost());

			// The arrival time is shown only when it is neither empty nor the literal "null",
			// which org.json's getString returns for a JSON null; for example, "30" becomes
			// "送达时间30分钟".
			if (!shopMessages.get(position).getArrivetime().equals("")
					&& !shopMessages.get(position).getArrivetime().equals("null")
					&& !shopMessages.get(position).getArrivetime().equals(null)) {
				holder.time.setText("送达时间" + shopMessages.get(position).getArrivetime() + "分钟");
			} else {
				holder.time.setText("");

			}
			holder.tv_sellcount.setText("已售" + shopMessages.get(position).getSellcount() + "单");

			holder.position.setText(shopMessages.get(position).getAddress());
			// Storing the position as the row's id lets the click listener find the shop through
			// v.getId(), and that id is updated on each bind of a recycled row.
			convertView.setId(position);
			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					int clickedPosition = v.getId();
					ShopBean shopBean = shopMessages.get(clickedPosition);
					Intent intent = new Intent();
					intent.putExtra("shopid", shopMessages.get(clickedPosition).getShopId());
					intent.putExtra("shopname", shopMessages.get(clickedPosition).getShopName());
					intent.putExtra("shoptype", shopMessages.get(clickedPosition).getShoptype());
					intent.putExtra("xiuxi", shopMessages.get(clickedPosition).getOpenType());
					intent.putExtra("limitcost", shopMessages.get(clickedPosition).getLimitCost());
					// A goodlistmodule of "0" opens ShopDishesActivity; otherwise a shoptype of
					// "0" opens ShopMarketDishesActivity2 and any other shoptype opens
					// ShopMarketDishesActivity.
					if (shopBean.getGoodlistmodule().equals("0")) {
						intent.setClass(MyCollectActivity.this, ShopDishesActivity.class);
					} else {
						if (shopBean.getShoptype().equals("0")) {
							intent.setClass(MyCollectActivity.this, ShopMarketDishesActivity2.class);
						} else {
							intent.setClass(MyCollectActivity.this, ShopMarketDishesActivity.class);
						}
					}
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Child views of one row, found once when the row is inflated and reused while it is recycled.
	 */
	private static class MyHolder {
		ImageView shopimg;
		ImageView opentype3;
		ImageView opentype4;
		ImageView im_sendtype;
		TextView shopname;
		StarView ratingBar;
		TextView shopinstro;
		TextView time;
		TextView juli;
		TextView position;
		TextView pscost;
		TextView tv_sellcount;

		TextView tv_discount, tv_pay_style, tv_ticket, tv_subtract;
		LinearLayout ll_discount, ll_pay_style, ll_ticket, ll_subtract;

	}

	/**
	 * The close button finishes the screen, and the bottom menu marks its "person" entry as the
	 * current one.
	 */
	public void bindbtn() {
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		BottomMenu bottommenu= (BottomMenu) findViewById(R.id.BottomMenu);
		bottommenu.SetOn("person");
	}

	/**
	 * Closes the database opened in initData, after the superclass teardown.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	protected void onStart() {
		super.onStart();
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
