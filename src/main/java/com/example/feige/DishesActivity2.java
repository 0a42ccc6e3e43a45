/*
 * Shows one product's detail page from the "goodsone" response and adds the product to the local
 * SQLite cart. onCreate reads the intent extras, opens the database and calls getGoods, whose
 * reply arrives at the handler as arg1 18. showGoods then fills the images, spec labels, reviews
 * and buy button from that JSON. Tapping a spec label sets product, which addCart uses for the
 * price and name, and count re-reads the cart total after each add. The database stays open for
 * the life of the page and is closed in onDestroy.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bean.ProductBean;

import data.GoodsevaAdapter;

import dbclass.DBOpenHelper;

import frament.FramentOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

import util.ScrollViewAndListView;

/**
 * 商品详情：图片、名称、价格、销量、介绍和评价(goodsone)，加入购物车；有规格的商品先选规格。
 * 传值goodsid，可选shopid、open(店铺营业状态)、cxnum(限购份数)、limitcost
 */
public class DishesActivity2 extends PageActivity {
	/**
	 * Values from the launching intent. If shopid is absent it is taken from the response; open
	 * and cxnum may be null.
	 */
	private String goodsid, shopid, open, cxnum;
	/**
	 * The whole "goodsone" response; addCart does nothing until message 18 sets it.
	 */
	private JSONObject goods;
	private List<ProductBean> products = new ArrayList<ProductBean>();
	/**
	 * The spec the user has chosen; it is null until a label is tapped and is reset on every
	 * reload.
	 */
	private ProductBean product;
	private SQLiteDatabase db;
	private TextView tv_cost, tv_count, bt_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_dishes);
		m.getActivity().add(this);
		db = new DBOpenHelper(this).getWritableDatabase();
		goodsid = getIntent().getStringExtra("goodsid");
		shopid = getIntent().getStringExtra("shopid");
		open = getIntent().getStringExtra("open");
		cxnum = getIntent().getStringExtra("cxnum");
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_count = (TextView) findViewById(R.id.tv_count);
		bt_add = (TextView) findViewById(R.id.bt_add);
		// arg1 18 carries the parsed response from HttpConn.send, and arg1 15 triggers a fresh
		// fetch.
		h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 15: // 下单后购物车已清空，重新加载
					getGoods();
					break;
				case 18:
					goods = (JSONObject) msg.obj;
					try {
						showGoods();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		bt_add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				addCart();
			}
		});
		getGoods();
	}

	private void showGoods() throws JSONException {
		JSONObject g = goods.getJSONObject("goods");
		// The response fills shopid only when no extra was given, so a shop id passed in the
		// intent takes precedence.
		if (shopid == null) {
			shopid = g.getString("shopid");
		}
		((TextView) findViewById(R.id.titlename)).setText(g.getString("name"));
		((TextView) findViewById(R.id.tv_name)).setText(g.getString("name"));
		((TextView) findViewById(R.id.tv_sellcount)).setText("已售" + g.getString("sellcount") + "份");
		((TextView) findViewById(R.id.tv_desc)).setText(g.getString("descgoods"));
		tv_cost.setText("￥" + g.getString("cost"));
		LinearLayout ll_img = (LinearLayout) findViewById(R.id.ll_img);
		// showGoods runs again on every reload, so old images are removed first to avoid
		// duplicates.
		ll_img.removeAllViews();
		JSONArray img = g.getJSONArray("img");
		for (int i = 0; i < img.length(); i++) {
			ImageView iv = new ImageView(mcontext);
			m.getInstance().displayImage(img.getJSONObject(i).getString("imgurl"), iv, MyApp.getDefaultOptions());
			ll_img.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// 规格：每个规格一个标签，点选后显示其价格
		FlowLayout fl_spec = (FlowLayout) findViewById(R.id.fl_spec);
		fl_spec.removeAllViews();
		// The spec list and the current choice are reset together, so a reload cannot leave a
		// choice pointing at old data.
		products.clear();
		product = null;
		JSONArray pro = g.getJSONArray("product");
		for (int i = 0; i < pro.length(); i++) {
			final ProductBean pb = new ProductBean();
			pb.setId(pro.getJSONObject(i).getString("id"));
			pb.setAttrname(pro.getJSONObject(i).getString("attrname"));
			pb.setCost(pro.getJSONObject(i).getString("cost"));
			products.add(pb);
			final TextView tv = (TextView) getLayoutInflater().inflate(R.layout.search_label_tv, fl_spec, false);
			tv.setText(pb.getAttrname());
			tv.setBackgroundResource(R.drawable.lineguige01);
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Resets every label in the same layout to the unselected background before
					// marking this one, so only one label looks selected.
					for (int j = 0; j < ((FlowLayout) tv.getParent()).getChildCount(); j++) {
						((FlowLayout) tv.getParent()).getChildAt(j).setBackgroundResource(R.drawable.lineguige01);
					}
					tv.setBackgroundResource(R.drawable.lineguige02);
					product = pb;
					tv_cost.setText("￥" + pb.getCost());
				}
			});
			fl_spec.addView(tv);
		}
		// The spec section is hidden when the product has no specs; addCart then uses the base
		// price.
		findViewById(R.id.ll_spec).setVisibility(products.isEmpty() ? View.GONE : View.VISIBLE);
		// 评价
		List<Map<String, Object>> listcom = new ArrayList<Map<String, Object>>();
		JSONArray com = goods.getJSONArray("comment");
		for (int i = 0; i < com.length(); i++) {
			Map<String, Object> mcom = new HashMap<String, Object>();
			for (String k : new String[] { "username", "addtime", "point", "content", "replycontent", "replytime" }) {
				// optString gives an empty string for a missing key, so a review without a reply
				// still makes a complete row.
				mcom.put(k, com.getJSONObject(i).optString(k));
			}
			listcom.add(mcom);
		}
		ListView lv_eva = (ListView) findViewById(R.id.lv_eva);
		lv_eva.setAdapter(new GoodsevaAdapter(mcontext, listcom));
		// The list sits inside a scroll view, so its height is set to fit all of its rows.
		ScrollViewAndListView.setListViewHeightBasedOnChildren(lv_eva);
		findViewById(R.id.tv_noeva).setVisibility(listcom.isEmpty() ? View.VISIBLE : View.GONE);
		// 店铺休息、打烊、不在配送范围或商品售完时不能购买，同店铺商品列表
		boolean canbuy = !"0".equals(open) && !"1".equals(open) && !"4".equals(open) && !"5".equals(open)
				&& Integer.parseInt(g.getString("count")) > 0;
		// canbuy is false when open is "0", "1", "4" or "5", or when the stock "count" is not
		// above zero; a null open passes the check. For example, open "2" with count "3" shows the
		// add button and hides tv_cannot.
		bt_add.setVisibility(canbuy ? View.VISIBLE : View.GONE);
		findViewById(R.id.tv_cannot).setVisibility(canbuy ? View.GONE : View.VISIBLE);
		count();
	}

	/** 购物车中这个商品的份数 */
	private int count() {
		// Sums goodscount over every row for this goodsid, so all specs of the product are counted
		// together.
		Cursor c = db.rawQuery("select sum(goodscount) from cart where goodsid=?", new String[] { goodsid });
		int n = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		tv_count.setText("购物车中" + n + "份");
		return n;
	}

	private void addCart() {
		if (goods == null) {
			return;
		}
		// A product with specs needs a choice first; a product without specs skips this check.
		if (!products.isEmpty() && product == null) {
			Toast.makeText(mcontext, "请选择规格", Toast.LENGTH_SHORT).show();
			return;
		}
		// A limit applies only when cxnum is set and is not "0". For example, with cxnum "2" and 2
		// already in the cart, the add is refused. The total counts all specs of this product.
		if (cxnum != null && !cxnum.equals("") && !cxnum.equals("0") && count() >= Integer.parseInt(cxnum)) {
			Toast.makeText(mcontext, "该商品限购" + cxnum + "份", Toast.LENGTH_SHORT).show();
			return;
		}
		String name = goods.optJSONObject("goods").optString("name");
		if (product == null) {
			// Without a spec, the base name and cost are used and no product id is passed.
			FramentOrder.change(db, shopid, goodsid, null, name, (float) goods.optJSONObject("goods").optDouble("cost"), 1);
		} else {
			// With a spec, the name gets the spec name and a trailing comma, and the spec's cost
			// string is parsed as the price.
			FramentOrder.change(db, shopid, goodsid, product.getId(), name + " " + product.getAttrname() + ",", Float.valueOf(product.getCost()), 1);
		}
		count();
		Toast.makeText(mcontext, "已加入购物车", Toast.LENGTH_SHORT).show();
	}

	public void getGoods() {
		// The reply is delivered to h with arg1 18, which runs showGoods.
		HttpConn.send(mcontext, m.getWebConfig() + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid + "&ios=marketos&datatype=json", h, 18);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m.getActivity().remove(this);
		// Closes the database opened in onCreate.
		db.close();
	}
}
