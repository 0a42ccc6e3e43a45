/*
 * Builds the checkout screen for one shop's cart. It loads the user's saved addresses, then the
 * payment types the shop accepts, then promotion and delivery-time data for the cart rows kept in
 * the local SQLite "cart" table, and finally submits the order. Each network call runs on its own
 * worker thread and reports back through Handler h with a code in Message.arg1; the handler
 * updates the views and starts the next request, so the chain runs getgoodsSource, code 5 calling
 * getPayType, code 25 or 200 calling getcxSource, then code 14 rendering. Price parts live in
 * shared fields that several paths recombine into the subtotal and the payable total, and the
 * address and coupon pickers return through onActivityResult.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbetec.order.OrderDetFrameActivity;

import dbclass.DBOpenHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog;
import util.SystemStatusManager;

public class CarOrderActivity extends Activity implements View.OnClickListener {
	public ImageLoader imageLoader;
	private DBOpenHelper helper;
	private ContentValues cv;
	private SQLiteDatabase db;
	/**
	 * Id of the chosen coupon; empty means no coupon. It is sent as yhjid on submit and handed to
	 * the coupon picker, and it is cleared whenever the payment type changes.
	 */
	private String yhjid = "";
	private Context context;
	private TextView tv_name, tv_sex, tv_phone, tv_addr,tv_total,tv_time,tv_you,tv_ps,tv_ps2,tv_shopname;
	private LinearLayout ll_addr, ll_addr2,ll_order,ll_order2,peisongfei,ll_you,llbagcost,fujiapeisongfei,ll_back;
	private EditText et;
	/**
	 * Promotion rows parsed from msgobj's "cxdet" array in handler case 14. They are drawn into
	 * ll_order2 and drawn again after an address is picked, because "exempt" rows show the current
	 * pscost.
	 */
	List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
	private TextView tv_xiaoji, tv_jian, tv_toljian, tv_order, tv_psfs,tv_bag;
	private Button iv_huo, iv_net;
	private String lat, lng;
	private ListView lv;
	private LinearLayout llhuo, llonline;
	private List<GoodsBean> goodsls;
	/**
	 * Order id returned by a successful submit (case 18), kept so the payment screen's result can
	 * open that order's details.
	 */
	private String orderid,color,colorname;
	ShopBean sb;
	MyApp m;
	/**
	 * The "msg" object of the last successful getcx response. It is written on the worker thread
	 * before code 14 is posted and read by the handler in case 14.
	 */
	private JSONObject msgobj;
	/**
	 * Delivery fee of the selected address. It comes from the default entry of the address list or
	 * from the address picker's result, and is reset to 0 when the address picker is opened.
	 */
	double pscost;
	/**
	 * Packing fee from the getcx response. It is boxed and stays unset until that response
	 * arrives, and every total formula unboxes it.
	 */
	Double bagcost;
	/**
	 * cxlist holds the usable coupons from "yhjlist" (only its size is checked here); giftlist
	 * holds gift lines from "cxlist" entries with controltype 1; time holds delivery slots, each a
	 * map of value, s, e, d, name and cost strings.
	 */
	List<Map<String, Object>> cxlist,giftlist,time;
	public Handler h = null;
	private String shopid = "0";
	private Intent intent;
	private Cursor cursor = null;
	CustomProgressDialog dialog;
	JSONArray jarray;
	int you = 0;
	/**
	 * flag 0 blocks both the coupon picker and submit with a "choose payment" toast; each payment
	 * button sets it to 1, which is also its starting value.
	 */
	int flag = 1,down3;
	/**
	 * payline is "1" for online payment and "0" for payment on delivery, and is sent to getcx and
	 * to newmakeorder. pstime is the value of the chosen delivery slot.
	 */
	private String shopstr = "", pingstr = "",payline = "1",pstime = "",people = "0",pstimename = "";
	/**
	 * Request code for the coupon picker, matched in onActivityResult.
	 */
	private static final int REQUESTCODE_01 = 1;
	/**
	 * down is the discount returned by getcx (downcost); down2 is the discount of the chosen
	 * coupon, zeroed when the payment type changes or the coupon is removed.
	 */
	Float down = 0.0f,down2=0.0f;
	/**
	 * pscost2 is the extra fee of the chosen time slot, kept as text. huo and online are the
	 * server's hdpay and zxpay flags, where "0" hides that option. allcost is the goods total as
	 * text and is parsed with Float.valueOf in every total.
	 */
	String pscost2="0.0",huo,online,surecost,allcost;
	/**
	 * False when the server's "nops" is true; the payable total then leaves out pscost, and the
	 * discount line adds pscost instead.
	 */
	private boolean needps = true;
	private String sendtype, shopname = "", canps = "";// 配送方式[1商家配送,2网站配送]
	/**
	 * canuse is the server's count of usable coupons, shown on tv_you. id is the selected address
	 * id, passed to the address picker.
	 */
	private String canuse = "0",id="";
	/**
	 * Set by case 5 once a default address is found; while false the "add address" block stays
	 * visible.
	 */
	private boolean addr = false;
	/**
	 * Formats totals with exactly two decimals, e.g. 33.5 becomes "33.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	/**
	 * Reads the theme colors and the shop from the intent, binds the views, opens the cart
	 * database, builds the handler that drives every later step, and then starts the address
	 * request that begins the load chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_order);
		m = (MyApp) getApplicationContext();
		m.setSelectquan(-1);
		dialog = new CustomProgressDialog(this, "获取数据中",
				R.anim.frame_meituan);
		Log.e("Activity:", this.getClass().getName());
		// color must be a string that Color.parseColor accepts, because init applies it directly.
		// colorname picks the _green or _yellow drawable variants, and any other value falls back
		// to the plain ones.
		SharedPreferences preference = getSharedPreferences("colors",
				Activity.MODE_PRIVATE);
		color = preference.getString("color", "");
		colorname = preference.getString("colorName", "");
		// A translucent status bar is only available from KitKat on, so older versions keep the
		// default window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
		imageLoader = m.getInstance();
		context = CarOrderActivity.this;
		// Registers this screen in the app-wide activity list that orderls_fresh2 scans by class
		// name.
		ArrayList<Activity> acts = m.getActivity();
		acts.add(this);
		goodsls = new ArrayList<GoodsBean>();
		intent = getIntent();
		// shopid scopes every cart query, every deletion and every request URL in this screen.
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		Log.i("shopid", shopid);
		// init must run after setContentView and after color and colorname are read, because it
		// finds views and applies the colors.
		init();
		ll_order=(LinearLayout) findViewById(R.id.ll_order);
		ll_order2=(LinearLayout) findViewById(R.id.ll_order2);
		peisongfei=(LinearLayout) findViewById(R.id.peisongfei);
		fujiapeisongfei=(LinearLayout) findViewById(R.id.fujiapeisong);
		helper = new DBOpenHelper(this);
		// A writable handle is needed because case 18 deletes this shop's cart rows after a
		// successful order.
		db = helper.getWritableDatabase();
		cv = new ContentValues();
		tv_shopname.setText(shopname);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// The handler is created on the main thread, so messages posted from the worker threads
		// are handled there. It must be assigned before getgoodsSource starts, since that thread
		// posts to h.
		h = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress dialog shown by getgoodsSource is dismissed on whichever message
				// arrives first.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				switch (msg.arg1) {
				// Payment-type result: hdpay "0" hides the pay-on-delivery option, and zxpay "0"
				// hides online payment, preselects the on-delivery button and sets payline to "0".
				// getcxSource then runs whether or not parsing succeeded.
				case 25:
					try {
						JSONObject object=new JSONObject(msg.obj.toString());
						String hdpay=object.getString("hdpay");
						String zxpay=object.getString("zxpay");
						if (hdpay.equals("0")) {
							llhuo.setVisibility(View.GONE);
						}
						if(zxpay.equals("0")){
							llonline.setVisibility(View.GONE);
							iv_huo
							.setBackgroundResource(R.drawable.onpay);
							iv_huo.setClickable(false);
							if(colorname!=null){
								if(colorname.equals("_green")){
									iv_huo.setBackgroundResource(R.drawable.onpay_green);
								}else if(colorname.equals("_yellow")){
									iv_huo.setBackgroundResource(R.drawable.onpay_yellow);
								}
							}else{
								iv_huo
								.setBackgroundResource(R.drawable.onpay);
							}
							
							payline = "0";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getcxSource();
					break;
				// getPayType failed with an exception, so promotions are loaded with the current
				// payline instead.
				case 200:
					getcxSource();
					break;
				// Server-reported error: "nologin" opens the login screen; any other text is shown
				// as a toast and the order button is enabled again in the theme color.
				case 1://失败
					tv_order.setClickable(true);
					if (msg.obj.toString().equals("nologin")) {
						waitlogin();
					} else {
						Toast.makeText(context, msg.obj.toString(),
								Toast.LENGTH_LONG).show();
						tv_order.setClickable(true);
						if(colorname!=null){
							if(colorname.equals("_green")){
								tv_order.setBackgroundResource(R.drawable.line5_green);	
							}else if(colorname.equals("_yellow")){
								tv_order.setBackgroundResource(R.drawable.line5_orange);
							}else{
								tv_order.setBackgroundResource(R.drawable.line5);
							}
						}else{
							tv_order.setBackgroundResource(R.drawable.line5);
						}
					}
					break;
				case 2://请求数据失败
					tv_order.setClickable(true);
					Toast.makeText(context,
							"网络错误,请稍后重试", Toast.LENGTH_LONG).show();
					break;
				// Address list loaded. The payment-type request starts first, then the list is
				// scanned for entries whose "default" is "1"; the loop does not stop, so if
				// several match, the last one fills the views.
				case 5:
					getPayType();
					try {
						for (int i = 0; i < jarray.length(); i++) {
							if("1".equals(jarray.getJSONObject(i).getString("default"))){
								addr=true;
								ll_addr.setVisibility(View.GONE);
								ll_addr2.setVisibility(View.VISIBLE);
								id=jarray.getJSONObject(i).getString("id");
								tv_name.setText(jarray.getJSONObject(i).getString(
										"contactname"));
								String sex = jarray.getJSONObject(i).getString("sex");
								if (sex.equals("0")) {
									tv_sex.setText("男");
								} else {
									tv_sex.setText("女");
								}
								
								tv_phone.setText(jarray.getJSONObject(i).getString("phone"));
								tv_addr.setText(jarray.getJSONObject(i).getString("address"));

								lat = jarray.getJSONObject(i).getString("lat");
								lng = jarray.getJSONObject(i).getString("lng");
								canps = jarray.getJSONObject(i).getString("canps");
								Log.i("111111111111111", canps);
								// canps "1" means the shop delivers to this address, so ordering
								// is enabled and a positive pscost shows the fee row. Otherwise
								// the car_no notice appears and the order button is disabled.
								if (canps.equals("1")) {
									tv_order.setClickable(true);
									if(colorname!=null){
										if(colorname.equals("_green")){
											tv_order.setBackgroundResource(R.drawable.line5_green);
										}else if(colorname.equals("_yellow")){
											tv_order.setBackgroundResource(R.drawable.line5_orange);
										}
									}else{
										tv_order.setBackgroundResource(R.drawable.line5);
									}
									if (jarray.getJSONObject(i).getDouble("pscost")>0) {
										tv_ps
												.setText(jarray.getJSONObject(i).getDouble(
														"pscost")
														+ "");
										peisongfei.setVisibility(View.VISIBLE);
									}else{
										peisongfei.setVisibility(View.GONE);
									}
									pscost=jarray.getJSONObject(i).getDouble("pscost");
									Log.e("检查配送费", "282行    1    "+pscost);
								} else {
									TextView tv1=(TextView) findViewById(R.id.car_no);
									tv1.setVisibility(View.VISIBLE);
									tv_order.setClickable(false);
									tv_order.setBackgroundResource(R.drawable.line151);
								}
							}
						}
						
						if(addr==false){
							ll_addr.setVisibility(View.VISIBLE);
							ll_addr2.setVisibility(View.GONE);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				case 7:
					// 购物车本地数据错误
					Util.alertdialog(CarOrderActivity.this, "信息提示", "购物车数据错误");
					break;
				case 8:
					// 购物车本地数据为空
					Util.alertdialog(CarOrderActivity.this, "信息提示", "购物车数据为空");
					break;
				case 12:
					getlanattr2();
					break;
				// Recomputes the totals after a coupon choice (posted from onActivityResult),
				// using the fields set by the last getcx response and the current down2.
				case 15: {
					//商品总价
					if(bagcost-0>0){
						Log.e("打包费", "618行");
						llbagcost.setVisibility(View.VISIBLE);
						tv_bag.setText(bagcost+"");
					}else{
						Log.e("打包费", "615行");
						llbagcost.setVisibility(View.GONE);
					}
						float i=0;
						float i2=0;
						for(GoodsBean e:getAllGoodsBeanList()){
							float p=e.getcost();
							i+=p*Float.valueOf(e.getcounts() == null?"0":e.getcounts());
						}
						for(GoodsBean e:getAllGoodsBeanList()){
							float p=e.getcost();
							i2+=p*Float.valueOf(e.getGgnum() == null?"0":e.getGgnum());
						}
						Log.i("i==================", i2+"");
						
						// Blank text is replaced by "0" so the Float.valueOf calls below do not
						// throw NumberFormatException.
						if(allcost.equals("")){
							allcost="0";
						}
						if(pscost2.equals("")){
							pscost2="0";
						}
						
						// Subtotal = allcost + pscost + pscost2 + bagcost, rounded half-up to two
						// places via its string form. Example: "30", 5.0, "2" and 1.5 give 38.50.
						BigDecimal b1=new BigDecimal(""+(Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost));
						b1=b1.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(b1+"");
						float c;
						// The payable total also subtracts down and down2, and drops pscost when
						// needps is false. Continuing the example with down 3 and down2 2: 38.5 -
						// 5 = 33.5, shown as "33.50".
						if (needps) {
							
							c=(float) (Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost-down-down2);
						} else {
							//不需要配送费的显示
							 c=(float) (Float.valueOf(allcost)+Float.valueOf(pscost2)+bagcost-down-down2);
						}
						
						// Rounds to cents, e.g. 33.456 gives 3345.6, rounds to 3346, then 33.46. A
						// negative result is shown as 0.00.
						float f1 = Math.round(c * 100) / 100.0f;
						if (f1 < 0) {
							tv_total.setText("0.00");
						} else {
							tv_total.setText(decimalFormat.format(f1));
						}
						Log.i("i----------------", i+"");
						tv_time.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								initshoptypeWindow();
								Log.i("timedianji----", "");
							}

						});
						tv_you.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								initshoptypeWindow2();
								Log.i("timedianji------", "");
							}

						});		
					}
					break;
				// Promotions loaded: rebuilds the goods list from the cart table, adds gift lines
				// and promotion rows, preselects the first delivery slot and recomputes every
				// price line.
				case 14:
					ll_order.removeAllViews();
					activityBeans.clear();
					try {
						JSONArray arraycx=msgobj.getJSONArray("cxdet");
						for(int i2=0;i2<arraycx.length();i2++){
							ShopdetActivityBean shopdetActivityBean=new ShopdetActivityBean();
							shopdetActivityBean.setName(arraycx.getJSONObject(i2).getString("name"));
							shopdetActivityBean.setMigurl(arraycx.getJSONObject(i2).getString("img"));
							shopdetActivityBean.setCost(arraycx.getJSONObject(i2).getString("downcost"));
							activityBeans.add(shopdetActivityBean);
						}
					} catch (Exception e) {
						
					}
					goodsls = getAllGoodsBeanList();
					for (int i = 0; i < goodsls.size(); i++) {
						View view = View.inflate(context,
								R.layout.item_listorder, null);
						TextView tv1 = (TextView) view
								.findViewById(R.id.tv1);
						TextView tv2 = (TextView) view
								.findViewById(R.id.tv2);
						TextView tv3 = (TextView) view
								.findViewById(R.id.tv3),tv4=(TextView) view
						.findViewById(R.id.tv4);
						String goods = goodsls.get(i).getname();
						
						int end = 0,endend=0;
						String good="",productname="";
						
						// A name containing both a space and a comma is split into product and
						// spec. Example: "Noodles Large," loses its trailing comma, tv1 shows
						// "Noodles" and tv4 shows "[ Large]", since the spec keeps the leading
						// space.
						if (goods.contains(" ") && goods.contains(",")) {
							end = goods.indexOf(" ");
							endend=goods.length();
							if (goods.indexOf(",") == (endend-1)) {
								goods = goods.substring(0, goods.indexOf(","));
								endend = goods.length();
							}
							
							good = goods.substring(0, end);
							
							productname = goods.substring(end, endend);
							
							tv1.setText(good);
							tv4.setText("["+productname+"]");
						}else{
							
							tv1.setText(goods);
							tv4.setText("");
						}
						// Rows with a spec id (pid) show the spec quantity pnum; other rows show
						// goodscount.
						if (goodsls.get(i).getGgid() == null) {
							tv2.setText("x"+goodsls.get(i).getcounts());
						}
						if (goodsls.get(i).getGgid() != null) {
							tv2.setText("x"+goodsls.get(i).getGgnum());
						}
						float f = goodsls.get(i).getcost();
						float f1 = Math.round(f * 100) / 100.0f;
						
						tv3.setText(f1+"");
						ll_order.addView(view);
					}
					// Gift lines use the same row layout, marked 赠 with a price of 0.
					if(giftlist.size()>0){
						for(int i2=0;i2<giftlist.size();i2++){
							View view = View.inflate(context,
									R.layout.item_listorder, null);
							TextView tv1 = (TextView) view
									.findViewById(R.id.tv1);
							TextView tv2 = (TextView) view
									.findViewById(R.id.tv2);
							TextView tv3 = (TextView) view
									.findViewById(R.id.tv3);
							tv1.setText(giftlist.get(i2).get("name")+"");
							tv2.setText("赠");
							tv3.setText("0");
							ll_order.addView(view);
						}
					}
					
					ll_order2.removeAllViews();
				
					Log.e("促销的条目长度",activityBeans.size()+"    长度");
					if(activityBeans.size()>0){
						for(int i2=0;i2<activityBeans.size();i2++){
							View view=View.inflate(context,
									R.layout.item_main_shopactivity3, null);
							TextView tv1=(TextView) view.findViewById(R.id.name);
							TextView tv2=(TextView) view.findViewById(R.id.cost);
							ImageView tv3=(ImageView) view.findViewById(R.id.img);
							tv1.setText(activityBeans.get(i2).getName());
							imageLoader.displayImage(activityBeans.get(i2).getMigurl(), tv3,
									MyApp.getDefaultOptions());
							// A promotion cost of "exempt" means free delivery, so the row shows
							// the current delivery fee as the discount.
							if(activityBeans.get(i2).getCost().equals("exempt")){
								Log.e("配送费000    404", pscost+"");
								tv2.setText("-￥"+pscost);
							}else{
								tv2.setText(activityBeans.get(i2).getCost());
							}
							
							ll_order2.addView(view);
						}
					}
					// The first slot is preselected, and its cost becomes pscost2; an empty cost
					// is stored as "0.0" so it can be parsed.
					if(time.size()>0){
						pscost2=time.get(0).get("cost").equals("")?"0.0":(String) time.get(0).get("cost");
						if(!pscost2.equals(null)){
							if (Double.parseDouble(pscost2) > 0) {
								fujiapeisongfei.setVisibility(View.VISIBLE);
								tv_ps2
										.setText(pscost2);
							} else {
								fujiapeisongfei.setVisibility(View.GONE);
							}
						}
						
					}		
					// Applies the same payment-option rules as case 25, this time from the getcx
					// response.
					if(huo.equals("0")){
						llhuo.setVisibility(View.GONE);
					}
					if(online.equals("0")){
						llonline.setVisibility(View.GONE);
						iv_huo
						.setBackgroundResource(R.drawable.onpay);
						iv_huo.setClickable(false);
						if(colorname!=null){
							if(colorname.equals("_green")){
								iv_huo.setBackgroundResource(R.drawable.onpay_green);
							}else if(colorname.equals("_yellow")){
								iv_huo.setBackgroundResource(R.drawable.onpay_yellow);
							}
						}else{
							iv_huo
							.setBackgroundResource(R.drawable.onpay);
						}
						
						payline = "0";
					}
					tv_time.setText("点击选择时间>");
					Log.i("sendtype", sendtype);
					if (sendtype.equals("1")) {
						tv_psfs.setText("商家配送");
					} else {
						tv_psfs.setText("网站配送");

					}
					
					// Shows the first slot's name, or 不在配送范围 when it has none, and takes its value
					// as pstime.
					if (time.size()!=0) {
						String mm="";
						if (time.get(0).get("name")!=null) {
							mm="" + time.get(0).get("name");
						}else{
							mm="不在配送范围";
						}
						
						tv_time.setText(mm);
						pstime = time.get(0).get("value")!=null? "" + time.get(0).get("value"):"";
						
						tv_you.setText(canuse+"张可用");
						Log.i("是否需要配送费", ""+needps);								
							// The discount line shows down, or down plus pscost when delivery is
							// not charged. Example: down 3 and pscost 5 show 8.00.
							if (needps) {
								BigDecimal b=new BigDecimal(""+down);
								b=b.setScale(2, BigDecimal.ROUND_HALF_UP);
								tv_jian.setText(b+"");
							} else {
								//不需要配送费的显示
								double mccc=down+pscost;
								BigDecimal b=new BigDecimal(mccc);
								b=b.setScale(2, BigDecimal.ROUND_HALF_UP);
								tv_jian.setText(b+"");
							}
							
							tv_toljian.setText("0.0");
							if (bagcost>0) {
								llbagcost.setVisibility(View.VISIBLE);
								tv_bag.setText(bagcost+"");
								Log.e("打包费", "501行"+bagcost);
							}else{
								llbagcost.setVisibility(View.GONE);
								Log.e("打包费", "497行"+bagcost);
							}
								float i=0;
								float i2=0;
								for(GoodsBean e:getAllGoodsBeanList()){
									float p=e.getcost();
									i+=p*Float.valueOf(e.getGgid() == null?e.getcounts():"0");
								}
								for(GoodsBean e:getAllGoodsBeanList()){
									float p=e.getcost();
									i2+=p*Float.valueOf(e.getGgid() != null?e.getGgnum():"0");
								}
								Log.i("i==================", i2+"");
								Log.i("i---------pscost------", pscost+"");
								Log.i("i---------pscost2------", pscost2+"");
								Log.i("i------------bagcost---", bagcost+"");
								// Same subtotal and total formulas as case 15. If allcost cannot
								// be parsed as a number, the fallback branch tries allcost on its
								// own for both lines.
								try{
								BigDecimal b1=new BigDecimal(""+(Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost));
								b1=b1.setScale(2, BigDecimal.ROUND_HALF_UP);
								tv_xiaoji.setText(b1+"");
								float c;
								if (needps) {
									
									c=(float) (Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost-down-down2);
								} else {
									//不需要配送费的显示
									 c=(float) (Float.valueOf(allcost)+Float.valueOf(pscost2)+bagcost-down-down2);
								}
								
								float f1 = Math.round(c * 100) / 100.0f;
								if (f1 < 0) {
									tv_total.setText("0.00");
								} else {
									tv_total.setText(decimalFormat.format(f1));
								}
								Log.i("i----------------", i+"");
								}catch(Exception e){
									BigDecimal b1=new BigDecimal(Float.valueOf(allcost)+"");
									b1=b1.setScale(2, BigDecimal.ROUND_HALF_UP);
									tv_xiaoji.setText(b1+"");
									tv_total.setText(""+decimalFormat
											.format(Float.valueOf(allcost)));
								}
						tv_time.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								initshoptypeWindow();
								Log.i("timedianji", "");
							}

						});
						ll_you.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								initshoptypeWindow2();
								Log.i("timedianji----", "");
							}

						});		
					}
				
					break;
				// Order created, and msg.obj holds the new order id. This shop's cart rows and the
				// stored buyInfo keys are cleared before leaving. Pay-on-delivery opens the order
				// details directly; online payment opens the payment screen, whose return is
				// handled in onActivityResult.
				case 18:
					// 更新数据库
					db.delete("cart", "shopid = ?", new String[] { shopid });
					orderls_fresh();
					orderls_fresh2();
					SharedPreferences sp=getSharedPreferences("buyInfo",Activity.MODE_PRIVATE);
				    SharedPreferences.Editor editor = sp.edit();
					editor.remove("goodsid");
					editor.remove("total");
					editor.remove("sumcartcost");
					editor.remove("bag");
					editor.commit();
					orderid=msg.obj.toString();
					if(payline.equals("0")){
						Intent intent=new Intent();
						intent.putExtra("orderid", msg.obj.toString());
						intent.setClass(context, OrderDetFrameActivity.class);
						startActivity(intent);
						finish();
					}else{
						Intent intent=new Intent();
						intent.putExtra("orderid", msg.obj.toString());
						intent.putExtra("paytype", "order");
						intent.putExtra("waitpay_cost", "");
						intent.setClass(CarOrderActivity.this, PayBalanceAcivity.class);
						startActivityForResult(intent,MyApp.Payto_REQUEST_Code);
					}
					break;
				case 20:
					tv_jian
					.setText(Float.valueOf(tv_jian
							.getText().toString())
							- down3 + "");
					try{
					BigDecimal b1=new BigDecimal(""+(Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost));
					b1=b1.setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_xiaoji.setText(b1+"");
					float c=(float) (Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost);
					float f1 = Math.round(c * 100) / 100.0f;
					if (f1 < 0) {
						tv_total.setText("0.00");
					} else {
						tv_total.setText(decimalFormat.format(f1));
					}
					tv_order.setClickable(false);
					}catch(Exception e){
						BigDecimal b1=new BigDecimal(Float.valueOf(allcost)+"");
						b1=b1.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(b1+"");
						tv_total.setText(""+decimalFormat
								.format(Float.valueOf(allcost)));
					}
					break;
				}
			}
		};
		// Starts the load chain that continues through handler codes 5, 25 or 200, and 14.
		getgoodsSource();
		// 设置时间点击事件
		tv_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initshoptypeWindow();
			}

		});
	}

	/**
	 * Shows the delivery slots from time as a 600-pixel-wide dropdown under tv_time. Picking one
	 * sets pstime and pscost2, shows or hides the extra-fee row and recomputes both totals; with
	 * no slots, it only shows a toast.
	 */
	private void initshoptypeWindow() {
		if (time!=null&&time.size()>=1) {
			//通过自定义布局实例化一个view对象
			View popupWindow = LayoutInflater.from(this).inflate(
					R.layout.popup_window, null); 
			popupWindow.setBackgroundColor(Color.WHITE);
			ListView listviewfortime = (ListView) popupWindow.findViewById(R.id.listview_time);
			final PopupWindow mPopupWindow = new PopupWindow(popupWindow, 600,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.showAsDropDown(tv_time, 0, 0);
			MyTimeAdapter adaptertime = new MyTimeAdapter();
			listviewfortime.setAdapter(adaptertime);
			listviewfortime
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0,
						View arg1, int position, long arg3) {
					Map<String, Object> c = time.get(position);
					// Rapid repeat taps are ignored, so one selection is applied once.
					if (!Util.isFastDoubleClick()) {
						mPopupWindow.dismiss();
						// The values were stored as strings in getcxSource, so the casts hold.
						pstime = (String) c.get("value");
						
						
						pscost2=(String) c.get("cost");
						if(pscost2.equals("")){
							pscost2="0.0";
						}
						Log.i("c----------------", ""+pstime);
						String ss = "" + c.get("name");
						tv_time.setText(ss);
						if (Double.parseDouble(pscost2) > 0) {
							fujiapeisongfei.setVisibility(View.VISIBLE);
							tv_ps2
									.setText(pscost2);
						} else {
							fujiapeisongfei.setVisibility(View.GONE);
						}
						//商品总计
						float aa=Float.valueOf(surecost);
						float c1=aa+Float.valueOf(pscost2);
						try{
							BigDecimal b1=new BigDecimal("0.0");
							// Here tv_total gets the discounted BigDecimal total and tv_xiaoji the
							// rounded subtotal. Example: changing from a slot costing "0" to one
							// costing "3" raises both by 3.00.
							if (needps) {
								b1=new BigDecimal(""+(Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost.doubleValue()-down-down2));
							} else {
								//不需要配送费的显示
								b1=new BigDecimal(""+(Float.valueOf(allcost)+Float.valueOf(pscost2)+bagcost.doubleValue()-down-down2));
							}
							b1=b1.setScale(2, BigDecimal.ROUND_HALF_UP);
							tv_total.setText(b1+"");
							float c11=(float) (Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost);
							float f1 = Math.round(c11 * 100) / 100.0f;
							if (f1 < 0) {
								tv_xiaoji.setText("0.00");
							} else {
								tv_xiaoji.setText(decimalFormat.format(f1));
							}
							
							}catch(Exception e){
								BigDecimal b1=new BigDecimal(Float.valueOf(allcost)+"");
								b1=b1.setScale(2, BigDecimal.ROUND_HALF_UP);
								tv_xiaoji.setText(b1+"");
								tv_total.setText(""+decimalFormat
										.format(Float.valueOf(allcost)));
							}
					}
				}
			});
		} else {
			Toast.makeText(this, "该商家当前时间不支持配送", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Opens the coupon picker with the shop, payline, the current coupon id and a cost of allcost
	 * plus bagcost; the choice returns under REQUESTCODE_01. When no coupons are listed, the label
	 * says 暂无可用 but the picker still opens.
	 */
	@SuppressLint("NewApi")
	private void initshoptypeWindow2() {
		if(cxlist.size()==0){
			tv_you.setText("暂无可用");
		}
		if (flag==0) {
			Toast.makeText(CarOrderActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent  = new Intent(context, JuanActivity2.class);
			intent.putExtra("intenttype","1");
			intent.putExtra("shopid",shopid);
			intent.putExtra("paytype", payline);
			Log.e("payline----",payline+"   line");
			intent.putExtra("cost",Float.valueOf(allcost)+bagcost);
			intent.putExtra("juanid", yhjid);
			startActivityForResult(intent, REQUESTCODE_01);
		}
	}
	/**
	 * Row view holder for MyTimeAdapter; only tv1 is filled.
	 */
	public final class Holder {
		TextView tv1, tv2;
	}
	/**
	 * Slot list adapter that reads the live time field by position. getItem and getItemId are not
	 * used, because the click handler reads time directly.
	 */
	public class MyTimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return time.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder hh;
			if (convertView == null) {
				hh = new Holder();
				convertView = View.inflate(context, R.layout.popup_item, null);
				hh.tv1 = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(hh);
			} else {
				hh = (Holder) convertView.getTag();
			}
			final Map<String, Object> c = time.get(position);
			hh.tv1.setText(c.get("name") + "");
			return convertView;
		}
	}
//  popupwindwo下的listview高度自适应 插入方法如下：
	public static void seth(ListView listview) {
        if (listview == null)
        return;
        // Sets the list height to the sum of every measured row plus the dividers between rows.
        // Example: three 40-pixel rows with a 1-pixel divider give 120 + 2 = 122.
        ListAdapter listadapter = listview.getAdapter();
        if (listadapter != null) {
	        int totalheight = 0;
	        for (int i = 0; i < listadapter.getCount(); i++) {
		        View listitem = listadapter.getView(i, null, listview);
		        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
		        listitem.measure(0, 0);
		        totalheight += listitem.getMeasuredHeight();
	        }

	        ViewGroup.LayoutParams params = listview.getLayoutParams();
	        params.height = totalheight
	        + (listview.getDividerHeight() * Math.max(0, listadapter.getCount() - 1));
	        listview.setLayoutParams(params);
        }
}

	/**
	 * Opens the login screen without finishing this one, so checkout remains underneath.
	 */
	public void waitlogin() {

		Intent intent = new Intent();
		intent.setClass(CarOrderActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Binds the views, registers this activity as the click listener and applies the theme. It
	 * needs setContentView and the color preferences to have run first.
	 */
	private void init() {
		llhuo = (LinearLayout) findViewById(R.id.ll_huo);
		llonline = (LinearLayout) findViewById(R.id.ll_online);
		ll_back=(LinearLayout) findViewById(R.id.closebtn);
		ll_addr = (LinearLayout) findViewById(R.id.car_addr);
		ll_you=(LinearLayout) findViewById(R.id.car_you111);
		tv_time=(TextView) findViewById(R.id.car_time);
		llbagcost=(LinearLayout) findViewById(R.id.ll_bagcost);
		tv_bag=(TextView) findViewById(R.id.tv_food_box_dollar);
		tv_ps=(TextView) findViewById(R.id.tv_sendmoney);
		tv_shopname=(TextView) findViewById(R.id.tv_shopname);
		tv_you=(TextView) findViewById(R.id.tv_you);
		tv_ps2=(TextView) findViewById(R.id.tv_sendmoney2);
		ll_addr2 = (LinearLayout) findViewById(R.id.car_addr2);
		tv_name = (TextView) findViewById(R.id.car_addrname);
		tv_sex = (TextView) findViewById(R.id.car_addrsex);
		tv_phone = (TextView) findViewById(R.id.car_addrphone);
		tv_addr = (TextView) findViewById(R.id.car_address);
		et = (EditText) findViewById(R.id.car_note);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		tv_psfs = (TextView) findViewById(R.id.car_psfs);
		tv_xiaoji = (TextView) findViewById(R.id.tv_all_ordermoney);
		tv_jian = (TextView) findViewById(R.id.TextView01);
		tv_toljian = (TextView) findViewById(R.id.tv_privilege);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_order = (TextView) findViewById(R.id.tv_order);
		iv_huo = (Button) findViewById(R.id.car_huo);
		iv_net = (Button) findViewById(R.id.car_net);
		lv = (ListView) findViewById(R.id.lv_order);
		ll_back.setOnClickListener(this);
		ll_addr.setOnClickListener(this);
		ll_addr2.setOnClickListener(this);
		iv_huo.setOnClickListener(this);
		iv_net.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		RelativeLayout rl_addr=(RelativeLayout) findViewById(R.id.rl_addr);
		LinearLayout llps=(LinearLayout) findViewById(R.id.llps);
		TextView money=(TextView) findViewById(R.id.money);
		rl_addr.setBackgroundColor(Color.parseColor(color));
		money.setTextColor(Color.parseColor(color));
		tv_total.setTextColor(Color.parseColor(color));
		if(colorname!=null){
			if(colorname.equals("_green")){
				llps.setBackgroundResource(R.drawable.line5_green);
				tv_order.setBackgroundResource(R.drawable.line5_green);
				iv_net.setBackgroundResource(R.drawable.onpay_green);
			}else if(colorname.equals("_yellow")){
				llps.setBackgroundResource(R.drawable.line5_orange);
				tv_order.setBackgroundResource(R.drawable.line5_orange);
				iv_net.setBackgroundResource(R.drawable.onpay_yellow);
			}else{
				llps.setBackgroundResource(R.drawable.line5);
				tv_order.setBackgroundResource(R.drawable.line5);
				iv_net.setBackgroundResource(R.drawable.onpay);
			}
		}else{
			llps.setBackgroundResource(R.drawable.line5);
			tv_order.setBackgroundResource(R.drawable.line5);
			iv_net.setBackgroundResource(R.drawable.onpay);
		}
	}

	/**
	 * Dispatches by view identity; the checks are independent ifs, and each view matches at most
	 * one.
	 */
	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
		// pscost is zeroed before opening the address picker with request code 12, and the
		// picker's result supplies the new fee.
		if (v == ll_addr||v==ll_addr2) {
			Log.e("检查配送费", "1077行    2");
			pscost=0;
			Intent intent = new Intent(CarOrderActivity.this, AddressListActivity2.class);
			intent.putExtra("flag","1");
			intent.putExtra("shopid", shopid);
			intent.putExtra("id", id);
			startActivityForResult(intent,12);
		}
		// Selects pay on delivery: payline "0", the coupon is dropped and down2 zeroed, then
		// promotions are reloaded because getcx prices by payment type.
		if (v == iv_huo) {
			iv_huo.setBackgroundResource(R.drawable.onpay);
			iv_net.setBackgroundResource(R.drawable.downpay);
			iv_huo.setClickable(false);
			iv_net.setClickable(true);
			if(colorname!=null){
				if(colorname.equals("_green")){
					iv_huo.setBackgroundResource(R.drawable.onpay_green);
				}else if(colorname.equals("_yellow")){
					iv_huo.setBackgroundResource(R.drawable.onpay_yellow);
				}
			}else{
				iv_huo.setBackgroundResource(R.drawable.onpay);
			}
			
			payline = "0";
			flag=1;
			yhjid = "";
			Log.e("payline", payline);
			down2=(float) 0;
			getcxSource();
		}
		// Selects online payment with the same reset, then reloads promotions with payline "1".
		if (v == iv_net) {
			iv_net.setBackgroundResource(R.drawable.onpay);
			iv_huo.setBackgroundResource(R.drawable.downpay);
			iv_net.setClickable(false);
			iv_huo.setClickable(true);
			if(colorname!=null){
				if(colorname.equals("_green")){
					iv_net.setBackgroundResource(R.drawable.onpay_green);
				}else if(colorname.equals("_yellow")){
					iv_net.setBackgroundResource(R.drawable.onpay_yellow);
				}
			}else{
				iv_net.setBackgroundResource(R.drawable.onpay);
			}
			payline = "1";
			yhjid = "";
			Log.e("payline>", payline);
			flag=1;
			down2 = (float) 0;
			getcxSource();
		}

		// Submitting needs a payment choice (flag) and a visible, non-empty address; otherwise a
		// toast explains what is missing.
		if (v == tv_order) {
			if (flag==0) {
				Toast.makeText(CarOrderActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			} else {
				if ("".equals(tv_addr.getText().toString().trim())
						|| (ll_addr2.getVisibility() == View.GONE)) {
					Toast.makeText(this, "请先添加收货地址", Toast.LENGTH_SHORT).show();
				} else {
					Util.showDialog(this, "正在提交", "请稍候。。。");
					submitSource();
				}
			}
		}

	}

	
	/**
	 * Handles the three pickers: coupon (REQUESTCODE_01), payment screen
	 * (MyApp.Payto_REQUEST_Code) and address (12).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Mylog.e("name----------------------",  requestCode + "bbbbbbbbbbbbbbbb" + resultCode + "");
		switch(requestCode){
		case REQUESTCODE_01:
			switch (resultCode) {
			// An empty juanid removes the coupon; otherwise down2 comes from the "down2" extra.
			// Code 15 is then posted so the handler recomputes the totals.
			case MyApp.Result_CHOOSE_Juan:
				yhjid = data.getStringExtra("juanid");
				if (yhjid.equals("")) {
					tv_you.setText("不使用优惠券");
					down2 = (float) 0;
				} else {
					Mylog.e("name----------------------", "xxxxx"  + yhjid);
					down2= Float.valueOf(data.getStringExtra("down2"));
					tv_you.setText("-¥"+down2);
				}
				Message msg=new Message();
				msg.arg1=15;
				h.sendMessage(msg);
				break;
			}
			break;
		// Whatever the payment screen returns, the order details for orderid open and this screen
		// closes.
		case MyApp.Payto_REQUEST_Code:
				Intent intent=new Intent();
				intent.putExtra("orderid", orderid);
				intent.setClass(this, OrderDetFrameActivity.class);
				startActivity(intent);
				finish();
			break;
		case 12:
			switch (resultCode) {
			// Address chosen: fills the address views from the extras and takes the new pscost.
			// The promotion rows are redrawn because "exempt" rows display pscost.
			case RESULT_OK:
				ll_addr.setVisibility(View.GONE);
				ll_addr2.setVisibility(View.VISIBLE);
				Mylog.e("xxxxx", "dobackccc");
				String name = data.getStringExtra("name");
				String sex = data.getStringExtra("sex");
				String tel = data.getStringExtra("tel");
				String addr = data.getStringExtra("addr");
				lat = data.getStringExtra("lat");
				lng = data.getStringExtra("lng");
				id=data.getStringExtra("id");
				Log.e("检查配送费", "1200行    3");
				pscost = Double.valueOf(data.getStringExtra("pscost"));
				ll_order2.removeAllViews();
				if(activityBeans.size()>0){
					for(int i2=0;i2<activityBeans.size();i2++){
						View view=View.inflate(context,
								R.layout.item_main_shopactivity3, null);
						TextView tv1=(TextView) view.findViewById(R.id.name);
						TextView tv2=(TextView) view.findViewById(R.id.cost);
						ImageView tv3=(ImageView) view.findViewById(R.id.img);
						tv1.setText(activityBeans.get(i2).getName());
						imageLoader.displayImage(activityBeans.get(i2).getMigurl(), tv3,
								MyApp.getDefaultOptions());
						if(activityBeans.get(i2).getCost().equals("exempt")){
							Log.e("配送费0000    1221", pscost+"");
							tv2.setText("-￥"+pscost);
						}else{
							tv2.setText(activityBeans.get(i2).getCost());
						}
						
						ll_order2.addView(view);
					}
				}
				Log.e("配送", pscost+"");
				canps = data.getStringExtra("canps");
				tv_name.setText(name);
				// canps "0" shows 不在配送范围 in the fee row and disables ordering; otherwise the fee
				// row is shown only for a nonzero fee.
				if ("0".equals(canps)) {
					peisongfei.setVisibility(View.VISIBLE);
					tv_ps.setText("不在配送范围");
					tv_order.setClickable(false);
					} else {
					if(pscost==0){
						peisongfei.setVisibility(View.GONE);
					}else{
						tv_ps.setText(pscost + "");
						peisongfei.setVisibility(View.VISIBLE);
					}
					tv_order.setClickable(true);
					if(colorname!=null){
						if(colorname.equals("_green")){
							tv_order.setBackgroundResource(R.drawable.line5_green);
						}else if(colorname.equals("_yellow")){
							tv_order.setBackgroundResource(R.drawable.line5_orange);
						}else{
							tv_order.setBackgroundResource(R.drawable.line5);
						}
					}else{
						tv_order.setBackgroundResource(R.drawable.line5);
					}
					
				}
				//商品总计
				try {
					Log.e("erro", allcost+"___pscost:"+pscost+"____bagcost"+bagcost);
					// The payable total below follows the same needps rule as case 15.
					double xiaoji=Float.valueOf(allcost)+pscost+bagcost;
					BigDecimal b1=new BigDecimal(xiaoji+"");
					b1=b1.setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_xiaoji.setText(b1+"");
					float c;
					if (needps) {
						
						c=(float) (Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost-down-down2);
					} else {
						//不需要配送费的显示
						 c=(float) (Float.valueOf(allcost)+Float.valueOf(pscost2)+bagcost-down-down2);
					}
					
					float f1 = Math.round(c * 100) / 100.0f;
					if (f1 < 0) {
						tv_total.setText("0.00");
					} else {
						tv_total.setText(decimalFormat.format(f1));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("_______shibaireason", "_____"+e.getMessage());
					Log.e("___ps", allcost+"___zongjia");
					// allcost is still null when no getcx response has arrived, so both lines show
					// zero and ordering is disabled.
					if(allcost==null){
						BigDecimal b1=new BigDecimal("0");
						b1=b1.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(b1+"");
						tv_total.setText("0.00");
						tv_order.setClickable(false);
					}else{
						BigDecimal b1=new BigDecimal(Float.valueOf(allcost)+"");
						b1=b1.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(b1+"");
						tv_total.setText(""+decimalFormat
								.format(Float.valueOf(allcost)));
					}
				}
				if (sex.equals("0")) {
					tv_sex.setText("男");
				} else {
					tv_sex.setText("女");
				}
				tv_phone.setText(tel);
				tv_addr.setText(addr);
				ll_addr.setVisibility(View.GONE);
				ll_addr2.setVisibility(View.VISIBLE);
				// Sets the order button and the car_no notice from canps again, this time with the
				// theme background.
				if (canps.equals("1")) {
					tv_order.setClickable(true);
					if(colorname!=null){
						if(colorname.equals("_green")){
							tv_order.setBackgroundResource(R.drawable.line5_green);
						}else if(colorname.equals("_yellow")){
							tv_order.setBackgroundResource(R.drawable.line5_orange);
						}else{
							tv_order.setBackgroundResource(R.drawable.line5);
						}
					}else{
						tv_order.setBackgroundResource(R.drawable.line5);
					}
					TextView tv1=(TextView) findViewById(R.id.car_no);
					tv1.setVisibility(View.GONE);
				} else {
					TextView tv1=(TextView) findViewById(R.id.car_no);
					tv1.setVisibility(View.VISIBLE);
					tv_order.setClickable(false);
					tv_order.setBackgroundResource(R.drawable.line151);
				}
				break;
			// Result code 21 from the address picker returns to the "add address" block.
			case 21:
				ll_addr.setVisibility(View.VISIBLE);
				ll_addr2.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
		
	
	}

	/**
	 * Maps every cart row of this shop to a GoodsBean. Inside the loop a local shopid, read from
	 * the column, shadows the field. goodscost goes through Float.valueOf, so a non-numeric value
	 * throws.
	 */
	public List<GoodsBean> getAllGoodsBeanList() {
		final List<GoodsBean> GoodsBeans = new ArrayList<GoodsBean>();
		Cursor cursor = db.rawQuery(
				"select * from cart where shopid=?", new String[] { shopid });
		while (cursor.moveToNext()) {
			GoodsBean goodsBean = new GoodsBean();
			String goodid = cursor.getString(cursor.getColumnIndex("goodsid"));
			String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
			String goodsname = cursor.getString(cursor
					.getColumnIndex("goodsname"));
			String count = cursor.getString(cursor.getColumnIndex("goodscount"));
			String goodscost = cursor.getString(cursor
					.getColumnIndex("goodscost"));
			String pid = cursor.getString(cursor.getColumnIndex("pid"));
			String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
			goodsBean.setId(goodid);
			goodsBean.setShopid(shopid);
			goodsBean.setname(goodsname);
			goodsBean.setcounts(count);
			goodsBean.setcost(Float.valueOf(goodscost));
			goodsBean.setGgid(pid);
			goodsBean.setGgnum(ggnum);
			GoodsBeans.add(goodsBean);
		}
		return GoodsBeans;
	}

	//提交订单
	public boolean submitSource() {
		// Builds the order request on a worker thread; the method itself returns false at once,
		// and results arrive as handler codes 1, 2, 7, 8 or 18.
		new Thread() {
			@Override
			public void run() {
				super.run();
				tv_order.setClickable(false);
				String ids = "";
				String idscount = "";
				String pids = "",
				 pnum="";
				int checki = 0;
				Message msg = new Message();
				cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[] { shopid });
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Each column is joined into a comma-prefixed list. Example: rows (11,
						// count 2, pid null) and (12, count 1, pid 7) give ids ",11,12", idscount
						// ",2,1" and pids ",null,7", which becomes ",,7" once "null" is stripped
						// from the URL.
						ids = ids
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("goodsid"));
						idscount = idscount
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("goodscount"));
						pids = pids
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("pid"));
						pnum = pnum
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("pnum"));
						checki++;
					}
					Log.e("checki", checki + " checki");
					// An empty cart stops here with code 8 and no request.
					if (checki == 0) {
						Util.dismisDialog();
						msg.arg1 = 8;
						h.sendMessage(msg);
					} else {
						// User-entered text has % signs and spaces removed before Uri.encode, so
						// the raw value cannot add its own escapes.
						String tbeizhu=Uri.encode(et.getText().toString().trim().replaceAll("%", "").replace(" ",""));
						String tphone=Uri.encode(tv_phone.getText().toString().trim().replaceAll("%", "").replace(" ",""));
						String taddress=Uri.encode(tv_addr.getText().toString().trim().replaceAll("%", "").replace(" ",""));
						String tcontactname=Uri.encode(tv_name.getText().toString().trim().replaceAll("%", "").replace(" ",""));
						SharedPreferences sp = getSharedPreferences("userInfo",
								MODE_PRIVATE);
						String uid = sp.getString("uid", "");
						String pwd = Uri.encode(sp.getString("pass", ""));
						// 空值留下的"null"只从程序自己的参数中去掉，密码和用户填写的内容不动
						String url = (m.getWebConfig()
								+ "/index.php?ctrl=app&action=newmakeorder"
								+ "&shopid="
								+ shopid
								+ "&lat="
								+ lat
								+ ""
								+ "&lng="
								+ lng
								+ ""
								+ "&ids="
								+ ids
								+ "&idscount="
								+ idscount
								+ "&pids="
								+ pids
								+ "&pnum="
								+ pnum
								+ "&payline="
								+ payline
								+ "&uid="
								+ uid).replaceAll(" ", "%20").replaceAll("null","")
								+ "&pwd="
								+ pwd
								+ ""
								+ "&mobile="
								+ tphone
								+ "&address="
								+ taddress
								+ "&contactname="
								+ tcontactname
								+ "&ordertype=" + "4"+
								"&beizhu="
								+ tbeizhu
								+ ("&pstime="+pstime
								+"&yhjid="+yhjid
								+ "&datatype=json").replaceAll(" ", "%20").replaceAll("null","");
						// The password parameter is masked before the URL is logged.
						Log.e("Norcartactivity","submitSource () 提交订单"+ url.replaceAll("&pwd=[^&]*", "&pwd=***"));
						String str = HttpConn.getStr(url,
								m);
						try {
							// error "true" yields code 1 with the server text, a null msg yields
							// code 2, and otherwise msg carries the new order id to code 18.
							// Unparsable JSON also yields code 2.
							JSONObject json = new JSONObject(str);
							Util.dismisDialog();
							if (json.getString("error").equals("true")) {
								Util.dismisDialog();
								msg.obj = json.getString("msg");
								msg.arg1 = 1;
								h.sendMessage(msg);
							} else if (json.isNull("msg")) {
								Util.dismisDialog();
								msg.arg1 = 2;
								h.sendMessage(msg);
							} else {
								
								msg.obj = json.getString("msg");
								msg.arg1 = 18;
								h.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.dismisDialog();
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

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();

		return false;
	}
	//获取支付方式
	public boolean getPayType() {
		// Cleared on the calling thread before the request starts, so case 14 rebuilds the
		// promotion rows from scratch.
		activityBeans.clear();
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = Uri.encode(sp.getString("pass", ""));
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=getpaytype"
						+ "&shopid="
						+ shopid
						+ "&uid="
						+ uid
						+ "&pwd="
						+ pwd
						+ "&datatype=json";
				Log.e("getcxSource-", url.replaceAll("&pwd=[^&]*", "&pwd=***"));
				String str = HttpConn.getStr(url,
						m);
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject(str);
					// Success posts code 25 with msg as a string. Any exception, including a
					// network or parse failure, posts code 200 so loading continues to
					// getcxSource.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else if (json.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
					} else {
						msg.arg1 = 25;
						msg.obj=json.getString("msg");
						h.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.arg1 = 200;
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
	/**
	 * Sends the cart contents, coordinates and payline to getcx on a worker thread, stores the
	 * returned prices, slots, coupons and gifts in the shared fields, and posts code 14. Failures
	 * post code 1, 2, 7 or 8.
	 */
	public boolean getcxSource() {
		activityBeans.clear();
		new Thread() {
			@Override
			public void run() {
				super.run();
				String ids = "";
				String idscount = "";
				String pids = "",pnum="";
				int checki = 0;
				Message msg = new Message();
				cursor = helper.getReadableDatabase().rawQuery(
						"select * from cart where shopid=?", new String[] { shopid });
				if (cursor != null) {
					while (cursor.moveToNext()) {
						ids = ids
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("goodsid"));
						idscount = idscount
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("goodscount"));
						pids = pids
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("pid"));
						pnum = pnum
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("pnum"));
						checki++;
					}
					Log.i("idscount--------------", idscount);
					if (checki == 0) {
						msg.arg1 = 8;
						h.sendMessage(msg);
					} else {
						SharedPreferences sp = getSharedPreferences("userInfo",
								MODE_PRIVATE);
						String uid = sp.getString("uid", "");
						String pwd = Uri.encode(sp.getString("pass", ""));
						String url = m.getWebConfig()
								+ "/index.php?ctrl=app&action=getcx"
								+ "&shopid=" + shopid + "&lat=" + lat
								+ "&lng=" + lng + "&ids=" + ids
								+ "&pids=" + pids + "&pnum=" + pnum
								+ "&idscount=" + idscount + "&uid=" + uid
								+ "&pwd=" + pwd + "" + "&datatype=json"+"&paytype="+payline;
						Log.e("getcxSource-", url.replaceAll("&pwd=[^&]*", "&pwd=***"));
						String str = HttpConn.getStr(url,
								m);
						try {
							JSONObject json = new JSONObject(str);
							if (json.getString("error").equals("true")) {
								msg.obj = json.getString("msg");
								msg.arg1 = 1;
								h.sendMessage(msg);
							} else if (json.isNull("msg")) {
								msg.arg1 = 2;
								h.sendMessage(msg);
							} else {
								// All shared price fields are assigned here, before code 14 is
								// sent, so the handler reads a complete set.
								msgobj=json.getJSONObject("msg");
								down=(float) msgobj.getDouble("downcost");
								surecost=msgobj.getString("surecost");
								bagcost=msgobj.getDouble("bagcost");
								System.out.println("bagcost................."+bagcost);
								sendtype=msgobj.getString("sendtype");
								Log.i("aaaaaaaa", msgobj.getString("allcost"));
								allcost=msgobj.getString("allcost");
								boolean nops=msgobj.getBoolean("nops");
								// needps is the negation of the server's "nops".
								needps=nops?false:true;
								huo=msgobj.getString("hdpay");
								online= msgobj.getString("zxpay");
								canuse=msgobj.getString("availablejuancount");
								JSONArray arr = msgobj.getJSONArray("timelist");
						        // time, cxlist and giftlist are replaced with new lists on each
						        // call rather than appended to.
						        time = new ArrayList<Map<String, Object>>();
						        for(int i2 = 0; i2 < arr.length(); i2++) {
						        	Map<String, Object> mtime = new HashMap<String, Object>();
						        	mtime.put("value", arr.getJSONObject(i2).getString("value"));
						        	mtime.put("s", arr.getJSONObject(i2).getString("s"));
						        	mtime.put("e", arr.getJSONObject(i2).getString("e"));
						        	mtime.put("d", arr.getJSONObject(i2).getString("d"));
						        	mtime.put("name", arr.getJSONObject(i2).getString("name"));
						        	mtime.put("cost", arr.getJSONObject(i2).getString("cost"));
						        	time.add(mtime);
						        }
						        JSONArray arr1 = msgobj.getJSONArray("yhjlist");
						        cxlist  = new ArrayList<Map<String, Object>>();
						        for(int i2 = 0; i2 < arr1.length(); i2++) {
						        	Map<String, Object> mcx = new HashMap<String, Object>();
						        	mcx.put("name", arr1.getJSONObject(i2).getString("name"));
						        	mcx.put("cost", arr1.getJSONObject(i2).getString("cost"));
						        	mcx.put("id", arr1.getJSONObject(i2).getString("id"));
						        	cxlist.add(mcx);
						        }
						        JSONArray arr2 = msgobj.getJSONArray("cxlist");
						        giftlist  = new ArrayList<Map<String, Object>>();
						        // Only entries with controltype 1 become gift lines, and an entry
						        // that fails to parse is skipped without stopping the loop.
						        for (int i2 = 0; i2 < arr2.length(); i2++) {
									try {
										Map<String, Object> mcx = new HashMap<String, Object>();
										int ccc=Integer.parseInt(arr2.getJSONObject(i2).getString("controltype"));
										if(ccc==1){
											mcx.put("name", arr2.getJSONObject(i2).getString("presenttitle"));
								        	mcx.put("cost", "0");
								        	giftlist.add(mcx);
										}
									} catch (Exception e) {
										
									}
						        	
								}
								shopstr=str;
								msg.arg1= 14;
								h.sendMessage(msg);
							}
						} catch (JSONException e) {
							// A missing key or malformed response reaches this catch and posts
							// code 2.
							e.printStackTrace();
							msg.arg1 = 2;
							h.sendMessage(msg);
						}
					}
				} else {
					msg.arg1 = 7;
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

	public void orderls_fresh() {
		for (Activity e : m.getActivity()) {
			String s = e.toString().substring(
					e.toString().lastIndexOf(".") + 1,
					e.toString().indexOf("@"));

			if (s.equals("ShopDishesActivity")) {
			}
		}
	}

	public void orderls_fresh2() {
		ArrayList<Activity> acts = m.getActivity();
		boolean find = false;
		// The simple class name is cut from toString between the last '.' and the '@', e.g.
		// "com.example.feige.DishesParticularActivity@1a2b" gives "DishesParticularActivity".
		for (Activity e : acts) {
			String s = e.toString().substring(
					e.toString().lastIndexOf(".") + 1,
					e.toString().indexOf("@"));
			if (s.equals("DishesParticularActivity")) {
				find = true;
			}
		}
		// When that screen is open, code 15 is posted to its static handler.
		if (find) {
			Message msg=new Message();
			msg.arg1=15;
			DishesParticularActivity.h.sendMessage(msg);
		}
	}

	/**
	 * Requests the address list again whenever the user comes back to this screen.
	 */
	@Override
	protected void onRestart() {
		getlanattr2();
		super.onRestart();
	}

	/**
	 * Requests this shop's address list on a worker thread with the stored uid and password,
	 * logging the URL with the password masked.
	 */
	private void getlanattr2() {
		Log.e("上传地址---------》》》", "dffffffffffff");
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = Uri.encode(sp.getString("pass", ""));
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=addresslist"
						+ "&uid="
						+ uid
						+ "&pwd="
						+ pwd

						+ "&datatype=json&shopid=" + shopid;
				System.out.println("getlanattr2...................url:"+url.replaceAll("&pwd=[^&]*", "&pwd=***"));
				String gethttpsString = HttpConn.getStr(url,
						m);
				try {
					JSONObject jsonObject = new JSONObject(gethttpsString);
					if (jsonObject.getString("error").equals("true")) {
						String msgstr = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void getcanps() {
		Log.e("上传地址---------》》》", "dffffffffffff");
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = Uri.encode(sp.getString("pass", ""));
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=addresslist"
						+ "&uid="
						+ uid
						+ "&pwd="
						+ pwd
						+ "&datatype=json&shopid=" + shopid;

				String gethttpsString = HttpConn.getStr(url,
						m);
				try {
					JSONObject jsonObject = new JSONObject(gethttpsString);
					if (jsonObject.getString("error").equals("true")) {
						String msgstr = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Shows the progress dialog, then requests the address list with the app's adcode. On success
	 * the array is stored in jarray before code 5 is posted, so case 5 reads a filled array.
	 */
	public void getgoodsSource() {
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences sp =getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = Uri.encode(sp.getString("pass", ""));
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=addresslist&datatype=json&uid="
						+ uid
						+ "&pwd="
						+ pwd
						+ "&shopid="
						+ shopid
						+"&adcode=" +m.getAdcode();
				Log.i(">>>>>>>>>>>>>>333", url.replaceAll("&pwd=[^&]*", "&pwd=***"));
				String str = HttpConn.getStr(url,
						m);
				try {
					JSONObject json = new JSONObject(str);
					// error "true" yields code 1 (which includes the "nologin" redirect), and a
					// null msg yields code 2.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else if (json.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
					} else {
						jarray = json.getJSONArray("msg");
						msg.arg1 = 5;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					h.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}


}
