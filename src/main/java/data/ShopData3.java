/*
 * Adapts a list of ShopBean records to rows of the item_shop4 layout for a ListView, and reuses
 * row views through the MyHolder view holder. getView fills each row from its bean: the
 * delivery-type and shop images go through the application's shared image loader, a nested list
 * shows the shop's activities, and the open-type code picks which status texts are visible. Each
 * bean's tag string records whether its activity list is expanded ("0" means collapsed). The click
 * handler on the activity-count row flips that tag, so the state survives row recycling. Beans
 * whose outrange is "1" are drawn under an overlay and reported as disabled.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

import myview.StarView;

import util.ScrollViewAndListView;

public class ShopData3 extends BaseAdapter {
	Context c;
	List<ShopBean> ls;
	LayoutInflater lf;
	private DecimalFormat decimalFormat = new DecimalFormat("0");
	/**
	 * A value of 0 makes rows show the minimum order, delivery fee and arrival time; any other
	 * value shows the address in the info text instead.
	 */
	int showdisticnt;
	/**
	 * Application object cast from the cc constructor argument. It supplies the server prefix, the
	 * image loader and the image-loading switch.
	 */
	MyApp m;

	/**
	 * Replaces the backing list and asks the ListView to redraw. A null list is allowed, because
	 * getCount then reports zero.
	 */
	public void setData(List<ShopBean> ls) {
		this.ls = ls;
		notifyDataSetChanged();
	}

	/**
	 * c is used for inflation and resources. cc must be the MyApp application object, or the cast
	 * throws ClassCastException.
	 */
	public ShopData3(Context c, List<ShopBean> ls, Context cc,
			ListView mainlistcontent, int showdisticnt) {
		m = (MyApp) cc;
		this.c = c;
		this.ls = ls;
		this.showdisticnt = showdisticnt;

	}

	/**
	 * Caches a row's child views and its nested activity adapter, so a recycled row skips
	 * findViewById and keeps one adapter per row view.
	 */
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
		TextView out;
		ListView main_item_listview;
		ImageView openicon;// 箭头
		Main_ShopActivitysAdapter adapter;
		View forground;
	}

	/**
	 * Rows whose shop has outrange "1" can't be clicked; getView marks those same rows with the
	 * out label and the overlay.
	 */
	@Override
	public boolean isEnabled(int position) {
		boolean isEnabled;
		if ("1".equals(ls.get(position).getOutrange())) {
			isEnabled = false;
		} else {
			isEnabled = true;
		}
		return isEnabled;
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
		final MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			// LayoutInflater.from is static, so this call goes through the type rather than the lf
			// field's value. Passing parent with false gives the row layout params without
			// attaching it.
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
			holder.out = (TextView) convertView.findViewById(R.id.out);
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
			// The nested adapter is created once per row view, from the bean first bound to it;
			// later binds replace its data through setActivityBeans.
			holder.adapter =new Main_ShopActivitysAdapter(c, ls.get(position)
					.getActivityBeans());
			holder.forground = convertView.findViewById(R.id.viewceng);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}

		// 设置图片
		final ShopBean bb = ls.get(position);
		// The delivery image path is always prefixed with the server address from MyApp, even if
		// it is already a full URL.
		String url = m.getWebConfig() + bb.getPsimg();// 配送方式
		m.imageLoader.displayImage(url, holder.im_sendtype,getDefaultOptions());

		holder.adapter.setActivityBeans(bb.getActivityBeans());
		holder.main_item_listview.setAdapter(holder.adapter);
		// Tag "0" means collapsed, which shows at most the first two activities. For example, five
		// activities show two rows, with the count row reading 5个活动. Any other tag shows all of
		// them.
		if (bb.getTag().equals("0")) {// 没有展开item
			holder.activityscount.setTextColor(c.getResources()
					.getColor(R.color.a999));
			holder.openicon.setImageDrawable(c.getResources().getDrawable(
					R.drawable.listbuttondropdown));
			if (ls.get(position).getActivityBeans().size() > 2) {
				// 只显示前两个
				holder.adapter.setActivityBeans(ls.get(position).getActivityBeans()
						.subList(0, 2));
			}
			// Runs after the visible activities are chosen, so it works on the final list for this
			// bind.
			ScrollViewAndListView
					.setListViewHeightBasedOnChildren(holder.main_item_listview);
		} else {// 进行了展开
			holder.activityscount.setTextColor(c.getResources().getColor(
					R.color.hearbackground));
			holder.openicon.setImageDrawable(c.getResources().getDrawable(
					R.drawable.reddown2));
			// 显示全部
			holder.adapter.setActivityBeans(ls.get(position).getActivityBeans());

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
			// Logs the name of each shop whose activity-count row is shown.
			Log.i("ll_activityscount", "" + bb.getShopName());
			holder.ll_activityscount.setVisibility(View.VISIBLE);
			holder.activityscount.setText(bb.getActivityBeans().size()
					+ "个活动");
		}

		// The current position is stored on the count view, so the listener reads the bean for the
		// position this recycled view holds now, not the one it was created for.
		holder.ll_activityscount.setTag(position);
		holder.ll_activityscount
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						final int id = (Integer) arg0.getTag();
						// The count row is visible only when there are more than two activities,
						// so subList(0, 2) in the collapse branch has enough items. The new tag is
						// written back into the bean so that the next getView keeps the state.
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




        // Open type "0" or "1" shows the closed text and "4" the resting text. "3" shows the
        // reservation text with its start time, and "2" shows distance and arrival time; only "2"
        // shows the divider line.
        String checkopen = bb.getOpenType();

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
                // An empty start time leaves whatever text the yuding view already had.
                if (!bb.getStarttime().equals(""))
                {
                    holder.yuding.setText("预定中，" + bb.getstarttime()
                            + "点开始配送");
                }
                holder.xiuxi.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.juli.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
            }
            else
            {// 正常营业
                if (checkopen.equals("2"))
                {
                    holder.yuding.setVisibility(View.GONE);
                    holder.xiuxi.setVisibility(View.GONE);
                    holder.line.setVisibility(View.VISIBLE);
                    holder.juli.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.VISIBLE);
                    holder.juli.setText(bb.getJuLi());
                    holder.time.setText(bb.getArrivetime());
                }
            }

        }




		// 更新商店评分
		holder.ratingBar.setClick(false);
		String point = bb.getPoint();
		// point must parse as a float, for example "4.5"; a non-numeric string throws
		// NumberFormatException.
		holder.ratingBar.setCurrentChoose(Float.parseFloat(point));
		holder.tv_sellcount.setText("已售" + bb.getSellcount() + "单");
		// Sets the distance text again for every open type, after the status block.
		holder.juli.setText(bb.getJuLi());

		holder.addr.setText(bb.getAddress());

		// With showdisticnt 0, pscost "5" and arrivetime "30" give ￥5 and 30分钟送达; an empty or
		// "null" arrival time leaves the time text empty. This overwrites the time text set by the
		// open-type block.
		if (showdisticnt == 0) {
			String myvalue = bb.getpscost();// 配送费
			// 显示配送时间
			String s = "";
			if (!bb.getarrivetime().equals("")
					&& !bb.getarrivetime().equals("null")
					&& !bb.getarrivetime().equals(null)) {// 有预计送达时间
				s = bb.getarrivetime() + "分钟送达";
			} else {
				s = "";
			}

			// 起送费
			holder.shopinstro.setText(bb.getLimitCost())	;
			// 配送费
			holder.pscost.setText("￥" + myvalue);
			// 配送时间
			holder.time.setText(s);

		} else {
			holder.shopinstro.setText(bb.getaddress());
		}
		// Uses the same test as isEnabled, so the disabled rows are exactly those covered by the
		// viewceng overlay.
		if ("1".equals(bb.getOutrange())) {
			holder.out.setVisibility(View.VISIBLE);
			holder.forground.setVisibility(View.VISIBLE);
		} else {
			holder.out.setVisibility(View.GONE);
			holder.forground.setVisibility(View.GONE);
		}
		String strurl = bb.getShopImg();
		// When getloadimg returns true, the shop image is cleared instead of loaded, so a recycled
		// row doesn't keep another shop's picture.
		if (!m.getloadimg()) {

			m.imageLoader.displayImage(strurl, holder.im5, getDefaultOptions());
		} else {
			holder.im5.setImageDrawable(null);
		}
		return convertView;
	}
	
	/**
	 * Builds a fresh options object on each call. It shows the default shop image for an empty URI
	 * or a failure and a placeholder while loading. It resets the view before loading so recycled
	 * rows don't flash an old image, caches in memory and on disk, and decodes as RGB_565 at 2
	 * bytes per pixel, half of ARGB_8888.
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
