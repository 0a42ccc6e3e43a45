/*
 * Tests the shop menu page, ShopDishesActivity, opened through ShopTestBase.openShop. The first
 * test adds plain goods and a spec product, edits the same cart rows from the pop-up cart, and
 * reaches the minimum to go to CarOrderActivity. It checks the SQLite cart and the buyInfo
 * preferences along the way. Other tests cover a resting shop, an unknown shop, and a spec popup
 * reopened after an outside dismiss.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import data.GoodsAdapter2;

import org.junit.Test;

public class ShopDishesActivityTest extends ShopTestBase {
	@Test
	public void menuAddsGoodsAndASpecToTheCartAndGoesToCheckoutOnceTheMinimumIsReached() {
		home();
		loginDemo();
		// Shop 1 with xiuxi 2 and a minimum order of 20.
		ShopDishesActivity a = openShop(ShopDishesActivity.class, "1", "2", "20");
		ListView lv = (ListView) a.findViewById(R.id.lv_goods);
		TextView go = (TextView) a.findViewById(R.id.tv_go);
		assertEquals("招牌饭", ((TextView) row(lv, 0).findViewById(R.id.areaname2)).getText().toString() + ((TextView) a.findViewById(R.id.tv_select_boday)).getText());
		assertTrue(texts(row(lv, 2)).contains("冻柠茶"));
		// 叉烧饭 (18) is below the shop's minimum of 20: no checkout yet
		click(row(lv, 0).findViewById(R.id.addgdbtn));
		// 18 against a minimum of 20 leaves 2 to go, so tapping tv_go starts nothing.
		assertEquals("还差￥2起送", go.getText().toString());
		click(go);
		assertNull(shadowOf(a).getNextStartedActivity());
		// 冻柠茶 has specs: its popup adds the first product, 大杯 at 8
		addSpec(lv, 2);
		// A spec product is stored with the spec in its name and pid 31. Count 2 and total 18 + 8
		// = 26 also appear in buyInfo as "2", "26.0", bag "1.0" and goodsid ",1,3".
		assertEquals("1 叉烧饭 1 null\n1 冻柠茶 大杯, 1 31\n", cart());
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_count)).getText().toString());
		assertEquals("￥26", ((TextView) a.findViewById(R.id.tv_total)).getText().toString());
		SharedPreferences buy = app().getSharedPreferences("buyInfo", Context.MODE_PRIVATE);
		assertEquals("2 26.0 1.0 ,1,3", buy.getString("total", "") + " " + buy.getString("sumcartcost", "") + " " + buy.getString("bag", "")
				+ " " + buy.getString("goodsid", ""));
		// the pop-up cart edits the same rows
		click(a.findViewById(R.id.iv_car));
		ListView pop = (ListView) a.findViewById(R.id.lv_popcar);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_popcar).getVisibility());
		waitFor(() -> pop.getChildCount() == 2);
		// In the pop-up cart, plus on row 1 raises 冻柠茶 to 2 and minus on row 0 removes 叉烧饭. 2 × 8
		// = 16 leaves 4 short of 20.
		click(row(pop, 1).findViewById(R.id.addgdbtn));
		click(row(pop, 0).findViewById(R.id.delgdbtn));
		assertEquals("1 冻柠茶 大杯, 2 31\n", cart());
		assertEquals("还差￥4起送", go.getText().toString());
		// Adding menu row 1 reaches the minimum. tv_go then reads 去结算 and starts CarOrderActivity
		// with the shop id and name.
		click(row(lv, 1).findViewById(R.id.addgdbtn));
		assertEquals("去结算", go.getText().toString());
		click(go);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(CarOrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1 店1", i.getStringExtra("shopid") + " " + i.getStringExtra("shopname"));
	}

	@Test
	public void restingShopTakesNothingAndAnUnknownShopSaysSo() {
		home();
		// Shop 2 with xiuxi 4: its rows read Rest and hide both the add button and the spec
		// button.
		ShopDishesActivity a = openShop(ShopDishesActivity.class, "2", "4", "15");
		View r = row((ListView) a.findViewById(R.id.lv_goods), 0);
		assertEquals("Rest", ((TextView) r.findViewById(R.id.goodsout)).getText().toString());
		assertEquals(View.GONE, r.findViewById(R.id.addgdbtn).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.spec).getVisibility());
		// Shop id 99 is unknown to the site, and the page ends in the 商家不存在 alert.
		start(ShopDishesActivity.class, new Intent().putExtra("shopid", "99"));
		waitFor(() -> alert().equals("商家不存在"));
	}

	@Test
	public void specPopupClosedByAnOutsideTouchOpensAgainWithItsOptionsOnceAndTheFirstMarked() {
		home();
		ShopDishesActivity a = openShop(ShopDishesActivity.class, "1", "2", "20");
		ListView lv = (ListView) a.findViewById(R.id.lv_goods);
		// The second round checks that reopening after a dismiss neither duplicates the labels nor
		// loses the first label's marked background.
		for (int n = 0; n < 2; n++) {
			PopupWindow before = shadowOf(app()).getLatestPopupWindow();
			click(row(lv, 2).findViewById(R.id.spec));
			// The popup seen before the click is kept, so the wait ends only when a new popup
			// object appears.
			waitFor(() -> shadowOf(app()).getLatestPopupWindow() != before);
			ViewGroup labels = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.id_flowlayout);
			// 冻柠茶: 大杯 (marked), 中杯
			assertEquals(2, labels.getChildCount());
			assertEquals(R.drawable.lineguige02, shadowOf(labels.getChildAt(0).getBackground()).getCreatedFromResId());
			shadowOf(app()).getLatestPopupWindow().dismiss();
		}
		// the popup's products looked up by position: a position past them is out of stock
		((GoodsAdapter2) lv.getAdapter()).search(0);
		((GoodsAdapter2) lv.getAdapter()).search(2);
		// Idling the main looper runs what the searches posted before the alert is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("库存不足", alert());
	}
}
