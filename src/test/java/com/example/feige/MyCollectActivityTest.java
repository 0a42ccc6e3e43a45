/*
 * Marks a shop as a favourite from its page, then checks the user centre's favourites list and
 * which screen each entry opens, plus the empty state for a new user. The text helper reads a
 * TextView inside any view, so it works on list rows as well as screens.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class MyCollectActivityTest extends UserCentreTestBase {
	@Test
	public void aShopMarkedOnItsPageIsAFavouriteThatOpensItsTemplate() {
		UserCenterActivity2 uc = centre();
		Activity shop = start(ShopMarketDishesActivity.class, new Intent().putExtra("shopid", "8").putExtra("shopname", "社区便利店")
				.putExtra("shoptype", "1").putExtra("xiuxi", "2").putExtra("limitcost", "15"));
		click(shop.findViewById(R.id.tv_collect));
		// The first tap saves the favourite. The second must be answered with a dialog rather than
		// adding a duplicate.
		waitFor(() -> text(shop, R.id.tv_collect).equals("已收藏"));
		click(shop.findViewById(R.id.tv_collect));
		waitFor(() -> "已收藏过该店铺".equals(dialog()));
		Activity fav = open(uc, R.id.ll_collect);
		ListView lv = (ListView) fav.findViewById(R.id.lv_colloction);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// 老广茶餐厅 (goodlistmodule 0), 鲜果超市 (a market, shoptype 0), 社区便利店 (a market of shoptype 1)
		String[] shops = {"老广茶餐厅 1 " + ShopDishesActivity.class.getName(), "鲜果超市 5 " + ShopMarketDishesActivity2.class.getName(),
				"社区便利店 8 " + ShopMarketDishesActivity.class.getName()};
		// Favourites open different screens by shop kind. Each row's name, shopid and target class
		// must match the expected list in order.
		for (int i = 0; i < 3; i++) {
			View row = ShopTestBase.row(lv, i);
			click(row);
			Intent open = shadowOf(fav).getNextStartedActivity();
			assertEquals(shops[i], text(row, R.id.shopname) + " " + open.getStringExtra("shopid") + " " + open.getComponent().getClassName());
		}
	}

	@Test
	public void aNewUserHasNoFavouritesYet() throws Exception {
		newUser("13900003333");
		Activity fav = open(shown(), R.id.ll_collect);
		waitFor(() -> fav.findViewById(R.id.ll_kongbai).isShown());
	}

	static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}
}
