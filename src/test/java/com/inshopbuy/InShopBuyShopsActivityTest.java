/*
 * Opens the in-shop entry, grid index 4, through the splash and home screens and waits for its
 * four shops. It then sorts them by rating from the order-by popup and checks that clicking a row
 * starts the dishes screen with that shop's id and name.
 */
package com.inshopbuy;

import static com.example.feige.WaimaiActivityTest.fromGrid;
import static com.example.feige.WaimaiActivityTest.opened;
import static com.example.feige.WaimaiActivityTest.shops;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.feige.AppTestBase;
import com.example.feige.R;
import com.example.feige.ShopDishesActivity;

import org.junit.Test;

public class InShopBuyShopsActivityTest extends AppTestBase {
	@Test
	public void inShopEntryListsTheShopsOneGoesToSortsThemAndOpensTheShopPage() {
		final Activity a = fromGrid(4);
		assertEquals(InShopBuyShopsActivity.class, a.getClass());
		waitFor(() -> shops(a).equals("老广茶餐厅,深圳海鲜馆,早点预定铺,夜宵烧烤,"));
		assertTrue(texts(a.findViewById(R.id.listView1)).contains("天河路100号"));
		// 好评优先: by rating, as the takeout list sorts
		click(a.findViewById(R.id.orderby));
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		click(((ViewGroup) pop.findViewById(R.id.selectview)).getChildAt(1));
		waitFor(() -> shops(a).equals("深圳海鲜馆,老广茶餐厅,早点预定铺,夜宵烧烤,"));
		// The list has a header view, so position 2 is data row 1. After sorting, that row is
		// 老广茶餐厅, which is why shopid 1 is expected.
		shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(2);
		assertEquals("老广茶餐厅", opened(a, ShopDishesActivity.class, "1").getStringExtra("shopname"));
	}
}
