/*
 * Tests the market variant of the shop page, ShopMarketDishesActivity2. It reads its single
 * category, orders one item with no minimum, and uses the in-shop search. A found item opens
 * DishesActivity2 with its goods id, and a search with no result shows the no-goods notice.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ShopMarketDishesActivityTest extends ShopTestBase {
	@Test
	public void marketPageHasCategoriesAndAnInShopSearchThatOpensTheGoods() {
		home();
		// Shop 5 with a minimum of 0, so a single item is enough for checkout.
		ShopMarketDishesActivity2 a = openShop(ShopMarketDishesActivity2.class, "5", "2", "0");
		ListView types = (ListView) a.findViewById(R.id.lv_type);
		// The category list loads asynchronously and holds one entry.
		waitFor(() -> types.getChildCount() == 1);
		assertEquals("水果", ((TextView) types.getChildAt(0).findViewById(R.id.tv)).getText().toString());
		// ordering is the shop page's: no minimum here
		click(row((ListView) a.findViewById(R.id.lv_goods), 1).findViewById(R.id.addgdbtn));
		assertEquals("5 香蕉 1 null\n", cart());
		assertEquals("去结算", ((TextView) a.findViewById(R.id.tv_go)).getText().toString());
		// search
		ListView found = (ListView) a.findViewById(R.id.lv_search);
		((EditText) a.findViewById(R.id.et_search)).setText("苹果");
		// The search runs on tv_search. Its one result shows the name, sales, price and unit, and
		// tapping it starts DishesActivity2 with goods id 8.
		click(a.findViewById(R.id.tv_search));
		waitFor(() -> found.getChildCount() == 1);
		assertEquals("红富士苹果\n已售120\n￥9.9\n/份\n", texts(found.getChildAt(0)));
		click(found.getChildAt(0));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(DishesActivity2.class.getName() + " 8", i.getComponent().getClassName() + " " + i.getStringExtra("goodsid"));
		((EditText) a.findViewById(R.id.et_search)).setText("咖啡");
		click(a.findViewById(R.id.tv_search));
		// With no match, lv_search is hidden and tv_nogoods shown right after the click; the test
		// does not wait for either.
		assertEquals(View.GONE, found.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_nogoods).getVisibility());
	}
}
