/*
 * A goods adapter for search results that reuses the in-shop row layout but leaves taps to the
 * list.
 */
package data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import bean.GoodsBean;

import frament.SearchInShopGoodsAdapter;

import java.util.List;

/**
 * 搜索结果中的商品列表,行显示同SearchInShopGoodsAdapter。
 */
public class SecrahgoodsAdapter extends SearchInShopGoodsAdapter {

	public SecrahgoodsAdapter(Context context, List<GoodsBean> goodsBeans) {
		super(context, goodsBeans);
	}

	public void setData(List<GoodsBean> goodsBeans) {
		// Swaps the inherited list field and refreshes the view in one call.
		this.goodsBeans = goodsBeans;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// 点击交给列表的OnItemClickListener(进店),不用父类的进商品详情
		view.setOnClickListener(null);
		// Clearing clickable as well lets the ListView receive the touch and fire its item click.
		view.setClickable(false);
		return view;
	}
}
