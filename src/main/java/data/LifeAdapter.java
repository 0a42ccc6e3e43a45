/*
 * Lists NoticBean entries as rows with an image, a name and a time. Images come through the
 * universal image loader singleton configured in the constructor, at the app's web prefix followed
 * by GetImg. setData replaces the list and redraws it, and getView recycles rows through
 * ViewHolder.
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

/**
 * 生活帮助适配器
 * 
 */
public class LifeAdapter extends BaseAdapter {
	private Context context; //运行上下文  
	List<NoticBean>mData;
    private LayoutInflater mInflater;
    MyApp app;
    public ImageLoader imageLoader;

	/**
	 * Calls notifyDataSetChanged itself, so the list redraws at once. Like any adapter
	 * notification, it must run on the UI thread.
	 */
	public void setData(List<NoticBean>data) {
		mData=data;
		this.notifyDataSetChanged();
	}
	 public  LifeAdapter(Context context,List<NoticBean>data,Context cc) {
		 	this.context=context;
	        // The inflater is created once from context and reused for every new row in getView.
	        mInflater = LayoutInflater.from(context);
	        mData=data;
	        // cc must be the MyApp application object; otherwise this cast throws
	        // ClassCastException.
	        app=(MyApp)cc;
	        // Uses reduced thread priority, one cached size per image, MD5-named disk files and
	        // newest-first loading, the same settings as the grid adapters.
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(  
					context).threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();

			// init applies to the shared singleton, the same instance the grid adapters in this
			// package also initialise.
			ImageLoader.getInstance().init(config);
	        imageLoader = ImageLoader.getInstance();
	    }

    @Override
    public int getCount() {
		// mData is read at call time, so whatever list setData last set is the one counted; a null
		// list throws here.
		return mData.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
    	 ViewHolder holder = null;//定义 一个 内部类型 类对象 
		/*
    	 * 判断 convertView 是否 为空 
    	 * 如果为空 convertView 要加载布局 并 给holder 类  里面的属性赋值
    	 * 如果不为空  直接将 Tag 取出来赋值给 holder 就ok了 
    	 */
        
    	 //说明 布局不存在 
        if (convertView == null) {   	
        	holder = new ViewHolder();
        	//通过 from 类  的inflate() 方法 映射成 view 布局
        	convertView = mInflater.inflate(R.layout.item_taolvtg2, null);        		  	
        	holder.img = (ImageView) convertView.findViewById(R.id.imtg);
        	holder.title = (TextView) convertView.findViewById(R.id.tvtg_name);
        	holder.time = (TextView) convertView.findViewById(R.id.tvtg_con);                    
            //连接holder  和 convertView
            convertView.setTag(holder);
        } else {
        	//如果不为空  直接将 Tag 取出来赋值给 holder 就ok了 
            holder = (ViewHolder) convertView.getTag();
        }
        
       
        // 每一个子项 赋值 
        imageLoader.displayImage(app.getWebConfig()+mData.get(position).GetImg(), holder.img, getDefaultOptions()); 
        // The title and time are set from the entry on every bind, so a recycled row never keeps
        // text from an earlier position.
        holder.title.setText(mData.get(position).GetName());
        holder.time.setText(mData.get(position).getTime());
        return convertView;
    }
    /**
	 * 获取ImageLoder 的配置信息
	 * @return	DisplayImageOptions
	 */
	public static DisplayImageOptions getDefaultOptions()
	{
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		// An empty URI and a failed load show defaultshop, and loading shows the loading drawable.
		// The reset stops a recycled row from flashing its old image, and RGB_565 halves the
		// memory per pixel by dropping alpha.
		b.showImageForEmptyUri(R.drawable.defaultshop);
		b.showImageOnFail(R.drawable.defaultshop);
		b.showImageOnLoading(R.drawable.loading);
		b.resetViewBeforeLoading(true);
		b.cacheOnDisk(true);
		b.cacheInMemory(true);
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		return b.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * ViewHolder 用来缓存item的对象
	 * 
	 */
	
    public final class ViewHolder{
                
        public ImageView img;
        public TextView title;
        public TextView time;

    }
}
