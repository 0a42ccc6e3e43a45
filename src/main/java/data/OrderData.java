/*
 * Binds a list of OrderBean orders to item_order rows and turns taps on a row's buttons into
 * Messages for the Handler passed in, with arg1 100, an action string in obj and the row position
 * in arg2. getView themes each newly inflated row from the "colors" preferences. On every bind it
 * attaches a GO_Oder listener to each button and decides which buttons show from the order's
 * status fields, in one of two modes chosen by the showdelete flag. The adapter is also a touch
 * listener that tells a tap from a hold and a double tap, using a timer and fields shared by every
 * view it is attached to.
 */
package data;

import Plugclass.ImageLoader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.OrderBean;

import com.example.feige.R;

import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

public class OrderData extends BaseAdapter implements View.OnTouchListener{
	/**
	 * Touch state shared across every view this listener handles: isUp records whether the finger
	 * has lifted or moved since the last press, and the two click times are both zero when no
	 * press is pending.
	 */
	private boolean isUp = false;
	private boolean isDoubleClick = false;
	private long firstClickTime;
	private long secondClickTime;
	private long stillTime;
	MyApp m;
	 LayoutInflater lf;
	 Context c;
	 List<OrderBean> ls;
	 Handler h;
	 private ListView mListView;
	  boolean showdel;
	  int showdisticnt;
	/**
	 * cc must be the MyApp instance because it is cast, hd receives every action message, and
	 * showdelete picks which set of buttons getView manages.
	 */
	public OrderData(Context c, List<OrderBean> ls, Context cc,ListView dd,
			Handler hd,boolean showdelete) {
		m=(MyApp)cc;
		this.c = c;
		this.ls = ls;
		mListView=dd;
		showdel=showdelete;
		h=hd;
		
		}
		/**
		 * Replaces the orders and rebinds the visible rows; the list must not be null.
		 */
		public void setData(List<OrderBean> nv){
			ls=nv;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
		return ls.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			
			if (convertView == null) {
				Mylog.d("当前行数", position + "");
				vh = new ViewHolder();
				convertView = LayoutInflater.from(c).inflate(
					R.layout.item_order, null);
					vh.myshopname = (TextView) convertView.findViewById(R.id.myshopname);//店铺名
					vh.myshopnameaddress = (TextView) convertView.findViewById(R.id.myshopnameaddress);
					vh.shoplogo=(ImageView)convertView.findViewById(R.id.shoplogo);
					vh.order_main=(LinearLayout)convertView.findViewById(R.id.order_main);
					vh.ordercost=(TextView)convertView.findViewById(R.id.ordercost);
					vh.addtime=(TextView)convertView.findViewById(R.id.addtime);
					vh.pstypename=(TextView)convertView.findViewById(R.id.pstypename);
					vh.seestatus=(TextView)convertView.findViewById(R.id.seestatus);//订单状态
					vh.surebutton=(Button)convertView.findViewById(R.id.surebutton);//确认订单
					vh.bt_again_order=(Button)convertView.findViewById(R.id.bt_again_order);//再下一单
					vh.bottomlay=(LinearLayout)convertView.findViewById(R.id.bottomlay);//底部布局
					vh.bt_order_delete=(Button)convertView.findViewById(R.id.bt_order_delete);//删除订单
					// Each inflated row gets its own image loader, which stays with the row when
					// it is recycled.
					vh.myimageloser=new ImageLoader(c);
					vh.bt_order_un=(Button)convertView.findViewById(R.id.bt_order_un);
					vh.sureping=(Button)convertView.findViewById(R.id.sureping);//评价
					vh.bt_order_reback=(Button)convertView.findViewById(R.id.bt_order_reback);//申请退款
					vh.gotopay=(Button)convertView.findViewById(R.id.gotopay);//去付款
					// Theme values are read only when a row is first inflated, so recycled rows
					// keep the colours they were created with; the stored colour must be a string
					// Color.parseColor accepts, or inflation throws.
					SharedPreferences preference= c.getSharedPreferences("colors", Context.MODE_PRIVATE);
					String color=preference.getString("color", "");//订单文字主题色
					String colorname=preference.getString("colorName", "");
					vh.seestatus.setTextColor(Color.parseColor(color));
					//按钮颜色
					if(colorname!=null){
					// _green and _yellow pick tinted button backgrounds; any other name falls back
					// to the plain line3 drawable.
					if(colorname.equals("_green")){
						vh.surebutton.setBackgroundResource(R.drawable.line3_green);
						vh.sureping.setBackgroundResource(R.drawable.line3_green);
						vh.gotopay.setBackgroundResource(R.drawable.line3_green);
						vh.bt_order_delete.setBackgroundResource(R.drawable.line3_green);
						vh.bt_order_un.setBackgroundResource(R.drawable.line3_green);
						vh.bt_order_reback.setBackgroundResource(R.drawable.line3_green);
					}else if(colorname.equals("_yellow")){
						vh.surebutton.setBackgroundResource(R.drawable.line3_yellow);
						vh.sureping.setBackgroundResource(R.drawable.line3_yellow);
						vh.gotopay.setBackgroundResource(R.drawable.line3_yellow);
						vh.bt_order_delete.setBackgroundResource(R.drawable.line3_yellow);
						vh.bt_order_un.setBackgroundResource(R.drawable.line3_yellow);
						vh.bt_order_reback.setBackgroundResource(R.drawable.line3_yellow);
					}else{
						vh.surebutton.setBackgroundResource(R.drawable.line3);
						
						vh.sureping.setBackgroundResource(R.drawable.line3);
						vh.gotopay.setBackgroundResource(R.drawable.line3);
						vh.bt_order_delete.setBackgroundResource(R.drawable.line3);
						vh.bt_order_un.setBackgroundResource(R.drawable.line3);
						vh.bt_order_reback.setBackgroundResource(R.drawable.line3);
					}
					}else{
						vh.surebutton.setBackgroundResource(R.drawable.line3);
						vh.sureping.setBackgroundResource(R.drawable.line3);
						vh.gotopay.setBackgroundResource(R.drawable.line3);
						vh.bt_order_delete.setBackgroundResource(R.drawable.line3);
						vh.bt_order_un.setBackgroundResource(R.drawable.line3);
						vh.bt_order_reback.setBackgroundResource(R.drawable.line3);
					}
					
					
					convertView.setTag(vh);
			} else {
					vh = (ViewHolder) convertView.getTag();
					
			}
			/*****************************订单状态查看开始******************************/
		     OrderBean bb = ls.get(position);
		     // Listeners are recreated on every bind so a recycled row reports its current
		     // position, not the one it was inflated for.
		     vh.bt_order_reback.setOnClickListener(new GO_Oder(position));
		     vh.sureping.setOnClickListener(new GO_Oder(position));
		     vh.bt_order_delete.setOnClickListener(new GO_Oder(position));
		     vh.bt_again_order.setOnClickListener(new GO_Oder(position));
		     vh.bt_order_un.setOnClickListener(new GO_Oder(position));
		     vh.surebutton.setOnClickListener(new GO_Oder(position));
		     vh.gotopay.setOnClickListener(new GO_Oder(position));
			 vh.myshopname.setText(bb.getShopname());
			 vh.ordercost.setText(bb.getAllcost());
			 vh.addtime.setText(bb.getAddtime());
			 vh.seestatus.setText(bb.getseestatus());
			 // In this mode the three action buttons are hidden first, and only those that match
			 // the order are shown again; without this reset a recycled row would keep the buttons
			 // of an earlier order.
			 if(showdel){
				 vh.bt_order_un.setVisibility(View.GONE);
					vh.bt_order_reback.setVisibility(View.GONE);
					vh.bt_order_delete.setVisibility(View.GONE);
				 //1.如果是0，未付款，是显示取消
				 if(bb.getStatus().equals("0")){//待付款
					 vh.bt_order_un.setVisibility(View.VISIBLE);
				 }else if(bb.getStatus().equals("1")){
					 // For an order not yet accepted, a paid order with no refund under way offers
					 // a refund, and an unpaid one offers cancel.
					 if(bb.getIs_make().equals("0")){//未接单
						 if(bb.getPaystatus().equals("1")){
							 if(bb.getIs_reback().equals("0")){
								vh.bt_order_reback.setVisibility(View.VISIBLE);
							 }
						 }else{
							 vh.bt_order_un.setVisibility(View.VISIBLE);
						 }
					 }else  if(bb.getIs_make().equals("2")){//已拒绝
						 if(bb.getPaystatus().equals("0")){
							 vh.bt_order_un.setVisibility(View.VISIBLE);
							 vh.seestatus.setText("订单取消");
						 }else if(bb.getPaystatus().equals("1")){
							 if(bb.getIs_reback().equals("0")){
									vh.bt_order_reback.setVisibility(View.VISIBLE);
								 }else{
									 vh.seestatus.setText("退款中"); 
								 }
						 }
					}
				 }else if(bb.getStatus().equals("4")){//送货成功
					 vh.bt_order_delete.setVisibility(View.VISIBLE);
				 }else if(bb.getStatus().equals("5")){//交易完成
					 vh.bt_order_delete.setVisibility(View.VISIBLE);
				 }
				
				 vh.bottomlay.setVisibility(View.GONE);//隐藏底部布局
			 }else{//显示底部布局
				 // In the other mode the bottom bar is shown, and the pay, confirm and review
				 // buttons are hidden before being re-enabled case by case, for the same recycling
				 // reason.
				 vh.bottomlay.setVisibility(View.VISIBLE);
				 vh.gotopay.setVisibility(View.GONE);
				 vh.surebutton.setVisibility(View.GONE);
				 vh.sureping.setVisibility(View.GONE);
				 if(bb.getStatus().equals("0")){//待付款
					 if(bb.getPaytype().equals("1")){//1在线支付，选择货到付款，不显示支付
						 if(bb.getPaystatus().equals("0")){//0,未付款
							 vh.gotopay.setVisibility(View.VISIBLE);
						 }
					 }
				 }else if(bb.getStatus().equals("1")){
					// Pay is offered only for online payment, paytype 1, that is still unpaid,
					// both before acceptance and after it (is_make 0 or 1).
					if(bb.getIs_make().equals("0")||bb.getIs_make().equals("1")){
						if(bb.getPaytype().equals("1")){//1在线支付，选择货到付款，不显示支付
							 if(bb.getPaystatus().equals("0")){
								 vh.gotopay.setVisibility(View.VISIBLE);
							 }
						 }
					}
				 }else if(bb.getStatus().equals("2")){//已送货
					 vh.surebutton.setVisibility(View.VISIBLE);
				 }else if(bb.getStatus().equals("3")){//已确认
					 if(bb.getIs_ping().equals("0")){//0未评价
						 vh.sureping.setVisibility(View.VISIBLE);
					 }
				 }
			 }
			 // This runs after both branches, so a refund flag of 1 overrides whatever status text
			 // was set above, in either mode.
			 if(bb.getIs_reback().equals("1")){
				 vh.seestatus.setText("退款中");
			 }
			vh.myimageloser.DisplayImage(bb.getshoplogo(), vh.shoplogo);
			 // Any pstype other than 1 is labelled as platform delivery.
			 if(bb.getpstype().equals("1")){
				 vh.pstypename.setText("由商家提供配送服务");
			 }else{
				 vh.pstypename.setText("由平台提供配送服务");
			 }
			/*****************************订单状态查看结束******************************/	
			return convertView;

		}

		/**
		 * A first press starts a 2-second timer, and a second press within 500 ms marks a double
		 * tap. When the timer fires, a finger still down sends delorder, and a lifted finger sends
		 * seeorder unless a double tap was seen; both paths clear the pending state. Example:
		 * presses at 0 and 700 ms give stillTime 700, so there is no double tap and seeorder goes
		 * out at 2000 ms if the finger is up.
		 */
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://手指放到屏幕时执行
				Log.i("event", event.getRawY() + "");
				isUp = false;
				if (firstClickTime == 0 & secondClickTime == 0) {// 第一次点击
					firstClickTime = System.currentTimeMillis();
					// new Handler() binds to the looper of the thread delivering touch events, so
					// the delayed check runs on that same thread.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isUp) {// 2秒后仍未抬起
								firstClickTime = 0;
								secondClickTime = 0;
								isDoubleClick = false;
								Message msg = new Message();
								Mylog.d("点击空白部分", "跳转到订单详情");
								msg.arg1 =100;
								msg.obj="delorder";
								// The touched view's tag must be an Integer row position, or this
								// unboxing cast throws.
								msg.arg2=(int) v.getTag();
								h.sendMessage(msg);

							} else {// 已抬起
								if (isDoubleClick) {// 双击时不查看订单
								} else {
									Message msg = new Message();
									Mylog.d("点击空白部分", "跳转到订单详情");
									msg.arg1 =100;
									msg.obj="seeorder";
									msg.arg2=(int) v.getTag();
									h.sendMessage(msg);
								}
								isDoubleClick = false;
								firstClickTime = 0;
								secondClickTime = 0;
								
							}
						}
					}, 2000);

				} else {// 双击事件
					secondClickTime = System.currentTimeMillis();
					stillTime = secondClickTime - firstClickTime;
					if (stillTime < 500) {
						// Resetting the times lets the next press start a fresh timer, while the
						// pending timer sees isDoubleClick and skips the seeorder message.
						isDoubleClick = true;
						firstClickTime = 0;
						secondClickTime = 0;
					}
				}
				break;
			case MotionEvent.ACTION_UP://手指离开屏幕时执行
				isUp = true;
				break;
			case MotionEvent.ACTION_MOVE://手指在屏幕上移动时执行
				// Movement counts as releasing, so the timer takes the lifted branch after a drag.
				isUp = true;
			
			default:
				break;
		}
		// Returning true consumes every event, so the view's own click handling never receives it.
		return true;
		}
		/**
		 * Keeps the position it was created for and maps the clicked button's id to an action
		 * string; clicks that Util.isFastDoubleClick flags are dropped, and ids not listed send
		 * nothing.
		 */
		class GO_Oder implements android.view.View.OnClickListener{
				public int position;
				public GO_Oder(int p){
					position=p;
				}
				@Override
				public void onClick(View v) {
					if(!Util.isFastDoubleClick()){
					Message msg = new Message();
					Mylog.d("点击空白部分", "跳转到订单详情");
					switch(v.getId()){
					case R.id.bt_order_delete:
						msg.arg1 =100;
						msg.obj="delorder";
						msg.arg2=position;
						h.sendMessage(msg);
					break;
					case R.id.bt_order_un:
						msg.arg1 =100;
						msg.obj="closeorder";
						msg.arg2=position;
						h.sendMessage(msg);
					break;
					case R.id.bt_order_reback:
						Mylog.d("申请退款", "申请退款");
						msg.arg1 =100;
						msg.obj="reback";
						msg.arg2=position;
						h.sendMessage(msg);
					break;
					case R.id.surebutton:
						msg.arg1 =100;
						msg.obj="sureorder";
						msg.arg2=position;
						h.sendMessage(msg);
					break;
					case R.id.sureping:
						msg.arg1 =100;
						msg.obj="ping";
						msg.arg2=position;
						h.sendMessage(msg);
					break;
					case R.id.gotopay:
						msg.arg1 =100;
						msg.obj="gotopay";
						msg.arg2=position;
						h.sendMessage(msg);
					break;
					case R.id.bt_again_order:
						msg.arg1 =100;
						msg.obj="reone";
						msg.arg2=position;
						h.sendMessage(msg);
					break;
					default:
						
					break;
					}
					}
				}
				
			}
		
	
	 public final class ViewHolder{
		 public	ImageLoader myimageloser;//图片异步加载
		public TextView myshopname;//商家名
		public	TextView myshopnameaddress;
		public	ImageView shoplogo;
		public TextView ordercost;
		public TextView addtime;
		public TextView pstypename;
		public TextView seestatus;//订单状态
		public LinearLayout bottomlay;
		public Button sureping;
		public Button gotopay;
		public LinearLayout order_main;
		public Button surebutton;
		public Button bt_again_order;
		public Button bt_order_delete;//订单删除
		public Button bt_order_un;
		public Button bt_order_reback;
		} 
}
