/*
 * Checks the cart tab. Cart rows written straight into the local table are grouped by shop in
 * CartlistActivity, each with its item count and sum. Tapping a shop opens checkout for that shop,
 * and the bar's home tab goes home. An empty cart hides the list and shows the empty notice
 * instead.
 */
package com.example.feige;

import static com.example.feige.WaimaiActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import dbclass.DBOpenHelper;

import org.junit.Test;

public class CartlistActivityTest extends AppTestBase {
	@Test
	public void cartTabListsTheCartByShopAndAShopGoesToCheckout() {
		MainActivity home = home();
		// the cart rows as a shop page keeps them: goods, count, price, spec product
		SQLiteDatabase db = new DBOpenHelper(app()).getWritableDatabase();
		String add = "insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pid,pnum) values(?,?,?,?,?,?,?)";
		db.execSQL(add, new Object[] {"1", "1", "叉烧饭", 2, 18, "", ""});
		db.execSQL(add, new Object[] {"1", "3", "冻柠茶", 1, 8, "31", "1"});
		db.execSQL(add, new Object[] {"5", "9", "香蕉", 3, 5.5, "", ""});
		click(home.findViewById(R.id.layout3));
		final Activity c = next(home);
		assertEquals(CartlistActivity.class, c.getClass());
		final ListView lv = (ListView) c.findViewById(R.id.cartlist);
		waitFor(() -> texts(lv).contains("鲜果超市"));
		// The count is goods units, not rows: shop 1 has 2 + 1 = 3 items for 2 × 18 + 8 = 44.00;
		// shop 5 has 3 × 5.5 = 16.50.
		assertEquals("老广茶餐厅\n共3件\n￥44.00\n去结算\n鲜果超市\n共3件\n￥16.50\n去结算\n", texts(lv));
		// guard waits out the double-click timer before the item click, as click does for views.
		guard(() -> shadowOf(lv).performItemClick(0));
		// Row 0 must start checkout for shop 1, passing the shop name along.
		assertEquals("老广茶餐厅", opened(c, CarOrderActivity.class, "1").getStringExtra("shopname"));
		// the bar's cart branch: its home tab goes home
		click(c.findViewById(R.id.layout1));
		assertEquals(MainActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEmptyCartSaysSo() {
		home();
		Activity c = start(CartlistActivity.class, new Intent());
		// An empty cart swaps the list for the empty notice.
		assertEquals(View.VISIBLE, c.findViewById(R.id.tv_nocart).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.cartlist).getVisibility());
		assertTrue(texts(c.getWindow().getDecorView()).contains("购物车是空的"));
	}
}
