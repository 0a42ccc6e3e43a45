/*
 * Adapts ShopBean records to item_shop4 rows through the MyHolder cache, but handles its own image
 * loading: the constructor initializes the process-wide Universal Image Loader singleton and keeps
 * it in imageLoader. getView resolves the delivery image path and sizes the nested activity list
 * from the bean's expansion tag ("0" means collapsed). It also picks status texts from the open
 * type and switches a zero delivery fee to a free-delivery label. Clicking the activity-count row
 * flips the tag, writes it back into the bean, and redraws the nested list in place.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.ShopBean;

import com.example.feige.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

import myapp.MyApp;

import myview.StarView;

import util.ScrollViewAndListView;

public class ShopData4 extends BaseAdapter {
	Context c;
	List<ShopBean> ls;
	LayoutInflater lf;
	/**
	 * A value of 0 fills the info texts with minimum order, delivery fee and arrival time; any
	 * other value shows the address there.
	 */
	int showdisticnt;
	MyApp m;
	/**
	 * The instance returned by ImageLoader.getInstance(), so it is the same object every other
	 * caller of getInstance() uses.
	 */
	public ImageLoader imageLoader;// 加载器

	/**
	 * Swaps in a new list and redraws. A null list makes getCount return zero.
	 */
	public void setData(List<ShopBean> ls) {
		this.ls = ls;
		notifyDataSetChanged();
	}

	public ShopData4(Context c, List<ShopBean> ls, Context cc,
			ListView mainlistcontent, int showdisticnt) {
		m = (MyApp) cc;
		this.c = c;
		this.ls = ls;
		this.showdisticnt = showdisticnt;
		
		// Configures the singleton with lowered thread priority, a single memory-cached size per
		// image and MD5-named disk files. LIFO order loads the most recently requested images
		// first, so rows just scrolled into view come before earlier ones. This runs on each
		// construction, and cc must be the MyApp application object or the cast throws.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				c).threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

	}

	public static class MyHolder {
		TextView shopname;
		TextView juli;
		TextView addr;
		TextView shopinstro;
		TextView pscost;
		TextView pscost2;
		TextView time;
		TextView xiuxi;// 休息或者打烊
		TextView yuding;
		TextView tv_sellcount;
		TextView activityscount;
		TextView opentype;
		ImageView im5;
		ImageView im_sendtype;
		LinearLayout ll_activityscount;
		LinearLayout line;
		LinearLayout llinear;
		LinearLayout ll_lisetView2;
		View line2;
		StarView ratingBar;
		ShopBean bb;
		ListView main_item_listview;
		ImageView openicon;// 箭头
		Main_ShopActivitysAdapter adapter;
	}

	@Override
	public int getCount() {
		return ls != null ? ls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			// LayoutInflater.from is static, so the call goes through the type, not the lf field's
			// value.
			convertView = lf.from(c).inflate(R.layout.item_shop4, parent, false);
			holder.ll_lisetView2 = (LinearLayout) convertView.findViewById(R.id.ll_lisetView2);
			holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
			holder.opentype = (TextView) convertView
					.findViewById(R.id.opentype);
			holder.juli = (TextView) convertView.findViewById(R.id.juli);
			holder.addr = (TextView) convertView.findViewById(R.id.position);
			holder.shopinstro = (TextView) convertView
					.findViewById(R.id.shopinstro);
			holder.pscost = (TextView) convertView.findViewById(R.id.pscost);
			holder.pscost2 = (TextView) convertView.findViewById(R.id.pscost2);
			holder.llinear = (LinearLayout) convertView
					.findViewById(R.id.llinear);

			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.tv_sellcount = (TextView) convertView
					.findViewById(R.id.tv_sellcount111);
			holder.line = (LinearLayout) convertView.findViewById(R.id.line);
			holder.line2 = convertView.findViewById(R.id.line2);
			holder.xiuxi = (TextView) convertView.findViewById(R.id.xiuxi);
			holder.yuding = (TextView) convertView.findViewById(R.id.yuding);
			holder.ratingBar = (StarView) convertView
					.findViewById(R.id.ratingBar);

			holder.im_sendtype = (ImageView) convertView
					.findViewById(R.id.joint);
			holder.im5 = (ImageView) convertView.findViewById(R.id.shopimg);

			holder.main_item_listview = (ListView) convertView
					.findViewById(R.id.main_item_listview);
			holder.activityscount = (TextView) convertView
					.findViewById(R.id.activityscount);
			holder.openicon = (ImageView) convertView
					.findViewById(R.id.openicon);
			holder.ll_activityscount = (LinearLayout) convertView
					.findViewById(R.id.ll_activityscount);
			// The nested adapter is created with the first bean bound to this row view; every
			// later bind replaces its data.
			holder.adapter =new Main_ShopActivitysAdapter(c, ls.get(position)
					.getActivityBeans());
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}

		// 设置图片
		final ShopBean bb = ls.get(position);
		// A relative path such as "img/a.png" gets the web config prefix, while a value containing
		// "://" passes unchanged. An empty path also passes unchanged, so the loader's empty-URI
		// image applies.
		String url = bb.getPsimg();// 配送方式
		// 相对路径时拼接服务器地址
		if (!"".equals(url)&&!url.contains("://")){
			
			url=m.getWebConfig() + url;
		}
		imageLoader.displayImage(url, holder.im_sendtype,getDefaultOptions());

		holder.adapter.setActivityBeans(bb.getActivityBeans());
		holder.main_item_listview.setAdapter(holder.adapter);
		// Notifies after each data swap, so the nested list redraws even though the same adapter
		// object may already be set.
		holder.adapter.notifyDataSetChanged();
		// A collapsed tag "0" trims the list to the first two activities only when there are more
		// than two. For example, three activities show two rows, and the count row reads 3个活动.
		if (bb.getTag().equals("0")) {// 没有展开item
			
			if (ls.get(position).getActivityBeans().size() > 2) {
				// 只显示前两个
				holder.adapter.setActivityBeans(ls.get(position).getActivityBeans()
						.subList(0, 2));
				holder.adapter.notifyDataSetChanged();
			}
			// Runs after the shown activities are chosen, so it works on the final list for this
			// bind.
			ScrollViewAndListView
					.setListViewHeightBasedOnChildren(holder.main_item_listview);
		} else {// 进行了展开
			
			// 显示全部
			holder.adapter.setActivityBeans(ls.get(position).getActivityBeans());
			holder.adapter.notifyDataSetChanged();
			ScrollViewAndListView
					.setListViewHeightBasedOnChildren(holder.main_item_listview);
		}

		// 没有活动 显示或者隐藏
		if (bb.getActivityBeans().size() > 0) {
			holder.ll_lisetView2.setVisibility(View.VISIBLE);// 显示活动
			holder.line2.setVisibility(View.VISIBLE);// 显示分割线2
		} else {

			holder.ll_lisetView2.setVisibility(View.GONE);

			holder.line2.setVisibility(View.GONE);// 隐藏分割线2
		}

		// 识别阙值,判定是否显示ll_activityscount
		if (bb.getActivityBeans().size() <= 2) {
			// 设置不可见
			holder.ll_activityscount.setVisibility(View.GONE);
		} else {// 活动数量足够
			holder.ll_activityscount.setVisibility(View.VISIBLE);
			holder.activityscount.setText(bb.getActivityBeans().size()
					+ "个活动");
		}

		// Stores the current position on the count view, so a recycled row's listener reads the
		// bean it shows now.
		holder.ll_activityscount.setTag(position);
		holder.ll_activityscount
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						final int id = (Integer) arg0.getTag();
						// The count row is only visible with more than two activities, so
						// subList(0, 2) in the collapse branch is in range. The new tag goes back
						// into the bean so the next getView keeps it.
						if (ls.get(id).getTag().equals("0")) {// 没有展开
							// 显示全部内容.tag设置为1
							holder.adapter.setActivityBeans(ls.get(id)
									.getActivityBeans());
							holder.adapter.notifyDataSetChanged();
							ScrollViewAndListView
									.setListViewHeightBasedOnChildren(holder.main_item_listview);
							holder.activityscount.setTextColor(c
									.getResources().getColor(
											R.color.hearbackground));
							holder.openicon.setImageDrawable(c.getResources()
									.getDrawable(R.drawable.reddown2));
							ls.get(id).setTag("1");
						} else {
							// 显示前两个item.tag设置为"0"
							holder.activityscount.setTextColor(c
									.getResources().getColor(R.color.a999));
							holder.openicon.setImageDrawable(c.getResources()
									.getDrawable(
											R.drawable.listbuttondropdown));
							holder.adapter.setActivityBeans(ls.get(id)
									.getActivityBeans().subList(0, 2));

							holder.adapter.notifyDataSetChanged();
							ScrollViewAndListView
									.setListViewHeightBasedOnChildren(holder.main_item_listview);
							ls.get(id).setTag("0");
						}
					}
				});

		// 设置商店名字
		holder.shopname.setText(bb.getShopName());

        // Open types: "0"/"1" closed, "4" resting, "3" taking reservations. Any other value shows
        // the shop as open.
        String checkopen = bb.getOpenType();

        // Only open shops show the divider line, distance and time; closed, resting and reserving
        // shops hide them.
        if (checkopen.equals("0") || checkopen.equals("1") || checkopen.equals("4"))
        {// 为0、1或4
            if (checkopen.equals("0") || checkopen.equals("1") )
            {
                holder.xiuxi.setText("已打烊 ,暂不接受预订");
            }
            if (checkopen.equals("4"))
            {

                holder.xiuxi.setText("休息中 ,暂不接受预订");
            }

            holder.xiuxi.setVisibility(View.VISIBLE);
            holder.juli.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            holder.yuding.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }
        else
        {
            if (checkopen.equals("3"))
            {// 预定商店
                holder.yuding.setVisibility(View.VISIBLE);
                // The start time is inserted as it is, so an empty one yields 预定中，点开始配送.
                holder.yuding.setText("预定中，" + bb.getstarttime()
                            + "点开始配送");

                holder.xiuxi.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.juli.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
            }
            else
            {// 正常营业
                holder.xiuxi.setVisibility(View.GONE);
                holder.yuding.setVisibility(View.GONE);
                holder.juli.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
            }

        }

		// 更新商店评分
		holder.ratingBar.setClick(false);
		String myvalue = bb.getPoint();
		// point must be an integer string such as "4"; Integer.valueOf throws
		// NumberFormatException on "4.5" or an empty string.
		holder.ratingBar.setCurrentChoose(Integer.valueOf(myvalue));
		holder.tv_sellcount.setText("已售" + bb.getSellcount() + "单");
		holder.juli.setText(bb.getJuLi());// 距离
		holder.addr.setText(bb.getAddress());// 商家地址
		// With showdisticnt 0, arrivetime "30" gives 30分钟送达, while an empty or "null" value leaves
		// the time text empty.
		if (showdisticnt == 0) {
			String myvalue2 = bb.getpscost();// 配送费
			// 显示配送时间
			if (!bb.getarrivetime().equals("")
					&& !bb.getarrivetime().equals("null")
					&& !bb.getarrivetime().equals(null)) {// 有预计送达时间
				// Reuses myvalue, which held the rating string, now that the rating is already
				// applied.
				myvalue = bb.getarrivetime() + "分钟送达";// 配送时间
			} else {
				myvalue = "";// 不显示
			}

			holder.shopinstro.setText(bb.getLimitCost());
			// A fee of "0" hides the amount and shows 免配送费 in pscost2. A fee of "3" shows ￥3 and
			// clears pscost2, so a recycled row doesn't keep the free label.
			if (myvalue2.equals("0")) {// 免配送费
				holder.pscost.setVisibility(View.GONE);
				holder.pscost2.setText("免配送费");
			} else {// 有配送费
				holder.pscost.setVisibility(View.VISIBLE);
				holder.pscost.setText("￥" + myvalue2);
				holder.pscost2.setText("");
			}
			// 设置配送时间
			holder.time.setText(myvalue);// 配送时间
		} else {
			holder.shopinstro.setText(bb.getaddress());
		}
		String strurl = bb.getShopImg();
		// When getloadimg returns true, the shop image is cleared rather than loaded, so the row
		// shows no stale picture.
		if (!m.getloadimg()) {
			imageLoader.displayImage(strurl, holder.im5,
					getDefaultOptions());
		} else {
			holder.im5.setImageDrawable(null);
		}
		return convertView;
	}
	
	/**
	 * Creates new options on each call. The default shop image covers an empty URI or a failure,
	 * and a placeholder shows during loading. The view is reset first so reused rows don't flash
	 * an old image, results are cached in memory and on disk, and images decode as RGB_565 at 2
	 * bytes per pixel.
	 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.showImageForEmptyUri(R.drawable.defaultshop); // 设置图片Uri为空的时候显示的图片
		b.showImageOnFail(R.drawable.defaultshop); // 设置图片加载或解码过程中发生错误显示的图片
		b.showImageOnLoading(R.drawable.bg_jiazai);
		b.resetViewBeforeLoading(true);
		b.cacheOnDisk(true);// 设置下载的图片是否缓存在SD卡中
		b.cacheInMemory(true);
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		b.bitmapConfig(Bitmap.Config.RGB_565);
		return b.build();
	}

}
