/*
 * Runs a two-step reservation checkout for one shop's cart, which is kept in a local SQLite table
 * named cart. Step one lists the cart rows, the default contact address, the payment mode and a
 * time slot. Step two shows totals, promotions and a party-size choice, and the next submit sends
 * the order. Worker threads fetch goods, promotion data and the order result over HTTP, then post
 * to the handler h with a code in arg1, and the handler changes views on the main thread. The
 * usual order is onStart, getcartstep1, getshopSource, code 100, freshcart with getcxSource, and
 * code 14; the submit button then calls getcartstep2 and later submitSource, ending in code 18.
 */
package com.example.feige;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;

import com.lorbetec.order.OrderDetFrameActivity;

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
 * Keeps the checkout state for the single shop whose id and name arrive in the launching intent.
 */
public class YucartActivity extends Activity {
	MyApp m = null;
	/**
	 * Created on the main thread, so its handleMessage runs there; codes are 1 server error text,
	 * 2 bad or empty data, 7 and 8 cart problems, 11 payment switch, 14 promotion data ready, 18
	 * order placed, 100 goods list ready, and any other code falls through the switch.
	 */
	public Handler h = null;
	LinearLayout publayout = null;
	private Handler mHandler = new Handler();
	ProgressDialog pd = null;
	/**
	 * Set true once a promotion response has been applied in code 14; loaddatatojs reads it.
	 */
	private boolean loaddata = false;
	/**
	 * Replaced in onCreate by the intent extra, which is null when the extra is absent; it keys
	 * cart rows and every request URL.
	 */
	private String shopid = "0";
	/**
	 * Raw JSON of the last goods response that parsed without error.
	 */
	private String goodsstr = null;
	private Cursor cursor = null;
	private String shopname = "";
	/**
	 * Raw JSON of the last promotion response; its "msg" object is read for timelist, allcost,
	 * surecost2 and cxlist by code 14 and by inittimeWindow.
	 */
	private String shopstr = "";
	private String pingstr = "";
	/**
	 * "0" is pay on delivery and "1" is pay online; it is sent with the order and picks the screen
	 * opened after code 18.
	 */
	private String payline = "0";
	/**
	 * The "value" field of the chosen time slot, empty until a slot is set; pstimename keeps the
	 * matching "s-e" label shown to the user.
	 */
	private String pstime = "";
	/**
	 * Party size as a string, reset to "0" whenever step two is built.
	 */
	private String people = "0";
	/**
	 * Current step, 0 for step one and 1 for step two; the close button, back key and submit
	 * button branch on it.
	 */
	private int goint = 0;
	private String pstimename="";
	TextView cartallshu;
	TextView cartallcost;

	private Context mcontext;
	/**
	 * Goods read by the add and remove listeners for stock checks; only the main thread fills it,
	 * by copying tempgoodsls in code 100.
	 */
	private List<GoodsBean> goodsls;
	/**
	 * Filled by the getshopSource worker thread, then copied into goodsls by the handler.
	 */
	private List<GoodsBean> tempgoodsls;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	/**
	 * Reused by every count update; only goodscount is put into it, so each update writes that one
	 * column.
	 */
	private ContentValues cv;
	LinearLayout cartbottom;
	/**
	 * Static reference set to the most recently created instance.
	 */
	public static YucartActivity NorcartAC;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName());
		setContentView(R.layout.activity_cartshow);
		// Must run after setContentView, because it looks up views in the inflated layout.
		initColor();
		m = (MyApp) getApplicationContext();
		this.setTranslucentStatus();
		ArrayList<Activity> activityList = m.getActivity();
		// Registers this screen in the application-wide activity list held by MyApp.
		activityList.add(this);
		mcontext = this;
		NorcartAC=this;
		goodsls = new ArrayList<GoodsBean>();
		tempgoodsls = new ArrayList<GoodsBean>();
		// 取得intent传值
		Intent intent = this.getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		cv = new ContentValues();
		waitLoginView=null;
		// 此处是页面通讯中心
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.arg1) {

				case 1:
					// The server text "nologin" swaps the content for the login prompt; any other
					// text is shown in a dialog.
					if(msg.obj.toString().equals("nologin")){
						waitlogin();
					}else{
						Util.alertdialog(mcontext, "提示信息", msg.obj.toString());
					}
					break;
				case 2:
					Util.alertdialog(mcontext, "信息提示", "数据格式错误");
					break;
				case 7:
					Util.alertdialog(mcontext, "信息提示", "购物车数据错误");
					break;
				case 8:
					Util.alertdialog(mcontext, "信息提示", "购物车数据为空");
					break;
				case 11:
					// 改变支付模式的界面
					Mylog.d("YucartACtivity", "调用按钮切换");
					ImageView payxianjinbtn = (ImageView) mycartstep1
							.findViewById(R.id.payxianjinbtn);
					ImageView paylinebtn = (ImageView) mycartstep1
							.findViewById(R.id.paylinebtn);
					// Message "1" comes from the cash button: that button gets the selected image
					// and payline becomes "0"; any other value selects online payment and sets
					// payline to "1".
					if (Integer.valueOf(msg.obj.toString()) == 1) {
						Resources res = mcontext.getResources();
						Drawable myimg = res.getDrawable(R.drawable.onpay);
						payxianjinbtn.setImageDrawable(myimg);
						myimg = res.getDrawable(R.drawable.downpay);
						paylinebtn.setImageDrawable(myimg);
						payline = "0";
					} else {
						Resources res = mcontext.getResources();
						Drawable myimg = res.getDrawable(R.drawable.onpay);
						paylinebtn.setImageDrawable(myimg);
						myimg = res.getDrawable(R.drawable.downpay);
						payxianjinbtn.setImageDrawable(myimg);
						payline = "1";
					}
					break;
				case 14:
					// Step one: a default slot is filled only when none is chosen yet, so a reload
					// keeps the user's pick. Example: timelist [{s:"11:00",e:"12:00",value:"3"}]
					// shows "11:00-12:00" and sets pstime to "3".
					if (goint == 0) {
						try {
							TextView selectpstime = (TextView) mycartstep1
									.findViewById(R.id.selectpstime);
							if(pstime.equals("")){
								JSONObject json = new JSONObject(shopstr);
								JSONObject jarray = json.getJSONObject("msg");
								JSONArray myarray = jarray
										.getJSONArray("timelist");
								if (myarray.length() > 0) {
									selectpstime.setText(myarray.getJSONObject(0)
											.getString("s")
											+ "-"
											+ myarray.getJSONObject(0)
													.getString("e"));
									pstime = myarray.getJSONObject(0).getString(
											"value");
									pstimename = myarray.getJSONObject(0).getString("s")
											+ "-"
											+ myarray.getJSONObject(0).getString("e");
								}
							}else{
								selectpstime.setText(pstimename);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Step two: shows the server totals, rebuilds one row per cxlist entry and
						// hides the list when cxlist is empty.
						try {
							JSONObject json = new JSONObject(shopstr);
							JSONObject jarray = json.getJSONObject("msg");
							TextView allcost = (TextView) mycartstep2
									.findViewById(R.id.allcost);
							allcost.setText("￥" + jarray.getString("allcost"));
							TextView surecost = (TextView) mycartstep2
									.findViewById(R.id.surecost);
							surecost.setText("￥" + jarray.getString("surecost2"));

							LinearLayout catdet = (LinearLayout) mycartstep2
									.findViewById(R.id.catdet);
							for (int i = 0; i < catdet.getChildCount(); i++) {
								catdet.removeAllViews();
							}
							JSONArray tarray = jarray.getJSONArray("cxlist");
							for (int i = 0; i < tarray.length(); i++) {
								Mylog.v("促销", tarray.getJSONObject(i).getString(
										"name"));
								View tempview = View.inflate(mcontext,
										R.layout.item_cart_cx, null);

								ImageView imageView1 = (ImageView) tempview
										.findViewById(R.id.imageView1);
								// 在此处添加线程执行网络图片
								ImageLoader imageLoader = new ImageLoader(
										mcontext);
								// Each row gets a new ImageLoader that loads the promotion logo
								// URL into the row's image view.
								imageLoader.DisplayImage(tarray.getJSONObject(i).getString("logo"), imageView1);
								TextView textView1 = (TextView) tempview
										.findViewById(R.id.textView1);
								textView1.setText(tarray.getJSONObject(i)
										.getString("name"));
								catdet.addView(tempview);
							}
							if(tarray.length()<1){
								catdet.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					loaddata = true;
					break;
				case 18:
					// 处理下单结果
					db.delete("cart", "shopid = ?", new String[] { shopid });
					if (payline.equals("0")) {
						Intent intent = new Intent();
						intent.putExtra("orderid", msg.obj.toString());
						intent.setClass(YucartActivity.this,
								OrderDetFrameActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent();
						intent.putExtra("orderid", msg.obj.toString());
						intent.setClass(YucartActivity.this,
								PayActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				// 获取商铺商品列表
				case 100:
					// Copied here rather than in the worker so goodsls changes only on the main
					// thread, where the click listeners read it.
					goodsls.clear();
					for (int i = 0; i < tempgoodsls.size(); i++) {
						GoodsBean temp = tempgoodsls.get(i);
						goodsls.add(temp);
					}

					// The step-one view built in getcartstep1 is attached only now; freshcart then
					// fills its cart list and getcxSource loads the time slots.
					publayout.addView(mycartstep1);
					freshcart();
					getcxSource();
					break;
				}
			}
		};
		bindbtn();
		// onStart runs after onCreate and builds step one into publayout, so this lookup has to be
		// done here.
		publayout = (LinearLayout) findViewById(R.id.mylayout);
		cartbottom = (LinearLayout) findViewById(R.id.cartbottom);
		cartallshu = (TextView) findViewById(R.id.cartallshu);
		cartallcost = (TextView) findViewById(R.id.cartallcost);
		TextView goumai = (TextView) findViewById(R.id.goumai);
		goumai.setText("点菜预订");
	}
	
	/**
	 * @方法描述：初始化颜色
	 */
	private void initColor() {
		// The stored color must be a string that Color.parseColor accepts, such as #RRGGBB; if it
		// cannot be parsed, parseColor throws and onCreate stops here.
		RelativeLayout rl_top=(RelativeLayout) findViewById(R.id.rl_top);
		LinearLayout ll_daosubmit=(LinearLayout) findViewById(R.id.ll_daosubmit);
		SharedPreferences p=getSharedPreferences("colors", MODE_PRIVATE);
		String color=p.getString("color", "");
		String colorName=p.getString("colorName", "");
			rl_top.setBackgroundColor(Color.parseColor(color));
			ll_daosubmit.setBackgroundColor(Color.parseColor(color));
	}

	View waitLoginView;

	/**
	 * Replaces all content with a prompt whose tap opens LoginActivity; isFastDoubleClick ignores
	 * quick repeat taps so only one login screen opens.
	 */
	public void waitlogin() {
		publayout.removeAllViews();
		waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin, null);
		TextView waitlogin = (TextView) waitLoginView
				.findViewById(R.id.waitlogin);
		waitlogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.setClass(YucartActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		publayout.addView(waitLoginView);
	}

	/**
	 * Same as waitlogin, but opens SelectAddressActivity and reuses the waitLoginView field for
	 * the prompt.
	 */
	public void waitaddress() {
		publayout.removeAllViews();
		waitLoginView = View.inflate(mcontext, R.layout.item_waitaddress, null);
		TextView waitlogin = (TextView) waitLoginView
				.findViewById(R.id.waitlogin);
		waitlogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.setClass(YucartActivity.this,
							SelectAddressActivity.class);
					startActivity(intent);
				}
			}
		});
		publayout.addView(waitLoginView);
	}

	View mycartstep1;
	View mycartstep2;

	/**
	 * With no stored uid it shows the login prompt. Otherwise it builds step one, fills the
	 * contact fields from the default address, shows the address prompt when the phone is blank,
	 * or wires the controls and starts getshopSource.
	 */
	public void getcartstep1() {
		// 取得用户信息
		SharedPreferences userinfo = getSharedPreferences(
				"userInfo", MODE_PRIVATE);
		String account = userinfo.getString("uid", "");
		String username = userinfo.getString("username", "");
		String pass = userinfo.getString("pass", "");

		Message mytitle = new Message();
		// Every rebuild of step one starts on pay on delivery, matching the images in the freshly
		// inflated layout.
		payline = "0";

		// 判断用户是否已经登录
		if (account == null || account.equals("")) {
			waitlogin();
		} else {
			publayout.removeAllViews();
			// 用户登录的导入界面
			mycartstep1 = View.inflate(mcontext, R.layout.item_cart_normal,
					null);
			// 查看用户地址情况
			cursor = (helper.getReadableDatabase()).rawQuery(
					"select * from address where is_default = 1", null);
			boolean checknowis_cant = false;
			if (cursor != null) {
				// Every default row overwrites the fields, so with several default rows the last
				// one read wins.
				while (cursor.moveToNext()) {
					EditText ddphone = (EditText) mycartstep1
							.findViewById(R.id.phone);
					EditText ddaddress = (EditText) mycartstep1
							.findViewById(R.id.address);
					EditText ddcontactname = (EditText) mycartstep1
							.findViewById(R.id.contactname);

					ddphone.setText(cursor.getString(cursor
							.getColumnIndex("phone")));
					ddaddress.setText(cursor.getString(cursor
							.getColumnIndex("address")));
					ddcontactname.setText(cursor.getString(cursor
							.getColumnIndex("contactname")));
				}
				EditText checkphone = (EditText) mycartstep1
						.findViewById(R.id.phone);
				// The same % and space stripping as in submitSource, so an address counts as
				// present only if its phone still has text after that cleaning.
				String tphone = checkphone.getText().toString().trim()
						.replaceAll("%", "").replace(" ", "");
				if (tphone.equals("")) {
					checknowis_cant = true;
				}
			} else {
				checknowis_cant = true;
			}
			if (checknowis_cant) {
				waitaddress();
			} else {
				//隐藏地址界面
				LinearLayout showaddress = (LinearLayout) mycartstep1
						.findViewById(R.id.showaddress);
				// Contact details are already filled, so the address entry block is hidden and
				// goaddress offers a change instead.
				showaddress.setVisibility(View.GONE);
				//设置地址列表按钮
				LinearLayout layout=(LinearLayout) mycartstep1.findViewById(R.id.payonline);
				LinearLayout goaddress = (LinearLayout) mycartstep1
						.findViewById(R.id.goaddress);
				goaddress.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!Util.isFastDoubleClick()) {
							Intent intent = new Intent();
							intent.setClass(YucartActivity.this,
									SelectAddressActivity.class);
							startActivity(intent);
						}
					}
				});

				// 动态改变两个支付模式按钮样式
				ImageView payxianjinbtn = (ImageView) mycartstep1
						.findViewById(R.id.payxianjinbtn);
				payxianjinbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!Util.isFastDoubleClick()) {
							Message msg = new Message();
							msg.obj = "1";
							msg.arg1 = 11;
							// The change goes through the handler as code 11, so both buttons'
							// images and payline are updated in one place.
							h.sendMessage(msg);
						}
					}
				});
				ImageView paylinebtn = (ImageView) mycartstep1
						.findViewById(R.id.paylinebtn);
				paylinebtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!Util.isFastDoubleClick()) {
							Message msg = new Message();
							msg.obj = "2";
							msg.arg1 = 11;
							h.sendMessage(msg);
						}
					}
				});
				// 功能：消费时间
				TextView selectpstime = (TextView) mycartstep1.findViewById(R.id.selectpstime);
				selectpstime.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!Util.isFastDoubleClick()) {
							// Only one popup is kept in mPopupWindow, so an open one is closed
							// before a new one is built.
							if (mPopupWindow != null) {
								mPopupWindow.dismiss();
							}
							inittimeWindow();
							mPopupWindow.showAsDropDown(v);
						}
					}
				});
				TextView pstitle = (TextView) mycartstep1.findViewById(R.id.pstitle);
				pstitle.setText("消费时间");
				
				//隐藏在线支付
				LinearLayout payonlinelayout = (LinearLayout) mycartstep1
						.findViewById(R.id.payonline);
				// Online payment is hidden when MyApp reports it is not offered, which leaves
				// payline at "0".
				if (!m.getpayonline()) {
					payonlinelayout.setVisibility(View.GONE);
				}

				getshopSource();
			}
		}
	}

	/**
	 * Builds step two; bindbtn sets goint to 1 before calling this, so the code 14 reply fills
	 * totals and promotions here. The progress dialog is closed on every result path of
	 * getcxSource.
	 */
	public void getcartstep2() {
		publayout.removeAllViews();
		mycartstep2 = View.inflate(mcontext, R.layout.item_cart_yugo, null);

		Util.showDialog(mcontext, "获取促销数据", "数据获取中..");
		people = "0";
		//功能：人数选择
		TextView selectyhj = (TextView) mycartstep2.findViewById(R.id.selectyhj);
		selectyhj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()) {
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
					inityhjWindow();
					mPopupWindow.showAsDropDown(v);
				}
			}
		});

		TextView paytypename = (TextView) mycartstep2
				.findViewById(R.id.paytypename);
		// The label follows payline as chosen in step one.
		if (payline.equals("0")) {
			paytypename.setText("货到支付");
		} else {
			paytypename.setText("在线支付");
		}

		publayout.addView(mycartstep2);
		// Refetches promotions for the current cart; code 14 fills the totals in mycartstep2.
		getcxSource();
	}

	/** 保存popupwindow的宽和高 */
	private int mPopupWindowHeight;
	private int mPopupWindowWidth;
	private int mScreenWidth;
	private int mScreenHeight;
	private PopupWindow mPopupWindow;

	/**
	 * 显示popupwindow消费时间
	 * */
	private void inittimeWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);
		LinearLayout selectview = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);
		Mylog.d("YucartACtivity", "加载时间弹出层界面");
		try {
			JSONObject json = new JSONObject(shopstr);
			JSONObject jarray = json.getJSONObject("msg");
			JSONArray myarray = jarray.getJSONArray("timelist");
			for (int i = 0; i < myarray.length(); i++) {
				View tempview = View.inflate(mcontext,
						R.layout.popup_item, null);
				tempview.setId(i);
				TextView textView1 = (TextView) tempview
						.findViewById(R.id.textView1);
				textView1.setText(myarray.getJSONObject(i).getString("s")
						+ "-"
						+ myarray.getJSONObject(i).getString("e"));
				selectview
						.addView(tempview, i);

				tempview.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!Util.isFastDoubleClick()) {
							mPopupWindow.dismiss();
							TextView selectpstime = (TextView) mycartstep1
									.findViewById(R.id.selectpstime);
							try {
								// shopstr is parsed again at tap time, so the values come from the
								// latest promotion response.
								JSONArray myarray = new JSONObject(shopstr)
										.getJSONObject("msg").getJSONArray(
												"timelist");
								selectpstime.setText(myarray.getJSONObject(
										v.getId()).getString("s")
										+ "-"
										+ myarray.getJSONObject(v.getId())
												.getString("e"));
								pstime = myarray.getJSONObject(v.getId())
										.getString("value");
								pstimename = myarray.getJSONObject(v.getId()).getString("s")
										+ "-"
										+ myarray.getJSONObject(v.getId()).getString("e");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
						}
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 获取屏幕的宽和高这里用的宽 屏幕的宽度
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Both sizes wrap the content; the caller shows the popup anchored under the tapped view
		// with showAsDropDown.
		mPopupWindow = new PopupWindow(popupWindow, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
		// 得到PopupWindow的宽和高
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}
	
	
	/**
	 * 显示popupwindow人数选择
	 * */
	private void inityhjWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);
		LinearLayout selectview = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);
		
		Mylog.d("YucartACtivity", "加载优惠券弹出层界面");
			for (int i = 0; i < 15; i++) {
				View tempview = View.inflate(mcontext, R.layout.popup_item, null);
				tempview.setId(i);
				TextView textView1 = (TextView) tempview.findViewById(R.id.textView1);
				textView1.setText( i + "人");
				selectview.addView(tempview, i);

				tempview.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!Util.isFastDoubleClick()) {
							mPopupWindow.dismiss();
							TextView selectyhj = (TextView) mycartstep2.findViewById(R.id.selectyhj);
							selectyhj.setText(v.getId()+ "人");
							people = v.getId()+"";
						}
					}
				});
			}
		// 获取屏幕的宽和高这里用的宽 屏幕的宽度
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(popupWindow, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
		// 得到PopupWindow的宽和高
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}
	
	
	
	/**
	 * Rebuilds the step-one cart list from the cart rows of this shop, then writes the total count
	 * and price to the bottom bar. An empty cart shows a toast, reopens ShopDishesActivity for the
	 * same shop and finishes.
	 */
	public void freshcart() {
		LinearLayout catdet = (LinearLayout) mycartstep1.findViewById(R.id.catdet);
		for (int i = 0; i < catdet.getChildCount(); i++) {
			catdet.removeAllViews();
		}
		int allshu = 0;
		float allcost = 0;
		try {
			cursor = (helper.getReadableDatabase()).rawQuery(
					"select * from cart where shopid=?", new String[] { shopid });
			int checki = 0;
			if (cursor != null) {
				while (cursor.moveToNext()) { // 循环，向下移动游标
					View tempview = View.inflate(mcontext,R.layout.item_cart_item, null);
					TextView goodsname = (TextView) tempview.findViewById(R.id.goodsname);
					goodsname.setText(cursor.getString(cursor.getColumnIndex("goodsname")));

					TextView goodscoust = (TextView) tempview.findViewById(R.id.goodscoust);
					goodscoust.setText(cursor.getString(cursor.getColumnIndex("goodscount")));

					TextView goodscost = (TextView) tempview.findViewById(R.id.goodscost);
					// The line price is count times unit price: count 2 at cost 12.5 shows "￥25.0"
					// and adds 25.0 to allcost.
					float result = cursor.getFloat(cursor.getColumnIndex("goodscount")) * cursor.getFloat(cursor.getColumnIndex("goodscost"));
					goodscost.setText("￥" + result);

					// goodscount must parse as an integer; otherwise the catch below ends the loop
					// and the bar shows the sums gathered so far.
					allshu += Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
					allcost += result;
					ImageView delgdbtn = (ImageView) tempview.findViewById(R.id.delgdbtn);
					// Each row's buttons capture that row's goodsid, so later taps change only
					// that item.
					delgdbtn.setOnClickListener(new delgdClickListener(cursor.getString(cursor.getColumnIndex("goodsid"))));

					ImageView addgdbtn = (ImageView) tempview.findViewById(R.id.addgdbtn);
					addgdbtn.setOnClickListener(new addgdClickListener(cursor.getString(cursor.getColumnIndex("goodsid"))));
					catdet.addView(tempview);

					checki += 1;
				}
				if (checki == 0) {
					Toast.makeText(this, "购物车数据为空", Toast.LENGTH_SHORT).show();
					// 跳转到原来的商铺界面去
					Intent intent = new Intent();
					intent.putExtra("shopid", shopid);
					intent.putExtra("shopname", shopname);
					intent.setClass(YucartActivity.this, ShopDishesActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				// 跳转到原来的商铺界面去
				Intent intent = new Intent();
				intent.putExtra("shopid", shopid);
				intent.putExtra("shopname", shopname);
				intent.setClass(YucartActivity.this, ShopDishesActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cartallshu.setText(allshu + "份");
		cartallcost.setText("￥" + allcost);
	}

	/**
	 * Removes one unit of a goods id. At count 1 the row is deleted instead of being set to 0, and
	 * freshcart then redraws or leaves the screen if the cart became empty.
	 */
	public class delgdClickListener implements OnClickListener {
		private String goodsid;

		public delgdClickListener(String gid) {
			goodsid = gid;
		}

		public void onClick(View v) {

			GoodsBean mygoods = new GoodsBean();
			// An empty goodsls means the goods list has not arrived through code 100 yet.
			if (goodsls.size() < 1) {
				Util.alertdialog(mcontext, "更新购物车", "商品不存在");
			} else {
				// 判断购物车中是否存在这个商品？
				cursor = (helper.getReadableDatabase()).rawQuery(
						"select * from cart where goodsid=?", new String[] { goodsid });
				int goodscount = 0;
				boolean checkgd = true;
				if (cursor != null) {
					while (cursor.moveToNext()) {
						goodscount = Integer.valueOf(cursor.getString(cursor
								.getColumnIndex("goodscount")));
						checkgd = false;
					}
				} else {
					checkgd = true;
				}

				if (checkgd) {
					Util.alertdialog(mcontext, "更新购物车", "购物车商品不存在");
				}
				int newgoodcount = goodscount - 1;
				
				if (newgoodcount == 0) {
					db.delete("cart", "goodsid = ?", new String[] { goodsid });
				} else {
					cv.put("goodscount", newgoodcount);
					db.update("cart", cv, "goodsid = ?", new String[] { goodsid });
				}
				freshcart();
			}
		}
	}

	/**
	 * Adds one unit only while stock allows. Example: stock count "3" with 3 already in the cart
	 * gives 4, which is more than 3, so it shows "商品库存不足". An id missing from goodsls also leaves
	 * checkcart true and shows the same alert.
	 */
	public class addgdClickListener implements OnClickListener {
		private String goodsid;

		public addgdClickListener(String gid) {
			goodsid = gid;
		}

		public void onClick(View v) {
			GoodsBean mygoods = new GoodsBean();
			if (goodsls.size() < 1) {
				Util.alertdialog(mcontext, "添加购物车失败", "商品不存在");
			} else {
				// 判断购物车中是否存在这个商品？
				cursor = (helper.getReadableDatabase()).rawQuery(
						"select * from cart where goodsid=?", new String[] { goodsid });
				int goodscount = 0;
				boolean checkgd = true;
				if (cursor != null) {
					while (cursor.moveToNext()) {
						goodscount = Integer.valueOf(cursor.getString(cursor
								.getColumnIndex("goodscount")));
						checkgd = false;
					}
				} else {
					checkgd = true;
				}

				boolean checkcart = true;
				int newgoodcount = goodscount + 1;
				for (int i = 0; i < goodsls.size(); i++) {
					GoodsBean gb = goodsls.get(i);

					// The matched goods also supply the name and unit cost used when a new cart
					// row has to be inserted.
					if (gb.getId().equals(goodsid)) {
						checkcart = false;
						int check1 = Integer.valueOf(gb.getcounts());
						if (check1 < newgoodcount) {
							checkcart = true;
						}
						mygoods = goodsls.get(i);
					}
				}

				if (checkcart) {
					Util.alertdialog(mcontext, "添加购物车失败", "商品库存不足");
				} else {
					// With no existing row the item is inserted with the new count; otherwise only
					// goodscount is updated.
					if (checkgd) {
						db.execSQL(
								"insert into cart (shopid,goodsid,goodsname,goodscount,goodscost) values(?,?,?,?,?)",
								new Object[] { shopid, goodsid,
										mygoods.getname(), newgoodcount,
										mygoods.getcost() });
					} else {
						cv.put("goodscount", newgoodcount);
						db.update("cart", cv, "goodsid = ?",
								new String[] { goodsid });
					}
					freshcart();
				}
			}
		}
	}

	/**
	 * Counts all rows of the given table through the shared cursor field; tableName is put
	 * straight into the SQL, so it must be a plain table name.
	 */
	public long getDataCount(String tableName) {
		cursor = (helper.getReadableDatabase()).rawQuery("select count(*) from "
				+ tableName, null);
		cursor.moveToFirst();
		return cursor.getLong(0);
	}

	/**
	 * 绑定按钮组件
	 */
	public void bindbtn() {
		// back
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// From step two it goes back to step one; from step one it closes the screen.
				if (goint == 1) {
					goint = 0;
					getcartstep1();
				} else {
					finish();
				}
			}
		});
		// jump
		TextView dosubmit = (TextView) findViewById(R.id.dosubmit);
		dosubmit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Step one moves to step two after a login check; step two submits the order after
				// the same check.
				int checkgo = goint;
				if (checkgo == 1) {
					// 判断用户是否登录
					SharedPreferences userinfo = getSharedPreferences(
							"userInfo", MODE_PRIVATE);
					String account = userinfo.getString("uid", "");
					if (account == null || account.equals("")) {
						waitlogin();
					} else {
						Util.showDialog(mcontext, "处理订单", "提交数据中..");
						// 提交数据
						submitSource();
					}
				} else {
					// 判断用户是否登录
					SharedPreferences userinfo = getSharedPreferences(
							"userInfo", MODE_PRIVATE);
					String account = userinfo.getString("uid", "");
					if (account == null || account.equals("")) {
						waitlogin();
					} else {
						goint = 1;
						getcartstep2();
					}
				}
			}
		});
	}

	/**
	 * Returns false at once and reports later: code 15 right away if promotion data is loaded,
	 * otherwise code 16 after two seconds. The handler has no case for either code.
	 */
	public boolean loaddatatojs() {
		new Thread() {
			public synchronized void start() {
				super.start();

			};

			@Override
			public void run() {
				super.run();
				Message aa = new Message();
				try {
					if (!loaddata) {
						Thread.sleep(2000);
						aa.arg1 = 16;
						h.sendMessage(aa);
					} else {
						aa.arg1 = 15;
						h.sendMessage(aa);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					aa.arg1 = 16;
					h.sendMessage(aa);
				}
			}

		}.start();
		return false;
	}

	/**
	 * Returns false at once. A worker fetches the shop goods, flattens each category's "det" array
	 * into GoodsBean entries, and posts code 100 on success. A server error gives code 1 with its
	 * text, a null "msg" or a JSON failure gives code 2.
	 */
	public boolean getshopSource() {
		new Thread() {
			public synchronized void start() {
				super.start();

			};

			@Override
			public void run() {
				// 动态获取商铺商品列表
				super.run();
				Message msg = new Message();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=getshopnew&shopid="
						+ shopid + "&datatype=json";
				Mylog.d("YucartACtivity", "获取店铺列表"+url);
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						// 数据获取失败的信息提醒
						Util.dismisDialog();
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							// 空数据的信息提醒
							Util.dismisDialog();
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							// 获取正确数据的信息提醒
							tempgoodsls.clear();
							// "msg" is an array of categories, each holding a "det" array, so two
							// categories of 3 and 2 items give 5 beans.
							JSONArray jarray = json.getJSONArray("msg");
							for (int i = 0; i < jarray.length(); i++) {
								JSONArray tarray = jarray.getJSONObject(i)
										.getJSONArray("det");
								int goodscount = tarray.length();
								for (int j = 0; j < goodscount; j++) {
									GoodsBean bb = new GoodsBean();
									bb.setId(tarray.getJSONObject(j).getString(
											"id"));
									bb.setimg(tarray.getJSONObject(j).getString(
											"img"));
									bb.setname(tarray.getJSONObject(j)
											.getString("name"));
									bb.setpoint(tarray.getJSONObject(j)
											.getString("point"));
									bb.settypeid(tarray.getJSONObject(j)
											.getString("typeid"));
									bb.setsellcount(tarray.getJSONObject(j)
											.getString("sellcount"));
									bb.setcounts(tarray.getJSONObject(j)
											.getString("count"));
									// bagcost and cost arrive as strings and are parsed to float
									// here.
									float bagcost = Float.parseFloat(tarray
											.getJSONObject(j)
											.getString("bagcost"));
									bb.setbagcost(bagcost);
									float cost = Float.parseFloat(tarray
											.getJSONObject(j).getString("cost"));
									bb.setcost(cost);
									tempgoodsls.add(bb);
								}
							}
							goodsstr = str;

							msg.arg1 = 100;
							h.sendMessage(msg);
							Util.dismisDialog();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					// 异常错误信息提醒
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Returns false at once. A worker reads this shop's cart rows and requests promotions and
	 * totals for them. An empty cart gives code 8, and a null cursor gives code 7. Success stores
	 * the body in shopstr and posts code 14.
	 */
	public boolean getcxSource() {
		new Thread() {
			public synchronized void start() {
				super.start();

			};

			@Override
			public void run() {
				// 动态获取促销数据
				super.run();
				String ids = "";
				String idscount = "";
				Message msg = new Message();
				cursor = (helper.getReadableDatabase()).rawQuery(
						"select * from cart where shopid=?", new String[] { shopid });
				// 循环取出购物车里面的数据
				int checki = 0;
				if (cursor != null) {
					while (cursor.moveToNext()) { // 循环，向下移动游标
						// Each row adds a leading comma, so goods 5 with count 2 and goods 9 with
						// count 1 give ids ",5,9" and idscount ",2,1", paired by position.
						ids += ","
								+ cursor.getString(cursor
										.getColumnIndex("goodsid"));
						idscount += ","
								+ cursor.getString(cursor
										.getColumnIndex("goodscount"));
						checki += 1;
					}
					if (checki == 0) {
						// 购物车内容为空
						Util.dismisDialog();
						msg.arg1 = 8;
						h.sendMessage(msg);
					} else {
						// 取得用户信息
						SharedPreferences userinfo = getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						String uid = userinfo.getString("uid", "");
						// The stored password is URL-encoded before it is placed in the query
						// string.
						String pwd = Uri.encode(userinfo.getString("pass", ""));
						// 构造调用连接
						String url = m.getWebConfig()
								+ "/index.php?ctrl=app&action=getcx&shopid="
								+ shopid + "&lat=" + m.getLat() + "&lng="
								+ m.getLng() + "&ids=" + ids + "&idscount="
								+ idscount + "&uid=" + uid + "&pwd=" + pwd
								+ "&datatype=json";
						// The pwd parameter is masked before logging.
						Mylog.d("YucartACtivity", "getcxSource()获取促销"+url.replaceAll("&pwd=[^&]*", "&pwd=***"));
						String str = HttpConn.getStr(url, m);
						try {
							JSONObject json = new JSONObject(str);
							if (json.getString("error").equals("true")) {
								// 数据获取失败的信息提醒
								Util.dismisDialog();
								msg.obj = json.getString("msg");
								msg.arg1 = 1;
								h.sendMessage(msg);
							} else {
								if (json.isNull("msg")) {
									// 空数据的信息提醒
									Util.dismisDialog();
									msg.arg1 = 2;
									h.sendMessage(msg);
								} else {
									// 获取正确数据的信息提醒
									Util.dismisDialog();
									// Stored before the message is sent, so the handler and
									// inittimeWindow parse the new response.
									shopstr = str;

									msg.arg1 = 14;
									h.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.dismisDialog();
							// 异常错误信息提醒
							msg.arg1 = 2;
							h.sendMessage(msg);
						}
					}
				} else {
					Util.dismisDialog();
					msg.arg1 = 7;
					h.sendMessage(msg);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Returns false at once. A worker sends the cart lists, the step-one contact fields, payline,
	 * pstime and people as one order request, and on success posts code 18 with the order id.
	 */
	public boolean submitSource() {
		new Thread() {
			public synchronized void start() {
				super.start();
			};

			@Override
			public void run() {
				// 提交订单
				super.run();
				String ids = "";
				String idscount = "";
				Message msg = new Message();

				cursor = (helper.getReadableDatabase()).rawQuery(
						"select * from cart where shopid=?", new String[] { shopid });
				// 循环取出购物车里面的数据
				int checki = 0;
				if (cursor != null) {
					while (cursor.moveToNext()) { // 循环，向下移动游标
						ids += ","
								+ cursor.getString(cursor
										.getColumnIndex("goodsid"));
						idscount += ","
								+ cursor.getString(cursor
										.getColumnIndex("goodscount"));
						checki += 1;
					}
					if (checki == 0) {
						// 购物车内容为空
						Util.dismisDialog();
						msg.arg1 = 8;
						h.sendMessage(msg);
					} else {
						// 取得用户信息
						EditText ddphone = (EditText) mycartstep1.findViewById(R.id.phone);
						EditText ddaddress = (EditText) mycartstep1.findViewById(R.id.address);
						EditText ddcontactname = (EditText) mycartstep1.findViewById(R.id.contactname);
						EditText ddbeizhu = (EditText) mycartstep1.findViewById(R.id.beizhu);

						// Each field is trimmed and has % and spaces removed before Uri.encode,
						// matching the blank-phone check in getcartstep1.
						String phone = Uri.encode(ddphone.getText().toString().trim().replaceAll("%", "").replace(" ", ""));
						String address = Uri.encode(ddaddress.getText().toString().trim().replaceAll("%", "").replace(" ", ""));
						String contactname = Uri.encode(ddcontactname.getText().toString().trim().replaceAll("%", "").replace(" ", ""));
						String beizhu = Uri.encode(ddbeizhu.getText().toString().trim().replaceAll("%", "").replace(" ", ""));

						// 获取uid，密码
						SharedPreferences userinfo = getSharedPreferences("userInfo", MODE_PRIVATE);
						String uid = userinfo.getString("uid", "");
						String pwd = Uri.encode(userinfo.getString("pass", ""));

						// 构造调用连接
						String url = (m.getWebConfig() + "/index.php?ctrl=app&action=newmakezorder&shopid="+ shopid + "&lat=" + m.getLat() + "&lng="+ m.getLng() + "&ids=" + ids + "&idscount="+ idscount + "&payline=" + payline + "&uid="+ uid + "&pwd=" + pwd + "" + "&subtype=2" + "&mobile="+ phone + "&address=" + address + "&subtype=2"+ "&ordertype=4" + "&contactname=" + contactname + "&beizhu="+ beizhu + "&pstime=" + pstime + "&people="+ people + "&datatype=json").replaceAll(" ","%20");
						Mylog.d("YucartACtivity", "submitSource() 提交订单"+url.replaceAll("&pwd=[^&]*", "&pwd=***"));
						String str = HttpConn.getStr(url, m);
						try {
							JSONObject json = new JSONObject(str);
							if (json.getString("error").equals("true")) {
								// 数据获取失败的信息提醒
								Util.dismisDialog();
								msg.obj = json.getString("msg");
								msg.arg1 = 1;
								h.sendMessage(msg);
							} else {
								if (json.isNull("msg")) {
									// 空数据的信息提醒
									Util.dismisDialog();
									msg.arg1 = 2;
									h.sendMessage(msg);
								} else {
									// 获取正确数据的信息提醒
									Util.dismisDialog();
									// On success the server's "msg" is the order id that code 18
									// passes to the next screen.
									msg.obj = json.getString("msg");
									// 订单号
									msg.arg1 = 18;
									h.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.dismisDialog();
							// 异常错误信息提醒
							msg.arg1 = 2;
							h.sendMessage(msg);
						}
					}
				} else {
					Util.dismisDialog();
					msg.arg1 = 7;
					h.sendMessage(msg);
				}
			}
		}.start();
		return false;
	}

	@Override
	public void onStart() {
		// Runs each time the screen becomes visible, so returning from login or address selection
		// rebuilds step one and fetches the data again.
		getcartstep1();
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key acts: from step two it returns to step one,
		// otherwise the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK & event.getRepeatCount() == 0) {
			if (goint == 1) {
				getcartstep1();
				goint = 0;
			} else {
				finish();
			}
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The writable database opened in onCreate and the last cursor kept in the shared field
		// are closed here.
		if (db!=null) {
			db.close();
		}
		if (cursor!=null) {
			cursor.close();
		}
	}
	
	/**
	 * On KitKat and later it adds the translucent status bar flag; the tint manager is then
	 * enabled and given resource id 0 as written.
	 */
	@SuppressLint("NewApi")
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
