/*
 * Adapts a list of GoodsBean into menu rows, inflating a fresh row on each call, and shows the
 * name, price, optional image, sales count and cart count. Click handlers send Messages through
 * FramentOrder.h with arg1 set to 31, 32, 40, 41 or 42. Stock from getcounts decides whether a row
 * offers cart controls or the sold-out label. Within stock, the cart count from getCart and the
 * getHave_det flag then hide the remove button or swap the add button for the spec button. Each
 * handler finds its row through a view tag: the position string on add and remove, the goods id on
 * spec.
 */
package data;

import Plugclass.ImageLoader;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.example.feige.R;

import frament.FramentOrder;

import java.util.List;

import myapp.Mylog;

public class GoodsData extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Set by setSelectedPosition and read back through Getselectid; getView copies it into a local
     * of the same name.
     */
    int selectid;
    Context context;
    List<GoodsBean> goodsList;
	public GoodsData(Context context, List<GoodsBean> list) {
		
		this.context=context;
		this.goodsList = list;

	}

	@Override
	public int getCount() {
		
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// getItem returns null and getItemId returns 0, so callers must work from the list passed
		// to the constructor rather than through these two methods.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	public  void setSelectedPosition(int newposition){
		selectid=newposition;
		
	}
	
	public int Getselectid(){
		
		return selectid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View  view=null;
		    // A new row is inflated on every call and convertView is never reused, so text or
		    // visibility from another row cannot carry over into this one.
		    view= LayoutInflater.from(context).inflate( R.layout.item_frament_orderdishes, null);
		  
		    GoodsBean bb=goodsList.get(position);
		  
		    // gettypeid, getcounts, getsellcount and getCart all go through Integer.parseInt. Each
		    // must hold a decimal string; "" or null throws NumberFormatException and the row is
		    // not built.
		    int mytypeid=Integer.parseInt(bb.gettypeid());
		    int selectid=Getselectid();
		  
		    ImageLoader imageLoader= new ImageLoader(context);
		   
		    TextView goodsname = (TextView) view.findViewById(R.id.goodsname);   
	        goodsname.setText(bb.getname());
	        TextView goodscost = (TextView) view.findViewById(R.id.goodscost);   
	        goodscost.setText("￥"+bb.getcost());
	        String checkurl=bb.getimg();
	        // The image is requested only when getimg is non-null and non-empty; otherwise the
	        // layout's own image stays.
	        if(checkurl!=null&&!checkurl.equals("")){
	       	ImageView im5 =(ImageView) view.findViewById(R.id.imageView1);	    
	       	System.out.println("初开始化图片 加载    ==>"+position+"图片:"+checkurl);
	       	imageLoader.DisplayImage(checkurl, im5);
	         }
	    	 int checkstock=Integer.parseInt(bb.getcounts());
	    	 ImageView addbtn = (ImageView) view.findViewById(R.id.addgdbtn);
			 ImageView delbtn = (ImageView) view.findViewById(R.id.delgdbtn);
			 TextView goodscoust = (TextView) view.findViewById(R.id.goodscoust);
			 TextView goodsout = (TextView) view.findViewById(R.id.goodsout);
			 Button spec = (Button) view.findViewById(R.id.spec);
			 TextView xiaoliang = (TextView) view.findViewById(R.id.xiaoliang);
			
			 // 销量
			 int xiaoliangcheck =Integer.parseInt(bb.getsellcount());
			   // Sales text is set only when the count is above zero: "12" shows 已售12, while "0"
			   // leaves the layout's default text.
			   if(xiaoliangcheck>0){
			    xiaoliang.setText("已售"+bb.getsellcount()); } 
	    	 
			 goodscoust.setText(bb.getCart());
			// These position strings are read back in the click handlers, checked with parseInt
			// and sent as msg.obj.
			addbtn.setTag(String.valueOf(position));
			delbtn.setTag(String.valueOf(position));
			spec.setTag(bb.getId());
			// The spec button is wired on every row, in or out of stock, and sends arg1 42 with
			// the goods id from its tag.
			spec.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(final View v) {
				Message msg=new Message();
				msg.obj=v.getTag();
				msg.arg1=42;
				FramentOrder.h.sendMessage(msg);
					
				}
				
			});
			    
			int nowsell=Integer.parseInt(bb.getCart());  
			// Example: counts "5", cart "0" and have_det "0" show only the add button. Counts "0"
			// shows only goodsout, whatever the cart holds. The add and remove listeners are
			// attached only in this in-stock branch.
			if(checkstock>0){
				delbtn.setVisibility(View.VISIBLE);
				goodscoust.setVisibility(View.VISIBLE);
				addbtn.setVisibility(View.VISIBLE);
				goodsout.setVisibility(View.GONE);
				 if(nowsell<=0){
				 delbtn.setVisibility(View.GONE);
				 goodscoust.setVisibility(View.GONE);
				 }
				 String have=bb.getHave_det();
				 // When have_det is "1", the spec button replaces the add button. A message with
				 // arg1 40 and no obj is also sent during binding, once each time this row is
				 // drawn.
				 if(have.equals("1")&&checkstock>0){
					spec.setVisibility(View.VISIBLE);
					addbtn.setVisibility(View.GONE);
					Mylog.d("fone", "规格");
					Message msg = new Message();
					msg.arg1 = 40;
					FramentOrder.h.sendMessage(msg);
				  }
				 
				 // Held in a final local so the add listener can send it later, boxed as a Float
				 // in msg.obj.
				 final float bag=bb.getbagcost();
				 addbtn.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(final View v) {
							
							int j=Integer.parseInt(v.getTag().toString().trim());
							Mylog.d("Marinactivity", "添加购物车");
							Message msg = new Message();
							msg.obj = v.getTag().toString().trim();
							msg.arg1 = 31;
							// Two messages go out in this order: arg1 31 with the position string,
							// then arg1 41 with the bag cost.
							FramentOrder.h.sendMessage(msg);
							Message msg1 = new Message();
							msg1.arg1=41;
							msg1.obj=bag;
							FramentOrder.h.sendMessage(msg1);
						}
					});
					
			
			
			    delbtn.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(final View v) {
						int j=Integer.parseInt(v.getTag().toString().trim());
						Mylog.d("Marinactivity", "del购物车");
						Message msg = new Message();
						msg.obj = v.getTag().toString().trim();
						msg.arg1 = 32;
						FramentOrder.h.sendMessage(msg);
						
					}
				});
			
			
				 
				}else{
					delbtn.setVisibility(View.GONE);
					goodscoust.setVisibility(View.GONE);		
					addbtn.setVisibility(View.GONE);
					goodsout.setVisibility(View.VISIBLE);
				}
			
		return view;
	}


	
	}
