/*
 * Lets the user edit an existing delivery address and send it to the server. onCreate fills the
 * form from Intent extras and falls back to the app-wide coordinates when none were passed. A
 * Handler runs in two phases: message 1 attaches the save listener, which checks the fields and
 * calls uploadAddress. A worker thread builds the request URL and posts message 2, whose handler
 * reads the JSON reply and either shows its message or closes the screen. The gender choice lives
 * in the tag of is_sex, and the address label lives in the tag field set from the label popup.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Holds the form widgets, the values taken from the Intent, and the reply string that the upload
 * thread and the UI-thread Handler share.
 */
public class EditeAddressActivity extends Activity {
	private EditText contactname, phone, gate_number;
	private TextView address, is_sex, titlename,note,tv_keep;
	private LinearLayout closebtn, ll_delete,ll_nv,ll_nan,go_position;
	private ImageView im_nan, im_nv;
	private String id;
	private LocationClient mLocationClient;
	private WebView mWebView;
	private Intent intent;
	public Handler h;
	private String sex;
	/**
	 * Values copied from the Intent extras in onCreate and shown in the form.
	 */
	private String addressId, contactnames, phoness, bigadr, detailadr;// 新收货地址的变量
	/**
	 * Values read back from the form when saving; lat and lng come from the extras or from the app
	 * object.
	 */
	private String sexnet, is_default, name, gatehao, phoneNumber, lat, lng,addressStr;
	List<Map<String, String>> time, cxlist;
	public static AddressListActivity addresslist;
	private SQLiteDatabase db;
	private ContentValues cv;
	private DBOpenHelper helper;
	private LinearLayout ll_note;
	private TextView tv_choosetext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_addressedit);
		Log.e("Activity:", getClass().getName());
		// Must run before any use of tv_keep or note, because initColor is where those two views
		// are looked up; the appcolor branch below already calls tv_keep.
		initColor();
		// 得到意图
		intent = getIntent();
		// 接受值
		id = intent.getStringExtra("id");
		phoness = intent.getStringExtra("phone");
		is_default = intent.getStringExtra("is_default");
		bigadr = intent.getStringExtra("bigadr");
		contactnames = intent.getStringExtra("contactname");
		detailadr = intent.getStringExtra("detailadr");
		sexnet = intent.getStringExtra("sex");
		lat = intent.getStringExtra("lat");
		lng = intent.getStringExtra("lng");
		Log.e("is_default", is_default);
		m = (MyApp) this.getApplication();
		mcontext = this;
		helper = new DBOpenHelper(this.getApplicationContext());
		// The writable database opened here is closed in onDestroy.
		db = helper.getWritableDatabase();
		setTranslucentStatus();
		// 初始化
		LinearLayout top = (LinearLayout) this.findViewById(R.id.top);
		ll_note = (LinearLayout) findViewById(R.id.llnote);
		ll_note.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initshoptypeWindow();
			}
		});

		// When the Intent carries no latitude (null or empty), both coordinates are taken from the
		// app object, which the location listener and the city picker keep up to date.
		if (lat == null || lat.equals("")) {
			lat = m.getLat();
			lng = m.getLng();
		}
		contactname = (EditText) this.findViewById(R.id.contactname);
		phone = (EditText) this.findViewById(R.id.phone);
		tv_choosetext = (TextView) this.findViewById(R.id.tv_choosetext);
		address = (TextView) this.findViewById(R.id.new_addDdress);
		im_nan = (ImageView) this.findViewById(R.id.im_nan);
		im_nv = (ImageView) this.findViewById(R.id.im_nv);
		closebtn = (LinearLayout) this.findViewById(R.id.closebtn);
		gate_number = (EditText) this.findViewById(R.id.gate_number);
		ll_delete = (LinearLayout) this.findViewById(R.id.ll_delete);
		is_sex = (TextView) this.findViewById(R.id.isSex);
		titlename = (TextView) this.findViewById(R.id.titlename);
		ll_nv=(LinearLayout) this.findViewById(R.id.ll_nv_LL);
		ll_nan=(LinearLayout) this.findViewById(R.id.ll_nan);
		// The tag, not the visible text, carries the gender sent to the server: "0" for the first
		// option and "1" for the second, with "0" as the default.
		is_sex.setTag("0");
		titlename.setText("编辑收货人信息");
		
		// An appcolor of "1" makes the top bar and save button blue, overriding the colours set by
		// initColor.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			tv_keep.setBackgroundResource(R.drawable.blueline5);

		}
		tv_choosetext.setVisibility(View.GONE);
		contactname.setText(contactnames);
		phone.setText(phoness);
		address.setText(bigadr);
		
		gate_number.setText(detailadr);
		// A sexnet of "0" highlights the first icon and keeps tag "0"; any other value highlights
		// the second icon, sets the text to "2" and sets the tag to "1".
		if (sexnet.equals("0")) {
			im_nan.setImageResource(R.drawable.new_sex);
			im_nv.setImageResource(R.drawable.new_defalt_sex);
			is_sex.setText("0");
		} else {
			im_nan.setImageResource(R.drawable.new_defalt_sex);
			im_nv.setImageResource(R.drawable.new_sex);
			is_sex.setText("2");
			is_sex.setTag("1");
		}
		// 清空按钮
		ll_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				contactname.setText("");
				phone.setText("");
				address.setText("");
				gate_number.setText("");
			}
		});
		//定位
		go_position=(LinearLayout) this.findViewById(R.id.go_position);
		go_position.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EditeAddressActivity.this,
						SelectCity.class);
				// The picked address returns through onActivityResult under GO_TO_BAIDUMAP.
				startActivityForResult(intent, GO_TO_BAIDUMAP);
			}
		});

		// The Handler is created on the UI thread, so case 2 updates views on the main thread even
		// though the worker thread posts it.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					tv_keep.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Each value is trimmed and stripped of every "%" and space, e.g. "
							// 138 0013 %" becomes "138 0013 " and then "1380013".
							name = contactname.getText().toString().trim()
									.replaceAll("%", "").replace(" ", "");
							phoneNumber = phone.getText().toString().trim()
									.replaceAll("%", "").replace(" ", "");
							gatehao = gate_number.getText().toString().trim()
									.replaceAll("%", "").replace(" ", "");
							sex = is_sex.getTag().toString().trim()
									.replaceAll("%", "").replace(" ", "");
							addressStr = address.getText().toString().trim()
									.replaceAll("%", "").replace(" ", "");
							Pattern p = Pattern
									.compile("^0?1[3|4|5|8][0-9]\\d{8}$");
							p.matcher(phoneNumber);
							// The fields are checked in order (name, phone, gate number), and the
							// first empty one shows an alert and stops the save. The address text
							// and the phone pattern do not block saving.
							if (name.equals("")) {
								Util.alertdialog(mcontext, "提示信息", "收件人姓名为空");
							} else if (phoneNumber.equals("")) {
								Util.alertdialog(mcontext, "提示信息", "联系电话为空");
							} else if (gatehao.equals("")) {
								Util.alertdialog(mcontext, "提示信息", "地址为空");
							} else {
								uploadAddress();
							}
						}
					});
					break;
				case 2://名址编辑
					// gethttpsString is assigned on the worker thread before message 2 is sent.
					if (gethttpsString != null) {
						{
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(gethttpsString);// 字符串对象封装到json对象中
									String str = jsonObject.getString("error");
									// The "error" field is compared as the string "true"; any
									// other value counts as success and closes the screen. A reply
									// without "error" throws JSONException, which is only printed,
									// so the screen stays open.
									if (str.equals("true")) {
										Util.alertdialog(mcontext, "提示信息",
											jsonObject.getString("msg"));
									}else{
										String str2 = jsonObject.getString("msg");
										finish();
									}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				}
			}
		};
		// The message is queued, so the save listener is attached on a later pass of the main
		// loop, not during onCreate.
		h.sendEmptyMessage(1);
		closebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ll_nan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				im_nan.setImageResource(R.drawable.new_sex);
				im_nv.setImageResource(R.drawable.new_defalt_sex);
				// Choosing a gender changes only the icons and the tag; the text of is_sex stays
				// as set in onCreate.
				is_sex.setTag("0");
			}
		});
		
		ll_nv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				im_nan.setImageResource(R.drawable.new_defalt_sex);
				im_nv.setImageResource(R.drawable.new_sex);
				is_sex.setTag("1");
			}
		});

	}
	/**
	 * Reads the theme colour from the "colors" preferences. The "color" entry must hold a string
	 * Color.parseColor accepts, or these calls throw.
	 */
	private void initColor() {
		RelativeLayout rl_top=(RelativeLayout)findViewById(R.id.rl_top);
		note=(TextView)findViewById(R.id.note);
		tv_keep=(TextView)findViewById(R.id.tv_keep);
		SharedPreferences preference = getSharedPreferences("colors",
				MODE_PRIVATE);
		String color = preference.getString("color", "");
		String colorname=preference.getString("colorName","");
		rl_top.setBackgroundColor(Color.parseColor(color));
		note.setTextColor(Color.parseColor(color));
		// getString with a "" default returns the stored name or "". "_green" and "_yellow" pick
		// matching drawables, and other names keep the layout's background.
		if(colorname!=null){
			if(colorname.equals("_green")){
				tv_keep.setBackgroundResource(R.drawable.line5_green);
			}else if(colorname.equals("_yellow")){
				tv_keep.setBackgroundResource(R.drawable.line5_orange);
			}
		}else{
			tv_keep.setBackgroundResource(R.drawable.line5);
		}
	}
	/**
	 * Written by the upload thread and read by the Handler's case 2.
	 */
	private String gethttpsString;
	private void uploadAddress() {
		// The gender is read on the UI thread before the thread starts, so the request uses the
		// choice made at save time.
		final String issex = is_sex.getTag().toString().trim();
		SharedPreferences share = getSharedPreferences("addrInfo",
				Activity.MODE_PRIVATE);
		String addressids=share.getString("addressid", "");
		// The local copy in "addrInfo" is updated only when the edited id equals the stored
		// "addressid"; each put is committed on its own.
		if(!addressids.equals("")){
			if(addressids.equals(id)){
				SharedPreferences userInfo =getSharedPreferences("addrInfo", Activity.MODE_PRIVATE);
				userInfo.edit().putString("username", name).commit();
				userInfo.edit().putString("sex", issex).commit();
				userInfo.edit().putString("tel", phoneNumber).commit();
				userInfo.edit().putString("addr", gatehao).commit();
			}
		}
		new Thread(new Runnable() {// 点击保存时发送请求
			@Override
			public void run() {
				// Login credentials come from the "userInfo" preferences and are empty when
				// absent.
				SharedPreferences configSettings = getSharedPreferences("userInfo",
						Activity.MODE_PRIVATE);
				String uid=configSettings.getString("uid", "");
				String pwd=configSettings.getString("pass", "");
				// Every value goes through encodeParam. tag stays "1" unless a label was picked
				// from the popup.
				String url = m.getWebConfig() + "/index.php?ctrl=app"
						+ "&action=addaddress"
						+ "&uid="+encodeParam(uid)+"&pwd="+encodeParam(pwd)+"&datatype=json" + "&addressphone="
						+ encodeParam(phoneNumber) + "&contactname=" + encodeParam(name) + "&sex=" + encodeParam(issex)
						+ "&bigadr=" + encodeParam(addressStr) + "&default=" + encodeParam(is_default)
						+ "&detailadr=" + encodeParam(gatehao) + "&lat=" + encodeParam(lat) + "&lng=" + encodeParam(lng)
						+"&addresid="+ encodeParam(id)+"&tag="+encodeParam(tag);
				// Blocking network call, which is why it runs on this worker thread.
				gethttpsString = HttpConn.getStr(url, m);
				Log.e("xxxxxxxxxxxxxxxxxxx", gethttpsString);
				// Passes control to the Handler's case 2, which parses gethttpsString.
				h.sendEmptyMessage(2);

			}
		}).start();
	}
	/**
	 * String.valueOf turns null into the text "null", so a missing value is sent as that word;
	 * e.g. "a b&c" encodes to "a+b%26c". Every Java platform supports UTF-8, so the catch only
	 * wraps the checked exception.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Label code sent as the "tag" parameter; the initial "1" matches the first popup entry.
	 */
	private String tag="1";
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database opened in onCreate.
		db.close();
	}

	MyApp m = null;
	LinearLayout shoplayout = null;
	private Context mcontext;
	ProgressDialog pd = null;

	private boolean loaddata = false;

	private MyLocationListener mMyLocationListener;
	private String shopid = "0", goodsstr = null;
	private Cursor cursor = null;
	private String shopstr = "", pingstr = "";

	private int goint = 0, editid = 0;
	/**
	 * Request code that matches the city picker's result in onActivityResult.
	 */
	protected static final int GO_TO_BAIDUMAP = 10004;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Mylog.d("loginback", "onActivityResultrequestCode" + requestCode
				+ "\n resultCode=" + resultCode);
		if (requestCode == GO_TO_BAIDUMAP) {
			if (resultCode == RESULT_OK) {
				// A null result shows the tv_choosetext hint and clears the address text;
				// otherwise the hint is hidden and the text is shown.
				String result = data.getStringExtra("resultinfo");
				if(result==null){
					tv_choosetext.setVisibility(View.VISIBLE);
				}else{
					tv_choosetext.setVisibility(View.GONE);
				}
				address.setText(result);
				Log.e("xxx", "" + result);
				
				// The coordinates are re-read from the app object rather than from the result
				// Intent.
				lat = m.getLat();
				Log.e("xxx", lat);
				
				lng = m.getLng();
				Log.e("xxx", lng);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 
	 * 通知栏透明
	 */
	public void setTranslucentStatus() {
		// The translucent status-bar flag is set only on API 19 and later, while the tint manager
		// below runs on every version.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams
					.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// 使用颜色资源
		tintManager.setStatusBarTintResource(0); // 状态栏无背景
	}

	/**
	 * For a GPS, network or cache fix, stores the coordinates and address on the app object and
	 * sets ismap to true; any other fix type sets ismap to false. Both branches send a message
	 * with arg1 111 to MainActivity's static handler.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			StringBuffer sb = new StringBuffer(256);
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeCacheLocation) {
				m.setLat(String.valueOf(location.getLatitude()));
				m.setLng(String.valueOf(location.getLongitude()));
				m.setMapname(location.getAddrStr());
				m.setIsmap(true);
				Mylog.d("Marinactivity", "Location:success");
				Message msg = new Message();
				msg.arg1 = 111;
				MainActivity.h.sendMessage(msg);
			} else {
				m.setIsmap(false);
				Mylog.d("Marinactivity", "Location:flase");
				Message msg = new Message();
				msg.arg1 = 111;
				MainActivity.h.sendMessage(msg);
			}
		}
	}
	/*
	 * 地址标签选择弹出框
	 */
	private void initshoptypeWindow() {
		// Rebuilds the label list on every opening: four entries, each with a display name and a
		// code ("1", "2", "3", "0").
		time = new ArrayList<Map<String, String>>();

		Map<String, String> mtime = new HashMap<String, String>();
		mtime.put("name", "家");
		mtime.put("note", "1");

		Map<String, String> mtime1 = new HashMap<String, String>();
		mtime1.put("name", "公司");
		mtime1.put("note", "2");

		Map<String, String> mtime2 = new HashMap<String, String>();
		mtime2.put("name", "学校");
		mtime2.put("note", "3");
		
		Map<String, String> mtime3 = new HashMap<String, String>();
		mtime3.put("name", "无");
		mtime3.put("note", "0");

		time.add(mtime);
		time.add(mtime1);
		time.add(mtime2);
		time.add(mtime3);

		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);
		popupWindow.setBackgroundColor(Color.WHITE);
		LinearLayout selectview = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);
		// Fixed width of 600 pixels; the height wraps the items.
		int popwindowwidth = 600;
		int popwindowheight = LayoutParams.WRAP_CONTENT;
		final PopupWindow mPopupWindow = new PopupWindow(popupWindow,
				popwindowwidth, popwindowheight, true);
		mPopupWindow.setFocusable(true);

		// The popup is shown before its rows exist; each row is then inserted at index i, so the
		// rows appear in list order.
		mPopupWindow.showAsDropDown(ll_note, 0, 0);

		for (int i = 0; i < time.size(); i++) {
			View tempview = View.inflate(this, R.layout.popup_item, null);

			TextView textView1 = (TextView) tempview
					.findViewById(R.id.textView1);

			final Map<String, String> c = time.get(i);
			textView1.setText(c.get("name") + "");

			selectview.addView(tempview, i);

			tempview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// isFastDoubleClick drops rapid repeat taps. A pick stores the code in tag,
					// shows the name in note and closes the popup.
					if(!Util.isFastDoubleClick()){
						tag  = c.get("note");
						note.setText(c.get("name"));
						mPopupWindow.dismiss();
					}
				}
			});
		}

	}
}
