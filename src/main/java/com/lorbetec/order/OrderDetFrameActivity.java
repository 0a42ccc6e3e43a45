/*
 * Shows one order's detail screen in two swipeable pages: a status timeline (with a small courier
 * map on one row) and a goods-and-buyer summary, plus a single action button and a share popup.
 * Background threads call the web API (order detail, courier coordinates, share info, share app
 * ids, order actions) and post results to the handler `h`. `h` dispatches on `msg.arg1`, fills the
 * two fragments and picks the action button. The order id, the courier coordinate list, the shop
 * type and the share texts live in static fields, so the worker threads, the handler and the click
 * listeners all read the same values. Map views created inside the timeline get their lifecycle
 * calls forwarded from this activity once `map` is set.
 */
package com.lorbetec.order;

import Plugclass.HttpConn;
import Plugclass.JsonHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.OrderBean;
import bean.OrderParticular;
import bean.OrderSateParticular;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.map2d.demo.util.AMapUtil;
import com.example.feige.LoginActivity;
import com.example.feige.MainActivity;
import com.example.feige.PayBalanceAcivity;
import com.example.feige.R;
import com.example.feige.RunActivity3;
import com.example.feige.ShopDishesActivity;
import com.example.feige.ShopMarketDishesActivity;
import com.example.feige.ShopMarketDishesActivity2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DisplayUtil;
import util.HttpUtils;
import util.ShareUtil;
import util.SystemStatusManager;

/**
 * Activity for one order, selected by the "orderid" intent extra. It implements the AMap map,
 * marker, info-window and route-search listener interfaces. Only the map-click callback does work;
 * the other callbacks are empty or return null/false. UI updates all run in the handler `h`; the
 * network methods only post messages to it.
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class OrderDetFrameActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener 
	,AMap.OnMapClickListener
	,AMap.OnMarkerClickListener
	,AMap.OnInfoWindowClickListener
	,AMap.InfoWindowAdapter
	,RouteSearch.OnRouteSearchListener
	
{
	// Request code that nothing in this class reads.
	private static final int GO_SHOP = 99;
	// Static, so every thread and any later instance of this activity share it; set from the
	// intent in onCreate and sent in every order-related request.
	public static String orderid = "";
	private TextView tv_ordertitle;
	private Context mcontext;
	private OrderBean orderBean;
	private FragmentManager fm;
	private ViewPager viewPager;
	private TextView tv_order_state;
	private LinearLayout ll_ordersParticular_line;
	private LinearLayout ll_orderstate_line,closebtn;
	private TextView tv_order_particular;

	// Page 0 of the pager; its show view holds the status timeline built in handler case 3.
	private FragmentStatus fragmentStatus;
	private ArrayList<Fragment> fragments;

	// Page 1 of the pager; despite the type, it holds the goods list and buyer details built in
	// handler case 3.
	private FragmentStatus framentEvaluate;

	// Goods rows parsed from "gdlist" by getOrderDet; cleared and refilled on each fetch.
	private ArrayList<OrderParticular> orderParticulars;

	// Timeline rows parsed from "statuslist" by getOrderDet; their order decides which row shows a
	// phone number.
	private ArrayList<OrderSateParticular> sateParticulars;
	MyApp myApp=null;
	// Main-thread handler that receives every worker result, keyed on `msg.arg1`; assigned at the
	// end of onCreate.
	public Handler h=null;
	private ImageView calltelbtn;
	private ImageView share;

	private Handler mHandler;

	private LinearLayout ll_view;
	private LinearLayout showlogin;
	private TextView tv_sure_recive;
	// Code of the action under the bottom button ("gotopay", "closeorder", "reback", "sureorder",
	// "ping" or "reone"). orderdo branches on it, and order_update sends it as the "doname"
	// parameter.
	private String order_ctrol_code="";
	private String order_ctrol_name="";
	private PopupWindow popWin;
	private View popView;
	// Compared only in the QQ cancel callback, whose body is empty.
	private int shareType = 1;
	// QQ share app id, loaded by getqqid; an empty value hides the two QQ entries in the share
	// popup.
	String APP_ID="";
	// Created lazily each time the share button is clicked, using APP_ID; passed to the QQ share
	// helpers.
	public static Tencent mTencent = null; // QQ分享需要的对象

	// Share app id read from "wxshareappid" by getqqid (or from getappid); used by the two wx
	// share entries, which are hidden when it is null or empty.
	public static String appid;

	public static String describe;

	public static String link;

	public static String img;

	public static String title;
	// Filled by getOrderDet with the shop phone, then "psemail"; case 3 reads index 0 for the
	// merchant row and index 1 for the courier row.
	List<String> phonelist=new ArrayList<String>();
	private String color;
	private MapView map;
	private AMap aMap;
	// Shop type from the latest detail response; "100" switches the title, the delivery text and
	// the "reone" target to the errand-order variants.
	public static String shoptype;

	// Built by getadat: the entries of "posilnglatarr" in order, then shop lat, shop lng, buyer
	// lat, buyer lng. init reads index 1 as latitude and index 0 as longitude, so with a two-value
	// array the layout is [courier lng, courier lat, shop lat, shop lng, buyer lat, buyer lng].
	public static List<Double> mapAddress;//配送员坐标(posilnglatarr)，其后为商家经纬度与用户经纬度
	// Delivery type from the route response; it reaches the handler through `msg.what` in case
	// 3333.
	public static int pstype;
	private String colorname;
	private String sitereback="0";
	// Applies the theme stored in the "colors" preferences to the header, the state tab and the
	// action button. It must run after the views it uses are found. Color.parseColor throws
	// IllegalArgumentException on an empty or malformed string, so a valid "color" entry must
	// already be saved.
	private void initColor( ){

		LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
		SharedPreferences preference = getSharedPreferences("colors",MODE_PRIVATE);
		color = preference.getString("color", "");
		colorname= preference.getString("colorName", "");
		ll_top.setBackgroundColor(Color.parseColor(color));

		tv_order_state.setTextColor(Color.parseColor(color));

		ll_orderstate_line.setBackgroundColor(Color.parseColor(color));

		// "_green" and "_yellow" pick matching button drawables; any other name, or no name, falls
		// back to line5.
		if (colorname!=null) {
			if (colorname.equals("_green")) {
				tv_sure_recive.setBackgroundResource(R.drawable.line5_green);

			}
			else  if(colorname.equals("_yellow")){
				tv_sure_recive.setBackgroundResource(R.drawable.line5_orange);

			}
			else{
				tv_sure_recive.setBackgroundResource(R.drawable.line5);
			}
		}else{
			tv_sure_recive.setBackgroundResource(R.drawable.line5);
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_particular);
		Log.e("Activity:", this.getClass().getName());
		// The application object keeps the open-activity list and the server base URL used by
		// every request.
		myApp=(MyApp)OrderDetFrameActivity.this.getApplicationContext();
		tv_order_state = (TextView)findViewById(R.id.tv_order_state);
		ll_ordersParticular_line = (LinearLayout)findViewById(R.id.ll_ordersParticular_line);
		ll_orderstate_line = (LinearLayout)findViewById(R.id.ll_orderstate_line);
		tv_sure_recive = (TextView)findViewById(R.id.tv_sure_recive);
		// Placed after the four findViewById calls above, because initColor writes to
		// tv_order_state, ll_orderstate_line and tv_sure_recive.
		initColor();

		// Registers this activity in the app-wide list, so other screens can locate it the same
		// way orderls_fresh locates the order list.
		ArrayList<Activity> alist = myApp.getActivity();
		alist.add(this);
		mcontext=this;
		fm = this.getSupportFragmentManager();
		orderid=getIntent().getStringExtra("orderid");
		setTranslucentStatus();
		// The action button stays hidden until handler case 3 has chosen an action for it.
		tv_sure_recive.setVisibility(View.GONE);
		RelativeLayout layout3  = (RelativeLayout)findViewById(R.id.top);
		orderParticulars=new ArrayList<OrderParticular>();
		sateParticulars=new ArrayList<OrderSateParticular>();
		orderBean=new OrderBean();


		//初始化
		closebtn=(LinearLayout)findViewById(R.id.closebtn);
		tv_order_particular=(TextView)findViewById(R.id.tv_order_particular);
		calltelbtn=(ImageView)findViewById(R.id.calltelbtn);
		share=(ImageView)findViewById(R.id.share);

		tv_ordertitle = (TextView) findViewById(R.id.tv_ordertitle);
		tv_ordertitle.setText("订单详情");

		//初始化
		onsetOncliclistener();

		// Page index 0 is the timeline and page index 1 is the detail. mOnclistner and
		// onPageSelected rely on this order.
		fragments= new ArrayList<Fragment>();
		fragments.clear();
		fragmentStatus = new FragmentStatus();
		framentEvaluate = new FragmentStatus();
		fragments.add(fragmentStatus);
		fragments.add(framentEvaluate);

		MyPageListAdpter adpter = new MyPageListAdpter(this.getSupportFragmentManager(),fragments);
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		viewPager.setAdapter(adpter);
		// The adapter also listens for page changes, so it can recolour the two tabs.
		viewPager.setOnPageChangeListener(adpter);

		showlogin=(LinearLayout)this.findViewById(R.id.showlogin);
		mHandler = new Handler();
		// First detail fetch, run after a 500 ms delay. It first empties the timeline container if
		// the fragment has already created it.
		final Runnable r= new Runnable() {

			public void run() {
				LinearLayout ShowView = fragmentStatus.Getshowview();
				if (ShowView!=null) {
					ShowView.removeAllViews();
				}

				getOrderDet();

				}
		};
		mHandler.postDelayed(r, 500);



		// Three fetches start here, in parallel: courier coordinates (3333), share app ids (774),
		// and share info (11 or 12).
		getadat();
		getqqid();//获取QQ的id 
		getorder();
		// Every worker sends its result here; `arg1` is the message code and `obj` holds an error
		// text or a coordinate list. Codes without a case, such as 2, 5, 21, 1111 or 5555, reach
		// default and do nothing.
		h=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				// Server-reported error: the exact text "nologin" swaps the pager for the login
				// prompt; any other text is shown in an alert.
				case 1:
					if (msg.obj.toString().equals("nologin")) {
						//显示登录界面
						waitlogin();
					}
					else{

						Util.alertdialog(mcontext, "提示信息", msg.obj.toString());
					}
					break;

				// Detail loaded: rebuilds the whole timeline, then the detail page, then chooses
				// the action button.
				case 3:
					LinearLayout ShowView = fragmentStatus.Getshowview();
					ShowView.removeAllViews();
					Log.e("xxx", "------------------"+sateParticulars.size());
					// One inflated row per status entry. The connector line above the first row
					// and the one below the last row are hidden, so the chain has open ends. With
					// three entries, row 0 loses its top line and row 2 loses its bottom line.
					for (int i = 0; i < sateParticulars.size(); i++) {
						OrderSateParticular bb = sateParticulars.get(i);
						View tempView = View.inflate(mcontext,R.layout.item_order_state,null);
						LinearLayout ll_linetop = (LinearLayout) tempView.findViewById(R.id.ll_linetop);
						LinearLayout ll_linebottom = (LinearLayout) tempView.findViewById(R.id.ll_linebottom);
						LinearLayout ll_view = (LinearLayout) tempView.findViewById(R.id.ll_view);
						LinearLayout ll_view2 = (LinearLayout) tempView.findViewById(R.id.ll_view2);
						LinearLayout ll_views = (LinearLayout) tempView.findViewById(R.id.ll_views);
						if (i == 0) {
							ll_linetop.setVisibility(View.GONE);
						}
						if (i+1 == sateParticulars.size()) {
							ll_linebottom.setVisibility(View.GONE);
						}
						TextView tv_orderstate =(TextView) tempView.findViewById(R.id.tv_orderstate);
						TextView tv_ordertime =(TextView) tempView.findViewById(R.id.tv_ordertime);
						TextView tv_orderstate_describ =(TextView) tempView.findViewById(R.id.tv_orderstate_describ);
						final TextView tv_phone =(TextView) tempView.findViewById(R.id.tv_phone);
						ImageView iv = (ImageView)tempView.findViewById(R.id.iv);

						// Rows 1 and 2 can show the merchant phone. A row whose name matches the
						// accepted-order status, while a shop phone is present, shows that phone
						// in place of its description.
						if (i ==2 ||i == 1) {
							if (!phonelist.get(0).equals("")&&bb.getName().equals("商家已接单") ) {
								tv_orderstate_describ.setText("商家电话：");
								tv_phone.setText(phonelist.get(0));
								tv_phone.setVisibility(View.VISIBLE);

							}else{
								tv_orderstate_describ.setText(bb.getMiaoshu());
								tv_phone.setVisibility(View.GONE);
								tv_phone.setVisibility(View.VISIBLE);
							}

						}else if(i == 3){
							// Row 3 shows the courier number from phonelist index 1 unless the
							// server sent the literal text "null".
							if (!phonelist.get(1).equals("null")) {
								tv_orderstate_describ.setText("配送员电话：");
								tv_phone.setText(phonelist.get(1));
							}else{
								tv_orderstate_describ.setText(bb.getMiaoshu());
								tv_phone.setVisibility(View.GONE);
							}
						}else{
							tv_orderstate_describ.setText(bb.getMiaoshu());

						}

						// Tapping a number opens the dialer pre-filled with the text shown;
						// FLAG_ACTIVITY_NEW_TASK is set on the intent.
						tv_phone.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tv_phone.getText()));
					            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});

						tv_orderstate.setText(bb.getName());
						// Extra pixel height given to a row that embeds the map; it stays 0 for
						// every other row.
						int extendheight = 0;
						// Only the pickup status row, matched by substring, can embed the courier
						// map, and only after getadat has supplied coordinates.
						if (bb.getName().indexOf("已取货") != -1) {
							Integer.parseInt(orderBean.getStatus().toString());
							if(mapAddress!=null&&mapAddress.size()>0){//不为空的
								if (mapAddress.size() > 0) {
									Log.e("xxx", "-----改变-----");
									ll_view.setVisibility(View.VISIBLE);

								    ViewGroup.LayoutParams para1 = ll_views.getLayoutParams();
				        	        int displayheightPixels = DisplayUtil.getDisplayheightPixels(mcontext);
								      // 获取屏幕尺寸
								      DisplayMetrics dm = new DisplayMetrics(); 
								      getWindowManager().getDefaultDisplay().getMetrics(dm); 
								      int screenHeigh = dm.heightPixels;         // 屏幕高（px）
								        // Map box height depends on the screen height in pixels:
								        // 1920 px gives 480, 1280 px gives 380. A height of
								        // exactly 1500 matches neither branch, which leaves the
								        // layout height as inflated and extendheight at 0.
								        if (screenHeigh > 1500) {
											 para1.height = 480;
											 extendheight = 480;
										} else if(screenHeigh<1500){
											 para1.height = 380;
											 extendheight = 380;
										}

							          ll_views.setLayoutParams(para1);
							          // The MapView lives inside the inflated row. Calling
							          // onCreate here, before init reads getMap, is what the AMap
							          // MapView needs; the lifecycle overrides below forward later
							          // events once `map` is set.
							          map = (MapView) tempView.findViewById(R.id.route_map);
										//此方法必须重写
										map.onCreate(savedInstanceState);
							        	init();
							        	// A tap on the map opens the full map screen (see
							        	// onMapClick).
							        	aMap.setOnMapClickListener(OrderDetFrameActivity.this);
								          ll_view2.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
								        		  
											}
										});
								}
							}else{
								Log.e("xxx", "-----mapAddress is null-----");
							}
							
						}

							tv_ordertime.setText(bb.getTime());

							ll_linebottom.setBackgroundColor(Color.parseColor(color));
							ll_linetop.setBackgroundColor(Color.parseColor(color));

							// Green and yellow themes get matching clock icons; a null name gets
							// the default clock, and any other name keeps the icon from the
							// layout.
							if (colorname!=null) {
								if (colorname.equals("_green")) {
									iv.setImageResource(R.drawable.clock_green);
								}
								else  if(colorname.equals("_yellow")){
									iv.setImageResource(R.drawable.clock_yellow);
								}
							}else{
								iv.setImageResource(R.drawable.clock);

							}

						ShowView.addView(tempView);
                        // Height is increased after addView, once the row has layout params from
                        // its parent. The bottom connector and the row both grow by the same map
                        // height, so the line keeps reaching the next row. Example: extendheight
                        // 480 adds 480 px to both.
                        LinearLayout.LayoutParams bottomparam =
                        		(LinearLayout.LayoutParams) ll_linebottom.getLayoutParams();
                        bottomparam.height += extendheight;
                        
                        ll_linebottom.setLayoutParams(bottomparam);
                        
                        ViewGroup.LayoutParams params = tempView.getLayoutParams();
                        params.height += extendheight;
                        tempView.setLayoutParams(params);
					}

					// The detail page is rebuilt from scratch: one item_order_particular view,
					// with one item_ordergd row per goods entry.
					LinearLayout goodsshow = framentEvaluate.Getshowview();
					goodsshow.removeAllViews();
					View showgoodsView =View.inflate(mcontext, R.layout.item_order_particular, null);
					goodsshow.addView(showgoodsView);
					LinearLayout goodslist = (LinearLayout)showgoodsView.findViewById(R.id.goodslist);
					for (int i = 0; i < orderParticulars.size(); i++) {
						OrderParticular dd = orderParticulars.get(i);
						View tempView = View.inflate(mcontext, R.layout.item_ordergd, null);
						TextView name =(TextView)tempView.findViewById(R.id.name);
						TextView shuliang =(TextView)tempView.findViewById(R.id.shuliang);
						TextView cost =(TextView)tempView.findViewById(R.id.cost);
						name.setText(dd.getGoodsname());
						shuliang.setTextColor(Color.parseColor(color));

						// A goods count of "0" shows a blank in place of "x0".
						if(dd.getGoodscount().equals("0")){
							shuliang.setText(" ");
						}else{
							shuliang.setText("x"+dd.getGoodscount());
						}
						cost.setText("￥"+dd.getGoodscost());

						goodslist.addView(tempView);
					}

					TextView tv_order_id =(TextView) showgoodsView.findViewById(R.id.tv_order_id);
					TextView tv_addorder_time =(TextView) showgoodsView.findViewById(R.id.tv_addorder_time);
					TextView tv_oder_paystyle =(TextView) showgoodsView.findViewById(R.id.tv_oder_paystyle);
					TextView tv_buyer_name =(TextView) showgoodsView.findViewById(R.id.tv_buyer_name);
					TextView tv_buyer_phone =(TextView) showgoodsView.findViewById(R.id.tv_buyer_phone);
					TextView tv_buyer_address =(TextView) showgoodsView.findViewById(R.id.tv_buyer_address);
					TextView tv_peihuo_message =(TextView) showgoodsView.findViewById(R.id.tv_peihuo_message);
					TextView tv_shopname =(TextView) showgoodsView.findViewById(R.id.tv_shopname);
					TextView tv_peihuo_content =(TextView) showgoodsView.findViewById(R.id.tv_peihuo_content);
					LinearLayout llqvaddr=(LinearLayout)showgoodsView.findViewById(R.id.ll_songqvhuoaddr);
					TextView tv_qvhuo_address=(TextView)showgoodsView.findViewById(R.id.tv_qvhuo_address);
					tv_order_id.setText(orderBean.getDno());
					tv_addorder_time.setText(orderBean.getAddtime());

					ImageView iv1 =(ImageView)showgoodsView.findViewById(R.id.iv1);
					ImageView iv2 =(ImageView)showgoodsView.findViewById(R.id.iv2);

					if (colorname!=null) {
						if (colorname.equals("_green")) {
							iv1.setImageResource(R.drawable.show_icon_green);
							iv2.setImageResource(R.drawable.order_particular_green);
						}
						else  if(colorname.equals("_yellow")){
							iv1.setImageResource(R.drawable.show_icon_yellow);
							iv2.setImageResource(R.drawable.order_particular_yellow);
						}
					}else{
						iv1.setImageResource(R.drawable.shop_icon);
						iv2.setImageResource(R.drawable.order_particular);

					}

					tv_oder_paystyle.setText(orderBean.getPaystatusintro());
					tv_buyer_name.setText(orderBean.getBuyername());
					tv_buyer_phone.setText(orderBean.getBuyerphone());
					tv_buyer_address.setText(orderBean.getBuyeraddress());
					tv_shopname.setText(orderBean.getShopname());
					tv_peihuo_content.setText(orderBean.getContent());
					// Shops whose name contains this marker are pickup-and-deliver orders, so the
					// pickup address row is shown with the shop address.
					if (orderBean.getShopname().contains("帮我送")) {
						llqvaddr.setVisibility(View.VISIBLE);
						tv_qvhuo_address.setText(orderBean.getShopaddress());

					}else{
						llqvaddr.setVisibility(View.GONE);

					}
					tv_ordertitle.setText(orderBean.getShopname());
					// Delivery note: shop type "100" always names the platform. Otherwise pstype
					// "1" names the merchant, and any other value names the platform.
					if("100".equals(shoptype)){
						tv_ordertitle.setText("跑腿订单");
						tv_peihuo_message.setText("由平台提供配送服务");
					}else{
						if (orderBean.getpstype().equals("1")) {
							tv_peihuo_message.setText("本订单由商家提供配送服务");
						} else {
							tv_peihuo_message.setText("本订单由平台提供配送服务");
						}

					}
					// Chooses the button action from the order fields. Each `while (true)` exists
					// only so `break` can leave it early, and no loop repeats. A path that leaves
					// the code empty ends as "reone".
					while (true) {
						order_ctrol_code="";//权限
						// Status "0": an unpaid online order (paytype "1", paystatus "0") gets
						// pay. A paid online order falls through to "reone". Any non-online order
						// gets cancel.
						if(orderBean.getStatus().equals("0")){
							order_ctrol_code="";
							//是否为在线支付
							while (true) {
								if(orderBean.getPaytype().equals("1")){
									//是在线支付
									
									if (orderBean.getPaystatus().equals("0")) {
										//显示按钮
										order_ctrol_code="gotopay";
										order_ctrol_name="立即支付";
										
									}
									break;
								}
								order_ctrol_code="closeorder";
								order_ctrol_name="取消订单";

								break;
							}
							break;
						}
						// Status "1". Example: is_make "0", paystatus "1", is_reback "0" skips the
						// first two checks and yields "reback".
						if(orderBean.getStatus().equals("1")){
							order_ctrol_code="";
							//是否为在线支付
							while (true) {
								// With is_make "1", only an online payment can set an action. It
								// is pay when unpaid, or a refund when allowreack is "1", the shop
								// id is above 0 and is_reback is "0". Every other combination ends
								// as "reone".
								if(orderBean.getIs_make().equals("1")){

									if(orderBean.getPaytype().equals("1")){
										//是在线支付

										if (orderBean.getPaystatus().equals("0")) {
											//未付款
											order_ctrol_code="gotopay";
											order_ctrol_name="立即支付";
											break;
										}else if(orderBean.getIs_make().equals("0")){
											if(orderBean.getIs_reback().equals("0")){
												order_ctrol_code="reback";
												order_ctrol_name="申请退款";
											}
											break;
										}else{
											if(orderBean.getallowreack().equals("1")){
												int shopid = Integer.parseInt(orderBean.getshopid().toString());
												if (shopid>0) {
													if(orderBean.getIs_reback().equals("0")){
														order_ctrol_code="reback";
														order_ctrol_name="申请退款";
														break;
													}
												}

											}


										}
									}
									break;
								}
								// An order not yet made and not paid can still be cancelled.
								if (orderBean.getPaystatus().equals("0")) {
									order_ctrol_code="closeorder";
									order_ctrol_name="取消订单";

									break;
								}

								if(orderBean.getIs_reback().equals("0") ){
									order_ctrol_code="reback";
									order_ctrol_name="申请退款";

									break;
								}
								break;
							}
							break;
						}
						// Status "2": the button confirms receipt when allowreack is "0", and
						// offers a refund for any other value.
						if(orderBean.getStatus().equals("2")){
							order_ctrol_code="";
							while (true) {
								order_ctrol_code="sureorder";
								order_ctrol_name="确认收货";
								if (orderBean.getallowreack().equals("0")) {

									break;
								}
								
								order_ctrol_code="reback";
								order_ctrol_name="申请退款";
								break;
							}
							break;
						}

						// Status "3": the button offers a rating only while is_ping is "0"; once
						// rated, it falls back to "reone".
						if(orderBean.getStatus().equals("3")){
							order_ctrol_code="";

							while (true) {
								if(orderBean.getIs_ping().equals("0")){
									//尚未评价
									order_ctrol_code="ping";
									order_ctrol_name="立即评价";
								}
								break;
							}
							break;
						}

						break;
					}
					if(order_ctrol_code.equals(""))
					{
						order_ctrol_code="reone";
						order_ctrol_name="再来一单";
					}
					// A fresh listener is set each time; it routes to orderdo through the
					// tv_sure_recive case.
					tv_sure_recive.setText(order_ctrol_name);
					tv_sure_recive.setOnClickListener(new mOnclistner());
					tv_sure_recive.setVisibility(View.VISIBLE);
					break;
				// Sent by order_update after a successful action: notifies the order list and
				// reloads this detail.
				case 8:
					//重新联网
					orderls_fresh();

					break;

				// Sent by getappid; reloads the share info.
				case 10:

					getorder();
					break;
				// Share info arrived. A worker downloads the image at `img`, or uses a bundled
				// thumbnail when the download returns null, then posts 1001 to show the share
				// button.
				case 11://分享
					final Message message = new Message();
					new Thread(){
						@Override
						public void run() {
							super.run();
							thumb = HttpUtils.returnBitMap(img);
							if (thumb!=null) {
								message.arg1=1001;
							}else{
								thumb=BitmapFactory.decodeResource(getResources(), R.drawable.send_music_thumb);
								message.arg1=1001;
							}

							h.sendMessage(message);

						}
					}.start();
					break;
				// The share-info request failed, so the share button is hidden.
				case 12:
					share.setVisibility(View.GONE);
					break;
				case 1001:
					Log.e("APPID",APP_ID);
					share.setVisibility(View.VISIBLE);
					// A new Tencent instance is created on each click with the current APP_ID,
					// before the popup opens.
					share.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mTencent = Tencent.createInstance(APP_ID,
									mcontext);
						    getPopwindow();
						}
					});
					break;
				// Sent after getqqid stores the share ids; the empty condition leaves this case
				// with no effect.
				case 774:
					if(APP_ID.equals("")&&appid.equals("")){
					}
					
					break;
				case 1002:
					Toast.makeText(mcontext, "获取信息失败,请稍后重试", Toast.LENGTH_LONG).show();
					break;
				// Courier coordinates from getadat: the list comes in `obj` and the delivery type
				// in `what`, not in arg1.
				case 3333:
					 mapAddress = (List<Double>)msg.obj;
					 pstype = msg.what;
					break;
				case 111:
					Util.alertdialog(mcontext, "提示信息", myApp.getMapname());
					break;
				default:
					break;
				}
			}
		};


	}

	// Centers the map on the courier and drops a courier marker at the same point. It needs `map`
	// set and at least two entries in mapAddress.
	private void init() {
		aMap = map.getMap();
		LatLng latLng2 = new LatLng(mapAddress.get(1), mapAddress.get(0));
		// CameraPosition takes target, zoom, tilt and bearing: zoom 18, tilt 30°, bearing 30°.
		aMap.moveCamera(CameraUpdateFactory
				.newCameraPosition(new CameraPosition(latLng2, 18, 30, 30)));
		
		LatLonPoint mStartPoint = new LatLonPoint(mapAddress.get(1), mapAddress.get(0));
		Log.e("map--getPoint", mapAddress.get(1)+" , "+mapAddress.get(0));
		aMap.addMarker(new MarkerOptions()
		.position(AMapUtil.convertToLatLng(mStartPoint))
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.psylocation_icon)));
	}
	// Cached login prompt, inflated on the first "nologin" response and reused afterwards.
	View waitLoginView;
	public void waitlogin() {
		// The prompt is inflated and added only once, so repeated "nologin" messages do not stack
		// copies in showlogin.
		if (waitLoginView==null) {
			waitLoginView =  View.inflate(mcontext, R.layout.item_waitlogin, null);
			  TextView waitlogin = (TextView)waitLoginView.findViewById(R.id.waitlogin);
			  if (myApp.getAppcolor().equals("1")) {
				  //新主题
				  		waitlogin.setBackgroundResource(R.drawable.blue_kong);
			}

			 // Double taps are ignored; the login result comes back in onActivityResult under
			 // Login_REQUEST_Code.
			 waitlogin.setOnClickListener(new  OnClickListener(){
	          public void onClick(View arg0) {
	            if(Util.isFastDoubleClick()){
	             return;
	            }
	            Intent intent = new Intent();
	            intent.setClass(OrderDetFrameActivity.this,LoginActivity.class);
	         startActivityForResult(intent, MyApp.Login_REQUEST_Code);
	          }});
				showlogin.addView(waitLoginView);
		}
		// The pager is hidden while the prompt shows, and a successful login restores it.
		showlogin.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
	}

	// All four header views share one listener class, which switches on the view id.
	private void onsetOncliclistener() {
		tv_order_state.setOnClickListener(new mOnclistner());
		tv_order_particular.setOnClickListener(new mOnclistner());
		closebtn.setOnClickListener(new mOnclistner());
		calltelbtn.setOnClickListener(new mOnclistner());

	}

	// Handles clicks for the header views and the action button by view id.
	private class mOnclistner implements OnClickListener{

		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.closebtn:
				OrderDetFrameActivity.this.finish();
				break;
			// Opens MainActivity and closes this screen.
			case R.id.calltelbtn://返回首页
				
				startActivity(new Intent(mcontext, MainActivity.class));
				OrderDetFrameActivity.this.finish();
 				break;
			case R.id.tv_order_state://点击订单状态
				viewPager.setCurrentItem(0);
				break;
			case R.id.tv_order_particular://点击订单详情
				viewPager.setCurrentItem(1);
				break;
			case R.id.tv_sure_recive://订单操作按钮
				orderdo();
				break;
			default:
				break;
			}

		}


	}
	// Runs the action chosen in handler case 3. Actions that change the order ask for confirmation
	// first. Refund, rating, payment and reorder open other screens instead.
	public void orderdo() {
		// The code is copied once here, so the branch cannot change if a reload replaces the field
		// during this call.
		final String controlecode=order_ctrol_code;
		if(controlecode.equals("closeorder")){
			//取消订单
			 new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom))
			 .setTitle("确认提示")
			 .setIcon(R.drawable.ic_launcher)
			 .setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
			 // On confirm, order_update posts the action, and getOrderDet starts at once without
			 // waiting for it. When the action succeeds, handler case 8 reloads again.
			 public void onClick(DialogInterface dialog, int which) {
				 if (Util.isFastDoubleClick()) {
					return;
				}else{
				    Toast.makeText(mcontext, "更新订单数据", Toast.LENGTH_LONG).show();
					order_update();
					getOrderDet();
				}
			 }
			 })
			 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
			 }
			 })
			 .show();

		}else if(controlecode.equals("sureorder")){
			// Receipt confirmation follows the same confirm, post and reload pattern as
			// cancellation.
			new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom))
			 .setTitle("确认收货提示")
			 .setIcon(R.drawable.ic_launcher)
			 .setPositiveButton("确认收货", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 if (Util.isFastDoubleClick()) {
					return;
				}else{
				    Toast.makeText(mcontext, "更新订单数据", Toast.LENGTH_LONG).show();
					order_update();
					getOrderDet();
				}
			 }
			 })
			 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
			 }
			 })
			 .show();
		}else if(controlecode.equals("delorder")){
			 new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom))
			 .setTitle("删除订单提示")
			 .setIcon(R.drawable.ic_launcher)
			 .setPositiveButton("删除订单", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 if (Util.isFastDoubleClick()) {
					return;
				}else{
				    Toast.makeText(mcontext, "更新订单数据", Toast.LENGTH_LONG).show();
					order_update();
					getOrderDet();
				}
			 }
			 })
			 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
			 }
			 })
			 .show();
		}else if(controlecode.equals("reback")){
			// Refund screen; a successful result reloads through onActivityResult.
			Intent intent= new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("allcost", orderBean.getAllcost());
			intent.setClass(this, RefundActivity.class);
			startActivityForResult(intent, MyApp.Reback_REQUEST_Code);

		}else if(controlecode.equals("ping")){
			// Rating screen; a successful result reloads through onActivityResult.
			Intent intent= new Intent();
			intent.putExtra("orderid", orderid);
			intent.setClass(this, PingActivity.class);
			startActivityForResult(intent, MyApp.Ping_REQUEST_Code);

		}else if(controlecode.equals("seeorder")){

		}else if(controlecode.equals("reone")){
			//重新预定

			Intent intent= new Intent();
			// Reorder: the shop extras are shared by every target. The target is RunActivity3 for
			// shop type "100", ShopDishesActivity when goodlistmodule is "0", and otherwise one of
			// two market screens chosen by the shop type in the order.
			intent.putExtra("shopid", orderBean.getshopid());
			intent.putExtra("shopname", orderBean.getShopname());
			intent.putExtra("shoptype", orderBean.getShoptype());
			intent.putExtra("limitcost", orderBean.getLimitcost());
			if("100".equals(shoptype)){
				intent.setClass(OrderDetFrameActivity.this, RunActivity3.class);
				startActivity(intent);
			}else{
				if (orderBean.getGoodlistmodule().equals("0")) {
					intent.setClass(this, ShopDishesActivity.class);
				}else{
					if(orderBean.getShoptype().equals("0")){
						intent.setClass(this, ShopMarketDishesActivity2.class);
					}else{
						intent.setClass(this, ShopMarketDishesActivity.class);
					}
				}

				startActivity(intent);
			}

		}else if(controlecode.equals("gotopay")){
			//前往支付
			Intent intent= new Intent();
			// Payment screen for this order; "waitpay_cost" is sent empty.
			intent.putExtra("orderid", orderid);
			intent.putExtra("paytype", "order");
			intent.putExtra("waitpay_cost", "");
			intent.setClass(OrderDetFrameActivity.this, PayBalanceAcivity.class);
			startActivityForResult(intent, MyApp.Payto_REQUEST_Code);

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {

	}

	// Returning to this activity reloads only the share info, not the order detail.
	@Override
	protected void onRestart() {
		super.onRestart();
		getorder();
	}

	// Map lifecycle calls are forwarded only after a timeline row has created the MapView; before
	// that `map` is null.
	@Override
	protected void onResume() {
		super.onResume();
		if (map != null) {
			map.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (map != null) {
			map.onPause();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (map != null) {
			map.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (map != null) {
			map.onDestroy();
		}
	}


	// Tells an open order list to refresh (code 25), then clears the timeline and reloads this
	// detail.
	public void orderls_fresh(){
		ArrayList<Activity> activityList = myApp.getActivity();
		boolean find=false;
		for (Activity e:activityList) {
			// Takes the class's simple name from Activity.toString(). For example,
			// "com.lorbetec.order.OrderlistActivity@41a2" yields "OrderlistActivity": the text
			// after the last dot and before the "@".
			String actname = e.toString().substring(e.toString().lastIndexOf(".")+1,e.toString().indexOf("@"));
			if (actname.equals("OrderlistActivity")) {
				find=true;
			}

		}
		// The message goes through the static OrderlistActivity.OrderlistAct, which only runs when
		// a list instance was found in the registry.
		if (find==true) {
			Mylog.d("传输数据到ACT上", "fdsafdsafd");
			Message msg = new Message();
			msg.arg1=25;
			OrderlistActivity.OrderlistAct.h.sendMessage(msg);

		}
		  Toast.makeText(mcontext, "刷新订单数据", Toast.LENGTH_LONG).show();
		  LinearLayout ShowView = fragmentStatus.Getshowview();
		  ShowView.removeAllViews();
		  getOrderDet();
	}
	// Handles results from the login, refund, rating and payment screens. Each acts only on
	// Result_SUCC_Code, so a cancelled screen leaves the view as it was.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Mylog.d("loginback", "onActivityResultrequestCode"+requestCode+"\n resultCode="+resultCode);
		// After a login, the pager comes back, the prompt is hidden, and the detail is fetched
		// again.
		if (requestCode==MyApp.Login_REQUEST_Code) {
			if (resultCode == MyApp.Result_SUCC_Code) {
				//登录返回
				Toast.makeText(mcontext, "刷新订单数据", Toast.LENGTH_LONG).show();
				viewPager.setVisibility(View.VISIBLE);
				showlogin.setVisibility(View.GONE);
				getOrderDet();
			}

		}else if(requestCode==MyApp.Reback_REQUEST_Code){
			// Refund, rating and payment successes refresh both the order list and this detail.
			Mylog.d("onActivityResult","刷新订单数据");
			if (resultCode==MyApp.Result_SUCC_Code) {
				orderls_fresh();
				 getOrderDet();
			}
		}else if(requestCode == MyApp.Ping_REQUEST_Code){
			if (resultCode==MyApp.Result_SUCC_Code) {
				orderls_fresh();
				 getOrderDet();
			}
		}
		else if(requestCode==MyApp.Payto_REQUEST_Code){//支付返回
			if (resultCode==MyApp.Result_SUCC_Code) {
				orderls_fresh();
				 getOrderDet();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// Fetches courier and route coordinates for this order on a worker thread and posts them to
	// `h` as 3333. Server errors post 1111, a null "msg" posts 2222, and a parse failure posts
	// 5555.
	public void getadat() {
		//获取配送员的信息
		new Thread(){
			public void run() {
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid","");
				// The stored password is URL-encoded for the query string. The log line below
				// replaces it with asterisks.
				String pwd = Uri.encode(preferences.getString("pass", ""));
				String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=ajaxroutemapshow&orderid="+orderid+"&uid="+uid+"&pwd="+pwd+"&datatype=json";
				String str=HttpConn.getStr(url,myApp);
				Log.e("ajaxroutemapshow", "ooooo________________" +url.replace("&pwd="+pwd, "&pwd=***"));
				//获取到内容
				try {
					JSONObject json =new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj=json.getString("msg");
						msg.arg1=1111;
						h.sendMessage(msg);
					}else{
						if (json.isNull("msg")) {//数据解析错误
							msg.arg1=2222;
							h.sendMessage(msg);
						}
						else{
							JSONObject Ordershow = json.getJSONObject("msg");
							// A new list is assigned to the static field, and the same list is
							// sent in the message, so handler case 3333 stores the same object
							// again.
							mapAddress = new ArrayList<Double>();
							pstype=0;
							//配送员信息
							while (true) {
								// Any missing key ends parsing early and keeps whatever was added
								// so far. If "psbpsyinfo" is absent, the list stays empty, and the
								// map row is not shown.
								try {
										JSONObject psbpsyinfo = Ordershow.getJSONObject("psbpsyinfo");

									JSONArray jsonArray = psbpsyinfo.getJSONArray("posilnglatarr");
									
											for (int i = 0; i < jsonArray.length(); i++) {
												mapAddress.add(jsonArray.getDouble(i));
											}
									JSONObject order = Ordershow.getJSONObject("order");
									double shoplat = order.getDouble("shoplat");
									double shoplng = order.getDouble("shoplng");
									double buyerlat = order.getDouble("buyerlat");
									double buyerlng = order.getDouble("buyerlng");
									pstype = order.getInt("pstype");
									// The shop and buyer points are appended after the courier
									// array, so their indexes move with the courier array's
									// length.
									mapAddress.add(shoplat);
									mapAddress.add(shoplng);
									mapAddress.add(buyerlat);
									mapAddress.add(buyerlng);
									Log.e("mapAddress", "ooooo________________" +pstype);
							
								} catch (JSONException e) {
									break;
								}
								break;
							}
							
							msg.obj=mapAddress;
							msg.what=pstype;
							
							
							msg.arg1=3333;//配送员信息
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {//数据问题
					e.printStackTrace();
					msg.arg1=5555;
					h.sendMessage(msg);
				}


			};
		}
		.start();
	}
	// Fetches the full order detail on a worker thread, then posts code 3 to rebuild the view. It
	// returns false at once, before the request finishes.
	public boolean getOrderDet() {
		new Thread(){
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid","");
				String pwd = Uri.encode(preferences.getString("pass", ""));
				String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=neworderdet&orderid="+orderid+"&uid="+uid+"&pwd="+pwd+"&datatype=json";
				System.out.println("url======================="+url.replace("&pwd="+pwd, "&pwd=***"));
				Log.e("OrderdetACtivity","getShopSource() \u947e\u5cf0\u5f47\u7481\u3220\u5d1f\u7487\ufe3d\u510f"+url.replace("&pwd="+pwd, "&pwd=***"));
				String str=HttpConn.getStr(url,myApp);
				//获取到内容
				try {
					JSONObject json =new JSONObject(str);
					// An error reply posts code 1 with the server message; handler case 1 turns
					// "nologin" into the login prompt.
					if (json.getString("error").equals("true")) {
						msg.obj=json.getString("msg");
						msg.arg1=1;
						h.sendMessage(msg);
					}else{
						if (json.isNull("msg")) {
							msg.arg1=2;
							h.sendMessage(msg);
						}
						else{
							JSONObject Ordershow = json.getJSONObject("msg");
							// getString throws when "shopphone", "psemail" or "shoptype" is
							// missing. That reaches the outer catch, which posts code 5.
							String shopphone = Ordershow.getString("shopphone");
							String psemail = Ordershow.getString("psemail");
							shoptype = Ordershow.getString("shoptype");
							phonelist.add(shopphone);
							phonelist.add(psemail);
							JSONArray statuslist = Ordershow.getJSONArray("statuslist");
							JSONArray  goodslist= Ordershow.getJSONArray("gdlist");
							// The whole "msg" object is mapped onto orderBean. A ParseException is
							// only printed, so the fields that were set earlier stay in the bean.
							try {
								//订单信息
								JsonHelper.toJavaBean(orderBean, json.getString("msg"));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// The lists are cleared only after the response has parsed, so a
							// failed fetch keeps the previous rows.
							sateParticulars.clear();
							orderParticulars.clear();
							Log.e("所有数据",str);
							for (int i = 0; i < statuslist.length(); i++) {
								Log.e("单个数据", statuslist.getString(i));
								String c = statuslist.getString(i);
								OrderSateParticular bb = new OrderSateParticular();
								try {
									// An entry that fails to map is skipped, which leaves fewer
									// timeline or goods rows.
									JsonHelper.toJavaBean(bb, c);
									sateParticulars.add(bb);
								} catch (ParseException e) {
									e.printStackTrace();
								}

							}
							for (int i = 0; i < goodslist.length(); i++) {
								String c = goodslist.getString(i);
								OrderParticular kk = new OrderParticular();
								try {
									JsonHelper.toJavaBean(kk, c);
									orderParticulars.add(kk);
								} catch (ParseException e) {
									e.printStackTrace();
								}

							}
							msg.arg1=3;//订单信息
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=5;
					h.sendMessage(msg);
				}


			};
			@Override
			public synchronized void start() {
				super.start();
			}
		}
		.start();


		return false;
	}

	// Posts the current order_ctrol_code as "doname" to the order-control endpoint on a worker
	// thread. Success posts 8, which triggers orderls_fresh; errors close any progress dialog and
	// post 1 or 2.
	public boolean order_update() {
		  new Thread() {
		   public void run() {
		    super.run();
		    Message msg = new Message();
			SharedPreferences preferences = OrderDetFrameActivity.this.getSharedPreferences("userInfo", MODE_PRIVATE);
			   String uid = preferences.getString("uid","");
				String pwd = Uri.encode(preferences.getString("pass", ""));
				// order_ctrol_code is read when the thread runs, not when the dialog was
				// confirmed.
				String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=newordercontrol&doname="+order_ctrol_code+"&orderid="+orderid+"&uid="+uid+"&pwd="+pwd+"&datatype=json";
				Mylog.d("OrderdetACtivity", "sureorder() \u934f\u62bd\u68f4 \u7039\u6c2c\u5d1f"+url.replace("&pwd="+pwd, "&pwd=***"));
			String str=HttpConn.getStr(url,myApp);
		    //获取到内容

		    try {
		     JSONObject json =new JSONObject(str);
		     if (json.getString("error").equals("true")) {
		      Util.dismisDialog();
		      msg.obj=json.getString("msg");
		      msg.arg1=1;
		      h.sendMessage(msg);
		     }else{
		      if (json.isNull("msg")) {
		       Util.dismisDialog();
		       msg.arg1=2;
		       h.sendMessage(msg);
		      }
		      else{
		       msg.arg1=8;
		       h.sendMessage(msg);


		      }
		     }


		    } catch (JSONException e) {
		     e.printStackTrace();
		     Util.dismisDialog();
		     msg.arg1=2;
		     h.sendMessage(msg);
		    }


		   };
		   @Override
		   public synchronized void start() {
		    super.start();
		   }
		  }
		  .start();


		 return false;
		 }


	// Pager adapter over the fixed two-fragment list; it also recolours the tabs when a page is
	// selected.
	private class MyPageListAdpter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

		private ArrayList<Fragment> fragments;
		public MyPageListAdpter(FragmentManager fm,ArrayList<Fragment> pagerList){
			super(fm);
			fragments=pagerList;
		}

		/**
		 * The fragment instances are reused and not created here. Each gets an "id" argument set
		 * to its position as a string, such as "0" or "1".
		 */
		public Fragment getItem(int arg0) {
			Fragment fragment = fragments.get(arg0);
			Bundle args = new Bundle();
			args.putString("id",arg0+"");
			fragment.setArguments(args);
			return fragment;
		}

		public int getCount() {
			return fragments.size();
		}

		/**
		 * After the standard attach, the fragment is explicitly shown, so a page hidden earlier
		 * becomes visible again.
		 */
		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fm.beginTransaction().show(fragment).commit();
			return fragment;
		}

		/**
		 * The super implementation is not called: the fragment is only hidden, and it stays
		 * attached with its built views.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Fragment fragment = fragments.get(position);
			fm.beginTransaction().hide(fragment).commit();
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * Page 0 highlights the state tab and page 1 the detail tab, using the theme colour. When
		 * appcolor is "1", the fixed green text colour and the appblue line replace it.
		 */
		public void onPageSelected(int arg0) {
			if (arg0==0) {
				tv_order_state.setTextColor(Color.parseColor(color));
				tv_order_particular.setTextColor(mcontext.getResources().getColor(R.color.black));

				ll_orderstate_line.setBackgroundColor(Color.parseColor(color));
				ll_ordersParticular_line.setBackgroundColor(mcontext.getResources().getColor(R.color.normalbk));
				if(OrderDetFrameActivity.this.myApp.getAppcolor().equals("1")){
					tv_order_state.setTextColor(0xff2ac179);
					ll_orderstate_line.setBackgroundResource(R.color.appblue);
				}
			}else if(arg0==1){
				tv_order_state.setTextColor(mcontext.getResources().getColor(R.color.black));
				tv_order_particular.setTextColor(Color.parseColor(color));
				ll_orderstate_line.setBackgroundColor(mcontext.getResources().getColor(R.color.normalbk));
				ll_ordersParticular_line.setBackgroundColor(Color.parseColor(color));
				if(OrderDetFrameActivity.this.myApp.getAppcolor().equals("1")){
					tv_order_particular.setTextColor(0xff2ac179);
					ll_ordersParticular_line.setBackgroundResource(R.color.appblue);
				}
			}

		}

	}
	// Loads the wx share app id into `appid` and posts 10, which reloads the share info.
	private void getappid() {
		new Thread(){
			public void run() {
				super.run();

			    //获取APPid
			    String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=wxappset&datatype=json";
			    Mylog.d("Loginactivity", "login() "+url);
			    String str=HttpConn.getStr(url,myApp);
			    Log.e("Loginactivity", "data() "+str);
			    Message msg = new Message();

			    try {
			    	JSONObject json =new JSONObject(str);
			    	if (json.getString("error").equals("true")) {
			    		msg.obj=json.getString("msg");
			    		msg.arg1=1;
			    		h.sendMessage(msg);
			    	}else{
			    		// An empty "msg" posts 21, which the handler ignores.
			    		if (json.getString("msg").equals("")) {
			    			msg.arg1=21;
			    			h.sendMessage(msg);
			    		}
			    		else{
			    			appid = json.getString("msg");
			    			msg.arg1=10;
			    			h.sendMessage(msg);
			    		}
			    	}


			    } catch (JSONException e) {
			    	e.printStackTrace();
			    	msg.arg1=4;
			    	h.sendMessage(msg);
			    }
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}
		.start();
	}
	//获取订单分享的地址信息
	private void getorder() {
		// Fetches this order's share title, image, description and link into the static fields.
		// Success posts 11, which loads the thumbnail; an error reply posts 12, which hides the
		// share button.
		new Thread(){
			public void run() {
				super.run();
				SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid","");
				String pwd = Uri.encode(preferences.getString("pass", ""));

			    String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=ordersharejuan&orderid="+orderid+"&uid="+uid+"&pwd="+pwd+"&datatype=json";
			    Mylog.d("Loginactivity", "login() "+url.replace("&pwd="+pwd, "&pwd=***"));
			    String str=HttpConn.getStr(url,myApp);
			    Log.e("Loginactivity", "data() "+str);
			    Message msg = new Message();

			    try {
			    	JSONObject json =new JSONObject(str);
			    	if (json.getString("error").equals("true")) {
			    		msg.arg1=12;
			    		h.sendMessage(msg);
			    	}else{
			    		if (json.getString("msg").equals("")) {
			    			msg.arg1=21;
			    			h.sendMessage(msg);
			    		}
			    		else{
			    			// getJSONObject throws when "msg" is not an object or lacks
			    			// "shareinfo"; the catch then posts 4.
			    			JSONObject js = json.getJSONObject("msg").getJSONObject("shareinfo");
			    			title = js.getString("title");
			    			img = js.getString("img");
			    			describe = js.getString("describe");
			    			link = js.getString("link");
			    			msg.arg1=11;
			    			h.sendMessage(msg);
			    		}
			    	}


			    } catch (JSONException e) {
			    	e.printStackTrace();
			    	msg.arg1=4;
			    	h.sendMessage(msg);
			    }
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}
		.start();
	}
	// Share thumbnail set by the handler-11 worker: the downloaded image, or the bundled resource
	// when the download returned null.
	Bitmap thumb= null;
	// Builds a new full-width share sheet on every call and anchors it to the bottom of the
	// window.
	private void getPopwindow() {
		popView = LayoutInflater.from(this).inflate(R.layout.popwindow_cx,
				null);
		popView.setBackgroundColor(Color.WHITE);
		popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(true);
		// A focusable popup with a background drawable is dismissed by a touch outside it and by
		// the back key.
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.showAtLocation(share, Gravity.BOTTOM, 0, 0);
		// 点击qq头像

		LinearLayout ll_qq = (LinearLayout) popView.findViewById(R.id.llqq);
		ll_qq.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				ShareUtil.qqfx(OrderDetFrameActivity.this,link ,title ,describe ,img ,mTencent,qqShareListener,myApp.getComnayname());

			}
		});
		LinearLayout ll_qqo = (LinearLayout) popView.findViewById(R.id.llqqo);
		ll_qqo.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				ShareUtil.shareToQzone(OrderDetFrameActivity.this, link, title, describe, img, mTencent, qqShareListener);
			}
		});
		// The QQ entries need APP_ID, and the wx entries need `appid`; an entry whose id is
		// missing is hidden.
		if(APP_ID.equals("")){
			ll_qq.setVisibility(View.GONE);
			ll_qqo.setVisibility(View.GONE);
		}
		LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
		llwx.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The wx helpers receive the Bitmap thumb, while the QQ helpers receive the image
				// URL.
				ShareUtil.shareToweixin(OrderDetFrameActivity.this, link, title, describe, thumb, appid);

			}
		});
		LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);
		llwxp.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ShareUtil.shareToweixinp(OrderDetFrameActivity.this, link, title, describe, thumb, appid);
			}
		});
		if(appid==null||appid.equals("")){
			llwx.setVisibility(View.GONE);
			llwxp.setVisibility(View.GONE);
		}
	}

	// Loads the QQ and wx share app ids, marks sharing available, and posts 774.
	private void getqqid() {
		new Thread(){
			public void run() {
				super.run();

			    //获取APPid
			    String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=sharesetxxx&datatype=json";
			    Mylog.d("Loginactivity", "login() "+url);
			    String str=HttpConn.getStr(url,myApp);
			    Log.e("Loginactivity", "data() "+str);
			    Message msg = new Message();

			    try {
			    	JSONObject json =new JSONObject(str);
			    	if (json.getString("error").equals("true")) {
			    		msg.obj=json.getString("msg");
			    		msg.arg1=1;
			    		h.sendMessage(msg);
			    	}else{
			    		if (json.getString("msg").equals("")) {
			    			msg.arg1=21;
			    			h.sendMessage(msg);
			    		}
			    		else{
			    			JSONObject js = json.getJSONObject("msg");
			    			// getString throws when either key is missing, which leaves both ids
			    			// unchanged and posts 4.
			    			APP_ID = js.getString("qqshareappid");
			    			appid = js.getString("wxshareappid");
			    			canshare = true;
			    			msg.arg1=774;
			    			h.sendMessage(msg);
			    		}
			    	}


			    } catch (JSONException e) {
			    	e.printStackTrace();
			    	msg.arg1=4;
			    	h.sendMessage(msg);
			    }
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}
		.start();
	}


	// Set true once getqqid has stored the share ids; nothing else reads it in this class.
	boolean canshare=false;
	// Passed to both QQ share helpers; none of its callbacks has any effect.
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {

			}
		}
		@Override
		public void onComplete(Object response) {

		}
		@Override
		public void onError(UiError e) {
		}
	};
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
		
	}
	@Override
	public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {
		
	}
	@Override
	public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
		
	}
	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
		
	}
	// Any tap on the embedded map opens the full map screen with the shop name.
	@Override
	public void onMapClick(LatLng arg0) {
		Log.e("map--click", "click");
		 Intent intent = new Intent(mcontext, MapActivty.class);
		 intent.putExtra("shopname", orderBean.getShopname());
	     startActivity(intent);
		 
	}
	/**
	 * 设置透明状态栏
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // android 4.4或以上版本，设置透明状态栏
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		// The tint manager runs on every API level, with tint enabled and resource 0.
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
