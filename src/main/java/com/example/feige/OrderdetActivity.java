/*
 * Shows the details of one order. The order id comes from the "orderid" intent extra, and the
 * stored uid and password come from preferences. onStart starts a worker thread that requests the
 * order. That thread stores the raw JSON in orderliststr and posts arg1 codes to the handler h,
 * which onCreate creates on the UI thread, so onCreate must run before any request starts. Code 3
 * makes loadgiftdata parse the data, choose the action buttons and set the gopay and goback flags
 * that those buttons read when tapped. It also builds two views that codes 10 and 11 swap. The
 * confirm and cancel actions post code 5 on success, which reloads the details.
 */
package com.example.feige;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivono.BottomMenu;
import com.lorbetec.order.PingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Every UI change that follows a network reply goes through the handler h, because the replies
 * arrive on background threads.
 */
public class OrderdetActivity extends Activity  {
	// 类的常用成员变量
	private String areaid = "";// 所选的区域号
	/**
	 * The application object, cast in onCreate. It supplies the shared activity list, the theme
	 * flag, the server base URL and the map name.
	 */
	MyApp m = null;// 设置自己的app类
	/**
	 * Built on the main thread in onCreate, so handleMessage runs on the UI thread. Worker threads
	 * choose the action through msg.arg1.
	 */
	public Handler h = null;
	LinearLayout  shoplayout = null;
	/**
	 * The raw body of the last successful detail request. The worker thread writes it before it
	 * posts code 3. An empty string makes loadgiftdata show the no-data view.
	 */
	private String orderliststr = "";
	private Context mcontext;
	View waitLoginView;
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static OrderdetActivity OrderdetAC;
	private String orderid = "";
	/**
	 * orderstatusview and orderdetview are rebuilt by every render. Handler codes 10 and 11 swap
	 * them into shoplayout.
	 */
	View orderstatusview;
	View orderdetview;
	/**
	 * Takes the order's "status" string; loadgiftdata tests it against "0" through "5".
	 */
	private String orderstatus = "0";
	/**
	 * Decides what the sureorder button does: "0" confirms the order, "1" opens PayActivity and
	 * "2" opens PingActivity. It is reset to "0" at each render.
	 */
	private String gopay = "0";
	/**
	 * "0" lets the unorder button open the cancel dialog. "1" to "4" record the refund state, and
	 * with any of those the tap does nothing.
	 */
	private String goback = "0";
	/**
	 * Read by both call buttons at tap time, so it always reflects the latest render.
	 */
	private String shopmyphone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName());
		// Must come before initColor, which looks up relativeLayout1 in this layout.
		setContentView(R.layout.activity_orderdet);

		//初始化主题色
		initColor();

		// 初始化所有变量
		m = (MyApp) getApplicationContext();
		// Registers this screen in the app-wide activity list; nothing in this class removes it.
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		mcontext = this;
		setTranslucentStatus();
		OrderdetAC=this;
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// Theme flag "1" replaces the top bar background with the blue color resource.
		if(m.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}

		Intent intent = getIntent();
		// Can be null if the extra is missing. encodeParam then sends the text "null".
		orderid=intent.getStringExtra("orderid");
		waitLoginView = null;
		// Codes: 111 shows the map name, 1 shows a server message or the login prompt, 2 reports
		// an empty result, 3 renders, 5 reloads after a successful action, and 10 and 11 switch
		// views.
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 111:
					Util.alertdialog(mcontext, "定位信息", m.getMapname());
					break;
				case 1:
					// Every code-1 sender in this class sets msg.obj. The exact text "nologin"
					// swaps the content for the login prompt instead of showing a dialog.
					if (msg.obj.toString().equals("nologin")) {
						waitlogin();
					}else{
						Util.alertdialog(mcontext, "提示信息",
								msg.obj.toString());
					}
					break;
				case 2:
					Util.alertdialog(mcontext, "信息获取结果", "返回结果为空");
					break;
				case 3:
					loadgiftdata();
					break;
				case 5:
					getShopSource();
					break;
				case 10:
					// Codes 10 and 11 are only posted by listeners on the two views themselves, so
					// the views exist by the time these branches run.
					shoplayout.removeAllViews();
					shoplayout.addView(orderstatusview);
					break;
				case 11:
					shoplayout.removeAllViews();
					shoplayout.addView(orderdetview);
					break;
				}
			}
		};
		shoplayout = (LinearLayout) findViewById(R.id.mylayout);
		bindbtn();
	}

	private void initColor(){
		RelativeLayout relativeLayout1 =  (RelativeLayout) findViewById(R.id.relativeLayout1);
		// The "color" value goes to Color.parseColor, so it must be a string that method accepts,
		// such as "#RRGGBB".
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "");
		String colorName = preference.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * Replaces all content with a login prompt. After the login screen returns, onStart runs again
	 * and reloads the order.
	 */
	public void waitlogin(){//显示
		shoplayout.removeAllViews();
		waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin, null);
		TextView waitlogin = (TextView) waitLoginView.findViewById(R.id.waitlogin);
		waitlogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that Util.isFastDoubleClick reports as repeated are ignored, so
				// LoginActivity is not started twice.
				if (!Util.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.setClass(OrderdetActivity.this, LoginActivity.class);
					OrderdetActivity.this.startActivity(intent);
				}
			}
		});
		shoplayout.addView(waitLoginView);
	}

	
	/**
	 * On click it only logs: controlid 0 logs the payment entry and any other value logs the
	 * order-data entry.
	 */
	public class viewClickListener implements OnClickListener {
		private String orderid;
		private int controlid;

		public viewClickListener(String id, int intcon) {
			this.orderid = id;
			this.controlid = intcon;
		}

		public void onClick(View v) {
			if (controlid == 0) {
				Mylog.d("OrderdetACtivity", "进入支付");
			} else {
				Mylog.d("OrderdetACtivity", "进入订单数据");
			}
		}
	}

	/**
	 * Renders orderliststr into shoplayout and configures the unorder, sureorder and call buttons
	 * from the activity layout.
	 */
	public void loadgiftdata() {
		shoplayout.removeAllViews();
		new ImageLoader(mcontext);
		if (orderliststr.equals("")) {
			View tempview = View.inflate(mcontext, R.layout.item_nodata, null);
			shoplayout.addView(tempview);
		} else {
			try {
				// Both flags are reset so that a state from the previous render cannot carry over
				// when the status changes.
				gopay="0";
				goback="0";
				// A missing key or a wrong type throws JSONException, which the catch below turns
				// into the no-data view. Buttons already changed stay as they are.
				JSONObject json = new JSONObject(orderliststr);
				JSONObject jarray = json.getJSONObject("msg");

				TextView unorder=(TextView) findViewById(R.id.unorder);//取消采购
				TextView sureorder=(TextView) findViewById(R.id.sureorder);//确认采购
				TextView calltel=(TextView) findViewById(R.id.calltel);
				ImageView calltelbtn = (ImageView) findViewById(R.id.calltelbtn);
				// Both action buttons are hidden first, and the status blocks below show only the
				// ones that apply.
				unorder.setVisibility(View.GONE);
				sureorder.setVisibility(View.GONE);

				// 判断订单状态，是否现在支付，申请退款，确认收货
				orderstatus = jarray.getString("status");
				String checkbg=jarray.getString("is_reback");
				String checkis_make=jarray.getString("is_make");
				String checkpaytype=jarray.getString("paytype");
				String paystatus=jarray.getString("paystatus");

				//状态0时显示取消按钮
				if(orderstatus.equals("0")) {
					unorder.setVisibility(View.VISIBLE);
					if(!checkpaytype.equals("") && !checkpaytype.equals("0")){	//现在支付
						String checkpaystatus=jarray.getString("paystatus");
						if(checkpaystatus.equals("0")){
							// 需要现在付款
							gopay="1";
							sureorder.setText("立即支付");
							sureorder.setVisibility(View.VISIBLE);
						}
					}
				}
				// If is_make is "2", a plain cancel appears and goback stays "0". Otherwise only
				// paid orders map is_reback "0".."3" to goback "1".."4", each with a refund label.
				if(orderstatus.equals("1")) {
					if(checkis_make.equals("2")){
						unorder.setVisibility(View.VISIBLE);
					}else{
						if(paystatus.equals("1")) {
							if (checkbg.equals("0")) {
								goback="1";
								unorder.setVisibility(View.VISIBLE);
								unorder.setText("申请退款");
							} else if (checkbg.equals("1")) {
								goback="2";
								unorder.setVisibility(View.VISIBLE);
								unorder.setText("退款处理中");
							} else if (checkbg.equals("2")) {
								goback="3";
								unorder.setVisibility(View.VISIBLE);
								unorder.setText("退款成功");
							} else if (checkbg.equals("3")) {
								unorder.setVisibility(View.VISIBLE);
								goback="4";
								unorder.setText("退款失败");
							}
						}
					}
				}
				// gopay is still "0" here, so "confirm receipt" calls sureorder. Refund states "1"
				// to "3" hide that button again.
				if (orderstatus.equals("2")) {
					sureorder.setText("确认收货");
					sureorder.setVisibility(View.VISIBLE);
					if(paystatus.equals("1")) {
						if (checkbg.equals("0")) {
							goback="1";
							unorder.setVisibility(View.VISIBLE);
							unorder.setText("申请退款");
						} else if (checkbg.equals("1")) {
							goback="2";
							unorder.setVisibility(View.VISIBLE);
							unorder.setText("退款处理中");
							sureorder.setVisibility(View.GONE);
						} else if (checkbg.equals("2")) {
							goback="3";
							unorder.setVisibility(View.VISIBLE);
							unorder.setText("退款成功");
							sureorder.setVisibility(View.GONE);
						} else if (checkbg.equals("3")) {
							goback="4";
							unorder.setVisibility(View.VISIBLE);
							unorder.setText("退款失败");
							sureorder.setVisibility(View.GONE);
						}
					}
				}
				// Read for every status, so the response must contain is_ping even when status is
				// not "3".
				String checkping=jarray.getString("is_ping");
				if (orderstatus.equals("3") && !checkping.equals("1")){//已交付
					gopay="2";
					sureorder.setText("立即评价");
					sureorder.setVisibility(View.VISIBLE);
				}
				if (orderstatus.equals("4") || orderstatus.equals("5")){//订单取消
					unorder.setVisibility(View.VISIBLE);
					unorder.setText("订单已取消");
				}else{
					// Reads goback when tapped. Only "0" opens the cancel dialog, so the refund
					// labels act as plain text.
					unorder.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(goback.equals("0")) {
								new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom))
								.setTitle("取消订单").setIcon(R.drawable.ic_launcher)
										.setPositiveButton("确认提交",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The progress dialog opened here is dismissed by
														// closeorder's failure branches or by the reload
														// that code 5 triggers.
														if (!Util.isFastDoubleClick()) {
															Util.showDialog(mcontext, "取消订单", "数据提交中..");
															closeorder();
														}
													}
												}).setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
																int which) {
											}
										}).show();
							}
						}
					});
				}

				shopmyphone=jarray.getString("shopphone");
				// Reads gopay at tap time, so it uses the flag set by the latest render.
				sureorder.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(gopay.equals("0")){//确定定单
							Mylog.d("OrderdetACtivity", "确认订单");
							Util.showDialog(mcontext, "确认订单", "数据提交中..");
							sureorder();
						}else if(gopay.equals("1")){//立即支付
							Intent intent = new Intent();
							intent.putExtra("orderid",orderid);
							intent.setClass(OrderdetActivity.this,PayActivity.class);
							startActivity(intent);
							Mylog.d("OrderdetACtivity", "去支付2");
						}else if(gopay.equals("2")){//立即评价
							Mylog.d("OrderdetACtivity", "去评价");
							Intent intent = new Intent();
							intent.putExtra("orderid",orderid);
							intent.setClass(OrderdetActivity.this,PingActivity.class);
							startActivity(intent);
						}
					}
				});
				calltel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Util.isFastDoubleClick()) {
							// ACTION_CALL dials at once and needs the CALL_PHONE permission,
							// unlike ACTION_DIAL.
							Intent phoneIntent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:"+shopmyphone));
							startActivity(phoneIntent);
						}
					}
				});
				calltelbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Util.isFastDoubleClick()) {
							Intent phoneIntent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:"+shopmyphone));
							startActivity(phoneIntent);
						}
					}
				});

				// A fresh view each render. Its timeline is filled from "statuslist" below.
				orderstatusview = View.inflate(mcontext, R.layout.item_orderstatus,null);
				LinearLayout Layshowstatus = (LinearLayout) orderstatusview.findViewById(R.id.showstatus);
				LinearLayout Layshowdet = (LinearLayout) orderstatusview.findViewById(R.id.showdet);
				TextView dno=(TextView) orderstatusview.findViewById(R.id.dno);//订单编号
				dno.setText("订单编号："+jarray.getString("dno"));
				// Both views carry the same two headers. Each header posts code 10 or 11 to h, so
				// the swap logic lives only in the handler.
				Layshowstatus.setOnClickListener(new OnClickListener() { 
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.arg1 = 10;
						h.sendMessage(msg);
					}
				});
				Layshowdet.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.arg1 = 11;
						h.sendMessage(msg);
					}
				});

				LinearLayout ordetdetl = (LinearLayout) orderstatusview.findViewById(R.id.ordestatusdet);
				JSONArray statuslist=jarray.getJSONArray("statuslist");

				// One row per status entry. An empty "time" hides the time field instead of
				// showing a blank line.
				for(int i=0;i<statuslist.length();i++){
					View tempview = View.inflate(mcontext,R.layout.item_orderstatusdet, null);

					//状态名称
					TextView dostatus=(TextView) tempview.findViewById(R.id.dostatus);
					dostatus.setText(statuslist.getJSONObject(i).getString("name"));

					//状态说明
					TextView domiaoshu=(TextView) tempview.findViewById(R.id.domiaoshu);
					domiaoshu.setText(statuslist.getJSONObject(i).getString("miaoshu"));

					//状态时间
					TextView doshowtime=(TextView) tempview.findViewById(R.id.doshowtime);
					String checkstr=statuslist.getJSONObject(i).getString("time");
					if(checkstr.equals("")){
						doshowtime.setVisibility(View.GONE);
					}else {
						doshowtime.setText(checkstr);
					}
					ordetdetl.addView(tempview);
				}
				//状态列表结束

				orderdetview  = View.inflate(mcontext, R.layout.item_orderdet,null);
				// The headers of the contents view mirror those on the status view, so the user
				// can switch back from either view.
				LinearLayout Layshowstatus1 = (LinearLayout) orderdetview.findViewById(R.id.showstatus);
				LinearLayout Layshowdet1 = (LinearLayout) orderdetview.findViewById(R.id.showdet);
				Layshowstatus1.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.arg1 = 10;
						h.sendMessage(msg);
					}
				});
				Layshowdet1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.arg1 = 11;
						h.sendMessage(msg);
					}
				});
				LinearLayout gdbuydet = (LinearLayout) orderdetview.findViewById(R.id.gdbuydet);
				LinearLayout gddet = (LinearLayout) orderdetview.findViewById(R.id.gddet);
				// Each "instrolist" entry becomes one name/content row.
				JSONArray instrolist=jarray.getJSONArray("instrolist");
				for(int i=0;i<instrolist.length();i++){
					View tempview = View.inflate(mcontext,R.layout.item_orderdetitem, null);
					TextView namesss=(TextView) tempview.findViewById(R.id.name);
					namesss.setText(instrolist.getJSONObject(i).getString("name"));
					TextView contentsss=(TextView) tempview.findViewById(R.id.contents);
					contentsss.setText(instrolist.getJSONObject(i).getString("content"));
					gdbuydet.addView(tempview);
				}

				JSONArray gdlist=jarray.getJSONArray("gdlist");
				// A nonempty list first gets an extra row from the same layout with its texts left
				// unchanged. For example, 2 goods give gddet 3 rows.
				if(gdlist.length()>0){
					View tempview = View.inflate(mcontext,R.layout.item_ordergd, null);
					gddet.addView(tempview);
				}
				for(int i=0;i<gdlist.length();i++){
					View tempview = View.inflate(mcontext,R.layout.item_ordergd, null);
					TextView namesss=(TextView) tempview.findViewById(R.id.name);
					namesss.setText(gdlist.getJSONObject(i).getString("goodsname"));

					TextView contentsss=(TextView) tempview.findViewById(R.id.shuliang);
					contentsss.setText(gdlist.getJSONObject(i).getString("goodscount"));

					TextView costsss=(TextView) tempview.findViewById(R.id.cost);
					costsss.setText(gdlist.getJSONObject(i).getString("goodscost"));
					gddet.addView(tempview);
				}

				// After each render, the status timeline is shown first.
				shoplayout.addView(orderstatusview);
			} catch (JSONException e) {
				e.printStackTrace();
				View tempview = View.inflate(mcontext, R.layout.item_nodata,null);
				shoplayout.addView(tempview);
			}

		}
	}

	/**
	 * The close button finishes the activity, and the bottom menu marks the "order" tab.
	 */
	public void bindbtn() {
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 底部菜单
		BottomMenu bottommenu = (BottomMenu) findViewById(R.id.BottomMenu);
		bottommenu.SetOn("order");

	}

	public void Inishop() {

	}

	// 启动线程加载网络数据
	public boolean getShopSource() {
		// Returns false at once; the outcome arrives later as a handler message. Every branch
		// dismisses the progress dialog, including the one opened by sureorder or closeorder.
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
				String uid = preferences.getString("uid","");
				// The password is URI-encoded and the order id goes through encodeParam before
				// they are placed in the query string.
				String pwd = Uri.encode(preferences.getString("pass",""));

				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=neworderdet&orderid="
						+ encodeParam(orderid) + "&uid=" + uid
						+ "&pwd=" + pwd + "&datatype=json";
				Mylog.d("OrderdetACtivity", "getShopSource() 获取订单详情");
				String response = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(response);
					// An "error" value of "true" passes the server's "msg" through as a code-1
					// message. A missing "error" key throws and reaches the format-error branch.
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
							Util.dismisDialog();
							// Stored before the message is sent, so the handler reads the new body
							// when it renders.
							orderliststr = response;
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					msg.obj = "数据格式错误"; // 提示而不是立刻重新请求，免得无休止地循环
					msg.arg1 = 1;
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
	 * Sends the confirm request. On success it posts code 5 without closing the dialog, because
	 * the reload that follows closes it.
	 */
	public boolean sureorder() {//确认订单
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
				String uid = preferences.getString("uid","");
				String pwd = Uri.encode(preferences.getString("pass",""));

				String url = m.getWebConfig()+ "/index.php?ctrl=app&action=newordercontrol&doname=sureorder&orderid="+ encodeParam(orderid) + "&uid=" + uid+ "&pwd=" + pwd + "&datatype=json";
				Mylog.d("OrderdetACtivity", "sureorder() 确认定单");
				String response = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(response);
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
							msg.arg1 = 5;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					// A parse failure is reported as code 2, the empty-result dialog, not as a
					// message.
					msg.arg1 = 2;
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
	 * Follows the same flow as sureorder, with doname set to closeorder.
	 */
	public boolean closeorder() {//关闭订单
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
				String uid = preferences.getString("uid","");
				String pwd = Uri.encode(preferences.getString("pass",""));

				String url = m.getWebConfig()+ "/index.php?ctrl=app&action=newordercontrol&doname=closeorder&orderid="+ encodeParam(orderid) + "&uid=" + uid+ "&pwd=" + pwd + "&datatype=json";
				Mylog.d("OrderdetACtivity", "sureorder() 关闭 定单");
				String response = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(response);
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
							msg.arg1 = 5;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1 = 2;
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
	 * String.valueOf turns null into "null". For example, "A 1&b" becomes "A+1%26b". Java must
	 * support UTF-8, so the catch branch is not reached in practice.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	@Override
	public void onStart() {
		// Reloads each time the screen becomes visible, including returns from payment, review and
		// login. h already exists because onCreate runs first.
		getShopSource();
		super.onStart();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Events repeated while the back key is held are ignored, so finish runs once per press.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	
    public void setTranslucentStatus() {
        // Translucent status bar flag on API 19 and above. The tint manager is then enabled with
        // resource id 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
}
