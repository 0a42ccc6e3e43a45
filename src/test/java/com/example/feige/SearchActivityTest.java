/*
 * Tests SearchActivity. A hot keyword fills both the shop list and the goods list, and a tapped
 * result opens ShopDishesActivity. The keyword is then kept in a history that can be cleared. The
 * second test types into the search field directly: blank input, no match, a literal "&", and a
 * stopped server whose failures each raise one toast.
 */
package com.example.feige;

import static com.example.feige.WaimaiActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTestBase {
	@Test
	public void hotKeywordFindsShopsAndGoodsOpensTheShopAndIsKeptInTheHistory() {
		MainActivity home = home();
		click(home.findViewById(R.id.search));
		final Activity s = next(home);
		final GridView hot = (GridView) s.findViewById(R.id.search_gv);
		// The hot keywords load asynchronously. The history label is visible even before any
		// search is made.
		waitFor(() -> hot.getChildCount() == 3);
		assertEquals("奶茶\n烧鹅饭\n水果\n", texts(hot));
		assertEquals(View.VISIBLE, s.findViewById(R.id.tv_history).getVisibility());
		// Tapping hot keyword 0 runs that search. The shop and goods lists fill separately, so
		// both are awaited in one condition.
		shadowOf(hot).performItemClick(0);
		final ListView shops = (ListView) s.findViewById(R.id.shop_list), goods = (ListView) s.findViewById(R.id.goods_list);
		waitFor(() -> texts(shops).contains("甜心奶茶") && texts(goods).contains("珍珠奶茶"));
		assertFalse(texts(goods).contains("已售完"));
		guard(() -> shadowOf(shops).performItemClick(0));
		// opened, from WaimaiActivityTest, finds the ShopDishesActivity intent for shop 2. Its
		// xiuxi extra is expected to be 4.
		assertEquals("4", opened(s, ShopDishesActivity.class, "2").getStringExtra("xiuxi"));
		guard(() -> shadowOf(goods).performItemClick(0));
		// the shop page takes its title from the shop's data
		Activity shop = start(ShopDishesActivity.class, opened(s, ShopDishesActivity.class, "2"));
		waitFor(() -> ((TextView) shop.findViewById(R.id.titlename)).getText().toString().equals("甜心奶茶"));
		// the next visit shows the keyword once in the history, which can be cleared
		Activity s2 = start(SearchActivity.class, new Intent());
		assertEquals("奶茶\n", texts(s2.findViewById(R.id.search_list)));
		click(s2.findViewById(R.id.del_bt));
		// After clearing, the label stays visible, but the list is empty and its height is set to
		// 0.
		assertEquals(View.VISIBLE, s2.findViewById(R.id.tv_history).getVisibility());
		assertEquals("", texts(s2.findViewById(R.id.search_list)));
		assertEquals(0, s2.findViewById(R.id.search_list).getLayoutParams().height);
	}

	@Test
	public void blankSearchIsIgnoredNoMatchShowsBothNoticesAndEachServerErrorIsToasted() {
		home();
		final Activity s = start(SearchActivity.class, new Intent());
		EditText et = (EditText) s.findViewById(R.id.search_et);
		// Whitespace-only text submitted with the button leaves the search panel shown and the
		// results area hidden.
		et.setText("  ");
		click(s.findViewById(R.id.searchbt));
		assertEquals(View.VISIBLE, s.findViewById(R.id.search_ll).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.sc).getVisibility());
		// Typing alone runs a search, with no button press. A term with no match hides both lists
		// and shows both no-match notices inside sc.
		et.setText("火锅");
		waitFor(() -> s.findViewById(R.id.shop_list).getVisibility() == View.GONE && s.findViewById(R.id.goods_list).getVisibility() == View.GONE);
		assertTrue(texts(s.findViewById(R.id.sc)).contains("没有找到相关商家\n商品\n没有找到相关商品"));
		et.setText("奶茶");
		waitFor(() -> s.findViewById(R.id.shop_list).getVisibility() == View.VISIBLE);
		// "&" is part of the text searched for
		et.setText("奶茶&水果");
		waitFor(() -> s.findViewById(R.id.shop_list).getVisibility() == View.GONE);
		// Once the mock server stops, each search fails. The toast record is reset between
		// searches, so the count of 1 proves that the second failure raised its own toast.
		server.stop();
		et.setText("奶茶");
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		et.setText("水果");
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
	}
}
