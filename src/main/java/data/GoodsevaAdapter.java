/*
 * Binds review entries into rows that are recycled through Holder. Each entry is a Map whose
 * string values sit under the keys username, addtime, content, point, replycontent and replytime.
 * Every bind sets visibility both ways for the comment text and for the reply block. A recycled
 * row therefore never keeps a shown or hidden state left over from an earlier review.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.feige.R;

import java.util.List;
import java.util.Map;

import myapp.Mylog;

import myview.StarView;

public class GoodsevaAdapter extends BaseAdapter {
	private Context context; //运行上下文  
    private List<Map<String, Object>> listbean; //信息集合
  
   
    //构造器  
    public GoodsevaAdapter(Context context,List<Map<String, Object>> list){  
  
        this.context = context;  
        this.listbean = list;  
    }  
    
    
    
    public List<Map<String, Object>> getList() {
		return listbean;
	}



	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged afterwards
	 * for the view to redraw with the new entries.
	 */
	public void setList(List<Map<String, Object>> list) {
		listbean = list;
	}



	@Override
    public int getCount() {  
        // Reads the current list's size on each call, so a null list from the constructor or from
        // setList throws here.
        return listbean.size();  
    }  
  
   
    
    /**
     * Stored as the row's tag, so findViewById runs only when a row is first inflated; a recycled
     * row gets its views back from getTag.
     */
    public final class Holder{   
        TextView  tv1;     
        TextView  tv2; 
        TextView  tv3; 
        
        StarView rb;
        TextView tv_return_message;//商家回复内容
        TextView tv_return_time;//商家回复时间
        LinearLayout ll_return;//整体回复内容
    }   
	
    
    @Override  
    public Object getItem(int arg0) {  
        return null;  
    }  
  
      
    @Override  
    public long getItemId(int arg0) {  
        return 0;  
    }  
  
    @Override  
    public View getView(final int position, View view, ViewGroup arg2) {  
        Holder holder=null;  
       
        if(view==null){            
            holder=new Holder();  
            view = LayoutInflater.from(context).inflate(R.layout.item_good_evaluate, null);    
            holder.tv1 = (TextView)view.findViewById(R.id.name);  
            holder.tv2 = (TextView)view.findViewById(R.id.time);  
            holder.tv3 = (TextView)view.findViewById(R.id.con);  
            holder.rb = (StarView)view.findViewById(R.id.rb1);  
            holder.tv_return_message = (TextView)view.findViewById(R.id.tv_return_message);//商家回复内容
            holder.tv_return_time = (TextView)view.findViewById(R.id.tv_return_time);//商家回复时间
            holder.ll_return = (LinearLayout)view.findViewById(R.id.ll_return);//整体回复内容
            view.setTag(holder);    
        }else{    
            holder=(Holder) view.getTag();    
        }    
         
        holder.tv1.setText((String)listbean.get(position).get("username"));    
        holder.tv2.setText((String)listbean.get(position).get("addtime"));    

        // content must be non-null, since equals is called on it. An empty string hides the text
        // view instead of leaving a blank gap, and the else branch shows it again for a recycled
        // row.
        if(listbean.get(position).get("content").equals("")){
        	holder.tv3.setVisibility(View.GONE);
        }else{
        	holder.tv3.setVisibility(View.VISIBLE);
        }
        holder.tv3.setText((String)listbean.get(position).get("content"));   
        holder.rb.setClick(false);
        // point must be a numeric string: "4.5" gives 4.5f, while "" or null throws and the row is
        // not built.
        holder.rb.setCurrentChoose(Float.valueOf((String) listbean.get(position).get("point")));
        // When the key is missing or null, the log reads "nullreply".
        Mylog.e("回复", listbean.get(position).get("replycontent")+"reply");
        
        //判断回复是否为null或""
        if(!"".equals(listbean.get(position).get("replycontent")) && listbean.get(position).get("replycontent") != null && listbean.get(position).get("replycontent") !="" ){
        	holder.ll_return.setVisibility(View.VISIBLE);
        	holder.tv_return_message.setVisibility(View.VISIBLE);//商家回复内容
	        holder.tv_return_time.setVisibility(View.VISIBLE);//商家回复时间
	        holder.tv_return_message.setText("商家回复："+ listbean.get(position).get("replycontent"));//商家回复内容
	        // replytime is cast to String, so a value of any other type under that key throws
	        // ClassCastException.
	        holder.tv_return_time.setText((String)listbean.get(position).get("replytime"));//商家回复时间
        }else{
        	holder.ll_return.setVisibility(View.GONE);
        	holder.tv_return_message.setVisibility(View.GONE);//商家回复内容
	        holder.tv_return_time.setVisibility(View.GONE);//商家回复时间
        }
       
        return view;    
    }
      
}
