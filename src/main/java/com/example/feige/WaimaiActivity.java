/*
 * Shows a pageable list of shops from a server, filtered by category, sort order, delivery type,
 * promotion, search text and the app's current location. getShopSource builds the request URL from
 * the filter fields and page on a worker thread, parses the JSON into ShopBean objects and posts
 * the outcome to the handler h, which dispatches on msg.arg1 on the main thread. page decides
 * whether a result replaces the list (page 1) or is appended, so each filter change resets page to
 * 1 before fetching. The filter popups share the single mPopupWindow field, and a tab tap closes
 * an open window instead of opening another. The category choices come from the local SQLite
 * shoptype table, with an "all" entry at position 0.
 */
package com.example.feige;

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
import android.graphics.drawable.BitmapDrawable;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;
import bean.ShoptypeBean;

import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;

import data.Main_ShopActivitysAdapter3;
import data.ShopData;
import data.ShopData3;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;
import util.WebCache;

/**
 * Implements XListView's listener so a pull-down calls onRefresh and a pull-up calls onLoadMore.
 */
public class WaimaiActivity extends Activity implements XListView.IXListViewListener{
	
    private SQLiteDatabase db;
    private DBOpenHelper helper=null;   
	private PopupWindow mPopupWindow;
	/**
	 * Static and replaced by each onCreate; it is the channel through which the worker thread in
	 * getShopSource hands results back to the main thread.
	 */
	public static Handler  h=null;
	/**
	 * Set to the current instance in onCreate.
	 */
	public static WaimaiActivity waimai=null;
	private List<ShopBean> shopls;
	private BaseAdapter shopAdapter;
	private ShopData shopDataSource;
	private Context mcontext;
	private ImageView headerImageView;
	private View imageHeaderView;
	private XListView ListViewOrder;
	private LinearLayout llnoshop;
	protected List<ShoptypeBean> shoptypels;
	private List<AreaBean> areals;
	private int mPopupWindowHeight;
	private int mPopupWindowWidth;
	private int mScreenWidth;
	private String areaid="";
	MyApp  m=null;
	LinearLayout shoplayout=null;
	LinearLayout shoptype=null;
	LinearLayout orderby=null;
	LinearLayout pscost=null;
	/**
	 * Kept up to date by the pre-draw listeners registered in bindbtn, which store the tab's
	 * measured width on every draw pass.
	 */
	private int shoptypepopwidth=0;
	private int orderbypopwidth=0;
	private int pscostpopwidth=0;
	List<String> pscostlist=new ArrayList<String>();//配送费参数
	List<String> orderlist=new ArrayList<String>();//排序参数
	/**
	 * Sent as limitcosttype in the request URL.
	 */
	private int pscostvalue=0;//配送费参数
	/**
	 * 0 to 2 is an index into orderlist picked in the sort popup, and 3 is set by the pscost tab;
	 * sent as ordertype.
	 */
	private int ordervalue=0;//排序参数
	/**
	 * 0 means all categories, any other value is the id of a shoptype row; sent as shoptype.
	 */
	private int shoptypevalue=0;//店铺分类
	/**
	 * Set by onRefresh and onLoadMore and cleared by onLoad, so only one pull-triggered fetch is
	 * pending at a time.
	 */
	private boolean is_loading=false;
	private String searchvalue="";
	private String areamapname="";
	private Cursor cursor=null;
	/**
	 * 1-based page number sent with every request; page 1 replaces shopls and higher pages append
	 * to it.
	 */
	private int page=1;
	/**
	 * Cleared once a page arrives in case 3 and set again when a filter changes, so the scroll
	 * listener requests the next page only once per arrival.
	 */
	private boolean is_showpage=true;
	private String sendid="";
	String mobilemodule= "0";
	/**
	 * "" means no delivery filter, "1" is chosen with llshopps and "2" with llnetps in
	 * getPopwindow; sent as sendtype.
	 */
	private String sendtype="";
	/**
	 * "" means no promotion filter, otherwise the controltype of the promotion picked in
	 * getPopwindow; sent as cxtype.
	 */
	private String controltype="";
	View myLoginView ;
	LinearLayout llscreen;//筛选
	List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
	/**
	 * Colour string read from the "colors" preferences and used for the title bar and the filter
	 * popup's confirm button.
	 */
	String color;
	protected String listtype="is_waimai=1";//超市列表和到店买单列表换成自己的参数
	protected String listname="商家列表";//及自己的标题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName());
		setContentView(R.layout.activity_shoplist);
		// initColor looks up rl_top, so it has to run after setContentView.
		initColor();
		mcontext=this;
		m=(MyApp)getApplicationContext();
		setTranslucentStatus();
		imageHeaderView=View.inflate(mcontext, R.layout.item_imageheader, null);
		headerImageView = (ImageView)imageHeaderView.findViewById(R.id.imageView);
		// Adds this activity to the list that MyApp returns from getActivity.
		ArrayList<Activity> activityList = m.getActivity(); 
		activityList.add(this); 
		llscreen = (LinearLayout) findViewById(R.id.llscreen);
		// Tapping the filter bar toggles: an open popup is closed and cleared, otherwise a new one
		// is built and shown.
		llscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
					return;
				} else {					
					// getPopwindow only creates mPopupWindow, so it has to be shown here.
					getPopwindow();
					mPopupWindow.showAsDropDown(v);
				}
				
			}
		});
		waimai=this;
		// The position of each entry is the ordervalue sent as ordertype, and initorderbyWindow
		// reads that position back from the row's view id, so the order must stay as it is.
		orderlist.add("综合排序");
		orderlist.add("好评优先");
		orderlist.add("起送价最低");	
		pscostlist.add("不限起送价");
		pscostlist.add("低于10元");
		pscostlist.add("10元到20元");
		pscostlist.add("20元以上");
		
		sendid=this.getIntent().getStringExtra("sendid");
		// null, "0" and "weblink" open the list with all categories; any other value must be a
		// whole number, which becomes the preselected category, e.g. "5" selects id 5 and
		// gettypearr then shows that row's name on the tab.
		if(sendid==null||sendid.equals("0")||sendid.equals("weblink")){
			shoptypevalue=0;
		}else{
			shoptypevalue=Integer.parseInt(sendid);
		}
		SharedPreferences preferences1 = getSharedPreferences("Appset",MODE_PRIVATE);
		// Falls back to "0" when the "Appset" preferences hold no mobilemodule.
		mobilemodule = preferences1.getString("mobilemodule", "0")!=null?preferences1.getString("mobilemodule", "0"):"";
		shoptypels=new ArrayList<ShoptypeBean>();
		areals=new ArrayList<AreaBean>();
		shopls=new ArrayList<ShopBean>();
		TextView mapnametext=(TextView) findViewById(R.id.mapnametext);
		// Shows either a failure text or the detailed place name held by MyApp, depending on its
		// Ismap flag.
		if(!m.Ismap){
			mapnametext.setText("定位失败");				
		}
		else{
			mapnametext.setText(m.mapnameParticular);				
		}	
		ListViewOrder=(XListView) this.findViewById(R.id.listView1);
		ListViewOrder.setPullLoadEnable(true);	    
		ListViewOrder.setXListViewListener(this);	   
		llnoshop=(LinearLayout)this.findViewById(R.id.ll_noshop);			
		shopAdapter = shopAdapter(shopls);
		// shopls is still empty here, so the empty view shows until the first page arrives.
		if(shopls.size()==0){
			ListViewOrder.setVisibility(View.GONE);
			llnoshop.setVisibility(View.VISIBLE);
		}else{
			ListViewOrder.setVisibility(View.VISIBLE);
			llnoshop.setVisibility(View.GONE);
		}
		
		ListViewOrder.setAdapter(shopAdapter);
		// Created on the main thread, so every handleMessage branch runs there and may touch
		// views; it exists before getShopSource is first called, which the worker thread depends
		// on.
		h=new Handler(){
			public void handleMessage(Message msg) {
			  super.handleMessage(msg);
			  switch(msg.arg1){					 
				  // Fetches again with the current page and filter fields; the callers that send
				  // 33 set page to 1 first.
				  case 33:
					  getShopSource();//只刷新数据源即可
					  break;
					case 39:
						onLoad();
						break;
					// Swaps the content of the open popup for a fresh selectview, so it needs
					// mPopupWindow to be non-null.
					case 44:
						LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
			            myLoginView = layoutInflater.inflate(R.layout.popup_window, null);
			            LinearLayout selectview=(LinearLayout)myLoginView.findViewById(R.id.selectview);
			            mPopupWindow.setContentView(selectview);
					  break;
					case 112://将字符传出来切换定位并改变定位地址显示内容
						String  ad=msg.obj.toString();
						TextView mapnametext=(TextView) findViewById(R.id.mapnametext);								
						mapnametext.setText(ad);
						// A new location starts the list again from page 1.
						page=1;
						getShopSource();
						break;
				  // Sent when page 1 comes back empty or failed; the list is cleared and the empty
				  // view shown.
				  case 1:	
					  shopls.clear();
					  Log.e("shopls", shopls.size()+"  shopls");
					   if(shopls.size()==0){
							ListViewOrder.setVisibility(View.GONE);
							llnoshop.setVisibility(View.VISIBLE);
						}else{
							ListViewOrder.setVisibility(View.VISIBLE);
							llnoshop.setVisibility(View.GONE);
						}
					   shopAdapter.notifyDataSetChanged();
					   onLoad();
					  break;
				  case 2:
					  Util.alertdialog(mcontext, "登录d信息", "登录成功");
					  break;
				  case 3:
						// Page 1 replaces the list and any later page appends to it, so page must
						// be reset to 1 whenever a filter changes. msg.obj holds the page's shops.
						List<ShopBean> temshopls=(List<ShopBean>)msg.obj;
						if(page==1){
							shopls.clear();
						}
			            for(int i=0;i<temshopls.size();i++){
			            	ShopBean cc=temshopls.get(i);       
			            	shopls.add(cc);			            	
			            }		           					  
			            if(shopls.size()==0){
							ListViewOrder.setVisibility(View.GONE);
							llnoshop.setVisibility(View.VISIBLE);
						}else{
							ListViewOrder.setVisibility(View.VISIBLE);
							llnoshop.setVisibility(View.GONE);
						}
			            shopAdapter.notifyDataSetChanged();
			            Log.e("temshopls", temshopls.size()+"  size");
					  // A full page holds 10 shops: exactly 10 keeps the "loading" hint because
					  // more may follow, fewer than 10 shows the end-of-list hint, e.g. a page of
					  // 7 ends the list.
					  if(temshopls.size()==10){
						  ListViewOrder.mFooterView.mHintView.setText("加载中...");
						}else if(temshopls.size()<10){
							ListViewOrder.mFooterView.mHintView.setText("——已显示全部商家——");
						}									
						onLoad();					
						ListViewOrder.setCacheColorHint(Color.TRANSPARENT);
						// Lets OnScrollListenerImple ask for the next page once the user reaches
						// the bottom.
						is_showpage=false;
						ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {						
								// The row id supplied by the adapter serves as the index into
								// shopls.
								int k = (int) arg3;
								Intent intent = new Intent();
								intent.putExtra("shopid", shopls.get(k).getShopId());
								intent.putExtra("shopname", shopls.get(k).getShopName());
								intent.putExtra("shoptype", shopls.get(k).getShoptype());
								intent.putExtra("xiuxi", shopls.get(k).getOpenType());
								intent.putExtra("limitcost", shopls.get(k).getLimitCost());							
								// goodlistmodule "0" opens ShopDishesActivity; otherwise shoptype
								// "0" opens ShopMarketDishesActivity2 and any other shoptype opens
								// ShopMarketDishesActivity.
								if(shopls.get(k).getGoodlistmodule().equals("0")){
									intent.setClass(WaimaiActivity.this, ShopDishesActivity.class);
								}else{
									if(shopls.get(k).getShoptype().equals("0")) {
										intent.setClass(WaimaiActivity.this, ShopMarketDishesActivity2.class);
									}else{
										intent.setClass(WaimaiActivity.this, ShopMarketDishesActivity.class);
									}
								}
								// Stores the shop's pscost under "ps" in the "pscost" preferences;
								// commit writes synchronously, so the value is saved before the
								// next screen starts.
								SharedPreferences  userInfo = getSharedPreferences("pscost", MODE_PRIVATE);  	        	
								userInfo.edit().putString("ps",shopls.get(k).getpscost()).commit();
								startActivity(intent);
							}
						});
					  break;
				  case 111:
					  Util.alertdialog(mcontext, "定位信息", m.getMapname());
					  break;
				  case 31:
					  // Sets is_showpage again so the scroll listener stops requesting pages.
					  is_showpage=true;
					  break;
				 default:
					    	break;
			   }
			  }
			  ;
			};
		//按钮绑定
		bindbtn();
		TextView shoplistname=(TextView) findViewById(R.id.shoplistname);
		shoplistname.setText(listname);			 
		// helper has to exist before gettypearr queries it, and the category list is loaded before
		// the first fetch is started.
		helper=new DBOpenHelper(mcontext);
		db=helper.getWritableDatabase();
		gettypearr();
		getShopSource();
		
	}
	
	public void gettypearr(){	
			// The "all" entry with id "0" sits at position 0, so picking it in the category popup
			// sets shoptypevalue to 0.
			ShoptypeBean bb2=new ShoptypeBean();
			bb2.setId("0");
			bb2.setname("所有分类");
			shoptypels.add(bb2);
		try{
			// Only rows with cattype 0 are offered as categories.
			cursor=helper.getReadableDatabase().rawQuery("select * from shoptype where cattype = 0 ", null);
			if(cursor!=null){
				while(cursor.moveToNext()){
					ShoptypeBean bb=new ShoptypeBean();
					int id=cursor.getInt(cursor.getColumnIndex("id"));							
						bb.setId(String.valueOf(id));
						bb.setname(cursor.getString(cursor.getColumnIndex("name")));
						
						// When the screen was opened for a specific category, its name is shown on
						// the category tab.
						if(shoptypevalue>0&&id==shoptypevalue){
							TextView  shoptypename=(TextView)findViewById(R.id.shoptypename);		
							shoptypename.setText(cursor.getString(cursor.getColumnIndex("name")));
						}
						shoptypels.add(bb);	
				}
			}
		}catch(Exception e){  
			e.printStackTrace();
		}finally {
			// cursor is a field, so it is closed here and again checked in onDestroy.
			if (cursor != null) {  
			  cursor.close();}  
		 }
	}
	public void getarearr(int parentid){
		// Fills areals with the rows of area whose parent_id equals parentid; the list is cleared
		// first so earlier results do not remain.
		cursor=helper.getReadableDatabase().rawQuery("select * from area where parent_id ="+parentid, null);
		areals.clear();
		try{
			if(cursor!=null){
				while(cursor.moveToNext()){
					AreaBean bb=new AreaBean();
					int id=cursor.getInt(cursor.getColumnIndex("id"));							
					int parent_id=cursor.getInt(cursor.getColumnIndex("parent_id"));			
					bb.setId(String.valueOf(id));
					bb.setparent_id(String.valueOf(parent_id));
					bb.setname(cursor.getString(cursor.getColumnIndex("name")));
					bb.setlng(cursor.getString(cursor.getColumnIndex("lng")));
					bb.setlng(cursor.getString(cursor.getColumnIndex("lat")));
					areals.add(bb);	
				}
			}
		}catch(Exception e){  
			e.printStackTrace();
		}finally {
			if (cursor != null) {  
			  cursor.close();}  
		 }
	}
	//按钮绑定
	public void bindbtn(){
	    // Wires the close, search, map and filter-tab controls and starts measuring the tab
	    // widths.
	    ImageView closebtn=(ImageView)findViewById(R.id.closebtn);closebtn.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
						WaimaiActivity.this.finish();
					  }
				});
		    ImageView searchbtn=(ImageView)findViewById(R.id.searchbtn);
		    searchbtn.setOnClickListener(new View.OnClickListener() {      				 
			  public void onClick(View v) {
				LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
		        myLoginView = layoutInflater.inflate(R.layout.item_search, null);
				new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom))
				.setTitle("录入搜索内容")
				.setIcon(R.drawable.iconsearch)
				.setView(myLoginView)
				.setPositiveButton("提交搜索",new DialogInterface.OnClickListener() {
		                  public void onClick(DialogInterface dialog,int which) {
		                	  // isFastDoubleClick stops a quick second tap from submitting the
		                	  // search twice.
		                	  if(!Util.isFastDoubleClick()){//判断手动点击
		                		    // Resets paging before case 33 fetches again, so the search
		                		    // result replaces the current list.
		                		    page=1;
		    						is_showpage=true;
				            	    EditText  etid=(EditText)myLoginView.findViewById(R.id.name);
				            		// Removes every % and every space. The result is URL-encoded
				            		// where it goes into the request URL.
				            		String tempid=etid.getText().toString().trim().replaceAll("%","").replace(" ", "");
				            		searchvalue=tempid;
									Message msg = new Message();
									msg.arg1 = 33;
                                    h.sendMessage(msg);
		                	  }
		            		   
		                  }
		                })
		      	      	 .setNegativeButton("取消",new DialogInterface.OnClickListener() {
		                  public void onClick(DialogInterface dialog,int which) {
		                         
		                  }
		                }).show();
				  }
				});
			TextView mapbtn=(TextView)findViewById(R.id.mapbtn);
			mapbtn.setOnClickListener(new View.OnClickListener() {      				 
				  public void onClick(View v) {
					Intent intent=new Intent();
					// Opens ChangecityActivity so the user can pick another location.
					intent.setClass( WaimaiActivity.this, ChangecityActivity.class); 
					startActivity(intent);
					  }
					});
			
		shoptype=(LinearLayout) findViewById(R.id.shoptype);
		// Same toggle as llscreen: a second tap closes the open category popup.
		shoptype.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){	
				// 如果已经打开了，就关闭它
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
					return;
				} else {
					initshoptypeWindow();
				}

			}			 
		});
		orderby=(LinearLayout) findViewById(R.id.orderby);
		orderby.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
					return;
				} else {
					initorderbyWindow();
				}

			
			}
			
		});
		pscost=(LinearLayout) findViewById(R.id.pscost);
		pscost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ordervalue 3 sorts by delivery fee. It lies beyond the three entries of
				// orderlist, so orderbyname keeps its old text. As in the other tabs, the list
				// starts again from page 1.
				ordervalue=3;
				page=1;
				getShopSource();
			}
		});
		ViewTreeObserver vto=shoptype.getViewTreeObserver();
		// Returning true lets the draw go ahead; the listener stays registered and updates the
		// width on every pass.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				public boolean onPreDraw() {
					int width = shoptype.getMeasuredWidth();
					shoptypepopwidth=width;
					return true;
				}
			});
		ViewTreeObserver vto2=orderby.getViewTreeObserver();
		vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					
					public boolean onPreDraw() {
						int width = orderby.getMeasuredWidth();				
						orderbypopwidth=width;
						return true;
					}
				});	
		ViewTreeObserver vto3=pscost.getViewTreeObserver();
		vto3.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						
						public boolean onPreDraw() {
							int width = pscost.getMeasuredWidth();				
							pscostpopwidth=width;
							return true;
						}
					});	
		BottomMenu bm=(BottomMenu)findViewById(R.id.BottomMenu);
		// Marks the "index" item as active in the bottom menu.
		bm.SetOn("index");
 }
	public void Inishop(){
		
	}
	/**
	 * 商家行的adapter，超市和到店买单列表换成ShopData4
	 */
	protected BaseAdapter shopAdapter(List<ShopBean> ls){
		return new ShopData3(mcontext,ls,getApplicationContext(),ListViewOrder,0);
	}
	/**
	 * 外卖商家分类弹出窗口的变换
	 */
	private void initshoptypeWindow(){
		View popupWindow =LayoutInflater.from(WaimaiActivity.this).inflate(
				R.layout.popup_window, null);
ListView listviewfortime=(ListView)popupWindow.findViewById(R.id.listview_time);
Mylog.d("waimaiACtivity", "加载店铺分类弹出层界面");
 mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
// The window that is actually shown is this full-width, content-height one anchored under the
// category tab.
mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
//得到当前屏幕的高度
mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
mPopupWindowWidth = mPopupWindow.getWidth();
mPopupWindowHeight = mPopupWindow.getHeight();
mPopupWindow.showAsDropDown(shoptype);	
MyTimeAdapter adaptertime=new MyTimeAdapter();
listviewfortime.setAdapter(adaptertime);
// Rows come from MyTimeAdapter, whose getItem returns null, so the click handler indexes
// shoptypels by position i directly.
listviewfortime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
		 if(!Util.isFastDoubleClick()){//判断手动点击
			 mPopupWindow.dismiss();				
				mPopupWindow=null;
				page=1;
				is_showpage=true;
              TextView  shoptypename=(TextView)findViewById(R.id.shoptypename);		
              // Position 0 is the "all" entry, so its id "0" turns off the category filter.
              ShoptypeBean bbc=shoptypels.get(i);
    	      shoptypename.setText(bbc.getname());
    	      shoptypevalue=Integer.parseInt(bbc.getId());							  
			  Message msg = new Message();
			  msg.arg1 = 33;
              h.sendMessage(msg);
	    }		 
	   }
	});
   }
	/**
	 * 关于外卖商家排列弹出窗口的变换
	 */
	private void initorderbyWindow(){
		// Builds one row per orderlist entry by hand rather than through an adapter.
		View popupWindow =  LayoutInflater.from(WaimaiActivity.this).inflate(
				R.layout.popup_window, null);
		LinearLayout selectview=(LinearLayout)popupWindow.findViewById(R.id.selectview);
		Mylog.d("waimaiACtivity", "加载店铺排序弹出层界面");
		for(int i=0;i<orderlist.size();i++){
			View tempview=View.inflate(mcontext, R.layout.popup_item, null);
			// The view id is the row's index in orderlist, which the click handler uses both for
			// the label and for ordervalue.
			tempview.setId(i);
			TextView textView1=(TextView)tempview.findViewById(R.id.textView1);
			textView1.setText(orderlist.get(i));
			selectview.addView(tempview,i);
			tempview.setOnClickListener(new View.OnClickListener() {								
				@Override
				public void onClick(View v) {
					 if(!Util.isFastDoubleClick()){//判断手动点击
						    page=1;
							is_showpage=true;
							mPopupWindow.dismiss();				
							mPopupWindow=null;
					        TextView  orderbyname=(TextView)findViewById(R.id.orderbyname);
					        orderbyname.setText(orderlist.get(v.getId()));
					        ordervalue=v.getId();
						      Message msg = new Message();
							  msg.arg1 = 33;
		                      h.sendMessage(msg);
				    }
					
				}
		 	});			 
		}
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
		// setOutsideTouchable relies on a background being set for touches outside the window to
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(orderby);	
	}
	
	//商家数据
	public boolean getShopSource(){	
		// Starts a worker thread and returns at once; the result reaches the list only through
		// messages to h.
		Thread thread=new Thread(){
			public  void run(){
				super.run();
				// Each request fills its own list and hands it to the handler's case 3 in msg.obj,
				// so overlapping requests do not clear or fill a list the main thread is copying.
				final List<ShopBean> temshopls=new ArrayList<ShopBean>();
				Message msg=new Message();
			        // Runs on a worker thread. It reads page, the filter fields and searchvalue as
			        // they are when it runs, and reports back only through h using arg1: 1 means
			        // page 1 is empty or failed, 3 means msg.obj holds a new page, and 39 means a
			        // later page came back empty or failed.
			        String url=m.getWebConfig()+"/index.php?ctrl=app&action=newshop&lat="+m.getLat()+"&lng="+m.getLng()+"&limitcosttype="+pscostvalue+"&ordertype="+ordervalue+"&"+listtype+"&searchvalue="+Uri.encode(searchvalue)+"&shoptype="+shoptypevalue+"&page="+page+"&areaid="+areaid+"&datatype=json&adcode="+m.getAdcode()+"&sendtype="+sendtype+"&cxtype="+controltype;
			        String response=WebCache.getInstance().getValue(url, m);
			        Log.e("筛选getShopSource>1", url);
				    try {
				    	JSONObject json = new JSONObject(response);
				    	Log.e(">getShopSource>1>json>>", json.toString());
						//取Error
				    	if(json.getString("error").equals("true")){				    		
				    		// An error on page 1 empties the list. On a later page 39 only stops the
				    		// indicators, so the shown list stays as it is.
				    		msg.arg1=page==1?1:39;
				    		h.sendMessage(msg);
				    	}else{
				    		if(json.isNull("msg")){
				    			msg.arg1=page==1?1:39;
				    			h.sendMessage(msg);
				    		}else{
				    			JSONArray jarray = json.getJSONArray("msg");
							    // An empty array on page 1 empties the list (case 1), an empty
							    // later page only stops the indicators (case 39).
							    if(jarray.length()==0&&page==1){							    		
							    		  msg.arg1=1;
								    	  h.sendMessage(msg);	
									}else{	
										if(jarray.length()<1){
											msg.arg1=39;
									    	h.sendMessage(msg);
										}else{
											for(int i=0;i<jarray.length();i++){
										    	ShopBean bb=new ShopBean();										    	
										    	bb.setGoodlistmodule(jarray.getJSONObject(i).getString("goodlistmodule"));								    	
										    	bb.setShopId(jarray.getJSONObject(i).getString("shopid"));
										    	bb.setShopName(jarray.getJSONObject(i).getString("shopname"));
										    	bb.setJuLi(jarray.getJSONObject(i).getString("juli"));								    	
										    	bb.setLimitCost(jarray.getJSONObject(i).getString("limitcost"));
										    	bb.setSellcount(jarray.getJSONObject(i).getString("sellcount"));								    	
										    	bb.setShopImg(jarray.getJSONObject(i).getString("shopimg"));
										    	bb.setOpenType(jarray.getJSONObject(i).getString("opentype"));
										    	bb.setsendtype(jarray.getJSONObject(i).getString("sendtype"));								    	
										    	bb.setpscost(jarray.getJSONObject(i).getString("pscost"));
										    	bb.setcanps(jarray.getJSONObject(i).getString("canps"));								    	
										    	bb.setPsimg(jarray.getJSONObject(i).getString("psimg"));
										    	bb.setstarttime(jarray.getJSONObject(i).getString("starttime"));								    	
										    	bb.setarrivetime(jarray.getJSONObject(i).getString("arrivetime"));
										    	bb.setPstime(jarray.getJSONObject(i).getString("starttime")!=null?jarray.getJSONObject(i).getString("pstime"):"");								    	
										    	bb.setaddress(jarray.getJSONObject(i).getString("address"));
										    	bb.setPoint(jarray.getJSONObject(i).getString("point"));	
										    	bb.setShoptype(jarray.getJSONObject(i).getString("shoptype"));
										    	bb.setOutrange(jarray.getJSONObject(i).getString("outrange"));//ShopData3据此显示超出配送范围
										    	// getString and getJSONArray throw JSONException for
										    	// a missing key. One incomplete shop therefore drops
										    	// the whole page through the catch below, which
										    	// reports it as an error reply.
										    	JSONArray arraycx = jarray.getJSONObject(i).getJSONArray("cxinfo");
												List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
												// Each cxinfo entry becomes a ShopdetActivityBean,
												// and controltype "1" to "4" also sets the matching
												// flag on the shop to the entry's name; a later
												// entry of the same type overwrites an earlier one.
												if (arraycx != null && arraycx.length() > 0) {
													for(int j=0;j<arraycx.length();j++) {
														ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
														String checketypeString = arraycx.getJSONObject(j).getString("controltype");
														if(checketypeString.equals("1")) {
															bb.setIsDiscount(arraycx.getJSONObject(j).getString("name"));
														}else if(checketypeString.equals("2")) {
															bb.setIs_netpay(arraycx.getJSONObject(j).getString("name"));
														}else if(checketypeString.equals("3")) {
															bb.setIsSubtract(arraycx.getJSONObject(j).getString("name"));
														}else if(checketypeString.equals("4")) {
															bb.setIsticket(arraycx.getJSONObject(j).getString("name"));
														}
														shopdetActivityBean.setName(arraycx.getJSONObject(j).getString("name"));
														shopdetActivityBean.setMigurl(arraycx.getJSONObject(j).getString("imgurl"));
													    SharedPreferences mapuserInfo = getSharedPreferences("Appset", Context.MODE_PRIVATE);
														activityBeans.add(shopdetActivityBean);

													}

												}
												bb.setActivityBeans(activityBeans);

										    	temshopls.add(bb);
											}											
											// The message is sent before the prefetch below
											// starts, so the list updates without waiting for the
											// next page.
											msg.obj=temshopls;
											msg.arg1=3;
									    	h.sendMessage(msg);
									    	// Builds the URL of the following page from the
									    	// current location and filter fields and passes it to
									    	// m.beforeloag.
									    	int nexpage=page+1;
									        String nexturl=m.getWebConfig()+"/index.php?ctrl=app&action=newshop&lat="+m.getLat()+"&lng="+m.getLng()+"&limitcosttype="+pscostvalue+"&ordertype="+ordervalue+"&"+listtype+"&searchvalue="+Uri.encode(searchvalue)+"&shoptype="+shoptypevalue+"&page="+nexpage+"&areaid="+areaid+"&datatype=json&adcode="+m.getAdcode();									    
										    m.beforeloag(nexturl);
										}
									}
				    		}
				    	}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.arg1=page==1?1:39;
						h.sendMessage(msg);
					  }
				};
			public synchronized void start() {
				super.start();
			};
		};		    
		thread.start();		
		// Returns false every time; callers learn the result only through the handler.
		return false;		
	};
  //销毁
    protected void onDestroy() {
        // Dismisses an open popup and closes the database and any cursor still held in the field.
        super.onDestroy();
        
        // 关闭弹出窗口
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if(db!=null)
        db.close();
        if (cursor!=null) {
   	 	    cursor.close();
        }
       
    }
    
 
	/**
	 * This clears is_loading, which re-enables onRefresh and onLoadMore. It runs on case 1, case
	 * 39 and case 3.
	 */
	private void onLoad() {
		ListViewOrder.stopRefresh();
		ListViewOrder.stopLoadMore();
		// The text comes from GetTime.
		ListViewOrder.setRefreshTime(GetTime());
		is_loading = false;
	}	
	public void onRefresh() {
		// Ignored while a fetch started by a pull is pending; page 1 makes the result replace the
		// list.
		if (!is_loading) {
			is_loading = true;
			page = 1;
			// Posted through h with a 500 ms delay, so getShopSource starts from the main thread.
			h.postDelayed(new Runnable() {
				public void run() {
					getShopSource();
				}
				}, 500);
			
		}
	}
	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
	        // hh is a 12-hour field with no AM/PM marker, so 15:05:09 is shown as 03:05:09.
	        SimpleDateFormat sDateFormat = new SimpleDateFormat(
	                "yyyy-MM-dd    hh:mm:ss");
	        String date = sDateFormat.format(new Date());
	        return date;
	}
	public void onLoadMore() {
		// page is raised before the fetch, so case 3 appends the new shops after the current ones.
		if (!is_loading) {
		  is_loading = true;
		  page++;
		 h.postDelayed(new Runnable() {
			 public void run() {
			   getShopSource();
			    }
			 }, 500);
			}
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
 
        // Finishes on the first Back press and ignores auto-repeats; false is returned for every
        // key, so none is marked as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        	WaimaiActivity.this.finish();
        }
        return false;
    }


	/**
	 * Feeds the category popup from shoptypels; getItem and getItemId return fixed values, so
	 * callers work with positions only.
	 */
	public class MyTimeAdapter extends BaseAdapter{
		public int getCount() {
			Log.e("长度0000000", shoptypels.size()+"   长度");
			return shoptypels.size();
		}
		public Object getItem(int arg0) {
			return null;
		}
		public long getItemId(int arg0) {
			return 0;
		}
		public View getView(int i, View view, ViewGroup arg2) {
			Holder holder;
			// Reuses a recycled row and its Holder, and inflates a new one only when none is
			// passed in.
			if(view==null){
				holder=new Holder();
				view=View.inflate(mcontext, R.layout.popup_item, null);
				holder.tv1=(TextView)view.findViewById(R.id.textView1);
				view.setTag(holder);
			}else{
				holder=(Holder)view.getTag();
			}
			ShoptypeBean bbc=shoptypels.get(i);
			holder.tv1.setText(bbc.getname());			
			return view;
		}
		
	}
	
	/**
	 * Requests the next page when the last row's bottom lines up with the list's bottom.
	 */
	private class OnScrollListenerImple implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView listview, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			int lastItem = firstVisibleItem + visibleItemCount;
			if(lastItem==totalItemCount && listView!=null ){
				try{	
					 View lastItemView = listView.getChildAt(listView.getChildCount() - 1);
			         if (listView.getBottom() == lastItemView.getBottom()) {
					      // is_showpage false means a page has arrived and none is pending;
					      // setting it true before the fetch keeps further scroll callbacks from
					      // requesting the same page again.
					      boolean checkpage=is_showpage;
						   if(checkpage==false){
							   ++page;
								is_showpage=true;
								Mylog.d("waimaiACtivity", "滑动到最下面");
							  getShopSource();
						   }										
			           }
				}catch (Exception e){
					// An exception here, for example from a list with no children, is only logged.
					e.printStackTrace();
				}
			}
		}			
	 }
	public final class Holder{
		TextView  tv1;
	}

	/**
	 * Builds the combined filter popup for delivery type and promotion but does not show it; the
	 * llscreen handler shows it.
	 */
	private void getPopwindow() {
		Log.e("店铺配送", sendtype);
		Log.e("优惠活动", controltype);
		View popView = LayoutInflater.from(this).inflate(R.layout.shopsort, null);
		LinearLayout llnetps = (LinearLayout) popView.findViewById(R.id.llnetps);
		LinearLayout llshopps =(LinearLayout)popView.findViewById(R.id.llshopps);
		// 0xffffe2e2 is an opaque tint marking the chosen delivery type, while 0xffffff has alpha
		// 0 and so is fully transparent.
		if (sendtype.equals("1")) {
			llshopps.setBackgroundColor(0xffffe2e2);
			llnetps.setBackgroundColor(0xffffff);
		}else if (sendtype.equals("2")) {
			llnetps.setBackgroundColor(0xffffe2e2);
			llshopps.setBackgroundColor(0xffffff);
		}
		llnetps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				llnetps.setBackgroundColor(0xffffe2e2);
				llshopps.setBackgroundColor(0xffffff);
				// Only updates the field and highlight; nothing is fetched until the confirm
				// button is tapped.
				sendtype = "2";
			}
		});
		llshopps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendtype = "1";
				llshopps.setBackgroundColor(0xffffe2e2);
				llnetps.setBackgroundColor(0xffffff);
			}
		});

		GridView gvsort = (GridView) popView.findViewById(R.id.gvsort);
		// The grid position indexes this list, so the four entries map positions 0 to 3 to
		// controltype "2", "3", "1" and "4".
		final List<ShopdetActivityBean> activity = new ArrayList<ShopdetActivityBean>();
		final Main_ShopActivitysAdapter3 ms = new Main_ShopActivitysAdapter3(mcontext, activity);

		ShopdetActivityBean b1 = new ShopdetActivityBean();	
		b1.setName("限时减免");
		b1.setControltype("2");
		b1.setMigurl2(R.drawable.small_jian);
		activity.add(b1);
		
		ShopdetActivityBean b2 = new ShopdetActivityBean();	
		b2.setName("促销打折");;
		b2.setControltype("3");
		b2.setMigurl2(R.drawable.small_zhe);
		activity.add(b2);
		
		ShopdetActivityBean b3 = new ShopdetActivityBean();	
		b3.setName("送赠品");
		b3.setControltype("1");
		b3.setMigurl2(R.drawable.small_zeng);
		activity.add(b3);
		
		ShopdetActivityBean b4 = new ShopdetActivityBean();	
		b4.setName("免配送费");
		b4.setControltype("4");
		b4.setMigurl2(R.drawable.small_main);
		activity.add(b4);

		gvsort.setAdapter(ms);
		// Re-marks the promotion chosen in an earlier opening, so the popup reopens showing the
		// current filter.
		for (int i = 0; i < activity.size(); i++) {
			activity.get(i).setStatus("0");
			if (controltype.equals(activity.get(i).getControltype())) {
				activity.get(i).setStatus("1");
				if (ms != null) {
					ms.notifyDataSetChanged();
				}
			}
		}
		gvsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Single selection: every entry is cleared before the tapped one is marked.
				for (int i = 0; i < activity.size(); i++) {
					activity.get(i).setStatus("0");
				}
				activity.get(arg2).setStatus("1");
				controltype = activity.get(arg2).getControltype();
				Log.i("controltype",controltype);
				ms.notifyDataSetChanged();
			}
		});
		TextView  sure=(TextView)popView.findViewById(R.id.tvsure);
		// The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB", or it
		// throws IllegalArgumentException.
		sure.setBackgroundColor(Color.parseColor(color));
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Applies the chosen sendtype and controltype: closes the popup and fetches again
				// from page 1.
				mPopupWindow.dismiss();
				mPopupWindow=null;
				page=1;
				getShopSource();
			}
		});

		TextView no=(TextView)popView.findViewById(R.id.tvclear);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				llshopps.setBackgroundColor(0xffffff);
				llnetps.setBackgroundColor(0xffffff);
				for (int i = 0; i < activity.size(); i++) {
					activity.get(i).setStatus("0");
				}
				ms.notifyDataSetChanged();
				controltype = "";
				sendtype="";
			}
		});
		mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	//状态栏变色
	public void setTranslucentStatus() {
		// On KitKat and later the status bar is made translucent so the tint from
		// SystemStatusManager shows beneath it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}

	private void initColor(){
		// Colours the title bar with the colour string stored under "color" in the "colors"
		// preferences.
		RelativeLayout rl_top = findViewById(R.id.rl_top);
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
		color= preference.getString("color","");
		String colorName =  preference.getString("colorName","");
		rl_top.setBackgroundColor(Color.parseColor(color));
	}
}
