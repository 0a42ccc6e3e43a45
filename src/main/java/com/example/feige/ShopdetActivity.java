/*
 * Requests shop details with the shop id and current coordinates; the handler passes the returned
 * JSON object to showshop, which fills the text fields and image and builds the promotion list
 * from cxinfo.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bean.ShopdetActivityBean;

import data.Main_ShopActivitysAdapter;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺详情：店铺信息(地址、电话、营业时间、起送价和配送费、销量)和店铺活动，来自shopdet
 */
public class ShopdetActivity extends PageActivity {
	/**
	 * Both come from intent extras; shopname fills the title before the details arrive.
	 */
	private String shopid = "";
	private String shopname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_shopdet);
		m.getActivity().add(this);
		shopid = getIntent().getStringExtra("shopid");
		shopname = getIntent().getStringExtra("shopname");
		((TextView) findViewById(R.id.titlename)).setText(shopname);
		h = new Handler() {
			public void handleMessage(Message msg) {
				// The handler casts the message payload to a JSONObject.
				showshop((JSONObject) msg.obj);
			}
		};
		getshopdet();
	}

	private void showshop(JSONObject shop) {
		((TextView) findViewById(R.id.shopname)).setText(shop.optString("shopname"));
		((TextView) findViewById(R.id.address)).setText("地址：" + shop.optString("address"));
		((TextView) findViewById(R.id.shopphone)).setText("电话：" + shop.optString("shopphone"));
		((TextView) findViewById(R.id.opentime)).setText("营业时间：" + shop.optString("pstime"));
		((TextView) findViewById(R.id.cost)).setText("起送价￥" + shop.optString("limitcost") + "  配送费￥" + shop.optString("pscost"));
		((TextView) findViewById(R.id.sellcount)).setText("已售" + shop.optString("sellcount") + "单");
		// The image goes through the application's shared image loader with the default options.
		m.imageLoader.displayImage(shop.optString("shopimg"), (ImageView) findViewById(R.id.shopimg), MyApp.getDefaultOptions());
		List<ShopdetActivityBean> cxls = new ArrayList<ShopdetActivityBean>();
		// Each entry supplies name, imgurl and controltype; imgurl goes to the bean's
		// network-image field, so the adapter loads it from the web unless a local resource id is
		// set.
		JSONArray cxinfo = shop.optJSONArray("cxinfo");
		for (int i = 0; i < cxinfo.length(); i++) {
			ShopdetActivityBean bean = new ShopdetActivityBean();
			bean.setName(cxinfo.optJSONObject(i).optString("name"));
			bean.setMigurl(cxinfo.optJSONObject(i).optString("imgurl"));
			bean.setControltype(cxinfo.optJSONObject(i).optString("controltype"));
			cxls.add(bean);
		}
		((ListView) findViewById(R.id.cxlist)).setAdapter(new Main_ShopActivitysAdapter(this, cxls));
		// An empty cxinfo array leaves cxls empty, so the no-promotion notice becomes visible.
		findViewById(R.id.nocx).setVisibility(cxls.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public void getshopdet() {
		// Shop id and the app's current lat and lng go in the query; datatype=json asks for a JSON
		// reply.
		HttpConn.send(this, m.getWebConfig() + "/index.php?ctrl=app&action=shopdet&shopid=" + shopid + "&lat=" + m.getLat() + "&lng="
				+ m.getLng() + "&datatype=json", h, 3);
	}
}
