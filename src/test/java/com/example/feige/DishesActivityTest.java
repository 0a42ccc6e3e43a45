/*
 * Checks the goods detail screens. Plain goods add straight to the cart with two taps making a
 * count of 2. Spec goods need a spec picked first and stop at their purchase limit. A checkout
 * placed meanwhile must empty the cart shown on the still-open detail. A resting shop hides the
 * add button.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dbclass.DBOpenHelper;

import tools.FlowLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DishesActivityTest extends ShopTestBase {
	@Test
	public void goodsDetailShowsItsReviewsAndAddsToTheCart() {
		home();
		DishesActivity2 a = start(DishesActivity2.class, new Intent().putExtra("goodsid", "1"));
		waitFor(() -> text(a, R.id.tv_name).equals("叉烧饭"));
		assertEquals("￥18 已售210份 蜜汁叉烧配白饭", text(a, R.id.tv_cost) + " " + text(a, R.id.tv_sellcount) + " " + text(a, R.id.tv_desc));
		ListView eva = (ListView) a.findViewById(R.id.lv_eva);
		// The first review row shows the review text followed by the shop's reply.
		assertTrue(texts(eva.getChildAt(0)).contains("叉烧很香\n商家回复：谢谢惠顾"));
		assertEquals(View.GONE, a.findViewById(R.id.ll_spec).getVisibility());
		click(a.findViewById(R.id.bt_add));
		click(a.findViewById(R.id.bt_add));
		// Two taps give one row with count 2, not two rows.
		assertEquals("1 叉烧饭 2 null\n", cart());
		assertEquals("购物车中2份", text(a, R.id.tv_count));
	}

	@Test
	public void specGoodsNeedsAProductAndClosedShopsOrLimitsStopTheAdd() {
		home();
		DishesParticularActivity a = start(DishesParticularActivity.class,
				new Intent().putExtra("goodsid", "3").putExtra("shopid", "1").putExtra("open", "2").putExtra("cxnum", "1"));
		FlowLayout specs = (FlowLayout) a.findViewById(R.id.fl_spec);
		waitFor(() -> specs.getChildCount() == 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_noeva).getVisibility());
		click(a.findViewById(R.id.bt_add));
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		click(specs.getChildAt(1));
		// Picking spec 1 switches the price to that spec's 6.
		assertEquals("￥6", text(a, R.id.tv_cost));
		click(a.findViewById(R.id.bt_add));
		click(a.findViewById(R.id.bt_add));
		// The second add hits the limit, so the cart keeps one row of count 1.
		assertEquals("该商品限购1份", ShadowToast.getTextOfLatestToast());
		assertEquals("1 冻柠茶 中杯, 1 32\n", cart());
		// an order placed at checkout empties the cart, and checkout has the open spec detail reload
		new DBOpenHelper(app()).getWritableDatabase().execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost) values('1','1','叉烧饭',1,18)");
		loginDemo();
		CarOrderActivity c = start(CarOrderActivity.class, new Intent().putExtra("shopid", "1").putExtra("shopname", "店1"));
		slot(c, "10:00-14:00");
		// Spec drink 6 plus dish 18 is 24, plus packing 1 and delivery 5 gives 30.00.
		waitFor(() -> text(c, R.id.tv_total).equals("30.00"));
		click(c.findViewById(R.id.tv_order));
		// The detail screen opened earlier must show the emptied cart without being rebuilt.
		waitFor(() -> text(a, R.id.tv_count).equals("购物车中0份"));
		// a resting shop sells nothing
		DishesActivity2 rest = start(DishesActivity2.class, new Intent().putExtra("goodsid", "4").putExtra("open", "4"));
		waitFor(() -> text(rest, R.id.tv_name).equals("珍珠奶茶"));
		// With open "4" the add button is gone and the cannot-buy notice shows.
		assertEquals(View.GONE, rest.findViewById(R.id.bt_add).getVisibility());
		assertEquals(View.VISIBLE, rest.findViewById(R.id.tv_cannot).getVisibility());
	}
}
