/*
 * Runs the search screen: a text box, a grid of popular keywords fetched from the server, a list
 * of past searches kept through NotesService, and two result lists for shops and goods inside a
 * ScrollView. Typing non-blank text, tapping the search button, or picking a keyword or past entry
 * records the text and starts a background request. The worker threads send Messages to handler,
 * which updates the shop and goods lists and adapters on the main thread and then resizes the
 * lists with seth. Tapping a result opens one of three shop screens, chosen from the item's
 * goodlistmodule and shoptype values.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.NotesBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;

import data.NotesAdapter;
import data.SecrahgoodsAdapter;
import data.ShopData3;

import dbclass.NotesService;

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

/**
 * 搜索页
 */
public class SearchActivity extends Activity {
	public Handler h = null;
	public static SearchActivity eva;
	public static SearchActivity me;
	
	private GridView gv;
	private ListView lv, lv_shop, lv_goods;
	private SimpleAdapter sim_adapter;
	private EditText et;
	private TextView  tv;
	private TextView	tv2;
	private Button bt, delbt;
	private ImageView back;
	/**
	 * Popular keywords as maps with a single "text" key; the worker thread in getgoodsSource
	 * appends to this list, and message 4 then binds it to the grid.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	String[] goods = { "柴", "米", "油" };
	private NotesService service;
	List<NotesBean> list;
	MyApp app = null;
	private Context mcontext;
	/**
	 * Stays 1 in this class, so message 2 always clears the old results before adding the new
	 * ones.
	 */
	private int page=1;
	private List<ShopBean> shopls=new ArrayList<ShopBean>();
	private List<GoodsBean> good = new ArrayList<GoodsBean>();
	private ShopData3 spbd;
	private SecrahgoodsAdapter ga;
	private LinearLayout ll;
	private ScrollView sc;
	private String areaid="";
	private String searchvalue;
	private NotesService notesService;
	private TextView tv_history;

	private TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			System.out.println("-1-onTextChanged-->"+et.getText().toString()+"<--");
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			System.out.println("-2-beforeTextChanged-->"+et.getText().toString()+"<--");
		}
		
		// Fires on every edit, including the setText calls made by the grid and history listeners.
		// Each edit that leaves non-blank text adds a history entry and starts its own request
		// thread.
		@Override
		public void afterTextChanged(Editable s) {

			System.out.println("-3-afterTextChanged-->"+et.getText().toString()+"<--");
			if(!et.getText().toString().trim().equals("")){
				NotesBean user=new NotesBean();
				user.setConcet(et.getText().toString());
				service.addNote(user);
				ll.setVisibility(View.GONE);
				sc.setVisibility(View.VISIBLE);
				searchvalue=et.getText().toString();
				getHttpSource();
			}
		}
	};

	/**
	 * init must run before initLiner and before the listeners are attached, because it looks up
	 * every view and adapter that they use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Log.e("Activity:", getClass().getName());
		app = (MyApp) getApplicationContext();// 获取全局变量

		ArrayList<Activity> activityList = app.getActivity();
		setTranslucentStatus();

		// Registers this activity in the app's shared activity list.
		activityList.add(this);
		mcontext = this;
		me = this;
		eva = this;
		init();
		initLiner();
		et.addTextChangedListener(textWatcher);
		service = new NotesService(this);// 如果在oncreate方法中操作只调动一次
		// 点击搜索

		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A second tap that comes too quickly is ignored, so one press does not send two
				// searches.
				if(Util.isFastDoubleClick())
					return;
				if (!et.getText().toString().trim().equals("")) {
					NotesBean user=new NotesBean();
					user.setConcet(et.getText().toString());
					service.addNote(user);
					ll.setVisibility(View.GONE);
					sc.setVisibility(View.VISIBLE);
					searchvalue=et.getText().toString();
					getHttpSource();
				}
			}
		});

		delbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Deletes the whole history, then reloads the now empty list so the adapter and
				// the list height match what is stored.
				service.delete();
				list=getData1();
				delbt.setVisibility(View.GONE);
				tv_history.setVisibility(View.VISIBLE);
				NotesAdapter adapter = new NotesAdapter(
						SearchActivity.this, list);
				lv.setAdapter(adapter);
				seth(lv);

			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 请求网络上的关键字
		getgoodsSource();
		// 热门搜索点击
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Putting the keyword into the box with setText makes the text watcher save it and run
			// the search. This listener also saves it, so the keyword is stored twice, and
			// removeDuplicate hides the copy when the history is next loaded.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView tv=(TextView) arg1.findViewById(R.id.text);
				searchvalue=tv.getText().toString();
				et.setText(searchvalue);
				et.setSelection(searchvalue.length());
				
				NotesBean user=new NotesBean();
				user.setConcet(searchvalue);
				service.addNote(user);
				ll.setVisibility(View.GONE);
				sc.setVisibility(View.VISIBLE);
			}

		});

		// 查询搜索记录
		list=getData1();
		// With no history, the delete button is hidden and the history label is shown in its
		// place.
		if(list.size()==0){
			delbt.setVisibility(View.GONE);
			tv_history.setVisibility(View.VISIBLE);
		}else{
			delbt.setVisibility(View.VISIBLE);
			tv_history.setVisibility(View.GONE);
		}
		NotesAdapter adapter = new NotesAdapter(this,list);
		lv.setAdapter(adapter);
		seth(lv);

		// As with a keyword, setText sets off the watcher, and the watcher adds the history entry
		// and runs the search.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,	long arg3) {
				TextView tv=(TextView) arg1.findViewById(R.id.tv);
				searchvalue=tv.getText().toString();
				et.setText(searchvalue);
				et.setSelection(searchvalue.length());
				ll.setVisibility(View.GONE);
				sc.setVisibility(View.VISIBLE);
			}
		});
	}


	



	/**
	 * Built as a field while the activity is created on the main thread, so it is tied to the main
	 * Looper. That lets every case below touch views, even though the messages come from worker
	 * threads.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Case 1 carries the server's error text in obj, and it hides both result lists and
			// shows their empty labels instead.
			case 1:
				Toast.makeText(mcontext, msg.obj+"", Toast.LENGTH_LONG).show();
				tv2.setVisibility(View.VISIBLE);
				lv_goods.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
				lv_shop.setVisibility(View.GONE);
				bt.setClickable(true);
				break;
			case 2:
				if(page==1){
					shopls.clear();
					good.clear();
					
				}
				// Each worker thread fills its own shop and goods lists and sends them in obj. They
				// are moved into the adapter-bound lists here on the main thread, then the list
				// heights are recomputed.
				Object[] lists = (Object[]) msg.obj;
				shopls.addAll((List<ShopBean>) lists[0]);
				spbd.setData(shopls);
				
				if (shopls.size()>0) {
					tv.setVisibility(View.GONE);
					lv_shop.setVisibility(View.VISIBLE);
				} else {
					tv.setVisibility(View.VISIBLE);
					lv_shop.setVisibility(View.GONE);
				}
				seth(lv_shop);
				
				good.addAll((List<GoodsBean>) lists[1]);
				ga.setData(good);
				if (good.size()>0) {
					tv2.setVisibility(View.GONE);
					lv_goods.setVisibility(View.VISIBLE);
				} else {
					lv_goods.setVisibility(View.GONE);
					tv2.setVisibility(View.VISIBLE);
				}
				seth(lv_goods);
				break;
			// Sent when a request or its parsing throws.
			case 3:
				Toast.makeText(mcontext, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
				break;
			// Builds the grid adapter only after the worker thread has filled data_list, mapping
			// each row's "text" value to R.id.text.
			case 4:
				String[] from = { "text" };
				int[] to = { R.id.text };
				sim_adapter = new SimpleAdapter(mcontext, data_list,
						R.layout.item_searchgv, from, to);
				gv.setAdapter(sim_adapter);
				break;
			}
			return false;
		}

	});

	/**
	 * Sizes a ListView to show every row at once, so it needs no scrolling of its own inside the
	 * outer ScrollView. The height is the sum of the row heights plus one divider between each
	 * pair of rows. For example, 3 rows of 40px with a 2px divider give 120 + 2 * 2 = 124. An empty
	 * list gets height 0.
	 */
	public static void seth(ListView listView) {

		if (listView == null) {
			return;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Each row is built fresh with getView(i, null, ...). Calling measure(0, 0) passes an
		// UNSPECIFIED spec, so each row reports the height it wants.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	private void init() {
		tv_history=(TextView) findViewById(R.id.tv_history);
		gv = (GridView) findViewById(R.id.search_gv);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv = (ListView) findViewById(R.id.search_list);
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv_shop = (ListView) findViewById(R.id.shop_list);
		lv_goods = (ListView) findViewById(R.id.goods_list);
		lv_goods.setSelector(new ColorDrawable(Color.TRANSPARENT));
		et = (EditText) findViewById(R.id.search_et);
		tv = (TextView) findViewById(R.id.shop_tv);
		tv2=(TextView) findViewById(R.id.shop_tv2);
		bt = (Button) findViewById(R.id.searchbt);
		back = (ImageView) findViewById(R.id.search_back);
		delbt = (Button) findViewById(R.id.del_bt);
		sc=(ScrollView) findViewById(R.id.sc);
		ll=(LinearLayout) findViewById(R.id.search_ll);
		
		LinearLayout ll_top=(LinearLayout) findViewById(R.id.ll_top);
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		
		// The stored color must be a string that Color.parseColor accepts, for example "#RRGGBB".
		// Otherwise parseColor throws and onCreate fails.
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color=preference.getString("color", "");
		String colorname=preference.getString("colorName", "");
		ll_top.setBackgroundColor(Color.parseColor(color));
		top.setBackgroundColor(Color.parseColor(color));
		delbt.setTextColor(Color.parseColor(color));
		// The green and yellow names pick matching button backgrounds. Any other non-null name
		// keeps the background from the layout.
		if(colorname!=null){
			if(colorname.equals("_green")){
				delbt.setBackgroundResource(R.drawable.grayshape_green);
			}else if(colorname.equals("_yellow")){
				delbt.setBackgroundResource(R.drawable.grayshape_yellow);
			}
		}else{
			delbt.setBackgroundResource(R.drawable.grayshape);
		}
		// The adapters are built over shopls and good. Message 2 refills these same lists and
		// passes them to setData.
		spbd= new ShopData3(mcontext, shopls , getApplicationContext() , lv_shop,0);
		lv_shop.setAdapter(spbd);
		
		ga =new SecrahgoodsAdapter(this, good);
		lv_goods.setAdapter(ga);
		
	}

	

	
	public void initLiner(){
		
		lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        
            // The row position indexes shopls directly, the list the shop adapter shows.
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
            	if(Util.isFastDoubleClick())
                	return;
            	Intent intent=new Intent();
            	intent.putExtra("shopid", shopls.get(arg2).getShopId());
            	intent.putExtra("shopname", shopls.get(arg2).getShopName());
            	 intent.putExtra("shoptype", shopls.get(arg2).getShoptype());
                // When outrange is "1", xiuxi is set to "5" and not to the shop's open type.
                if("1".equals(shopls.get(arg2).getOutrange())){
               	 intent.putExtra("xiuxi", "5");
                }else{
               	 intent.putExtra("xiuxi", shopls.get(arg2).getOpenType());
                }
                intent.putExtra("limitcost", shopls.get(arg2).getLimitCost());
                getSharedPreferences( "Appset", MODE_PRIVATE ). getString( "APPindex", "1");
                // A goodlistmodule of "0" opens ShopDishesActivity. Otherwise a shoptype of "0"
                // opens ShopMarketDishesActivity2, and any other value opens
                // ShopMarketDishesActivity.
                if (shopls.get(arg2).getGoodlistmodule().equals("0")) {
					intent.setClass(SearchActivity.this,ShopDishesActivity.class);
				}else if (shopls.get(arg2).getShoptype().equals("0")) {
					intent.setClass(SearchActivity.this,ShopMarketDishesActivity2.class);
				}else {
					intent.setClass(SearchActivity.this,ShopMarketDishesActivity.class);
				}

				
				// commit writes the delivery cost to the "pscost" preferences right away, before
				// the next screen starts.
				SharedPreferences userInfo = getSharedPreferences("pscost", MODE_PRIVATE);          
				userInfo.edit().putString("ps", shopls.get(arg2).getpscost()).commit();                       
				startActivity(intent); 
			
			}
			
            
        });
		
		// Uses the same routing as the shop list, but sends no shop name or type, and does not
		// check outrange.
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
            	if(Util.isFastDoubleClick())
                	return;
            	Intent intent=new Intent();
            	intent.putExtra("shopid", good.get(arg2).getShopid());
                intent.putExtra("xiuxi", good.get(arg2).getOpentype());
                intent.putExtra("limitcost", good.get(arg2).getLimitcost());
               if (good.get(arg2).getGoodlistmodule().equals("0")) {
				intent.setClass(SearchActivity.this,ShopDishesActivity.class);
			}else if (good.get(arg2).getShopType().equals("0")) {
				intent.setClass(SearchActivity.this,ShopMarketDishesActivity2.class);
			}else {
				intent.setClass(SearchActivity.this,ShopMarketDishesActivity.class);
			}
               Mylog.e("getLimitcost", good.get(arg2).getLimitcost()+"mmmmmmmmmmmmmmmmmmmmmm");
               System.out.println("open============="+good.get(arg2).getOpentype());
            	startActivity(intent);
            	
            }   
        });
	}
	
	

	/**
	 * 查询搜索记录方法
	 * @return
	 */
	private List<NotesBean> getData1() {
		// Opens a new NotesService, loads every stored note and removes repeated texts in place
		// before returning them.
		List<NotesBean>	blogDetails = new ArrayList<NotesBean>();
		notesService = new NotesService(this);
		blogDetails = notesService.getAllNoteList();
		removeDuplicate(blogDetails);
		return blogDetails;
	}
	/**
	 * Keeps the first entry of each text and removes later ones. j moves down from the end, so a
	 * removal never shifts an index still to be checked. Example: [a, b, a, c, b] → i=0 removes
	 * the a at index 2, giving [a, b, c, b] → i=1 removes the last b, giving [a, b, c]. The later
	 * item's getConcet must not be null, because equals is called on it.
	 */
	public static void removeDuplicate(List<NotesBean>  arr)
    {
	   for (int i = 0; i < (arr.size() - 1); i++)
	    {
	        for (int j = arr.size() - 1; j > i; j--)
	        {
	        		 Log.i("11111111111111", ""+arr.get(i).getConcet());
			           Log.i("2222222222", ""+arr.get(j).getConcet());
	            if (arr.get(j).getConcet().equals(arr.get(i).getConcet()))
	            {
	            	 arr.remove(j);

	            }
	        }
	    }
	   System.out.println( arr);
    }
	
	
	/**
	 * 联网获取商家列表
	 */
 
	public void getHttpSource() {
		// The search uses the app's current lat and lng, with page and areaid added as they are;
		// searchvalue is what the user typed, so it is URL-encoded.
		final String url = app.getWebConfig()
				+ "/index.php?ctrl=app&source=1&action=newsearchshop&lat="+app.getLat()+"&lng="+app.getLng()
				+ "&searchvalue="+ Uri.encode(searchvalue)+"&page="+page+"&areaid="+areaid+"&datatype=json";
		Log.e("---url", url);
		// The request and the JSON parsing run off the main thread. Results reach the views only
		// through handler.
		new Thread(new Runnable() {
			public void run() {
				String str = HttpConn.getStr(url, app);
				
				// 本次搜索的结果(和数组)都是本线程自己的，由消息2交给界面线程
				List<ShopBean> shoplist = new ArrayList<ShopBean>();
				List<GoodsBean> goodslist = new ArrayList<GoodsBean>();
				try {
					
					JSONObject json = new JSONObject(str);
					// A response whose "error" is "true" sends message 1 with the server's "msg"
					// text. Otherwise "msg" is an object holding "shoplist" and "goodslist".
					if (json.getString("error").equals("true")) {
						Message msg = new Message();// 每次发送都用新的消息，发过的消息不能再发
						msg.obj=json.getString("msg");
						msg.what=1;
						handler.sendMessage(msg);
					} else {
						
						JSONObject json1 = json.getJSONObject("msg");
						JSONArray jarrayshop = json1.getJSONArray("shoplist");
						
						// getString throws when a key is missing, and the catch below then sends
						// message 3 and drops the whole result.
						for (int i = 0; i < jarrayshop.length(); i++) {
							ShopBean bb = new ShopBean();
							bb.setGoodlistmodule(jarrayshop.getJSONObject(i).getString("goodlistmodule"));
							bb.setShopId(jarrayshop.getJSONObject(i).getString("shopid"));
							bb.setShopName(jarrayshop.getJSONObject(i).getString("shopname"));
							bb.setJuLi(jarrayshop.getJSONObject(i).getString("juli"));
							bb.setLimitCost(jarrayshop.getJSONObject(i).getString("limitcost"));
							bb.setPoint(jarrayshop.getJSONObject(i).getString("point"));
							bb.setShopImg(jarrayshop.getJSONObject(i).getString("shoplogo"));
							bb.setOpenType(jarrayshop.getJSONObject(i).getString("opentype"));
							bb.setsendtype(jarrayshop.getJSONObject(i).getString("sendtype"));
							bb.setpscost(jarrayshop.getJSONObject(i).getString("pscost"));
							bb.setcanps(jarrayshop.getJSONObject(i).getString("canps"));
							bb.setstarttime(jarrayshop.getJSONObject(i).getString("newstartime"));
							bb.setarrivetime(jarrayshop.getJSONObject(i).getString("arrivetime"));
							bb.setaddress(jarrayshop.getJSONObject(i).getString("address"));//商户地址
							// A null sellcount becomes "0". The other fields have no such
							// fallback.
							bb.setSellcount(jarrayshop.getJSONObject(i).isNull("sellcount")? "0": jarrayshop.getJSONObject(i).getString("sellcount"));
							bb.setPsimg(jarrayshop.getJSONObject(i).getString("psimg"));
							bb.setShoptype(jarrayshop.getJSONObject(i).getString("shoptype"));
							bb.setOutrange(jarrayshop.getJSONObject(i).getString("outrange"));
							// Each shop starts with an empty activity list. The search response
							// does not fill it here.
							List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
							bb.setActivityBeans(activityBeans);
							shoplist.add(bb);
						}

						JSONArray jarraygood = json1.getJSONArray("goodslist");
						for (int i = 0; i < jarraygood.length(); i++) {
							GoodsBean gb = new GoodsBean();
							gb.setShopid(jarraygood.getJSONObject(i).getString(
									"shopid"));
							gb.setname(jarraygood.getJSONObject(i).getString(
									"name"));
							gb.setOpentype(jarraygood.getJSONObject(i).getString("opentype"));
							System.out.println("opentype================================"+jarraygood.getJSONObject(i).getString("opentype"));
							gb.setsellcount(jarraygood.getJSONObject(i).getString(
									"sellcount"));
							// cost is parsed as a float. A value that is not a number throws, and
							// that also sends message 3.
							gb.setcost(Float.valueOf(jarraygood.getJSONObject(i)
									.getString("cost")));
							gb.setInstro(jarraygood.getJSONObject(i).getString(
									"instro"));
							gb.setimg(jarraygood.getJSONObject(i).getString(
									"img"));
							gb.setShopType(jarraygood.getJSONObject(i).getString(
									"shoptype"));
							gb.setLimitcost(jarraygood.getJSONObject(i).getString(
									"limitcost"));
							gb.setOutrange(jarraygood.getJSONObject(i).getString("outrange"));
							gb.setGoodlistmodule(jarraygood.getJSONObject(i).getString("goodlistmodule"));
							goodslist.add(gb);
						}
						// Both lists go to the main thread together in one Object[], shops first
						// and goods second, which is the order case 2 reads them.
						handler.obtainMessage(2, new Object[] { shoplist, goodslist }).sendToTarget();
					}

				} catch (Exception e) {
					// Catching Exception also covers a null or malformed response, since the
					// JSONObject constructor throws on both.
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}

			}
		}).start();
	}

	/**
	 * 联网获取热门搜索关键字
	 */
	public List<Map<String, Object>> getgoodsSource() {

		// Fetches the popular keywords on a new thread. The method returns data_list right away,
		// before the thread has filled it.
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=searchhotkey&datatype=json";
				String str = HttpConn.getStr(url, app);
				
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.what=1;
						msg.obj=json.getString("msg");
					} else {
						
						JSONArray jarray = json.getJSONArray("msg");
						
						// Each call appends to data_list without clearing it first.
						for(int i=0;i<jarray.length();i++){
							 Map<String, Object> map = new HashMap<String, Object>();
					           // 填入数据
					           map.put("text", jarray.getJSONObject(i).getString("name"));
					           data_list.add(map);
						}
						handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			};

			@Override
			public synchronized void start() {
				// Only passes through to Thread.start.
				super.start();
			}

		}.start();
		return data_list;
	}




	/**
	 * On API 19 and above, the status bar is made translucent. SystemStatusManager then turns on
	 * status bar tinting with resource 0.
	 */
	@SuppressLint("NewApi") public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}

		SystemStatusManager
				tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

}
