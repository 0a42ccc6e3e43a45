/*
 * Feeds a list view with notice rows: each NoticBean becomes an inflated item_taolvtg row showing
 * a remote image, a name and a time. The constructor sets up the process-wide Universal Image
 * Loader singleton. getView then uses it, with options from getDefaultOptions, to fetch each image
 * from the bean's image path appended to the base that MyApp.getWebConfig returns. Rows are
 * recycled through a ViewHolder kept in the row's tag.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.NoticBean;

import com.example.feige.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

import myapp.MyApp;

public class NoticAdapter extends BaseAdapter {
	 private Context context; 	
	private LayoutInflater mInflater; 
	List<NoticBean> mData;
	MyApp m;
	public ImageLoader imageLoader;
	/**
	 * Swaps in a new list and asks the list view to rebind its visible rows; the list must not be
	 * null, since getCount reads its size.
	 */
	public void setData(List<NoticBean> nb){
		mData=nb;
		notifyDataSetChanged();
	}	
	public NoticAdapter(Context context, List<NoticBean> b,Context cc){
		this.context =context;
		mInflater =LayoutInflater.from(context);
		mData=b;
		// The third argument must be the MyApp instance, otherwise this cast throws
		// ClassCastException.
		m=(MyApp)cc;
		// A below-normal thread priority keeps image work behind UI work, and LIFO ordering loads
		// the most recently requested images, the rows just scrolled into view, first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		imageLoader=ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
	return mData.size();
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
		ViewHolder holder=null;  
	       if (convertView == null) { 	         
	           holder=new ViewHolder();   
	       convertView=LayoutInflater.from(context).inflate(R.layout.item_taolvtg,null);
	           holder.img=(ImageView)convertView.findViewById(R.id.imtg); 
	           holder.title=(TextView)convertView.findViewById(R.id.tvtg_name); 
	           holder.time=(TextView)convertView.findViewById(R.id.tvtg_con); 
	       convertView.setTag(holder);   
	       }else{   
	           holder = (ViewHolder)convertView.getTag();   
	       }
		// The URL is a plain string concatenation of the base and the bean's path, so any
		// separator must already be in one of the two.
		imageLoader.displayImage(m.getWebConfig()+mData.get(position).GetImg(), holder.img, getDefaultOptions());
		holder.title.setText(mData.get(position).GetName());
		holder.time.setText(mData.get(position).getTime());
	       return convertView;
		
	}
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder(); 
		b.showImageForEmptyUri(R.drawable.defaultshop); 
		b.showImageOnFail(R.drawable.defaultshop);
		b.showImageOnLoading(R.drawable.loading);
		// Clearing the image before loading stops a recycled row from showing the previous row's
		// picture while the new one arrives; RGB_565 uses two bytes per pixel instead of four.
		b.resetViewBeforeLoading(true);
		b.cacheOnDisk(true).cacheInMemory(true).imageScaleType(
				ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(
				Bitmap.Config.RGB_565);
				return b.build();
		}
	public final class ViewHolder{
		 public ImageView img;
	        public TextView title;
	        public TextView time;
	}
}
