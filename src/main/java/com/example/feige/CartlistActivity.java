/*
 * Lists the local cart grouped by shop. Each time onStart runs, getcart sums count and cost per
 * shop from the local "cart" table into shopls, leaving each shop name blank. It then starts one
 * thread per shop to fetch the name from the shop-detail request. A reply arrives as arg1 1 with
 * {shopid, shopname}, and the Handler fills the matching row. Tapping a row opens CarOrderActivity
 * for that shop. The activity adds itself to MyApp's activity list in onCreate and removes itself
 * in onDestroy.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 购物车：本地购物车按店铺列出件数和金额，点店铺去结算
 */
public class CartlistActivity extends Activity {
	MyApp m = null;
	private Context mcontext;
	public Handler h = null;
	private ListView lv;
	private TextView tv_nocart;
	/**
	 * Backs the adapter; each map holds shopid, shopname, count and cost, and only the last three
	 * are bound to views.
	 */
	private List<Map<String, Object>> shopls = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartlist);
		m = (MyApp) getApplicationContext();
		m.getActivity().add(this);
		mcontext = this;
		new SystemStatusManager(this).setStatusBarTintEnabled(true);
		findViewById(R.id.rl_top).setBackgroundColor(Color.parseColor(getSharedPreferences("colors", MODE_PRIVATE).getString("color", "")));
		((BottomMenu) findViewById(R.id.BottomMenu)).SetOn("cart");
		tv_nocart = (TextView) findViewById(R.id.tv_nocart);
		lv = (ListView) findViewById(R.id.cartlist);
		adapter = new SimpleAdapter(mcontext, shopls, R.layout.item_cartlist, new String[] { "shopname", "count", "cost" },
				new int[] { R.id.shopname, R.id.count, R.id.cost });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The order page opens only when Util.isFastDoubleClick returns false for this
				// tap.
				if (!Util.isFastDoubleClick()) {
					Intent intent = new Intent(mcontext, CarOrderActivity.class);
					intent.putExtra("shopid", shopls.get(arg2).get("shopid").toString());
					// The name may still be "" if its request has not returned or did not succeed.
					intent.putExtra("shopname", shopls.get(arg2).get("shopname").toString());
					startActivity(intent);
				}
			}
		});
		h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1: // 店铺名，obj为{shopid, shopname}
					// Only arg1 1 is handled; obj is the two-element array built in getshopname.
					String[] shop = (String[]) msg.obj;
					for (Map<String, Object> map : shopls) {
						// GROUP BY gives one row per shopid, so at most one map matches; a reply
						// for a shop no longer listed changes nothing.
						if (map.get("shopid").equals(shop[0])) {
							map.put("shopname", shop[1]);
						}
					}
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Run from onStart so the list reflects cart changes made on other pages, such as the
		// order page.
		getcart();
	}

	/**
	 * 购物车里的店铺：件数和金额
	 */
	private void getcart() {
		// Cleared and refilled each time, so rows never accumulate across visits.
		shopls.clear();
		DBOpenHelper helper = new DBOpenHelper(mcontext);
		// Per shop, count is the sum of quantities and cost is the sum of quantity times price:
		// rows (2, 3.5) and (1, 4) give 3 and 11.0.
		Cursor cursor = helper.getReadableDatabase().rawQuery("select shopid, sum(goodscount), sum(goodscount * goodscost) from cart group by shopid", null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("shopid", cursor.getString(0));
			map.put("shopname", "");
			map.put("count", "共" + cursor.getInt(1) + "件");
			// Formats to two decimals, so 11.0 is shown as "￥11.00" and a count of 3 as "共3件".
			map.put("cost", "￥" + new DecimalFormat("0.00").format(cursor.getDouble(2)));
			shopls.add(map);
		}
		cursor.close();
		helper.close();
		// An empty cart hides the list and shows the no-cart text instead.
		tv_nocart.setVisibility(shopls.size() == 0 ? View.VISIBLE : View.GONE);
		lv.setVisibility(shopls.size() == 0 ? View.GONE : View.VISIBLE);
		adapter.notifyDataSetChanged();
		// One thread per shop on every onStart; replies can arrive in any order because each is
		// matched by shopid.
		for (Map<String, Object> map : shopls) {
			getshopname(map.get("shopid").toString());
		}
	}

	/**
	 * 购物车表没有店铺名，从店铺详情取
	 */
	private void getshopname(final String shopid) {
		new Thread() {
			public void run() {
				// Calls getStr directly rather than HttpConn.send, so failures produce no dialog
				// or login prompt and the name simply stays "".
				String str = HttpConn.getStr(m.getWebConfig() + "/index.php?ctrl=app&action=shopdet&shopid=" + shopid + "&datatype=json", m);
				try {
					JSONObject json = new JSONObject(str);
					// A network failure returns error "true" from getStr, so no message is sent.
					if (json.getString("error").equals("false")) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = new String[] { shopid, json.getJSONObject("msg").getString("shopname") };
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate so the activity list in MyApp does not keep this
		// instance.
		m.getActivity().remove(this);
	}
}
