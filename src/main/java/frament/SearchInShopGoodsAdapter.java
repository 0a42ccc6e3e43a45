/*
 * Binds a list of GoodsBean items to search-result rows inside a shop, showing image, name, price,
 * unit, sales count and a sold-out label. Rows are recycled through a MyHolder kept in each view's
 * tag. Images load through the application's ImageLoader, with the server base URL from MyApp put
 * in front of each image path. Tapping a row opens one of two dish activities, chosen by the
 * item's have_det flag.
 */
package frament;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.example.feige.DishesActivity2;
import com.example.feige.DishesParticularActivity;
import com.example.feige.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

public class SearchInShopGoodsAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader loader;
	private MyApp m;
	private LayoutInflater inflater;
	protected List<GoodsBean> goodsBeans;

	public SearchInShopGoodsAdapter(Context context,
			List<GoodsBean> goodsBeans) {
		this.context = context;
		Log.e("Activity:", getClass().getName());
		this.goodsBeans = goodsBeans;
		// The application context is cast to MyApp, which supplies both the shared image loader
		// and the web base URL used in getView.
		m = (MyApp) context.getApplicationContext();
		loader = m.getInstance();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return goodsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		// A new row is inflated and its child views looked up only once; recycled rows reuse the
		// holder from the tag and skip findViewById.
		if (convertView == null) {
			holder = new MyHolder();
			convertView = inflater.inflate(
					R.layout.item_searchgoods_inshop, null);

			holder.goodimg = (ImageView) convertView
					.findViewById(R.id.goodimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.sellcount = (TextView) convertView
					.findViewById(R.id.sellcount);
			holder.cost = (TextView) convertView.findViewById(R.id.cost);
			holder.goodattr = (TextView) convertView
					.findViewById(R.id.goodattr);
			holder.goodsout = (TextView) convertView.findViewById(R.id.goodsout);
			convertView.setTag(holder);

		} else
			holder = (MyHolder) convertView.getTag();
		
		SharedPreferences preference = context.getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		 preference.getString("color","");
		 preference.getString("colorName", "");
		
		GoodsBean bean1 = goodsBeans.get(position);
		holder.name.setText(bean1.getname());

		loader.displayImage(m.getWebConfig() + bean1.getimg(),
				holder.goodimg, MyApp.getDefaultOptions());

		holder.cost.setText("￥" + bean1.getcost());
		// An empty attr falls back to the unit "/份"; otherwise the unit comes from the item, e.g.
		// attr "斤" shows "/斤". Both branches set the same sales text.
		if (!bean1.getAttr().equals("")) {
			holder.goodattr.setText("/" + bean1.getAttr());
			holder.sellcount.setText("已售" + bean1.getsellcount());
		} else {
			holder.goodattr.setText("/份");
			holder.sellcount.setText("已售" + bean1.getsellcount());
		}
		// Only the exact string "0" shows the sold-out label. The GONE branch is needed because a
		// recycled row keeps the visibility left by its previous item.
		if(bean1.getcounts().equals("0")){
			holder.goodsout.setVisibility(View.VISIBLE);
		}else{
			holder.goodsout.setVisibility(View.GONE);
		}
		// the row's id carries its position for the click handler
		convertView.setId(position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position stored as the view id is read back here, so the bean is looked up
				// in goodsBeans as it stands at tap time.
				int id = v.getId();
				final GoodsBean bean1 = goodsBeans.get(id);
				// have_det "1" opens DishesParticularActivity and any other value opens
				// DishesActivity2; both receive the goods id and the type id under "open".
				if(bean1.getHave_det().equals("1")){
					Intent intent = new Intent(context,DishesParticularActivity.class);
					intent.putExtra("goodsid", bean1.getId());
					intent.putExtra("open", bean1.gettypeid());
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,DishesActivity2.class);
					intent.putExtra("goodsid", bean1.getId());
					intent.putExtra("open", bean1.gettypeid());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	public static class MyHolder {
		ImageView goodimg;
		TextView name, sellcount, cost, goodattr,goodsout;
	}
}
