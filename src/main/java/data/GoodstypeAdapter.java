/*
 * Shows each ShoptypeBean's name in a row holding one text view. convertView is reused, and the
 * looked-up TextView is kept in the row's tag. setList swaps the list without notifying, so
 * callers must call notifyDataSetChanged after it.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.ShoptypeBean;

import com.example.feige.R;

import java.util.List;

/**
 * 二级分类adapter
 * 
 */
public class GoodstypeAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private List<ShoptypeBean> listbean; // 信息集合

	// 构造器
	public GoodstypeAdapter(Context context, List<ShoptypeBean> list) {

		this.context = context;
		this.listbean = list;
	}

	public List<ShoptypeBean> getList() {
		return listbean;
	}

	public void setList(List<ShoptypeBean> list) {
		listbean = list;
	}

	@Override
	public int getCount() {
		// Reads the current list's size on each call, so a null list throws here.
		return listbean.size();
	}

	public final class Holder {
		TextView tv1;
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
		Holder holder = null;

		if (view == null) {
			holder = new Holder();

			view = LayoutInflater.from(context).inflate(R.layout.list_item,
					null);
			holder.tv1 = (TextView) view.findViewById(R.id.tv);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The bean is read by position on every bind, so a recycled row always shows the current
		// entry's name rather than the one it was inflated for.
		final ShoptypeBean bean = listbean.get(position);
		holder.tv1.setText(bean.getname());

		return view;
	}

}
