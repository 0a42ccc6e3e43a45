/*
 * Binds promotion beans to rows of the item_main_shopactivity3 layout, reusing recycled views.
 * Each row shows the name and an icon, taken from a local resource when getMigurl2 is non-zero and
 * from a URL otherwise. Rows whose status is "1" get a light red background.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ShopdetActivityBean;

import com.example.feige.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

/**
 * 商家活动列表:活动名和图标。图标有本地图片(getMigurl2)时用本地图片,否则按getMigurl加载网络图片;
 * status为"1"的项背景高亮(筛选时的选中项)。
 */
public class Main_ShopActivitysAdapter extends BaseAdapter {
	private Context context;
	private List<ShopdetActivityBean> activityBeans;

	public Main_ShopActivitysAdapter(Context context, List<ShopdetActivityBean> activityBeans) {
		this.context = context;
		this.activityBeans = activityBeans;
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged.
	 */
	public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
		this.activityBeans = activityBeans;
	}

	@Override
	public int getCount() {
		return activityBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return activityBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is offered; every field is set below, so a reused
		// row keeps no stale content.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_main_shopactivity3, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		ShopdetActivityBean bean = activityBeans.get(position);
		name.setText(bean.getName());
		// 0 means the bean has no local resource id.
		if (bean.getMigurl2() != 0) {
			img.setImageResource(bean.getMigurl2());
		} else {
			ImageLoader.getInstance().displayImage(bean.getMigurl(), img,
					MyApp.getDefaultOptions());
		}
		// "1".equals treats a null status as not selected, and setting the color in both cases
		// keeps a recycled highlighted row from staying highlighted.
		convertView.setBackgroundColor("1".equals(bean.getStatus()) ? 0xffffe2e2 : Color.TRANSPARENT);
		return convertView;
	}
}
