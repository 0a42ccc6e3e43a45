/*
 * Shows the coupons that can be applied to one shop's cart and, when opened from an order, hands
 * the chosen coupon back to the caller. onCreate reads the shop id and entry mode from the intent
 * and starts getcxSource on a worker thread. That thread reads the shop's rows from the local cart
 * table, asks the server for usable coupons, fills cxlist and posts code 14 to the handler h. The
 * handler then builds one row per coupon inside publayout on the UI thread. savejuan also reports
 * back through h using arg1 codes, and loadgiftdata renders a status-coloured coupon list from
 * giftliststr.
 */
package com.example.feige;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.annotation.SuppressLint;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class JuanActivity2 extends Activity {
	/**
	 * Static handle to the most recently created instance, assigned in onCreate so other code can
	 * reach this screen.
	 */
	public static JuanActivity2 JuanAc;
	private Context mcontext;
	private LinearLayout publayout;
	private View myLoginView, waitLoginView;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private Bundle savedInstanceState;
	private List<AreaBean> areals; //地区选择
	private List<ShoptypeBean> shoptypels; //分类数据
	private String areaid = ""; //分类或地区id
	private ArrayList<Map<String, Object>> cxlist;

	/**
	 * 売品数据
	 */
	private  ShopData spbd;
	MyApp m = null;
	public Handler h = null;
	LinearLayout shoplayout = null;  //店选择按钮区
	private Cursor cursor = null;
	// 屏幕的宽、高
	private int mScreenWidth, mScreenHeight;		
	// 弹出窗口的宽度、高度
	private int mPopupWindowWidth, mPopupWindowHeight;
	private PopupWindow mPopupWindow;

	private String giftliststr="";  //保存优惠卷数据


	/**
	 * Only the close button reads this: when it is 1, the button resets it to 0 and redraws the
	 * coupon list instead of closing the screen.
	 */
	private int goint=0;  //钲否退回原账户类型
	//选择优惠卷后存放原优惠卷数据
	private String nowgiftname="";
	private String nowgiftid="";
	private String nowgiftstock="";
	/**
	 * Entry mode from the launching intent; "1" means the screen was opened from an order, and
	 * only then does tapping a coupon return it as a result.
	 */
	private String intenttype="0";  //传入参数

	private Intent intent=null;
	private ImageView btnmydo ;
	private String shopid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName());
		setContentView(R.layout.activity_juan2);
		initColor();//初始化颜色
		m = (MyApp) this.getApplicationContext();
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		//设置状态栏与标题栏同一个色
		setTranslucentStatus();
		RelativeLayout top = (RelativeLayout)findViewById(R.id.top);
		//判断是红色还是蓝色，同时设置状态栏与标题栏
		if (m.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		this.savedInstanceState = savedInstanceState;

		intent = getIntent();
		mcontext = this;
		JuanAc = this;
		
		helper = new DBOpenHelper(this.mcontext);
		// The writable handle is kept only so onDestroy can close it; getcxSource queries through
		// helper.getReadableDatabase() instead.
		this.db = helper.getWritableDatabase();
		intenttype = getIntent().getStringExtra("intenttype");  //原始状态值，1为点击订单跳过来的
		shopid = getIntent().getStringExtra("shopid");  //店ID
		Log.e("加载可用的优惠券",shopid+"||"+intenttype);
		getcxSource(); //获取可用优惠卷资源
		// Runs on the main thread, so worker threads post Message objects here rather than
		// touching views directly; the switch is keyed on arg1, not msg.what.
		h = new Handler() {
			// 处理子线程给我们发送的消息。
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
					case 1:
						// A "nologin" message opens the login screen for a result, and
						// onActivityResult rebuilds the page on success; any other text is shown
						// as an alert.
						if (msg.obj.toString().equals("nologin")) {
							Intent intent = new Intent();
							intent.setClass(JuanActivity2.this, LoginActivity.class);
							startActivityForResult(intent , MyApp.Login_REQUEST_Code);
						} else {
							Util.alertdialog(mcontext, "提示信息", msg.obj.toString());
						}
						break;
					case 2:
						Util.alertdialog(mcontext, "信息获取结果", "返回结果为空");
						break;
					case 3:loadgiftdata();
						break;
					case 6:Util.alertdialog(mcontext, "添加优惠券", "数据处理成功");
						break;
					// Built from cxlist, which getcxSource fills just before posting code 14;
					// earlier rows are removed first so a repeated fetch does not duplicate them.
					case 14:

						publayout.removeAllViews();
						Log.e("促销信息",cxlist.size()+cxlist.toString());
						for (int i = 0; i < cxlist.size(); i++) {

							View tempview = View.inflate(mcontext, R.layout.item_juan2, null);
							Map<String, Object> c = cxlist.get(i);
							ImageView  view=(ImageView)tempview.findViewById(R.id.im_juan_icon);
							ImageView  view1=(ImageView)tempview.findViewById(R.id.im_juan);
							TextView costTextView=(TextView)tempview.findViewById(R.id.cost);
							// Values are concatenated with "" so a missing map entry renders as
							// the text "null" rather than throwing.
							String idString=c.get("id")+"";
							final String nameString=c.get("name")+"";
							final String coststring=c.get("cost")+"";
							String limitString=c.get("limitcost")+"";
							String endtimestring=c.get("endtime")+"";
							costTextView.setText(coststring);
							TextView endtimeTextView=(TextView)tempview.findViewById(R.id.endtime);
							endtimeTextView.setText("有效时间："+endtimestring);
							TextView limitcostTextView=(TextView)tempview.findViewById(R.id.limitcost);
							limitcostTextView.setText(limitString+"可用");
							TextView juantitleTxTextView=(TextView)tempview.findViewById(R.id.juantitle);
							juantitleTxTextView.setText(nameString);
							// Captured as final so the click listener below can return this
							// coupon's id, cost and name.
							final String id=idString;
							tempview.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {

									//优惠券
									if(intenttype.equals("1")){

										Intent intent = new Intent(mcontext, CarOrderActivity.class);
										//存值
										intent.putExtra("juanid", id);
										intent.putExtra("down2", coststring);
										intent.putExtra("name", nameString);
										//设置返回数据
										JuanActivity2.this.setResult(MyApp.Result_CHOOSE_Juan, intent);
										//结束当前页面
										JuanActivity2.this.finish();

									}


								}
							});
							publayout.addView(tempview);
						}

						break;
					// Inflates the popup layout into myLoginView and shows its selectview in
					// mPopupWindow; savejuan later reads the card and password fields from this
					// same myLoginView.
					case 44:

						LayoutInflater layoutInflater=LayoutInflater.from(mcontext); //给布局样式填充弹窗
						myLoginView = layoutInflater.inflate(R.layout.popup_window, null);
						LinearLayout selectview = (LinearLayout)myLoginView.findViewById(R.id.selectview);
						mPopupWindow.setContentView(selectview);

						break;
					case 111:
						Util.alertdialog(mcontext, "定位信息", m.getMapname());
						break;
				}
			}
		};

		bindbtn();

		publayout = (LinearLayout) findViewById(R.id.addresslayout);

		btnmydo=(ImageView)findViewById(R.id.btnmydo);
		// Hidden on load, so the add-coupon screen behind it can't be reached from this page as
		// laid out here.
		btnmydo.setVisibility(View.GONE);
		btnmydo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(JuanActivity2.this,AddCouponActivity.class);
				startActivity(intent);
			}
		});

	}

	//根据点菜的颜色 设置头部颜色
	private void initColor() {
		RelativeLayout relativeLayout1 = (RelativeLayout)findViewById(R.id.relativeLayout1);
		SharedPreferences sp = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = sp.getString("color","");
		String colorname =sp.getString("colorName","");

		// Requires a "color" entry in the "colors" preferences in a form Color.parseColor accepts,
		// such as "#FF3300"; parseColor throws IllegalArgumentException for an empty or malformed
		// string.
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
	}

	//----------------------等待用户登录

	public void waitlogin() {
		// Replaces the list area with a single login prompt; the double-click guard below stops
		// two login screens from opening on a fast double tap.
		btnmydo.setVisibility(View.INVISIBLE);
		publayout.removeAllViews();
		waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin, null);
		TextView waitlogin = (TextView) waitLoginView.findViewById(R.id.waitlogin);

		waitlogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!Util.isFastDoubleClick()) {

					Intent intent = new Intent();
					intent.setClass(JuanActivity2.this, LoginActivity.class);
					startActivityForResult(intent, MyApp.Login_REQUEST_Code);
				}

			}
		});

		publayout.addView(waitLoginView);

	}
	/**
	 * Builds the coupon request from the shop's cart and, on a usable reply, fills cxlist and
	 * posts code 14; if the cart is empty or the server reports an error, nothing is posted and
	 * the list stays as it was.
	 */
	public void getcxSource() {
		Thread mythread = new Thread() {
			public void run() {
				super.run();
				String ids = "";
				String idscount = "";
				// 查询数据库，组装数据
				String sql = "select * from cart where shopid=?";
				String pids = "";
				String pnum = "";
				// The cursor is stored in the field so onDestroy can close it.
				cursor = helper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(shopid)});
				int checki = 0;
				if (cursor !=null) {
					while (cursor.moveToNext()) {
						// Each column becomes a comma-prefixed list, e.g. two cart rows with
						// goodsid 5 and 8 give ",5,8"; pids, pnum and idscount line up with ids
						// row by row.
						ids += "," + cursor.getString(cursor.getColumnIndex("goodsid"));
						idscount += "," + cursor.getString(cursor.getColumnIndex("goodscount"));
						pids += "," + cursor.getString(cursor.getColumnIndex("pid"));
						pnum += "," + cursor.getString(cursor.getColumnIndex("pnum"));
						checki += 1;
						Log.i("idscount--------------", ids + idscount + pids + pnum + "");
					}
					Log.i("idscount--------------", idscount);
					// checki counts the cart rows, so a shop with an empty cart never triggers a
					// network call.
					if (checki != 0) { //只有有商品才去获取优惠券
						SharedPreferences userInfo = JuanActivity2.this.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
						String uid = userInfo.getString("uid", "");
						// The stored password is URL-encoded so characters such as & or = can't
						// break the query string.
						String pwd = Uri.encode(userInfo.getString("pass", ""));
						String url = m.getWebConfig() + "/index.php?ctrl=app&action=getcx&shopid=" + shopid + "&lat=" + m.getLat() + "&lng=" + m.getLng() + "&ids=" + ids + "&pids=" + pids + "&pnum=" + pnum + "&idscount=" + idscount + "&uid=" + uid + "&pwd=" + pwd + "" + "&datatype=json";
						// 日志中隐藏密码
						String logUrl = url.replace("&pwd=" + pwd, "&pwd=***");
						Log.e("getcxSource--------------------", logUrl);
						Mylog.d("Norcartactivity", "getcxSource () 获取促销" + logUrl);
						String str = HttpConn.getStr(url, m);
						Log.i("getcxSource--------------------", str);
						JSONObject json;
						try {
							json = new JSONObject(str);

							// Only a reply whose error field is not "true" and whose msg is
							// present is parsed; the coupons sit in msg.yhjlist, and each entry
							// must have name, cost, id, limitcost and endtime, or getString throws
							// and the catch below drops the whole reply.
							if (!json.getString("error").equals("true")) {
								if (!json.isNull("msg")) {
									JSONObject msgobj = json.getJSONObject("msg");

									JSONArray arr1 = msgobj.getJSONArray("yhjlist"); //优惠信息
									// A new list is built on each call, so a later fetch replaces
									// earlier results instead of adding to them.
									cxlist = new ArrayList<Map<String, Object>>();
									for (int i = 0; i < arr1.length(); i++) {
										Map<String, Object> mcx = new HashMap<String, Object>();
										mcx.put("name", arr1.getJSONObject(i).getString("name"));
										mcx.put("cost", arr1.getJSONObject(i).getString("cost"));
										mcx.put("id", arr1.getJSONObject(i).getString("id"));
										mcx.put("limitcost", arr1.getJSONObject(i).getString("limitcost"));
										mcx.put("endtime", arr1.getJSONObject(i).getString("endtime"));
										cxlist.add(mcx);
									}
									//显示促销信息
									Message message = new Message();
									message.arg1 = 14;
									h.sendMessage(message);


								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		mythread.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After a successful login the list is cleared and onCreate runs again with the saved
		// bundle, so the handler, buttons and coupon fetch are all rebuilt with the new
		// credentials.
		if (requestCode == MyApp.Login_REQUEST_Code && resultCode == MyApp.Result_SUCC_Code) { //登录成功
			publayout.removeAllViews();
			onCreate(savedInstanceState);
		}
	}

	@SuppressLint("ResourceAsColor")
	public void loadgiftdata() {
		publayout.removeAllViews();
		ImageLoader imageLoader = new ImageLoader(mcontext);
		if(giftliststr.equals("")){

			//没有数据
			View tempview = View.inflate(mcontext, R.layout.item_nodata, null);

			LinearLayout ll_kongbai=(LinearLayout) tempview.findViewById(R.id.ll_kongbai);
			ll_kongbai.setVisibility(View.VISIBLE);

			publayout.addView(tempview);
		}else{

			JSONObject json;
			try {
				json = new JSONObject(giftliststr);
				JSONArray jarray = json.getJSONArray("msg");

				for(int i=0;i<jarray.length();i++){
					View tempview = View.inflate(mcontext, R.layout.item_juan2, null);
					ImageView  im_juan_icon=(ImageView)tempview.findViewById(R.id.im_juan_icon);
					ImageView  view1=(ImageView)tempview.findViewById(R.id.im_juan);
					TextView costTextView=(TextView)tempview.findViewById(R.id.cost);

					String costString=jarray.getJSONObject(i).getString("cost");
					costTextView.setText( jarray.getJSONObject(i).getString("cost") );

					TextView endtimeTextView=(TextView)tempview.findViewById(R.id.endtime);
					endtimeTextView.setText("有效时间："+ jarray.getJSONObject(i).getString("endtime"));

					TextView limitcostTextView=(TextView)tempview.findViewById(R.id.limitcost);
					limitcostTextView.setText( jarray.getJSONObject(i).getString("limitcost")+"可用");

					TextView juantitleTxTextView=(TextView)tempview.findViewById(R.id.juantitle);
					juantitleTxTextView.setText( jarray.getJSONObject(i).getString("name"));

					LinearLayout juanbttom=(LinearLayout)tempview.findViewById(R.id.juanbttom);
					TextView status=(TextView)tempview.findViewById(R.id.statuss);

					// Status codes map as follows: 0 and 1 show "未使用" with the default look, 2
					// shows "已使用" with juan_icon, and any other number shows "失效" with juan_icon2;
					// both 2 and the default case use the juan_bg2 background.
					int checkshu=Integer.valueOf(jarray.getJSONObject(i).getString("status"));
					final String nid=jarray.getJSONObject(i).getString("id");

					if(checkshu==0){
						status.setText("未使用");
					}else if(checkshu==1){
						status.setText("未使用");
					}else if(checkshu==2){
						status.setText("已使用");
						im_juan_icon.setImageResource(R.drawable.juan_icon);
						juanbttom.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));
					}else{
						im_juan_icon.setImageResource(R.drawable.juan_icon2);
						status.setText("失效");
						juanbttom.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));
					}

					publayout.addView(tempview);
				}
			} catch (JSONException e) {

				e.printStackTrace();
				View tempview = View.inflate(mcontext, R.layout.item_nodata, null);

				publayout.addView(tempview);
			}

		}

	}


	//绑定按钮
	public void bindbtn() {
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// goint set to 1 makes the close button act as a step back to the coupon list;
				// otherwise both branches simply finish the screen.
				if(goint==1){
					goint=0;
					loadgiftdata();
				}else{
					if(intenttype.equals("1")){

						finish();//优惠券

					}else{
						finish();
					}
				}

			}
		});

		BottomMenu BottomMenu = (BottomMenu)findViewById(R.id.BottomMenu);
		BottomMenu.SetOn("person");
	}

	public void Inishop() {

	}
	/**
	 * Returns false straight away, before the request completes; the real outcome reaches the user
	 * through h as code 1 (server message) or code 6 (success).
	 */
	public boolean savejuan() {
		Thread mythread = new Thread() {

			@Override
			public synchronized void start() {
				super.start();

			}

			@Override
			public void run() {

				super.run();
				Message msg = new Message();

				// These fields come from myLoginView, which is only set when the handler processes
				// code 44, so that popup must have been inflated before this runs.
				EditText phone = (EditText) myLoginView.findViewById(R.id.pwd);
				EditText address = (EditText) myLoginView.findViewById(R.id.card);

				// Trims, then strips every % and space, e.g. " AB 12% " becomes "AB12", so the
				// values can be placed in the query unencoded.
				String cardpwd = phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				String card = address.getText().toString().trim().replaceAll("%", "").replace(" ", "");

				SharedPreferences userInfo = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
				String uid = userInfo.getString("uid", "");
				String pwd = Uri.encode(userInfo.getString("pass", ""));
				String url = m.getWebConfig()+ "/index.php?ctrl=app&action=savejuan&card=" + card + "&cardpwd="+ cardpwd + "&uid=" + uid + "&pwd=" + pwd + "&datatype=json";
				// 日志中隐藏密码
				Mylog.d("JuanActivity", "savejuan（）帮顶优惠权 " + url.replace("&cardpwd=" + cardpwd, "&cardpwd=***").replace("&pwd=" + pwd, "&pwd=***"));
				String str = HttpConn.getStr(url, m);

				JSONObject json;
				try {
					json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						// Any progress dialog is dismissed on every path before the result is
						// posted, so it does not stay on screen after the request ends.
						Util.dismisDialog();
						msg.obj = json.getString("msg");
						msg.arg1=1;
						h.sendMessage(msg);

					} else { //成功
						Util.dismisDialog();
						msg.arg1=6;
						h.sendMessage(msg);

					}

				} catch (JSONException e) {

					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1=5;
					h.sendMessage(msg);

				}
			}
		};
		mythread.start();

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the popup, database and cursor held by this screen so none of them outlives it.
		if (mPopupWindow !=null) {
			mPopupWindow.dismiss();
		}
		if (db !=null) {
			db.close();
		}
		if (cursor !=null) {
			cursor.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A single back press closes the screen; the repeat-count check ignores the auto-repeat
		// events of a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 点击返回按钮后处理方法
			finish();
		}
		// Returns false for every key, including back, so the event is still passed on after
		// finish() is called.
		return false;
	}

	//----------------------状态栏和标题栏融合

	//激活状态模式栏
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on; on older versions just the tint
		// manager calls below run.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |=  bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// Tint resource 0 is passed so the title bar's own colour shows through the translucent
		// status bar.
		tintManager.setStatusBarTintResource(0);
	}
}
