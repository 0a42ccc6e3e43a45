/*
 * Fills a ListView with goods rows from a list of GoodsBean and routes each row's ordering actions
 * elsewhere. getView binds prices, stock, category headers and theme colours, and wires the add
 * and remove buttons to send position-tagged messages to FramentOrder.h. Tapping a row's spec
 * button runs getShopSource on a worker thread. That thread fetches the goods detail as JSON,
 * fills the shared variant and option lists, and posts arg1 18 to the adapter's own handler h. The
 * handler rebuilds a full-screen popup of option labels; each label tap recomputes the shown price
 * from the labels' "0"/"1" tags, and the cart button forwards the row position to FramentOrder.h.
 */
package data;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.example.feige.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import dbclass.DBOpenHelper;

import frament.FramentOrder;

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

import tools.FlowLayout;

/**
 * Per-row views live in ViewHolder, while popup state (selected labels, variant lists, chosen
 * price and ids) lives in fields, several of them static, that each spec fetch overwrites.
 */
@SuppressLint("InflateParams")
public class GoodsAdapter2 extends BaseAdapter implements OnScrollListener {
	Context c;
	private LayoutInflater mInflater;// 提供一个视图中把一个布局文件实例化或对象化以便获得这个视图或那个视图的方法。
	@SuppressWarnings("rawtypes")
	List<TextView> lb, lb2;
	/**
	 * Review entries parsed from the goods detail, each a map of username, addtime, point and
	 * content; entries with empty content are left out.
	 */
	List<Map<String, Object>> listcom;
	/**
	 * Option names of the first and second option groups, each map holding only "name"; listdet2
	 * is filled only when the detail has exactly two groups.
	 */
	List<Map<String, Object>> listdet, listdet2;
	/**
	 * One map per option group holding its "name", used for the popup titles.
	 */
	List<Map<String, Object>> listattr;

	List<Shopimg> listimg;// 多图
	/**
	 * Names of the currently selected label in each group, shared statically; attr1 drives a
	 * substring match, and attr1 + "," + attr2 an exact match, against ProductBean attrname.
	 */
	public static String attr1, attr2;
	public static GoodsBean bbs;
	/**
	 * Variants of the goods whose popup is open, replaced on each fetch and cleared by the popup's
	 * back button; ind is the index in it of the most recently matched variant.
	 */
	public static List<ProductBean> listpro;
	private List<GoodsBean> goodsls;
	public static int ind = 0;
	private ListView mListView;
	private int sumcart;
	private float sumcartcost;
	private String price;
	private TextView tv_money;
	private PopupWindow mPopupWindow;
	MyApp m;
	/**
	 * selectid is set by setSelectedPosition; flag is set to 1 on any label tap.
	 */
	int  selectid,flag=0;
	private String  namess;
	String have;
	/**
	 * A popup layout is inflated alongside each freshly inflated row, so the handler shows
	 * whichever was inflated last; it is reused across popups, hence the removeAllViews before
	 * each refill.
	 */
	private View popupView;
	private TextView tv_select_boday;
	/**
	 * Ordering mode passed by the caller: "0", "1", "4" and "5" each hide the row's ordering
	 * controls in getView, and "4" also shows "Rest".
	 */
	private String open="2";
	/**
	 * Row position whose spec button opened the popup; it is sent as msg.what when the popup's
	 * cart button is tapped.
	 */
	private int pos;//获得position
	List<GoodsBean> ls;
	public ImageLoader imageLoader;
		/**
	 * 数据库实例
	 */
	private DBOpenHelper helper;
	private List<GoodsBean> tempgd;
	private Cursor cursor = null;
	/**
	 * pbid is the id of the variant matched by attr1 or by getShopPrice; pid holds the attrids of
	 * the variant matched by a second-group tap.
	 */
	String pbid;
	String pid;

	/**
	 * Keeps the row list by reference, so changes the caller makes appear after
	 * notifyDataSetChanged; the list must be non-null because getCount reads its size.
	 */
	public GoodsAdapter2(Context context, List<GoodsBean> list, ListView mListView, TextView tv_select_boday,String open) {
		this.c = context;
		this.ls = list;
		this.mListView = mListView;
		this.tv_select_boday=tv_select_boday;
		this.open=open;

		m = (MyApp) context.getApplicationContext();
		helper = new DBOpenHelper(context);

		// The loader runs its threads below normal priority, keeps one size per image in memory,
		// names disk cache files by the MD5 of the URI, and serves the newest queued request
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(c).threadPriority(Thread.NORM_PRIORITY - 2) // 线程优先级：3
				.denyCacheImageMultipleSizesInMemory() // 禁用缓存在内存中多个尺寸的图片
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())// 用MD5命名缓存图片的文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO)// 设置任务执行的顺序
				.build();

		// init configures the process-wide ImageLoader singleton, so every adapter instance shares
		// one loader and its caches.
		ImageLoader.getInstance().init(config);
		this.imageLoader = ImageLoader.getInstance();
	}
	/**
	 * Marks every first-group label unselected (tag "0", default background, grey text) so that a
	 * tap can then select exactly one; lb must already have been built by the popup handler.
	 */
	private void clera() {
		for (int i = 0; i < lb.size(); i++) {
			lb.get(i).setTag("0");
			lb.get(i).setBackgroundResource(R.drawable.lineguige01);
			lb.get(i).setTextColor(c.getResources().getColor(R.color.a666));
			Log.i("lb.size()", lb.size() + "");
		}
	}

	@Override
	public int getCount() {

		// One row per GoodsBean in ls.
		return ls.size();
	}

	@Override
	public Object getItem(int arg0) {

		// Rows are looked up in ls by position inside getView, so getItem returns null and
		// getItemId reports 0 for every row.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * selectid is only stored and returned; nothing in this adapter reads it while drawing rows.
	 */
	public void setSelectedPosition(int newposition) {
		selectid = newposition;
	}

	public int Getselectid() {
		return selectid;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row inflates its layout, finds every child view once into a ViewHolder, and
		// applies the theme; recycled rows skip all of that, so theme colours are set only here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(R.layout.item_frament_orderdishes, null);
			popupView = LayoutInflater.from(c).inflate(R.layout.popu_goods, null);
			holder.addbtn = (ImageView) convertView.findViewById(R.id.addgdbtn);
			holder.delbtn = (ImageView) convertView.findViewById(R.id.delgdbtn);
			holder.im5 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname);
			holder.goodscost = (TextView) convertView.findViewById(R.id.goodscost);
			holder.goodscoust = (TextView) convertView.findViewById(R.id.goodscoust);
			holder.goodsout = (TextView) convertView.findViewById(R.id.goodsout);
			holder.goodattr = (TextView) convertView.findViewById(R.id.goodattr);
			holder.xiaoliang = (TextView) convertView.findViewById(R.id.xiaoliang);
			holder.dis = (TextView)convertView.findViewById(R.id.discut);
			holder.old = (TextView)convertView.findViewById(R.id.old);
			holder.spec = (TextView)convertView.findViewById(R.id.spec);
			holder.ll_sellout=(LinearLayout)convertView.findViewById(R.id.ll_sellout);
			holder.tv_xiangou=(TextView)convertView.findViewById(R.id.tv_xiangou);
			holder.style_title=(LinearLayout)convertView.findViewById(R.id.style_title);
			holder.areaname2=(TextView)convertView.findViewById(R.id.areaname2);
			holder.tv_instro=(TextView)convertView.findViewById(R.id.tv_instro);
			convertView.setTag(holder);
			// The theme comes from the "colors" preferences: "color" is parsed as the promo
			// label's text colour, and "colorName" picks the green, yellow or default drawables
			// for the buttons and labels.
			SharedPreferences preference =c.getSharedPreferences("colors", Activity.MODE_PRIVATE);
			String color = preference.getString("color","");
			String colorname = preference.getString("colorName","");
			holder.tv_xiangou.setTextColor(Color.parseColor(color));
			if(colorname!=null){
			if(colorname.equals("_green")){
				holder.addbtn.setImageResource(R.drawable.jia_green);
				holder.delbtn.setImageResource(R.drawable.jian_green);
				holder.tv_xiangou.setBackgroundResource(R.drawable.linered3_green);
				holder.spec.setBackgroundResource(R.drawable.linered2_green);
			}else if(colorname.equals("_yellow")){
				holder.addbtn.setImageResource(R.drawable.jia_yellow);
				holder.delbtn.setImageResource(R.drawable.jian_yellow);
				holder.tv_xiangou.setBackgroundResource(R.drawable.linered3_yellow);
				holder.spec.setBackgroundResource(R.drawable.linered2_yellow);
			}else{
				holder.addbtn.setImageResource(R.drawable.upbtn);
				holder.delbtn.setImageResource(R.drawable.downbtn);
				holder.tv_xiangou.setBackgroundResource(R.drawable.linered3);
				holder.spec.setBackgroundResource(R.drawable.linered2);
			}
			}else{
			holder.addbtn.setImageResource(R.drawable.upbtn);
			holder.delbtn.setImageResource(R.drawable.downbtn);
			holder.tv_xiangou.setBackgroundResource(R.drawable.linered3);
			holder.spec.setBackgroundResource(R.drawable.linered2);
			}
			// An app colour of "1" overrides the preference theme with a fixed green price colour
			// and its own add and remove icons.
			if(m.getAppcolor().equals("1")){
				holder.goodscost.setTextColor(0xff2ac179);
				holder.spec.setTextColor(0xff2ac179);
				holder.addbtn.setImageResource(R.drawable.blueadd);
				holder.delbtn.setImageResource(R.drawable.add_01);
				}
		} else {

			// spec, dis and old are only switched on conditionally below, so a recycled row hides
			// them first to avoid showing the previous goods' discount or spec button.
			holder = (ViewHolder) convertView.getTag();
			holder.spec.setVisibility(View.GONE);
			holder.dis.setVisibility(View.GONE);
			holder.old.setVisibility(View.GONE);}
		final GoodsBean bb = ls.get(position);
		// A discount of "1" shows zc and a struck-through price of cost / zc * 10, rounded to two
		// decimals: cost 10 and zc "3" give 33.333..., Math.round(3333.33) is 3333, shown as
		// 33.33. zc must parse as a float.
		if(bb.getDis().equals("1"))
		{
			holder.dis.setVisibility(View.VISIBLE);
			holder.dis.setText(""+bb.getZc());
			float ol = bb.getcost() / Float.valueOf(bb.getZc()) * 10 ;
			ol=Math.round(ol*100)/(float)100;
			holder.old.setText(""+ol);
			holder.old.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );
			holder.old.setVisibility(View.VISIBLE);
		}

		final String checkurl = bb.getimg();
		// The image load is skipped for a null URL or the value "1".
		if (checkurl != null) {
			if (!checkurl.equals("1")) {
				
				imageLoader.displayImage(checkurl, holder.im5, getDefaultOptions());
			}
		}

		holder.goodsname.setText(bb.getname());
		holder.goodscost.setText(bb.getcost() + "");
		holder.goodattr.setText(!bb.getAttr().equals("") ? bb.getAttr() + "" : "");// 如果有属性则显示，没有则为空
		holder.goodscoust.setText(bb.getCart());
		// getsellcount, getCart and getcounts must be integer strings; Integer.parseInt throws
		// NumberFormatException otherwise.
		int xiaoliang = Integer.parseInt(bb.getsellcount());
		holder.xiaoliang.setText("销售量" + bb.getsellcount() + "份");
		// The description line is hidden for null, empty or the literal text "null".
		if (bb.getDescgoods()==null || bb.getDescgoods().equals("") || bb.getDescgoods().equals("null")) {
			holder.tv_instro.setVisibility(View.GONE);
		} else {
			holder.tv_instro.setVisibility(View.VISIBLE);
			holder.tv_instro.setText(bb.getDescgoods());
		}
		
		// 商品分类的显示
		if (bb.getFirstid().equals("1")) {// 为真
			if (mListView.getFirstVisiblePosition() == position) {
				tv_select_boday.setVisibility(View.VISIBLE);
				holder.style_title.setVisibility(View.GONE);
			} else {
				holder.style_title.setVisibility(View.VISIBLE);
				holder.areaname2.setText(bb.getTitleName());
			}
		} else {
			holder.style_title.setVisibility(View.GONE);
		}
		// The add and remove buttons carry the position as a String tag, while spec carries an
		// Integer; each click listener reads back the matching type, so tag types must stay paired
		// with their parsers.
		holder.addbtn.setTag(String.valueOf(position));
		
		holder.delbtn.setTag(String.valueOf(position));
		holder.spec.setTag(position);
		holder.spec.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				// The goods name goes to namess for the popup title, and pos remembers the row for
				// the popup's cart button; the popup appears only after getShopSource's fetch
				// posts its message.
				pos=(Integer)v.getTag();
				 GoodsBean goods = ls.get(pos);
				 namess=goods.getname();
				getShopSource(goods.getId());
				
			}
		});
		int nowsell = Integer.parseInt(bb.getCart());
		int checkstock = Integer.parseInt(bb.getcounts());
		// With stock above zero the ordering controls show, and remove and the count show only
		// when at least one is in the cart; with no stock, everything is hidden behind the
		// sold-out views.
		if (checkstock > 0) {
			holder.delbtn.setVisibility(View.VISIBLE);
			holder.goodscoust.setVisibility(View.VISIBLE);
			holder.addbtn.setVisibility(View.VISIBLE);
			holder.goodsout.setVisibility(View.GONE);
			holder.ll_sellout.setVisibility(View.GONE);
			if (nowsell <= 0) {
				holder.delbtn.setVisibility(View.GONE);
				holder.goodscoust.setVisibility(View.GONE);
			}
			 have = bb.getHave_det();
			  // Goods with have_det "1" are ordered through the spec popup, so the add button is
			  // swapped for spec and FramentOrder.h gets arg1 40; this message goes out on every
			  // bind of such a row, including each time it scrolls back into view.
			  if (have.equals("1")) {
				holder.addbtn.setVisibility(View.GONE);
				holder.spec.setVisibility(View.VISIBLE);
				Mylog.d("fone", "规格");
				Message msg = new Message();
				msg.arg1 = 40;
				FramentOrder.h.sendMessage(msg);
			}

			 holder.addbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {			
				   // The button's window coordinates go into the message Bundle under "start",
				   // together with arg1 31 and the position string in obj, so the receiver gets
				   // both the goods and where the tap was.
				   int[] start_location = new int[2];
                    v.getLocationInWindow(start_location);
					int pos = Integer.parseInt(v.getTag().toString().trim());
					Mylog.d("Marinactivity", "添加购物车");
					Message msg = new Message();
					msg.obj = v.getTag().toString().trim(); // 消息

					msg.arg1 = 31;
					Bundle bundle = new Bundle();
		            bundle.putIntArray("start", start_location);
                    msg.setData(bundle);
					FramentOrder.h.sendMessage(msg);
				}
			});

			holder.delbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString().trim());
					Mylog.d("Marinactivity", "del购物车");
					Message msg = new Message();
					msg.obj = v.getTag().toString().trim(); // 消息

					// arg1 32, with the position string in obj, signals a remove for the goods at
					// that position.
					msg.arg1 = 32;
					FramentOrder.h.sendMessage(msg);
				}
			});

		} else {
			holder.delbtn.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);
			holder.addbtn.setVisibility(View.GONE);
			holder.goodsout.setVisibility(View.VISIBLE);
			holder.ll_sellout.setVisibility(View.VISIBLE);
			holder.spec.setVisibility(View.GONE);
		}
		/**************商品的上下架*****************/	
		String b = "";
		// A null status counts as "1"; status "0", "1" or "4" hides the remove button and the
		// count.
		if(bb.getClera()!=null){
		 b = bb.getClera();
		}else{
			 b = "1";
		}
		if ("0".equals(b) || "1".equals(b) || "4".equals(b)) {
			holder.delbtn.setVisibility(View.GONE);	
			holder.goodscoust.setVisibility(View.GONE);
		}
	
	    // Mode checks run after the stock checks so they can hide controls shown above. "4" also
	    // replaces the sold-out text with "Rest", "0" and "1" show the sold-out text, and "5"
	    // hides the controls without it.
	    if("4".equals(open)){
			holder.goodsout.setVisibility(View.VISIBLE);
			holder.goodsout.setText("Rest");
			holder.addbtn.setVisibility(View.GONE);
			holder.spec.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);
			holder.delbtn.setVisibility(View.GONE);
		}
		
	    if("0".equals(open)||"1".equals(open)){
			holder.goodsout.setVisibility(View.VISIBLE);
			holder.addbtn.setVisibility(View.GONE);
			holder.spec.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);
			holder.delbtn.setVisibility(View.GONE);
		}	

        if("5".equals(open)){
			
			holder.addbtn.setVisibility(View.GONE);
			holder.spec.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);
			holder.delbtn.setVisibility(View.GONE);
		}	
		
		
		// This runs last, so a goods already in the cart keeps its remove button and count
		// visible, overriding every hide above, including the mode and status ones.
		int numcart = Integer.valueOf(bb.getCart());
		if(numcart>0){
			holder.delbtn.setVisibility(View.VISIBLE);
			holder.goodscoust.setVisibility(View.VISIBLE);
		}
		
		
		holder.tv_xiangou.setText(bb.getCxmsg());
		// The promo text shows unless cxnum is "0"; getCxnum must not be null.
		if(bb.getCxnum().equals("0")){
			holder.tv_xiangou.setVisibility(View.GONE);
		}else{
			holder.tv_xiangou.setVisibility(View.VISIBLE);
		}
	
		return convertView;

	}

	
	/**
	 * Child views of one inflated row, found once and reused through the row's tag.
	 */
	public static final class ViewHolder {
		public TextView goodsname, goodscost, goodscoust, goodattr, xiaoliang,
			dis,old,spec,goodsout,tv_xiangou,areaname2,tv_instro;
		public LinearLayout ll_sellout,style_title;
		public ImageView addbtn, delbtn, im5;
		public ImageLoader ld;

	}

	/**
	 * Both scroll callbacks are empty, so scrolling triggers no work in the adapter.
	 */
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}
	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the adapter. getShopSource's worker posts here, and only arg1 18 is handled, so the worker's
	 * arg1 1 and 2 messages are dropped.
	 */
	Handler h = new Handler(){
		private String colorname;
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch(msg.arg1){
			
			case 18:
				// Any earlier popup is dismissed before a new focusable, full-screen one is built
				// around the same popupView, since one view cannot sit in two windows.
				if(mPopupWindow!=null){
					mPopupWindow.dismiss();
				}
				
				mPopupWindow = new PopupWindow(popupView,
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, true);
				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(true);
				// A background drawable is set so the window can react to outside touches and
				// close when tapped outside.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable(c.getResources()));
				mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
			 
				final TextView tv_title = (TextView) popupView.findViewById(R.id.tv_title);
				final TextView tv_title2 = (TextView) popupView.findViewById(R.id.tv_title2);
				
				TextView tv_tltie0 = (TextView) popupView.findViewById(R.id.tv_tltie0);
				TextView tv_Cart = (TextView) popupView.findViewById(R.id.tv_Cart);
				ImageView tv_back = (ImageView) popupView.findViewById(R.id.tv_back);
				tv_money=(TextView) popupView.findViewById(R.id.tv_money);
				final FlowLayout id_flowlayout = (FlowLayout)popupView.findViewById(R.id.id_flowlayout);
				final FlowLayout id_flowlayout2 = (FlowLayout)popupView.findViewById(R.id.id_flowlayout2);
				// 点外部关闭时没有清空，上次的规格标签还在
				id_flowlayout.removeAllViews();
				id_flowlayout2.removeAllViews();

				SharedPreferences preference =c.getSharedPreferences("colors", Activity.MODE_PRIVATE);
				   String color = preference.getString("color","");
				   colorname = preference.getString("colorName","");
				if(colorname!=null){
				if(colorname.equals("_green")){
					tv_Cart.setBackgroundResource(R.drawable.line3_green);
				}else if(colorname.equals("_yellow")){
					tv_Cart.setBackgroundResource(R.drawable.line3_yellow);
				}else{
					tv_Cart.setBackgroundResource(R.drawable.line3);
				}
				}else{
					tv_Cart.setBackgroundResource(R.drawable.line3);
				}
				
				mInflater = LayoutInflater.from(c);
	                
			    tv_tltie0.setText(namess);
				
			    
				// The title layout follows the group count: two groups show both titles and both
				// FlowLayouts, and one group shows only the first pair when listdet exists. With
				// no listattr, nothing below runs.
				if(listattr!=null){
					if(listattr.size()==2){
					tv_title.setText(listattr.get(0).get("name").toString()+":");
					tv_title2.setText(listattr.get(1).get("name").toString()+":");
					tv_title2.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					id_flowlayout2.setVisibility(View.VISIBLE);
					id_flowlayout.setVisibility(View.VISIBLE);}
					else if(listattr.size()==1 && listdet != null ){
						  tv_title.setText(listattr.get(0).get("name").toString()+":");
						  tv_title2.setVisibility(View.GONE);
						  tv_title.setVisibility(View.VISIBLE);
						  id_flowlayout.setVisibility(View.VISIBLE);
						  id_flowlayout2.setVisibility(View.GONE);
					}
					else if(listattr.size()==1 && listdet2 != null ){
						tv_title2.setText(listattr.get(0).get("name").toString()+":");
						tv_title.setVisibility(View.GONE);
						tv_title2.setVisibility(View.VISIBLE);
						id_flowlayout2.setVisibility(View.VISIBLE);
						id_flowlayout.setVisibility(View.GONE);
					}
					
					// lb is rebuilt for each popup so clera and getShopPrice see only the labels
					// now on screen.
					lb = new ArrayList<TextView>();
					if(listdet!=null){
					for (int j = 0; j < listdet.size(); j++) {
						@SuppressLint("InflateParams")
						final TextView tv = (TextView) mInflater.inflate(
								R.layout.search_label_tv, id_flowlayout, false);// 为每个TextView赋值，生成TextView对象
						
						tv.setTag("0");
						tv.setText(listdet.get(j).get("name").toString());
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						tv.setBackgroundResource(R.drawable.lineguige01);
						tv.setTextColor(c.getResources().getColor(R.color.a666));
						lb.add(tv);
						id_flowlayout.addView(tv);
						// The first label starts selected, so the popup opens with a price already
						// shown.
						if (j == 0) {
							tv.setTag("1");
							if(colorname!=null){
							if(colorname.equals("_green")){
								tv.setBackgroundResource(R.drawable.lineguige02_green);
							}else if(colorname.equals("_yellow")){
								tv.setBackgroundResource(R.drawable.lineguige02_yellow);
							}else{
								tv.setBackgroundResource(R.drawable.lineguige02);
							}
							}else{
							tv.setBackgroundResource(R.drawable.lineguige02);
							}
						tv.setTextColor(c.getResources().getColor(R.color.white));
							attr1 = tv.getText().toString();
						}
						// This substring match uses the first label's name on every pass, because
						// attr1 is set only for j == 0. For example, "Large" matches "Large,Red",
						// and when several variants match, the last one's cost, index and id win.
						for (ProductBean e : listpro) {
							if (e.getAttrname().contains(attr1)) {
						
							    ind = listpro.indexOf(e);		
								price = e.getCost();
								tv_money.setText("￥"+listpro.get(ind).getCost());
								pbid = e.getId();
								
							}
						}
						
						// getShopPrice then refines the price using exact names built from the
						// selected tags, overriding the substring match when an exact variant
						// exists.
						getShopPrice();
						tv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 当该条目被点击时，背景颜色变化并且，判断第二个flowlayout是否有和这个条目搭配的价格，有就显示没有就是原信
								
								flag = 1;
								
								
								
								// Deselecting every first-group label before selecting this one
								// keeps exactly one tag "1" in lb, which getShopPrice needs.
								clera();
								tv.setTag("1");
								if(colorname!=null){
								if(colorname.equals("_green")){
									tv.setBackgroundResource(R.drawable.lineguige02_green);
								}else if(colorname.equals("_yellow")){
									tv.setBackgroundResource(R.drawable.lineguige02_yellow);
								}else{
									tv.setBackgroundResource(R.drawable.lineguige02);
								}
								}else{
								tv.setBackgroundResource(R.drawable.lineguige02);
								}
								tv.setTextColor(c.getResources().getColor(R.color.white));
								attr1 = tv.getText().toString();
								for (ProductBean e : listpro) {
									if (e.getAttrname().contains(attr1)) {
									    ind = listpro.indexOf(e);	
										
										price = e.getCost();
										tv_money.setText("￥"+listpro.get(ind).getCost());
										pbid = e.getId();
									}
								}		
								getShopPrice();			
							}
						});
					}
					}else{
						tv_title.setVisibility(View.GONE);
						id_flowlayout.setVisibility(View.GONE);
					}
					lb2 = new ArrayList<TextView>();
					   if(listdet2!=null){
					for (int i = 0; i < listdet2.size(); i++) {
						// The label is inflated against id_flowlayout only for its layout
						// parameters (attach is false), then added to id_flowlayout2.
						final TextView tv2 = (TextView) mInflater.inflate(
								R.layout.search_label_tv, id_flowlayout, false);// 为每个TextView赋值，生成TextView对象
						tv2.setText(listdet2.get(i).get("name").toString());

						id_flowlayout2.addView(tv2);
						tv2.setTag("0");
						tv2.setText(listdet2.get(i).get("name")+"");
						tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						tv2.setTextColor(c.getResources().getColor(R.color.a666));
						lb2.add(tv2);
						
						if (i == 0) {
							tv2.setTag("1");
							if(colorname!=null){
							if(colorname.equals("_green")){
								tv2.setBackgroundResource(R.drawable.lineguige02_green);
							}else if(colorname.equals("_yellow")){
								tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
							}else{
								tv2.setBackgroundResource(R.drawable.lineguige02);
							}
							}else{
							tv2.setBackgroundResource(R.drawable.lineguige02);
							}
							tv2.setTextColor(c.getResources().getColor(R.color.white));
							if(m.getAppcolor().equals("1")){
								tv2.setBackgroundResource(R.drawable.blueline10);
								tv2.setTextColor(Color.GREEN);
							}
							// getShopPrice reads tags, not attr2, so calling it before attr2 is
							// set still sees this label as selected.
							getShopPrice();
							
							attr2 = listdet2.get(0).get("name")+"";
						}
						
						tv2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 当该条目被点击时，背景颜色变化，并查找与第一个规格搭配的价格
								flag = 1;
								clera2();
								tv2.setTag("1");
								if(colorname!=null){
								if(colorname.equals("_green")){
									tv2.setBackgroundResource(R.drawable.lineguige02_green);
								}else if(colorname.equals("_yellow")){
									tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
								}else{
									tv2.setBackgroundResource(R.drawable.lineguige02);
								}
								}else{
								tv2.setBackgroundResource(R.drawable.lineguige02);
								}
								tv2.setTextColor(c.getResources().getColor(R.color.white));
								
								if(m.getAppcolor().equals("1")){
									tv2.setBackgroundResource(R.drawable.blueline10);
									tv2.setTextColor(Color.GREEN);
									tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
								}
								attr2 = tv2.getText().toString();
								
								for (ProductBean e : listpro) {
									// A second-group tap matches the exact name "attr1,attr2",
									// e.g. "Large" and "Red" give "Large,Red". On a match it
									// stores attrids in pid and the index in ind and shows the
									// cost, leaving price and pbid as they were.
									if (e.getAttrname().equals(attr1 + "," + attr2)) {
										pid = e.getAttrids();// 商品属性表的id
								
										ind = listpro.indexOf(e);
										tv_money.setText("￥"+listpro.get(ind).getCost());				
									}
								}
							}
						});
						
						
					}
					   }else{
					   tv_title2.setVisibility(View.GONE);
					   id_flowlayout2.setVisibility(View.GONE);
				   } 
					   // The cart button sends arg1 42 with the row position as what and its
					   // window coordinates under "popu"; the chosen variant is not in the message
					   // but stays in the public static ind, listpro, attr1 and attr2.
					   tv_Cart.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							 int[] start_location = new int[2];
				             v.getLocationInWindow(start_location);//获取在当前窗口内的绝对坐标
							Message msg = new Message();
							msg.what  = pos;
							Bundle bundle =  new Bundle();
							bundle.putIntArray("popu", start_location);
							msg.setData(bundle);
							  
							msg.arg1 = 42;
							FramentOrder.h.sendMessage(msg);
							
						}
					});
				   tv_back.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Back clears both label groups and the shared listpro before dismissing,
						// so nothing from this goods is left for the next popup.
						id_flowlayout.removeAllViews();
						id_flowlayout2.removeAllViews();
						listpro.clear();
						mPopupWindow.dismiss();
					}
				});
					  
		    }
				break;
		}
		}
	};
	 @SuppressWarnings("rawtypes")

	private void clera2() {
		 for (int i = 0; i < lb2.size(); i++) {
				lb2.get(i).setTag("0");
				lb2.get(i).setBackgroundResource(R.drawable.lineguige01);
				lb2.get(i).setTextColor(c.getResources().getColor(R.color.a666));
			}
		
	}
	/**
	 * Builds new options on each call: placeholders for loading, empty URI and failure, a reset
	 * before loading, memory and disk caching, stretching to the view, and RGB_565, which stores 2
	 * bytes per pixel instead of 4.
	 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();

		b.showImageForEmptyUri(R.drawable.nopicture);
		b.showImageOnFail(R.drawable.nopicture);
		b.showImageOnLoading(R.drawable.bg_jiazai);

		b.resetViewBeforeLoading(true);

		b.cacheOnDisk(true);
		b.cacheInMemory(true);
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);

		b.bitmapConfig(Bitmap.Config.RGB_565);
		return b.build();
	}
		/**
		 * Returns false at once, and the result arrives later on h. On success the worker fills
		 * bbs, listimg, listpro, listcom, listattr, listdet and listdet2, and only then posts arg1
		 * 18, so the handler runs with every list already set.
		 */
		public boolean getShopSource(final String goodsid) {

			new Thread() {

				public void run() {

					super.run();
					Message msg = new Message();
					String url = m.getWebConfig()
							+ "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid + "&ios=marketos&datatype=json";
					
					String result = HttpConn.getStr(url,m);
					System.out.println(url);
					try {
						JSONObject json = new JSONObject(result);

						// An error of "true" posts arg1 1 with the server's message text; a null
						// msg posts arg1 2.
						if (json.getString("error").equals("true")) {
							msg.obj = json.getString("msg");
							msg.arg1 = 1;
							h.sendMessage(msg);
						} else {
							if (json.isNull("msg")) {// 如果msg里面没内容

								msg.arg1 = 2;
								h.sendMessage(msg);
							} else {// 如果msg里面有内容
								JSONObject obj = json.getJSONObject("msg");//"goods":{}
								JSONObject tarray = obj.getJSONObject("goods");//外层
								bbs = new GoodsBean();
								listimg = new ArrayList<Shopimg>();
								listimg.clear();
								JSONArray pr = tarray.getJSONArray("img");//获得img数组
								for (int i = 0; i < pr.length(); i++) {
									Shopimg pb = new Shopimg();
									pb.setImg(pr.getJSONObject(i).getString("imgurl"));
									listimg.add(pb);
								}
								bbs.setname(tarray.getString("name"));
								bbs.setpoint(tarray.getString("point"));
								bbs.setShopid(tarray.getString("shopid"));
								bbs.settypeid(tarray.getString("typeid"));
								bbs.setsellcount(tarray.getString("sellcount"));
								bbs.setcounts(tarray.getString("count"));
								bbs.setContent(tarray.getString("descgoods"));
								 float  bagcost = Float.parseFloat(tarray.getString("bagcost"));
								 bbs.setbagcost(bagcost);
								 float cost = Float.parseFloat(tarray.getString("cost"));
								 bbs.setcost(cost);
								 bbs.setHave_det(tarray.getString("have_det"));
					
								// 商品细节
								listpro = new ArrayList<ProductBean>();
								listpro.clear();
								JSONArray pro = tarray.getJSONArray("product");//获得商品细节数组
								for (int i = 0; i < pro.length(); i++) {
									ProductBean pb = new ProductBean();
									pb.setId(pro.getJSONObject(i).getString("id"));
									pb.setAttrname(pro.getJSONObject(i).getString("attrname"));
									pb.setAttrids(pro.getJSONObject(i).getString("attrids"));
									pb.setStock(pro.getJSONObject(i).getString("stock"));
									pb.setCost(pro.getJSONObject(i).getString("cost"));
									listpro.add(pb);

								}
								//评论
								listcom = new ArrayList<Map<String, Object>>();
								listcom.clear();
								JSONArray com = obj.getJSONArray("comment");
								for (int i = 0; i < com.length(); i++) {
									Map<String, Object> mcom = new HashMap<String, Object>();
									mcom.put("username", com.getJSONObject(i).getString("username"));
									mcom.put("addtime", com.getJSONObject(i).getString("addtime"));
									mcom.put("point", com.getJSONObject(i).getString("point"));
									mcom.put("content", com.getJSONObject(i).getString("content"));
									if (!com.getJSONObject(i).getString("content").equals("")) {
										listcom.add(mcom);// 在原来的list的基础上添加
									}
								}
			                    //商品规格的展示
								JSONArray jarray = tarray.getJSONArray("product_attr");//规格属性数组
								 listattr = new ArrayList<Map<String, Object>>();
								 listattr.clear();
								for(int i = 0;i < jarray.length();i++){
									Map<String, Object> attrname = new HashMap<String, Object>();
									attrname.put("name", jarray.getJSONObject(i).getString("name"));
									listattr.add(attrname);
								}
								listdet = new ArrayList<Map<String, Object>>();
								if (jarray.length() == 1) {
								    JSONArray det = jarray.getJSONObject(0).getJSONArray("det");
									for(int j = 0;j < det.length();j++){ 		
									Map<String, Object> detname = new HashMap<String, Object>();
									detname.put("name", det.getJSONObject(j).getString("name"));
									listdet.add(detname);
									}
								
								}
								if (jarray.length() == 2) {
									JSONArray det = jarray.getJSONObject(0).getJSONArray("det");
									for(int j = 0;j < det.length();j++){ 
									
									Map<String, Object> detname = new HashMap<String, Object>();
									detname.put("name", det.getJSONObject(j).getString("name"));
									listdet.add(detname);
								    }
							      JSONArray det2 = jarray.getJSONObject(1).getJSONArray("det");
							      listdet2 = new ArrayList<Map<String, Object>>();
							      listdet2.clear();
								 for(int j = 0;j < det2.length();j++){ 
									
									Map<String, Object> detname = new HashMap<String, Object>();
								    detname.put("name", det2.getJSONObject(j).getString("name"));
									listdet2.add(detname);
								    }
								}

								msg.obj = result;
								msg.arg1 = 18;
								h.sendMessage(msg);
							}
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

				public synchronized void start() {
					super.start();

				}
			}.start();

			return false;

		}
		@SuppressWarnings("unchecked")
		private void getShopPrice() {
			for (int i = 0; i < lb.size(); i++) {
				if (lb.get(i).getTag().equals("1")) {
					String guigename = lb.get(i).getText().toString();
				
					if (lb2 == null || lb2.size() == 0) {// 如果第二个flowlayout为空的情况
						for (ProductBean e : listpro) {
							if (e.getAttrname().equals(guigename)) {
								
								ind = listpro.indexOf(e);
								price = e.getCost();
								tv_money.setText("￥"+listpro.get(ind).getCost());
								pbid = e.getId();
							}
						}
					} else {
						for (int j = 0; j < lb2.size(); j++) {
							if (lb2.get(j).getTag().equals("1")) {
								guigename = guigename + "," + lb2.get(j).getText().toString();
								for (ProductBean e : listpro) {
									if (e.getAttrname().equals(guigename)) {
										
										ind = listpro.indexOf(e);
										price = e.getCost();
										tv_money.setText("￥"+listpro.get(ind).getCost());
										pbid = e.getId();
									}
								}
							}
						}
					}
				}
			}
		}
		/**
		 * A position at or past the product count (any position, for an empty product list) raises
		 * a low-stock alert and returns without a query.
		 */
		@SuppressWarnings("unused")
		public void search(int position) {
			if (listpro.size() <= position) {
				Util.alertdialog(c, "提示信息", "库存不足");
				return;
			}
			if(listpro.size()==0){
				return;
			}
			ProductBean mygoods = listpro.get(position);

			String pid = mygoods.getId();
		
		
			// Reads the cart rows whose pid equals the variant id, which is bound as a selection
			// argument; each row's pnum must parse as an integer.
			cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { pid });
			
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					
					int a = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));

				}
				
				
				cursor.close();
			}

			if (!open.equals("0") && !open.equals("1")) {
				
		
			}else{if (open.equals("4")) {
				
			}}
		}

}
