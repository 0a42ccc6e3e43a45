/*
 * Checks the market list reached from home-grid entries 2 and 3: filtering by the categories
 * stored earlier, which shop screen each shop opens, a search that finds no market, and how a
 * recycled list row is redrawn. The list's adapter is wrapped for header views, and item clicks
 * use positions 1 and 2 for the first and second shop shown.
 */
package com.example.feige;

import static com.example.feige.WaimaiActivityTest.fromGrid;
import static com.example.feige.WaimaiActivityTest.opened;
import static com.example.feige.WaimaiActivityTest.pickType;
import static com.example.feige.WaimaiActivityTest.shops;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bean.ShopBean;

import myapp.MyApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MarketActivityTest extends AppTestBase {
	@Test
	public void marketEntryListsTheMarketShopsOfItsCategoryAndOpensTheShopPage() {
		final Activity a = fromGrid(2);
		// Entry 2 carries category "11"; entry 3, in the next test, carries none and lists every
		// market.
		assertEquals("11", a.getIntent().getStringExtra("sendid"));
		waitFor(() -> shops(a).equals("鲜果超市,社区便利店,"));
		assertEquals("超市便利", ((TextView) a.findViewById(R.id.shoptypename)).getText().toString());
		// the market categories the splash stored: 所有分类, 超市便利, 水果生鲜
		pickType(a, 2);
		waitFor(() -> shops(a).equals("鲜果超市,"));
		// With one shop left, position 1 is that shop. Shop 5 opens ShopMarketDishesActivity2
		// while shop 8 opens ShopMarketDishesActivity, so the target screen depends on the shop.
		shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(1);
		opened(a, ShopMarketDishesActivity2.class, "5");
		pickType(a, 1);
		waitFor(() -> shops(a).equals("鲜果超市,社区便利店,"));
		shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(2);
		assertEquals("社区便利店", opened(a, ShopMarketDishesActivity.class, "8").getStringExtra("shopname"));
	}

	@Test
	public void theAllMarketsEntryHasNoCategoryAndATakeoutShopIsNoMarket() {
		final Activity a = fromGrid(3);
		assertEquals(MarketActivity.class, a.getClass());
		assertNull(a.getIntent().getStringExtra("sendid"));
		waitFor(() -> shops(a).equals("鲜果超市,社区便利店,"));
		// The search dialog is given a takeout shop's name, and since no market matches, the empty
		// view must show.
		click(a.findViewById(R.id.searchbtn));
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.name)).setText("茶餐厅");
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> a.findViewById(R.id.ll_noshop).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aReusedRowShowsTheOpenPayingShopItNowHolds() {
		final Activity a = fromGrid(3);
		waitFor(() -> shops(a).equals("鲜果超市,社区便利店,"));
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		// The wrapped adapter is called directly so getView can be handed a chosen convertView.
		BaseAdapter ad = (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// a reservation shop with free delivery, its row then reused for 社区便利店 (open, ￥2), pictures off
		((ShopBean) ad.getItem(0)).setOpenType("3");
		((ShopBean) ad.getItem(0)).setpscost("0");
		// v is first bound to the altered item 0. Any reservation or free-delivery state it picks
		// up there must be undone when the view is reused.
		View v = ad.getView(0, null, lv);
		((MyApp) app()).setloadimg(true);
		// Passing v as convertView makes the adapter rebind that same view for item 1 instead of
		// inflating a new one.
		ad.getView(1, v, lv);
		assertEquals(View.GONE, v.findViewById(R.id.yuding).getVisibility());
		for (int id : new int[] { R.id.juli, R.id.time, R.id.line, R.id.pscost })
			assertEquals(View.VISIBLE, v.findViewById(id).getVisibility());
		// The fee is split across two views, and their texts joined must read ￥ then 2.
		assertEquals("￥2", ((TextView) v.findViewById(R.id.pscost)).getText().toString() + ((TextView) v.findViewById(R.id.pscost2)).getText());
		// An empty shop image shows nothing was loaded into the reused row.
		assertNull(((ImageView) v.findViewById(R.id.shopimg)).getDrawable());
	}
}
