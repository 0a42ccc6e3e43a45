/*
 * Shows the user's orders in a pull-to-refresh list, loading them page by page from a server
 * endpoint and letting each row start order actions. getorderlist fetches one page on a background
 * thread, turns the JSON "msg" array into OrderBean objects and posts a code in arg1 to the UI
 * handler h. That handler shows the login entry or the empty view, or it appends the page to
 * orderls, which the OrderData adapter shares. Row buttons post code 100 through h into orderdo,
 * which saves the order id and action code for order_update and for orderls_fresh. Orders with
 * paytype 1, paystatus 0 and status 0 start a one-shot timer that asks the server to close expired
 * orders and then reloads page 1.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.OrderBean;

import com.example.feige.LoginActivity;
import com.example.feige.PayBalanceAcivity;
import com.example.feige.R;
import com.example.feige.RunActivity3;
import com.example.feige.ShopDishesActivity;
import com.example.feige.ShopMarketDishesActivity;
import com.example.feige.ShopMarketDishesActivity2;
import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;

import data.OrderData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class OrderlistActivity extends Activity implements XListView.IXListViewListener
{
	private MyApp myApp = null;
	private RelativeLayout shoplayout = null;
	// Sent as the ordershowtype filter in the list URL. onCreate overwrites it with the intent
	// extra, so without that extra it is null and string concatenation puts "null" into the URL.
	private String ordershowtype = "0";
	// One-based page number used in the list URL. Page 1 clears orderls in handler case 3, and it
	// chooses between the empty view and a toast in case 2.
	private int page = 1;
	// Passed only through the OrderData constructor, so changing it means building a new adapter
	// (see mOnlisterner).
	private boolean isEdite = false;
	// The same list instance is shared with orderAdapter. It is changed only from the UI thread
	// (handler h, orderls_fresh), never from the loader threads.
	private List<OrderBean> orderls = new ArrayList<OrderBean>();
	private boolean is_loading = false;
	// UI-thread handler. Every background request reports back here through a code in msg.arg1.
	public Handler h = null;
	private Context mcontext;
	private XListView ListViewOrder;
	private OrderData orderAdapter;
	private View waitLoginView;
	// Static reference to the most recently created instance, set in onCreate.
	public static OrderlistActivity OrderlistAct;
	// orderid, order_ctrol_code and order_ctrol_postion hold the pending action. order_update
	// builds its URL from the first two when its thread runs, and orderls_fresh patches the row at
	// the saved position.
	private String orderid;
	private String order_ctrol_code;
	private int order_ctrol_postion;
	private Handler mHandler;
	private LinearLayout closebtn;
	// Milliseconds until the earliest matching unpaid order reaches the 15-minute limit. It is
	// reset to 15*60*1000 = 900000 whenever page 1 arrives.
	private long delaymiao;
	// Comma-separated ids of matching unpaid orders, sent to the server by docloseorder.
	private String delidstr;
	private View popView;
	private PopupWindow popWin;
	private TextView tv_order_edite;
	private LinearLayout ll_kongbai;
	@Override
	@SuppressLint("WrongViewCast")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName());
		setContentView(R.layout.activity_orderlist);
		
		myApp = ((MyApp) this.getApplicationContext());
		
		initColor();
		setTranslucentStatus();
		
		// Registers this screen in the application-wide activity list held by MyApp.
		ArrayList<Activity> activityList = myApp.getActivity();
		activityList.add(OrderlistActivity.this);
		mcontext = OrderlistActivity.this;
		OrderlistAct = this;
		
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		tv_order_edite = (TextView) findViewById(R.id.tv_order_edite);
		shoplayout = (RelativeLayout) findViewById(R.id.mylayout);
		ll_kongbai = (LinearLayout) findViewById(R.id.tv_kongbai);
		ListViewOrder = (XListView) this.findViewById(R.id.listView1);
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.setXListViewListener(this);
		try
		{
			ordershowtype = this.getIntent().getStringExtra("ordershowtype");
		} catch (Exception e2)
		{
			e2.printStackTrace();
		}
		
		waitLoginView = null;
		orderid = "0";
		order_ctrol_code = "";
		order_ctrol_postion = 0;
		// 15 minutes in milliseconds: 15 * 60 * 1000 = 900000.
		delaymiao = 15 * 60 * 1000;
		LinearLayout top = (LinearLayout)this.findViewById(R.id.top);
		// The app colour flag "1" replaces the background that initColor just set from
		// preferences.
		if(myApp.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		
		h = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);
				// Codes: 1 = error text in obj, 2 = no orders, 3 = a page of OrderBean in obj, 100
				// = row action from the adapter, 111 = location dialog, 25 and 30 = full refresh,
				// 5 = reload page 1 after order_update succeeds.
				switch (msg.arg1)
				{
				case 1:
					onLoad();
					// For code 1, obj is always a String. The value "nologin" swaps the list for
					// the login entry, and any other text is shown in a dialog.
					if (msg.obj.toString().equals("nologin"))
					{
						waitlogin();
					} else
					{
						Util.alertdialog(mcontext, "\u63d0\u793a\u4fe1\u606f", msg.obj.toString());
					}
					break;
				case 2:
					onLoad();
					// An empty first page means the user has no orders, so the empty view replaces
					// the list. An empty later page only means the end has been reached.
					if (page == 1)
					{
						shoplayout.setVisibility(View.GONE);
						ll_kongbai.setVisibility(View.VISIBLE);
						tv_order_edite.setVisibility(View.GONE);
					}
					else
					{
						Toast.makeText(mcontext, "\u6ca1\u6709\u66f4\u591a\u8ba2\u5355", Toast.LENGTH_LONG).show();
					}
					break;
				case 3:
				{
					// 需要动态显示数据的情况
					Mylog.d("xxxxx", "\u52a0\u8f7d\u5b8c\u6bd5");
					Toast.makeText(mcontext, "\u52a0\u8f7d\u5b8c\u6bd5", Toast.LENGTH_LONG).show();
					shoplayout.setVisibility(View.VISIBLE);
					ll_kongbai.setVisibility(View.GONE);
					tv_order_edite.setVisibility(View.VISIBLE);
					
					// The first page replaces the whole list and resets the countdown, so ids from
					// an earlier load are not closed again.
					if (page == 1)
					{
						orderls.clear();
						delaymiao = 15 * 60 * 1000;
						delidstr = "";
					}
					
					
					// Current time rounded down to whole seconds, parsed the same way as each
					// order's addtime so the two values can be subtracted.
					long checktime = noewtimedate();
					List<OrderBean> temporderls = (List<OrderBean>) msg.obj;
					
					for (int i = 0; i < temporderls.size(); i++)
					{
						OrderBean cc = temporderls.get(i);		
						if (cc.getPaytype().equals("1") && cc.getPaystatus().equals("0") && cc.getStatus().equals("0"))
						{
							long myaddtime = timedate(cc.getAddtime());
							// Remaining time = 900000 - elapsed. For example, an order added 10
							// minutes ago gives 900000 - 600000 = 300000 ms. One added 20 minutes
							// ago gives -300000.
							long myaddtime1 = (15 * 60 * 1000) - (checktime - myaddtime);
							Log.e("____",myaddtime1+"xx");
							// Keeps the smallest remaining time. Later pages continue the minimum,
							// because it is reset only when page 1 arrives.
							delaymiao = myaddtime1 > delaymiao ? delaymiao : myaddtime1;
							// Builds the id list, for example "12" and then "12,15".
							delidstr = delidstr.equals("") ? cc.getId() : delidstr + "," + cc.getId();
						}
						orderls.add(cc);
					}
					
					orderAdapter.setData(orderls);
					
					// A negative delay means an order has already expired, so the close check runs
					// after 1 second. The runnable calls docloseorder only when delidstr is
					// non-empty.
					if (delaymiao < 0)
					{
						handler.postDelayed(runnable, 1000);
					}
					else
					{
						handler.postDelayed(runnable, delaymiao);
					}

					Log.e("___\u7ebf\u7a0b\u5237\u65b0\u5f53\u524d", delaymiao + ":s,do:" + delidstr);
					
					
					// Stops the pull and load-more indicators once the new rows have been handed
					// to the adapter.
					onLoad();
					break;
				}
				case 100:
					Mylog.d("\u6309\u94ae\u70b9\u51fb", msg.obj.toString());
					// arg2 is the row index in orderls posted by the adapter. It is saved so
					// orderls_fresh can later patch the same row.
					OrderBean cc = orderls.get(msg.arg2);
					order_ctrol_postion = msg.arg2;
					orderdo(cc, msg.obj.toString());

					break;
				case 111:
					// Shows the location name held by MyApp in a dialog.
					Util.alertdialog(mcontext, "\u5b9a\u4f4d\u4fe1\u606f", myApp.getMapname());
					break;
				case 25:
					// Resets to page 1 and runs a full refresh. Code 30 below does the same thing.
					page = 1;
					onLoad();
					onRefresh();
					break;
				case 5:
					//订单刷新
					page = 1;
					// Sent by order_update on success. It reloads page 1 directly without calling
					// onLoad first.
					getorderlist();
					break;
				case 30:
					//订单刷新
					page = 1;
					onLoad();
					onRefresh();
					break;
				}
			}

		};
		// Built after h exists so the adapter gets a live handler for posting row actions.
		orderAdapter = new OrderData( this,orderls,getApplicationContext(), ListViewOrder, h,isEdite);
		ListViewOrder.setAdapter(orderAdapter);
		bindbtn();
		((TextView) this.findViewById(R.id.titlename)).setText("\u8ba2\u5355\u5217\u8868");
		mHandler = new Handler();
		// Starts the first load.
		loadlistView();
	}
	
	/**
	 *初始化颜色选择的一些背景颜色
	 */
	private void initColor() 
	{
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// Reads the theme colour saved under "colors" and applies it to the top bar with
		// Color.parseColor.
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "");
		preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
	}

	// 线程倒计时处理
	Handler handler = new Handler();
	// One-shot task posted from handler case 3. Any exception from docloseorder is swallowed here.
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			// handler自带方法实现定时器
			try
			{
				if (!delidstr.equals(""))
				{
					docloseorder();
				}
			}
			catch (Exception e)
			{

			}

		}
	};

	/**
	 * 加载订单正常显示
	 */
	@SuppressLint("ShowToast")
	public void loadlistView()
	{
		// 自动加载订单数据
		Toast.makeText(mcontext, "\u52a0\u8f7d\u8ba2\u5355\u6570\u636e\u4e2d", Toast.LENGTH_LONG).show();
		// Clears the container first so the login view is removed, then re-adds the list before
		// refreshing.
		shoplayout.removeAllViews();
		is_loading = false;
		shoplayout.addView(ListViewOrder);

		onRefresh();
	}
	
	// Ends the XListView header and footer animations, stamps the refresh time and clears
	// is_loading.
	private void onLoad() 
	{
		ListViewOrder.stopRefresh();
		ListViewOrder.stopLoadMore();
		ListViewOrder.setRefreshTime(GetTime());
		is_loading = false;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Reloads using the current page value, not page 1. Handler case 3 clears orderls only
		// when page is 1.
		getorderlist();
	}
	
	/**
	 * 刷新订单数据
	 */
	@Override
	public void onRefresh()
	{
		is_loading = true;
		// The request thread is only started here. Calling onLoad right away stops the spinner
		// early, and handler h calls onLoad again when the response arrives.
		page = 1;
		getorderlist();
		onLoad();
	}

	@SuppressLint("SimpleDateFormat")
	public String GetTime() 
	{
		// Label text for the list's last-refresh time. It uses the 12-hour "hh" pattern.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
		return sDateFormat.format(new java.util.Date());
	}
	
	/**
	 * 后续订单数据
	 */
	@Override
	public void onLoadMore() 
	{
		is_loading = true;
		// The page number goes up before the request. If that page comes back empty, handler case
		// 2 shows a toast and page stays raised.
		page++;
		
		getorderlist();
		onLoad();
	}

	/**
	 * 订单处理
	 * 
	 * @param controlecode
	 *            closeorder取消订单 sureorder确认收货 delorder删除订单
	 */
	public void orderdo(OrderBean ob, String controlecode)
	{
		// Saves the target order and action so order_update can read them when its background
		// thread runs.
		orderid = ob.getId();
		order_ctrol_code = controlecode;
		
		if (controlecode.equals("closeorder"))
		{
			// Cancelling goes through the popup from getPopwindow, whose confirm button calls
			// order_update.
			getPopwindow();
		} 
		else if (controlecode.equals("sureorder"))
		{
			new AlertDialog.Builder(new ContextThemeWrapper(mcontext,
					R.style.AlertDialogCustom)).setTitle("\u786e\u8ba4\u8ba2\u5355")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("\u786e\u8ba4\u6536\u8d27", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// A fast second tap is ignored, so the update request is sent only
							// once per confirmation.
							if (Util.isFastDoubleClick())
							{

							} 
							else
							{
								Toast.makeText(mcontext, "\u66f4\u65b0\u8ba2\u5355\u6570\u636e\u4e2d", Toast.LENGTH_LONG).show();
								order_update();
							}
						}
					}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).show();
		}
		else if (controlecode.equals("delorder"))
		{
			// 还需要判断订单是否可删除
			if (ob.getCandelete().equals("1"))
			{
				// 删除订单
				new AlertDialog.Builder(new ContextThemeWrapper(mcontext,
						R.style.AlertDialogCustom)).setTitle("\u5220\u9664\u8ba2\u5355")
						.setMessage("\u8ba2\u5355\u5220\u9664\u540e\u5c06\u4e0d\u53ef\u6062\u590d\uff0c\u662f\u5426\u5220\u9664\uff1f")
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton("\u5220\u9664",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int which)
									{
										if (Util.isFastDoubleClick())
										{

										} else
										{
											Toast.makeText(mcontext,
													"\u5220\u9664\u8ba2\u5355\u6570\u636e\u4e2d", Toast.LENGTH_LONG).show();
											order_update();
										}
									}
								}).setNegativeButton("\u53d6\u6d88",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int which)
									{
									}
								}).show();

			}
		}
		else if (controlecode.equals("reback"))
		{
			// Refund screen. On Result_SUCC_Code, onActivityResult calls orderls_fresh, which sets
			// is_reback on the saved row.
			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("allcost", ob.getAllcost());
			intent.setClass(OrderlistActivity.this, RefundActivity.class);
			startActivityForResult(intent, MyApp.Reback_REQUEST_Code);
		}
		else if (controlecode.equals("ping"))
		{
			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.setClass(OrderlistActivity.this, PingActivity.class);
			// On a successful result from this screen, orderls_fresh marks the row as rated
			// (is_ping "1").
			startActivityForResult(intent, MyApp.Ping_REQUEST_Code);
		}
		else if (controlecode.equals("seeorder"))
		{
			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("shopname",ob.getShopname());
			intent.setClass(OrderlistActivity.this, OrderDetFrameActivity.class);
			startActivity(intent);
		}
		else if (controlecode.equals("reone"))
		{
			Intent intent = new Intent();
			intent.putExtra("shopid", ob.getshopid());
			intent.putExtra("shopname", ob.getShopname());
			intent.putExtra("shoptype", ob.getShoptype());
			// Writing "100".equals(...) avoids a NullPointerException when shoptype is null.
			// Otherwise a goodlistmodule of "0" opens ShopDishesActivity, and the other cases pick
			// a market screen by whether shoptype is "0".
			if ("100".equals(ob.getShoptype()))
			{
				intent.setClass(OrderlistActivity.this, RunActivity3.class);
				startActivity(intent);
			}
			else if (ob.getGoodlistmodule().equals("0"))
			{
				intent.setClass(OrderlistActivity.this,ShopDishesActivity.class);
				startActivity(intent);
			}
			else
			{

				if (ob.getShoptype().equals("0"))
				{
					intent.setClass(OrderlistActivity.this,
							ShopMarketDishesActivity2.class);
					startActivity(intent);
				}
				else
				{
					intent.setClass(OrderlistActivity.this,ShopMarketDishesActivity.class);
					startActivity(intent);
				}
			}
		}
		else if (controlecode.equals("gotopay"))
		{
			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("paytype", "order");
			intent.putExtra("waitpay_cost", "");
			intent.setClass(this, PayBalanceAcivity.class);
			// After a successful payment, orderls_fresh sets paystatus and status to "1" on the
			// saved row.
			startActivityForResult(intent, MyApp.Payto_REQUEST_Code);
		}
	}
	
	// Updates only the row at order_ctrol_postion instead of reloading. In this class it is called
	// from onActivityResult after a Result_SUCC_Code for refund, rating or payment.
	public void orderls_fresh()
	{
		if (order_ctrol_code.equals("closeorder"))
		{
			Mylog.d("xxxx", "\u8c03\u7528\u53d6\u6d88");
			OrderBean cc = orderls.get(order_ctrol_postion);
			// Status "4" is written for a cancelled order and "3" for a confirmed receipt,
			// matching the codes this screen sends to the server.
			cc.setStatus("4");
			orderls.set(order_ctrol_postion, cc);
			orderAdapter.notifyDataSetChanged();
		}
		else if (order_ctrol_code.equals("sureorder"))
		{
			OrderBean cc = orderls.get(order_ctrol_postion);
			cc.setStatus("3");
			orderls.set(order_ctrol_postion, cc);
			orderAdapter.notifyDataSetChanged();
		}
		else if (order_ctrol_code.equals("delorder"))
		{
			Mylog.d("xxxx", "\u8c03\u7528\u5220\u9664");
			// Removing the row shifts later indexes down by one, so any saved position above this
			// one no longer points at the same order.
			orderls.remove(order_ctrol_postion);
			orderAdapter.notifyDataSetChanged();
		}
		else if (order_ctrol_code.equals("reback"))
		{
			OrderBean cc = orderls.get(order_ctrol_postion);
			cc.setIs_reback("1");
			orderls.set( order_ctrol_postion, cc);
			orderAdapter.notifyDataSetChanged();
		} 
		else if (order_ctrol_code.equals("ping"))
		{
			OrderBean cc = orderls.get(order_ctrol_postion);
			cc.setIs_ping("1");
			orderls.set(order_ctrol_postion, cc);
			orderAdapter.notifyDataSetChanged();
		}
		else if (order_ctrol_code.equals("gotopay"))
		{
			OrderBean cc = orderls.get(order_ctrol_postion);
			cc.setPaystatus("1");
			cc.setStatus("1");
			cc.setseestatus("\u7b49\u5f85\u53d1\u8d27");
			orderls.set( order_ctrol_postion, cc);
			orderAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 未登录时显示登录入口
	 */
	public void waitlogin()
	{
		// The cached login view must be detached before it is added again. Otherwise addView would
		// throw, because the view already has a parent.
		shoplayout.removeAllViews();

		if (waitLoginView == null)
		{
			waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin,null);
			TextView waitlogin = (TextView) waitLoginView.findViewById(R.id.waitlogin);
			SharedPreferences preference = getSharedPreferences("colors",MODE_PRIVATE);
			preference.getString("color", "");
			String colorname = preference.getString("colorName", "");
			// Only "_green" and "_yellow" change the button background. Other names keep the
			// layout's default.
			if(colorname != null)
			{
				if (colorname.equals("_green")) 
				{
					waitlogin.setBackgroundResource(R.drawable.line5_green);
				}
				else if(colorname.equals("_yellow"))
				{
					waitlogin.setBackgroundResource(R.drawable.line5_orange);
				}
			}
			else
			{
				waitlogin.setBackgroundResource(R.drawable.line5);	
			}
			waitlogin.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (Util.isFastDoubleClick())
					{

					} 
					else
					{
						Intent intent = new Intent(OrderlistActivity.this,LoginActivity.class);
						startActivityForResult(intent, MyApp.Login_REQUEST_Code);
					}

				}
			});
			
			// Pins the login entry to the top of the container and centres it horizontally.
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);// 相对于父控件顶部靠齐
			lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			waitLoginView.setLayoutParams(lp2);// 设置布局
		}
		shoplayout.addView(waitLoginView);
	}

	public void bindbtn()
	{
		closebtn.setOnClickListener(new mOnlisterner());
		tv_order_edite.setOnClickListener(new mOnlisterner());
		
		// 底部菜单
		BottomMenu cc = (BottomMenu) this.findViewById(R.id.BottomMenu);
		cc.SetOn("order");

		ListViewOrder.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Log.e("------------------",position+"  position");
				// Subtracts 1 from the list position to get the orderls index, and ignores
				// position 0 because it is not an order.
				int count = position - 1;
				if(count >= 0)
				{
					OrderBean ob = orderls.get(count);
					Intent intent = new Intent();
					intent.putExtra("orderid", ob.getId());
					intent.putExtra("shopname",ob.getShopname());
					intent.setClass(OrderlistActivity.this, OrderDetFrameActivity.class);
					startActivity(intent);
				}
			}
		});
		
		ListViewOrder.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Same index mapping as the click listener. Unlike orderdo, this path sets orderid
				// and the code but leaves order_ctrol_postion unchanged.
				int count = position - 1;
				if(count >= 0)
				{
					OrderBean ob = orderls.get(count);
					
					orderid = ob.getId();
					order_ctrol_code = "delorder";
					if (ob.getCandelete().equals("1"))
					{
						// 删除订单
						new AlertDialog.Builder(new ContextThemeWrapper(mcontext,R.style.AlertDialogCustom))
								.setTitle("\u5220\u9664\u8ba2\u5355")
								.setMessage("\u8ba2\u5355\u5220\u9664\u540e\u5c06\u4e0d\u53ef\u6062\u590d\uff0c\u662f\u5426\u5220\u9664\uff1f")
								.setIcon(R.drawable.ic_launcher)
								.setPositiveButton("\u5220\u9664",
										new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog,
													int which)
											{
												if (Util.isFastDoubleClick())
												{

												} else
												{
													Toast.makeText(mcontext,
															"\u5220\u9664\u8ba2\u5355\u6570\u636e\u4e2d", Toast.LENGTH_LONG).show();
													order_update();
												}
											}
										}).setNegativeButton("\u53d6\u6d88",
										new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog,
													int which)
											{
											}
										}).show();
						}
						
				}
				// Returning true consumes the long press, so onItemClick does not also open the
				// order.
				return true;
			}
		});
	}

	/**
	 * 获取时间对应的毫秒数
	 */
	@SuppressLint("SimpleDateFormat")
	public long timedate(String time)
	{
		// Parses with a 24-hour pattern. Any failure, including a null or malformed time, returns
		// 0.
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		Date date;
		long l = 0;
		try
		{
			date = sdr.parse(time);
			l = date.getTime();
		}catch (Exception e){}
		return l;
	}

	public long noewtimedate()
	{
		// Formatting and re-parsing drops the milliseconds, so the result matches timedate's
		// precision.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		String date = sDateFormat.format(new java.util.Date());
		return timedate(date);
	}

	// Always returns false. The result comes back only through messages to h. ordershowtype and
	// page are read when the thread runs, not when it is started.
	public boolean getorderlist()
	{
		Thread thread = new Thread()
		{
			public void run()
			{
				super.run();
				// 每次请求用自己的列表，经消息交给界面线程，并发加载时不互相清空
				final List<OrderBean> temporderls = new ArrayList<OrderBean>();
				Message msg = new Message();

				// 获取UID
				SharedPreferences preferences = OrderlistActivity.this.getSharedPreferences("userInfo",MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				// The password is URL-encoded so special characters do not break the query string.
				String pwd = Uri.encode(preferences.getString("pass", ""));

				String url = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=neworder&ordershowtype="
						+ ordershowtype + "&uid=" + uid + "&pwd=" + pwd
						+ "&page=" + page + "&datatype=json";
				// 日志中不输出密码
				Mylog.e("OrderlistACtivity", "getShopSource \u83b7\u53d6\u8ba2\u5355\u5217\u8868" + url.replace("&pwd=" + pwd, "&pwd=***"));

				String str = HttpConn.getStr(url,myApp);
				// 转成对象
				JSONObject json;
				try {
					json = new JSONObject(str);
					// "error" equal to "true" sends code 1 with the server text. A null "msg" or
					// an empty array sends code 2. Anything else is parsed element by element.
					if (json.getString("error").equals("true")) 
					{
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					}
					else
					{
						if(json.isNull("msg"))
						{
							msg.arg1 = 2;
							h.sendMessage(msg);
						}
						else
						{
							System.out.println("\u8f6c\u6362\u6570\u636e");
							JSONArray jarray = json.getJSONArray("msg");
							if(jarray.length() < 1)
							{
								msg.arg1 = 2;
								h.sendMessage(msg);
							}
							else
							{
								for (int i = 0; i < jarray.length(); ++i) 
								{
									String c = jarray.getString(i);
									OrderBean bb = new OrderBean();
									try {
										// Each array element is mapped into a fresh OrderBean. An
										// element that throws ParseException is skipped, so the
										// page can come back shorter than the array.
										JsonHelper.toJavaBean(bb, c);
										temporderls.add(bb);
									} catch (ParseException e1) {
										e1.printStackTrace();
									}
								}
								Mylog.d("\u6570\u636e\u957f\u5ea6", temporderls.size() + "");
								msg.obj = temporderls;
								msg.arg1 = 3;
								h.sendMessage(msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// 数据格式错误：提示并停止刷新，不再重新请求
					msg.obj = "\u6570\u636e\u683c\u5f0f\u9519\u8bef";
					msg.arg1 = 1;
					h.sendMessage(msg);
				}
			}

			public synchronized void start()
			{
				super.start();

			};
		};
		thread.start();
		return false;
	}
	
	/**
	 * 订单关闭
	 */
	public boolean docloseorder()
	{
		// Asks the server to close the orders in delidstr. Only a response with a non-null "msg"
		// has any effect, and it sends code 30 to reload page 1.
		Thread thread = new Thread()
		{
			public void run()
			{
				super.run();

				// 获取UID
				SharedPreferences preferences = OrderlistActivity.this.getSharedPreferences("userInfo",MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = Uri.encode(preferences.getString("pass", ""));

				String url = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=checkorderclose&orderids="
						+ delidstr + "&uid=" + uid + "&pwd=" + pwd + "&datatype=json";
				// 日志中不输出密码
				Log.d("OrderlistACtivity", "docloseorder \u83b7\u53d6\u8ba2\u5355\u5217\u8868" + url.replace("&pwd=" + pwd, "&pwd=***"));

				// 转化返回值
				String str = HttpConn.getStr(url,myApp);
				Log.e("\u81ea\u52a8\u5173\u95ed\u8fd4\u56de", str + "_______________");
				// 转成对象
				JSONObject json;
				try
				{
					json = new JSONObject(str);
					if (json.getString("error").equals("true"))
					{

					}
					else
					{
						if (json.isNull("msg"))
						{

						}
						else
						{
							// 自动刷新界面
							Log.e("\u81ea\u52a8\u5237\u65b0\u754c\u9762", "_______________");
							Message msg = new Message();
							msg.arg1 = 30;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			public synchronized void start()
			{
				super.start();

			};
		};
		thread.start();
		return false;
	}

	/**
	 * 订单删除或收货或取消 orderid订单ID controlecode操作代码 closeorder取消订单 delorder删除订单
	 * sureorder确认收货
	 */
	public boolean order_update()
	{
		// Sends order_ctrol_code as doname together with orderid. Success posts code 5 to reload
		// page 1. Errors post code 1, and a missing msg or bad JSON posts code 2.
		Thread thread = new Thread()
		{
			public void run()
			{
				super.run();
				Message msg = new Message();

				// 获取UID
				SharedPreferences preferences = OrderlistActivity.this
						.getSharedPreferences("userInfo",
								MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = Uri.encode(preferences.getString("pass", ""));

				String url = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=newordercontrol&doname="
						+ order_ctrol_code + "&orderid=" + orderid + "&uid="
						+ uid + "&pwd=" + pwd + "&datatype=json";

				// 日志中不输出密码
				Log.e("OrderdetACtivity--url:", url.replace("&pwd=" + pwd, "&pwd=***"));
				// 转化返回值
				String str = HttpConn.getStr(url,myApp);
				Log.e("OrderdetACtivity--str:", str);
				// 转成对象
				JSONObject json;
				try
				{
					json = new JSONObject(str);
					if (json.getString("error").equals("true"))
					{
						Util.dismisDialog();
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} 
					else
					{
						if (json.isNull("msg"))
						{
							Util.dismisDialog();
							msg.arg1 = 2;
							h.sendMessage(msg);
						} 
						else
						{
							msg.arg1 = 5;
							h.sendMessage(msg);
						}
					}
				}catch (JSONException e) 
				{
					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}

			public synchronized void start()
			{
				super.start();

			};
		};
		thread.start();
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Mylog.d("loginback", "onActivityResultrequestCode" + requestCode + "\n resultCode=" + resultCode);

		// A successful login reloads the whole list. A successful refund, rating or payment only
		// patches the saved row through orderls_fresh.
		if (requestCode == MyApp.Login_REQUEST_Code)
		{
			if (resultCode == MyApp.Result_SUCC_Code)
			{
				loadlistView();
			}
		}
		else if (requestCode == MyApp.Reback_REQUEST_Code)
		{
			Mylog.d("onActivityResult", "\u9000\u6b3e\u8fd4\u56de");
			if (resultCode == MyApp.Result_SUCC_Code)
			{
				orderls_fresh();
			}
		}
		else if (requestCode == MyApp.Ping_REQUEST_Code)
		{
			if (resultCode == MyApp.Result_SUCC_Code)
			{
				orderls_fresh();
			}
		}
		else if (requestCode == MyApp.Payto_REQUEST_Code)
		{
			if (resultCode == MyApp.Result_SUCC_Code)
			{
				orderls_fresh();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The first Back press closes the screen. The method returns false for every key and never
		// calls super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			this.finish();
		}
		return false;
	}
	
	public void setTranslucentStatus() 
	{ 
		// On KitKat and later the status bar is made translucent. The tint manager then colours it
		// with resource 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{ 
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
	
	//单击事件
	private class mOnlisterner implements OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.tv_order_edite:
				// Toggles edit mode by comparing the button label. A new adapter is built on the
				// same orderls and h because isEdite is read only in the constructor.
				if(tv_order_edite.getText().equals("\u7f16\u8f91"))
				{
					tv_order_edite.setText("\u53d6\u6d88");
					isEdite = true;
					orderAdapter = new OrderData(OrderlistActivity.this, orderls, getApplicationContext(), ListViewOrder, h,isEdite);
					ListViewOrder.setAdapter(orderAdapter);
				}
				else
				{
					tv_order_edite.setText("\u7f16\u8f91");
					isEdite = false;
					orderAdapter = new OrderData( OrderlistActivity.this,orderls,getApplicationContext(), ListViewOrder, h,isEdite);
					ListViewOrder.setAdapter(orderAdapter);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * 取消订单的popupwindow
	 */
	private void getPopwindow() 
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window to 70% opacity while the popup is open. Both popup buttons set
		// it back to 1.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		
		 WindowManager windowManager =(WindowManager)getSystemService(Context.WINDOW_SERVICE); 
		 // The popup is 80% of the display width. For example, a 1080-pixel-wide display gives
		 // 864.
		 int kuan = (int) (windowManager.getDefaultDisplay().getWidth() * 0.8);
		
		popView = LayoutInflater.from(mcontext).inflate(R.layout.layout_popup, null);
		// A focusable popup takes key and touch focus while it is shown.
		popWin = new PopupWindow(popView, kuan, LayoutParams.WRAP_CONTENT,true);
		popWin.setFocusable(true);

		TextView no = (TextView) popView.findViewById(R.id.tv_cancle);
		TextView sure = (TextView) popView.findViewById(R.id.tv_sure);
		popWin.showAtLocation(ListViewOrder, Gravity.CENTER, 0, 0);
		
		sure.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Util.isFastDoubleClick()) 
				{
				} else 
				{
					Toast.makeText(mcontext, "\u53d6\u6d88\u8ba2\u5355\u6570\u636e\u4e2d", Toast.LENGTH_LONG).show();
					// Sends the cancel request built from the orderid and order_ctrol_code saved
					// by orderdo, then closes the popup and restores full opacity.
					order_update();
					popWin.dismiss();
					
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha =  1f;
					getWindow().setAttributes(lp);
				}
			}
		});
		
		no.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				popWin.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha =  1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
}
