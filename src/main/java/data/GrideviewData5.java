/*
 * Builds the same kind of icon grid as GrideviewData from AdvBean entries, with images loaded from
 * the app's web prefix followed by GetImg. A tap first checks GetParam for weblink and opens a
 * link page. Otherwise it falls back to a longer list of act values than GrideviewData handles.
 * The constructor sets up the shared universal image loader singleton used in getView. Cells are
 * recycled through ViewHolder, and the tapped entry is looked up from the position held in the
 * icon's tag.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AdvBean;

import com.example.feige.LifelistActivity;
import com.example.feige.MarketActivity;
import com.example.feige.R;
import com.example.feige.RunActivity3;
import com.example.feige.WaimaiActivity;
import com.example.feige.ZtLinkActivity;
import com.inshopbuy.InShopBuyShopsActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

import myapp.MyApp;

public class GrideviewData5 extends BaseAdapter {
	MyApp app;
	Context context;
	List<AdvBean> advList;
	int index;
	public ImageLoader imageLoader;

	public GrideviewData5(Context context, List<AdvBean> list, Context cc) {
		// cc must be the MyApp application object; any other Context throws ClassCastException at
		// this cast.
		app = (MyApp) cc;
		this.context = context;
		this.advList = list;

		// Loading runs below normal priority, keeps a single size per image in memory, hashes URIs
		// with MD5 for disk file names, and handles the newest request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// This re-initialises the process-wide loader that the sibling adapters also initialise
		// and read through getInstance.
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		return advList.size();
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

		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_icon_index2, null);

			holder.im_evaluater_icon = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.tv_return_message = (TextView) convertView
					.findViewById(R.id.textView1);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// The URL is the web config string followed directly by GetImg; a null GetImg appends the
		// text "null".
		imageLoader.displayImage(app.getWebConfig()
				+ advList.get(position).GetImg(), holder.im_evaluater_icon,
				getDefaultOptions());
		holder.tv_return_message.setText(advList.get(position).GetName());

		holder.im_evaluater_icon.setBackgroundColor(Color.WHITE);

		// The tag and listener are replaced on every bind so that a recycled cell reports its
		// current position.
		holder.im_evaluater_icon.setTag(Integer.valueOf(position));
		holder.im_evaluater_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AdvBean bbc = advList.get(Integer.valueOf(v.getTag()
						.toString()));
				String checkAct = bbc.GetAct();

				// The weblink check runs before any act test. For example, a param containing
				// "weblink" with act "waimai" opens ZtLinkActivity, passing zdylink from GetLink
				// and name from GetName, and never reaches WaimaiActivity. GetParam must be
				// non-null, since contains is called on it.
				if (bbc.GetParam().contains("weblink")) {
					Intent intent = new Intent();
					intent.setClass(context, ZtLinkActivity.class);
					intent.putExtra("zdylink", bbc.GetLink());
					intent.putExtra("name", bbc.GetName());
					context.startActivity(intent);

				} else if (checkAct.equals("waimai")) {
					Intent intent = new Intent();
					intent.setClass(context, WaimaiActivity.class);
					intent.putExtra("sendid", bbc.GetParam());
					context.startActivity(intent);
				} else if (checkAct.equals("market")) {
					Intent intent = new Intent();
					intent.setClass(context, MarketActivity.class);
					intent.putExtra("sendid", bbc.GetParam());
					context.startActivity(intent);
				} else if (checkAct.equals("shophui")) {
					Intent intent = new Intent();
					intent.setClass(context, InShopBuyShopsActivity.class);
					context.startActivity(intent);
				} else if (checkAct.equals("lifehelp")) {
					Intent intent = new Intent();
					intent.setClass(context, LifelistActivity.class);
					context.startActivity(intent);
				} else if (checkAct.equals("paotui")) {
					Intent intent = new Intent();
					intent.setClass(context, RunActivity3.class);
					context.startActivity(intent);
				} else if (checkAct.equals("marketlist")) {
					Intent intent = new Intent();
					intent.setClass(context, MarketActivity.class);
					context.startActivity(intent);
				}

			}
		});

		return convertView;
	}

	/**
	 * ViewHolder 用来缓存item的对象
	 * 
	 */

	public static class ViewHolder {
		ImageView im_evaluater_icon;
		TextView tv_return_message;
		public ImageLoader ld;
	}

	/**
	 * 获取ImageLoder 的配置信息
	 * 
	 * @return DisplayImageOptions
	 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.showImageForEmptyUri(R.drawable.defaultshop);
		b.showImageOnFail(R.drawable.defaultshop);
		// The options match GrideviewData's, except that the loading placeholder here is the yuan
		// drawable.
		b.showImageOnLoading(R.drawable.yuan);
		b.resetViewBeforeLoading(true);
		b.cacheOnDisk(true);
		b.cacheInMemory(true);
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		return b.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

}
