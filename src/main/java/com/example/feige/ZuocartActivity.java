/*
 * Shows a seat-reservation form for one shop and submits it as an order. Each onStart rebuilds the
 * content area: it shows an address prompt when the local default address has no phone, and
 * otherwise shows the form prefilled from that address. It also starts a background fetch of the
 * shop's time list. Worker threads call the web API and report back through Handler h, using
 * msg.arg1 codes for alerts, the login prompt, the loaded flag and the jump to the order detail
 * screen. Fields such as shopstr, pstime, people and payline carry state between the popups, the
 * fetch threads and submitSource. submitSource reads mycartstep2, so getcartstep2 must run before
 * it.
 */
package com.example.feige;

import Plugclass.HttpConn;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class ZuocartActivity extends Activity {
	
	/**
	 * Assigned in onCreate, so it points at the most recently created instance of this screen.
	 */
	public static ZuocartActivity NorcartAC=null;
	
	MyApp m = null;        //全局变量
	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
	 * views. Worker threads pick the action with msg.arg1: 1 is a server message, 2/7/8 are fixed
	 * alerts, 11 switches the pay buttons, 14 marks the time list as loaded and 18 opens an order.
	 */
	public Handler h = null;
	
	//浮动层
	private PopupWindow     mPopupWindow;                               //可以弹出的view
	private int                 mScreenWidth;           //屏幕的宽度
	private int                 mScreenHeight;          //屏幕的高度
	private int                 mPopupWindowHeight;     //弹出框的高度
	private int                 mPopupWindowWidth;      //弹出框的宽度
	
    
    //主体变量
    LinearLayout publayout=null;
    private Handler mHandler = new Handler();
    ProgressDialog pd=null;                //定义在外面
    View mycartstep1,mycartstep2;
    TextView cartallshu,cartallcost;                         //总数累加
    LinearLayout cartbottom;
    
    /**
     * Set to true by handler case 14 after getcxSource has stored a usable time list in shopstr.
     */
    private boolean loaddata=false;                        //判断是否已经加载数据
  
    /**
     * Replaced in onCreate by the "shopid" intent extra, which is null when the extra is absent;
     * that null is then concatenated into the request URLs as the text "null".
     */
    private String shopid="0";							   //店铺ID
    
    //数据库操作
    private SQLiteDatabase db;
    private DBOpenHelper helper;
    private ContentValues cv;
    
    
    private Context mcontext;                                  //全局信息
    private List<GoodsBean> goodsls;               //商品列表
    
    private String goodsstr=null;
    
    private Cursor cursor=null;                             //数据操作
    View waitLoginView;
    
    private String shopname="";
    
    /**
     * Raw JSON from the gettimelist request. It stays empty until getcxSource succeeds, so opening
     * the time popup earlier makes the parse throw JSONException, which is caught, and the popup
     * opens with no rows.
     */
    private String shopstr="";                               //商店信息
    
    private String pingstr="";                               //评价
  
    /**
     * "0" or "1", set by handler case 11 and sent unchanged as the payline request parameter.
     */
    private String payline="0";                            //支付类型是否为在线支付或者货到付款
    
    /**
     * Holds the "value" field of the chosen timelist entry, while pstimename holds its "s-e"
     * label. Both are reset by getcartstep2, together with people, each time the form is rebuilt.
     */
    private String pstime="";                                //预订时间
    private String people="0";                         //预订人数
    private String pstimename="";
    
    //------------------------------
    
    //程序入口
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initColor and bindbtn, because both look up views with
		// findViewById.
		setContentView(R.layout.activity_cartshow);
		
	    Log.e("Activity:",ZuocartActivity.this.getClass().getName());
	    
	    initColor();
	  
	    // The cast requires the application class to be MyApp; its web config address and
	    // coordinates are used in every request URL.
	    m=(MyApp)ZuocartActivity.this.getApplicationContext();
	    
	    setTranslucentStatus();  
	    
	    // Adds this screen to the list returned by m.getActivity(), so code holding that list can
	    // reach it.
	    ArrayList<Activity> activityList=m.getActivity();
		activityList.add(ZuocartActivity.this);
	    
		mcontext=this;
		NorcartAC=this;
		// 初始化其他数据
		goodsls=new ArrayList<GoodsBean>();
		//获取传参
	    Intent intent=getIntent();
	    shopid=intent.getStringExtra("shopid");    //获取id
	    shopname=intent.getStringExtra("shopname");    //获取店铺名
		
	    //创建数据库
	    helper=new DBOpenHelper(mcontext);
		// This writable handle is closed in onDestroy; the queries in this class open their own
		// handle through helper.getReadableDatabase().
		db=helper.getWritableDatabase();
		cv=new ContentValues();
		
		waitLoginView=null;
		
		h=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {     //根据用户发送的消息进行各种逻辑判断操作                                  msg.arg1
			       case 1:                                    //弹出提示框
			    	   
			    	   // A server error whose text is exactly "nologin" swaps the content for the
			    	   // login prompt instead of showing an alert; every sender of arg1 1 sets obj
			    	   // from the JSON "msg", so obj is not null here.
			    	   if(msg.obj.toString().equals("nologin"))
			    	   {
			    		   waitlogin();
			    	   }
			    	   else{
			    		   Util.alertdialog(mcontext, "提示信息", msg.obj.toString());	 
			    	   }
			    	   
				       break;
			       // obj is the order id returned by submitSource. The screen finishes after
			       // starting the detail view, so Back from the order does not return to this
			       // form.
			       case 18:
			    	   Intent i=new Intent();
			    	   i.putExtra("orderid", msg.obj.toString());
			    	   i.setClass(ZuocartActivity.this, OrderDetFrameActivity.class);
			    	   startActivity(i);
			    			
					   ZuocartActivity.this.finish();		    	   
			    	   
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
					   Mylog.d("zuocartACtivity", "调用按钮切换");
					   
					   ImageView payxianjinbtn=(ImageView)mycartstep1.findViewById(R.id.payxianjinbtn);
					   ImageView paylinebtn=(ImageView)mycartstep1.findViewById(R.id.paylinebtn);
					   
					   // obj "1" highlights the cash button and sets payline "0"; any other
					   // number, for example "2", highlights the online button and sets payline
					   // "1". A non-numeric obj makes Integer.valueOf throw NumberFormatException.
					   if(Integer.valueOf(msg.obj.toString())==1)
					   {
						   Resources resources = mcontext.getResources();
						   Drawable btnDrawable = resources.getDrawable(R.drawable.onpay);
						   payxianjinbtn.setImageDrawable(btnDrawable);
						   
						   Drawable btnDrawables = resources.getDrawable(R.drawable.downpay);
						   paylinebtn.setImageDrawable(btnDrawables);
						
						   payline="0";
					   }
					   else{
						   Resources resources = mcontext.getResources();
						   Drawable btnDrawable = resources.getDrawable(R.drawable.onpay);
						   paylinebtn.setImageDrawable(btnDrawable);
						   
						   Drawable btnDrawables = resources.getDrawable(R.drawable.downpay);
						   payxianjinbtn.setImageDrawable(btnDrawables);
						   
						   payline="1";
					   }
					   break;
				   case 14:
					   //------------------------------------
					   loaddata=true;
					   break;
			    	   
				    }
     	                 }
		        };

		        
	      //绑定按键事件
		  bindbtn();
		  
		  //加载主体信息
		  publayout=(LinearLayout)findViewById(R.id.mylayout);

		  cartbottom=(LinearLayout)findViewById(R.id.cartbottom);
		  cartallshu=(TextView)findViewById(R.id.cartallshu);
		  cartallcost=(TextView)findViewById(R.id.cartallcost);
		  
		  // The bottom totals bar is hidden on this screen; cartallshu and cartallcost are only
		  // looked up.
		  cartbottom.setVisibility(View.GONE);
		  //设置信息
		  TextView dosubmit=(TextView)findViewById(R.id.dosubmit);
		  // The shared layout is relabelled here for reservation use, both the submit button and
		  // the title.
		  dosubmit.setText("确认提交");
		  
		  TextView goumai=(TextView)findViewById(R.id.goumai);
		  goumai.setText("预订座位");
		  
		  //加载店铺信息
		  TextView showshopinyuding=(TextView)findViewById(R.id.showshopinyuding);
		  showshopinyuding.setVisibility(View.VISIBLE);
		  showshopinyuding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The click only acts when Util.isFastDoubleClick() returns false. The same
					// guard wraps the other click handlers that open screens or popups.
					if (!Util.isFastDoubleClick()) {
					Intent intent=new Intent();
					intent.putExtra("shopid", shopid);
					intent.putExtra("shopname", shopname);
					intent.setClass(ZuocartActivity.this, ShopdetActivity.class);
					startActivity(intent);	
					}
				}
			});	
	}
    
    /**
     * Paints the top bar and the submit bar with the "color" string saved in the "colors"
     * preferences. Color.parseColor throws IllegalArgumentException for any string it cannot
     * parse, which includes the default used when the key is missing, so that preference must be
     * set before this screen opens.
     */
    private void initColor() {
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		LinearLayout ll_daosubmit =(LinearLayout) findViewById(R.id.ll_daosubmit );
		SharedPreferences preference=getSharedPreferences("colors",Activity.MODE_PRIVATE);
		String color=preference.getString("color", "");
		preference.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
		ll_daosubmit.setBackgroundColor(Color.parseColor(color));
	}
    
    //等待用登录
    public void waitlogin()
    {
    	// Clears whatever step is showing, so the content area holds only the login prompt; the
    	// inflated view is kept in waitLoginView.
    	publayout.removeAllViews();
		
		waitLoginView=View.inflate(mcontext, R.layout.item_waitlogin,null);

		TextView waitlogin=(TextView)waitLoginView.findViewById(R.id.waitlogin);
		waitlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    if (!Util.isFastDoubleClick()) {
				Intent i=new Intent();
				i.setClass(ZuocartActivity.this, LoginActivity.class);
				startActivity(i);
			    }
			}
		});
		
		publayout.addView(waitLoginView);
    }
    

  //等待地址
    public void waitaddress()
    {
    	// Follows the same pattern as waitlogin but opens SelectAddressActivity. The address
    	// layout reuses the R.id.waitlogin id for its clickable text.
    	publayout.removeAllViews();
		
		waitLoginView=View.inflate(mcontext, R.layout.item_waitaddress,null);

		TextView waitlogin=(TextView)waitLoginView.findViewById(R.id.waitlogin);
		waitlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    if (!Util.isFastDoubleClick()) {
				Intent i=new Intent();
				i.setClass(ZuocartActivity.this, SelectAddressActivity.class);
				startActivity(i);
			    }
			}
		});
		
		publayout.addView(waitLoginView);
    }
    
    //第二步骤，进行填写预订
    public void getcartstep2()
    {
    	// Called from every onStart, so returning from the login, address or shop screens rebuilds
    	// the form. Each rebuild reloads the default address and clears any time or party size
    	// already chosen.
    	publayout.removeAllViews();
    	
    	mycartstep2=View.inflate(mcontext, R.layout.item_cart_yudingposition,null);
    	
    	//读取默认地址
		cursor=helper.getReadableDatabase().rawQuery("select * from address where is_default = 1", null);
		// true means an order cannot be placed yet, and the address prompt is shown instead of the
		// form.
		boolean checknowis_cant=false;    //检测是否可以下单
		
		//进行判断
		if(cursor!=null){
			// When several rows have is_default = 1, the fields end up holding the last row the
			// cursor returns.
			while(cursor.moveToNext()){
				EditText phone=(EditText)mycartstep2.findViewById(R.id.phone);
				EditText contactname=(EditText)mycartstep2.findViewById(R.id.contactname);
				
				phone.setText(cursor.getString(cursor.getColumnIndex("phone")));
				contactname.setText(cursor.getString(cursor.getColumnIndex("contactname")));
		     }
			
			EditText checkphone=(EditText)mycartstep2.findViewById(R.id.phone);
			
			// The phone is judged after trimming and removing '%' and spaces. For example, " % "
			// becomes "", which routes the user to the address prompt; the same cleaning is
			// applied on submit.
			if(checkphone.getText().toString().trim().replaceAll("%", "").replace(" ", "").equals(""))
			{
				checknowis_cant=true;
			}
		}
		else
		{
			checknowis_cant=true;
		}
		
		if(checknowis_cant)
		{
			//未选择地址，进入选择地址
			waitaddress();
			
		}
		else
		{
			//选择地址
			LinearLayout goaddress=(LinearLayout)mycartstep2.findViewById(R.id.goaddress);
			goaddress.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (!Util.isFastDoubleClick()) {
					Intent intent=new Intent();
					intent.setClass(ZuocartActivity.this, SelectAddressActivity.class);
					startActivity(intent);
					}
				}
			});
			
			pstime="";
			people="0";
			
			
			//时间控件
			final TextView selectpstime=(TextView)mycartstep2.findViewById(R.id.selectpstime);
			selectpstime.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
					 // The old popup is dismissed before inittimeWindow replaces mPopupWindow;
					 // without this, a popup left showing would lose its only reference.
					 if (mPopupWindow != null) {
						 mPopupWindow.dismiss();
				     }
					 inittimeWindow();
					 // inittimeWindow has just assigned a new mPopupWindow, so showAsDropDown
					 // anchors that new popup below the tapped text.
					 mPopupWindow.showAsDropDown(v);
					}
				}
			});
			
			//人数控件
			final TextView selectpeople=(TextView)mycartstep2.findViewById(R.id.selectpeople);
			selectpeople.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
					 if (mPopupWindow != null) {
						 mPopupWindow.dismiss();
				     }
					 initpepoleWindow();
					 mPopupWindow.showAsDropDown(v);
					}
				}
			});
			
			
			//添加视图
			publayout.addView(mycartstep2);
			//加载预订时间列表
		    getcxSource();
		}
		
		
    }
    
    int goint=0;
    
	//选择预订时间
	private void inittimeWindow() {
				//获取弹出层布局popup_window.xml的视图
				 View popupWindow = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
				 LinearLayout selectview=(LinearLayout)popupWindow.findViewById(R.id.selectview);
				 
				 Mylog.d("zuocartACtivity", "加载时间弹出层界面");

				    try {
				    	// Expects a response shaped like
				    	// {"msg":{"timelist":[{"s":..,"e":..,"value":..}]}}. A missing key throws
				    	// JSONException, which is logged, and the popup keeps only the rows added
				    	// before the failure.
				    	JSONArray myarray=new JSONObject(shopstr).getJSONObject("msg").getJSONArray("timelist");
				    	
				    	for(int i=0;i<myarray.length();i++)
				    	{
				    		 View tempview=View.inflate(mcontext, R.layout.popup_item,null);  
				    		 // The row's id is its index in timelist, so the click handler can
				    		 // find its entry again through v.getId(). For example, the third row
				    		 // gets id 2 and reads timelist[2].
				    		 tempview.setId(i);
						     
				    		 TextView textView1=(TextView) tempview.findViewById(R.id.textView1);
				    		 textView1.setText(myarray.getJSONObject(i).getString("s")+"-"+myarray.getJSONObject(i).getString("e"));
				    		 
						     selectview.addView(tempview, i);
						     
						     tempview.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if (!Util.isFastDoubleClick()) {
										mPopupWindow.dismiss();
										

										final TextView selectpstime=(TextView)mycartstep2.findViewById(R.id.selectpstime);
										try {
										    // shopstr is parsed again at click time, so if
										    // getcxSource has replaced shopstr in the meantime,
										    // the index is read against the newer list.
										    JSONArray myarray=new JSONObject(shopstr).getJSONObject("msg").getJSONArray("timelist");
											selectpstime.setText(myarray.getJSONObject(v.getId()).getString("s")+"-"+myarray.getJSONObject(v.getId()).getString("e"));
										
										    // This "value" is what submitSource sends as pstime;
										    // the "s-e" text is only used for display.
										    pstime=myarray.getJSONObject(v.getId()).getString("value");
										    pstimename=myarray.getJSONObject(v.getId()).getString("s")+"-"+myarray.getJSONObject(v.getId()).getString("e");
										    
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
				    
				    
				    
				    
					mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
					mPopupWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   //进行初始化
					
					mScreenWidth =getWindowManager().getDefaultDisplay().getHeight();     //全局的高
					
					// Both sizes were passed to the constructor as WRAP_CONTENT, so these getters
					// return that constant (-2), not a measured pixel size.
					mPopupWindowWidth = mPopupWindow.getWidth();                //弹出视图的宽
					mPopupWindowHeight = mPopupWindow.getHeight();
					
		}
	
	//选择人数
	private void initpepoleWindow() {
		//获取弹出层布局popup_window.xml的视图
		 View popupWindow = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
		 LinearLayout selectview=(LinearLayout)popupWindow.findViewById(R.id.selectview);
		 
		 Mylog.d("zuocartACtivity", "加载人数弹出层界面");
		 
		 // Builds 15 rows for 0 to 14 people. Each row's id equals its count, so tapping the row
		 // with id 4 shows "4人" and sets people to "4".
		 for(int i=0;i<15;i++)
		 {
			 View tempview=View.inflate(mcontext, R.layout.popup_item,null);  
			 tempview.setId(i);
		     
			 TextView textView1=(TextView) tempview.findViewById(R.id.textView1);
			 textView1.setText(i+"人");
			 
		     selectview.addView(tempview, i);
		     
		     tempview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!Util.isFastDoubleClick()) {
						mPopupWindow.dismiss();
						
						final TextView selectpeople=(TextView)mycartstep2.findViewById(R.id.selectpeople);
						selectpeople.setText(v.getId()+"人");
						people=v.getId()+"";
					 }
				 }
			});
		 }
		 
		 
		 
		 
			mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
			mPopupWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   //进行初始化
			
			mScreenWidth =getWindowManager().getDefaultDisplay().getHeight();     //全局的高
			
			mPopupWindowWidth = mPopupWindow.getWidth();                //弹出视图的宽
			mPopupWindowHeight = mPopupWindow.getHeight();
			
}
    
    
    //读取表中的记录数
	public long getDataCount(String tablename) {
		// The table name is concatenated straight into the SQL. The query assigns the shared
		// cursor field, replacing any earlier cursor reference. count(*) always yields one row, so
		// moveToFirst succeeds and column 0 holds the count.
		cursor = helper.getReadableDatabase().rawQuery("select count(*) from " + tablename, null);
		cursor.moveToFirst();
		return cursor.getLong(0);
	}
  
    //绑定按钮事件
    public void bindbtn()
    {
    	//关闭按钮
    	ImageView closebtn=(ImageView)findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        
        //提交订单
        TextView dosubmit=(TextView)findViewById(R.id.dosubmit);
        dosubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					// The submit button checks login first. An empty uid in "userInfo" shows the
					// login prompt and sends nothing; otherwise a progress dialog opens, and each
					// outcome of submitSource calls Util.dismisDialog.
					SharedPreferences sima=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				    String uid=sima.getString("uid", "");     //获取用户ID
				
					if(uid==null||uid.equals(""))
					{
						//如果未登录，
						waitlogin();
					}
					else{
						//调用弹出层对话框
						Util.showDialog(mcontext, "处理订单", "提交数据中..");
						submitSource();
					}
				
			}
		});
    	
    	
    	
    }
    
    
    //获取店铺数据
    public boolean getshopSource() {
		// Fetches the shop's goods on a worker thread and appends one GoodsBean per item to
		// goodsls. The response "msg" is an array of groups, each holding a "det" array of items.
		// On success only goodsstr and goodsls change and no message is sent.
		new Thread() {
			public void run() {
				super.run();
				
				Message msg=new Message();

				 
				String url=m.getWebConfig()+"/index.php?ctrl=app&action=getshopnew&shopid="+shopid
						   +"&datatype="+"json";     
				Mylog.d("zuocartACtivity", "getshopSource()获取店铺数据"+url);
				
				String str=HttpConn.getStr(url, m);                  //获取商品数据
				
				try {
					JSONObject json=new JSONObject(str);
					//加入这一个判断，如果返回的是json:error=true则，提示这个信息
				    if( json.getString("error").equals("true"))
				    {
					    // A response with "error" equal to "true" forwards its "msg" text to
					    // handler case 1. A missing "error" key instead throws JSONException,
					    // which ends in the case 2 format alert.
					    Util.dismisDialog();                          //关闭定义的弹出
					    msg.obj=json.getString("msg");
				    	msg.arg1=1;
					    h.sendMessage(msg);   //复杂的对象使用handFler传递数据
					    return ;                                      //结束掉这个函数
				    }
				    
				    //判断msg是否为空
					if(json.isNull("msg"))    //如果没有数据
					{
						Util.dismisDialog();     //关闭弹出层为传进去的参数
						msg.arg1=2;           //表示错误
						h.sendMessage(msg);   //复杂的对象使用handFler传递数据
						
					}else{
	        		    JSONArray jarray=json.getJSONArray("msg");
	        		    
	        		    for(int i=0;i<jarray.length();i++)
	        		    {
	        		    	JSONArray tarray=jarray.getJSONObject(i).getJSONArray("det");
		        		    
		        		    for(int j=0;j<tarray.length();j++)
		        		    {
		        		    	GoodsBean bb=new GoodsBean();
		        		    	bb.setId(tarray.getJSONObject(j).getString("id"));
		        		    	bb.setimg(tarray.getJSONObject(j).getString("img"));
		        		    	bb.setname(tarray.getJSONObject(j).getString("name"));
		        		    	bb.setpoint(tarray.getJSONObject(j).getString("point"));
		        		    	bb.settypeid(tarray.getJSONObject(j).getString("typeid"));
		        		    	bb.setsellcount(tarray.getJSONObject(j).getString("sellcount"));
		        		    	bb.setcounts(tarray.getJSONObject(j).getString("count"));
		        		    	
		        		    	// Float.parseFloat throws NumberFormatException on non-numeric
		        		    	// text, and the catch below handles only JSONException.
		        		    	float bagcost=Float.parseFloat(tarray.getJSONObject(j).getString("bagcost"));
		        		    	bb.setbagcost(bagcost);
		        		    	
		        		    	float cost=Float.parseFloat(tarray.getJSONObject(j).getString("cost"));
		        		    	bb.setcost(cost);
		        		    	
		        		    	goodsls.add(bb);
		        		    }
	        		    }
	        		    ////------------------------------------------ 解析结束
	        		    goodsstr=str;             //后面进行时间操作借的数据
	        		    // obj is set, but no message is sent on this path.
	        		    msg.obj=str;
	        		    Util.dismisDialog();                  //关闭定义的弹出层窗口
	        		
					}
					
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					Util.dismisDialog();     //关闭弹出层为传进去的参数
					msg.arg1=2;           //表示错误
					h.sendMessage(msg);   //复杂的对象使用handFler传递数据
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		
		// Returns false at once, whatever happens; the real outcome arrives later on the worker
		// thread.
		return false;
	}
 
    
    //获取预订时间列表
    public boolean getcxSource() {
		new Thread() {
			public void run() {
				super.run();
				// ids and idscount stay empty, so the request sends both parameters with no value.
				String ids="";
				String idscount="";
				
				Message msg=new Message();

				SharedPreferences preferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid=preferences.getString("uid", "");
				// The password is URL-encoded for the query string. The log line below masks it by
				// replacing that encoded value with ***.
				String pwd=Uri.encode(preferences.getString("pass", ""));
				
				String url=m.getWebConfig()+"/index.php?ctrl=app&action=gettimelist&shopid="+shopid
						   +"&lat="+m.getLat()+"&lng="+m.getLng()+"&ids="+ids+"&idscount="+idscount+"&uid="+uid+"&pwd="+pwd+"&datatype="+"json";     
				//日志中不输出密码
				Mylog.d("zuocartACtivity", "getcxSource()提交订单"+url.replace("&pwd="+pwd+"&", "&pwd=***&"));
				
				String str=HttpConn.getStr(url, m);
				
				try {
					JSONObject json=new JSONObject(str);
					//加入这一个判断，如果返回的是json:error=true则，提示这个信息
				    if( json.getString("error").equals("true"))
				    {
					    Util.dismisDialog();                          //关闭定义的弹出
					    msg.obj=json.getString("msg");
				    	msg.arg1=1;
					    h.sendMessage(msg);   //复杂的对象使用handFler传递数据
					    return ;                                      //结束掉这个函数
				    }
				    
				    //判断msg是否为空
					if(json.isNull("msg"))    //如果没有数据
					{
						Util.dismisDialog();     //关闭弹出层为传进去的参数
						msg.arg1=2;           //表示错误
						h.sendMessage(msg);   //复杂的对象使用handFler传递数据
						
					}else{
					   
	        		    Util.dismisDialog();                  //关闭定义的弹出层窗口
	        		    // shopstr is stored before the arg1 14 message is sent, so it is already
	        		    // filled in when the handler sets loaddata.
	        		    shopstr=str;
	        		    msg.arg1=14;
					    h.sendMessage(msg);   //复杂的对象使用handFler传递数据
					}
					
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					Util.dismisDialog();     //关闭弹出层为传进去的参数
					msg.arg1=2;           //表示错误
					h.sendMessage(msg);   //复杂的对象使用handFler传递数据
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		
		return false;
	}
    
    
    public boolean submitSource() {
		new Thread() {
			public void run() {
				super.run();
				
				String ids="";
				String idscount="";
				
				Message msg=new Message();
				
				// The form fields come from mycartstep2, which getcartstep2 inflates on every
				// start, even when the address prompt is shown instead.
				EditText phone=(EditText)mycartstep2.findViewById(R.id.phone);
				EditText contactname=(EditText)mycartstep2.findViewById(R.id.contactname);
				EditText beizhu=(EditText)mycartstep2.findViewById(R.id.beizhu);
				
				// Each field is trimmed, stripped of '%' and spaces, then URL-encoded. For
				// example, "a b%c" is sent as "abc".
				String tphone=Uri.encode(phone.getText().toString().trim().replaceAll("%", "").replace(" ","")); //电话
				String tcontactname=Uri.encode(contactname.getText().toString().trim().replaceAll("%", "").replace(" ",""));  //联系人
				String tbeizhu=Uri.encode(beizhu.getText().toString().trim().replaceAll("%", "").replace(" ","")); //备注信息
				
				SharedPreferences preferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid=preferences.getString("uid", "");
				String pwd=Uri.encode(preferences.getString("pass", ""));
					
				// The order is sent with ordertype 4 (marked as a reservation) and subtype 1,
				// together with the pay type, the chosen time value and the party size gathered
				// from the form.
				String url=m.getWebConfig()+"/index.php?ctrl=app&action=newmakezorder&shopid="
						+shopid+"&lat="+m.getLat()+"&lng="+m.getLng()+"&ids="+ids+"&idscount="+idscount+"&payline="+payline+
							"&uid="+uid
							+"&pwd="+pwd+
							"&mobile="+tphone+
							"&contactname="+tcontactname+
							"&subtype="+"1"+
							"&ordertype="+"4"+   //预约
							"&beizhu="+tbeizhu+
		                    "&pstime="+pstime+
		                    "&people="+people+
							"&datatype="+"json";    
				
				
				
				// The phone, contact and remarks fields are already encoded, so any spaces left
				// come from the other concatenated values, such as pstime or the coordinates; they
				// become %20.
				url=url.replaceAll(" ", "%20");
				//日志中不输出密码
				Mylog.d("zuocartACtivity", "submitSource()提交订单"+url.replace("&pwd="+pwd.replaceAll(" ", "%20")+"&", "&pwd=***&"));
				
				String str=HttpConn.getStr(url, m);
				
				try {
					JSONObject json=new JSONObject(str);
					//加入这一个判断，如果返回的是json:error=true则，提示这个信息
				    if( json.getString("error").equals("true"))
				    {
					    Util.dismisDialog();                          //关闭定义的弹出
					    msg.obj=json.getString("msg");
				    	msg.arg1=1;
					    h.sendMessage(msg);   //复杂的对象使用handFler传递数据
					    return ;                                      //结束掉这个函数
				    }
				    
				    //判断msg是否为空
					if(json.isNull("msg"))    //如果没有数据
					{
						Util.dismisDialog();     //关闭弹出层为传进去的参数
						msg.arg1=2;           //表示错误
						h.sendMessage(msg);   //复杂的对象使用handFler传递数据
						
					}else{
	        		    
	        		    Util.dismisDialog();                  //关闭定义的弹出层窗口
					    // On success "msg" holds the new order id, which handler case 18 passes to
					    // OrderDetFrameActivity.
					    msg.obj=json.getString("msg");
					    
				    	msg.arg1=18;
			    	    h.sendMessage(msg);   //复杂的对象使用handFler传递数据
					}
					
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					Util.dismisDialog();     //关闭弹出层为传进去的参数
					msg.arg1=2;           //表示错误
					h.sendMessage(msg);   //复杂的对象使用handFler传递数据
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		
		// Returns false at once; the order result arrives through handler cases 1, 2 or 18.
		return false;
	}
 
    
    
    /**
     * 页面开始显示时自动调用
     * 
     */
    @Override
	public void onStart() {
		// 调用第二步骤样式
    	getcartstep2();
		// getcartstep2 runs before super.onStart, on the first start and on every return to this
		// screen.
		super.onStart();
	}
    
    
    /**
     * 按返回键关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
 	   // Only the first Back press calls finish, since a held key has a repeat count above 0. The
 	   // method returns false for every key.
 	   if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
 	
 			finish();
 		}
 		return false;

 	}
 
     
    /**
	 * 销毁主函数，该函数在应用销毁的时候自动运行，主要实现收尾操作。
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the writable database and then whichever cursor was assigned last.
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();//游标是个资源性并且会耗费系统性能的东西。所以要释放及时
		}
	}

     /*
	 * 设置透明化状体栏
	 */
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older versions skip the window
		// flag but still run the tint setup below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}
	
}
