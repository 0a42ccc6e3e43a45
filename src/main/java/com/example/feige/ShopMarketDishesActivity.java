/*
 * Adds an in-shop search to the ordering page on a market layout: the search button filters the
 * goods already loaded by the order fragment by name and shows matches in a list, or a no-goods
 * notice.
 */
package com.example.feige;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import bean.GoodsBean;

import frament.SearchInShopGoodsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 超市模板的店铺页：点餐同ShopDishesActivity，另有分类栏(点餐Fragment填充)和店内商品搜索，点搜索结果看商品详情
 */
public class ShopMarketDishesActivity extends ShopDishesActivity {
	private EditText et_search;
	private ListView lv_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_search = (ListView) findViewById(R.id.lv_search);
		findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search(et_search.getText().toString().trim());
			}
		});
	}

	@Override
	protected int layout() {
		return R.layout.activity_shopmarketdishes;
	}

	/** 在店铺的商品中按名称搜索；搜索结果的图片地址是相对网站的路径 */
	private void search(String key) {
		List<GoodsBean> ls = new ArrayList<GoodsBean>();
		// Searches only the goods the fragment holds, so no network request is made.
		for (GoodsBean g : order.getGoods()) {
			// An empty key matches nothing: key "" leaves ls empty, which hides the list and also
			// hides the notice.
			if (!key.equals("") && g.getname().contains(key)) {
				// Each match is copied into a new bean, so rewriting the image path does not
				// change the fragment's goods.
				GoodsBean b = new GoodsBean();
				b.setId(g.getId());
				b.setname(g.getname());
				// Strips the site prefix, so an image at the site address plus "/a.jpg" becomes
				// "/a.jpg".
				b.setimg(g.getimg().replace(m.getWebConfig(), ""));
				b.setcost(g.getcost());
				b.setsellcount(g.getsellcount());
				b.setcounts(g.getcounts());
				b.settypeid(g.gettypeid());
				b.setHave_det(g.getHave_det());
				ls.add(b);
			}
		}
		lv_search.setAdapter(new SearchInShopGoodsAdapter(this, ls));
		lv_search.setVisibility(ls.isEmpty() ? View.GONE : View.VISIBLE);
		// The notice shows only when a non-empty key found no goods.
		findViewById(R.id.tv_nogoods).setVisibility(!key.equals("") && ls.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
