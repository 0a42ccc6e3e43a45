/*
 * Checks the shop detail screen two ways. Reached from the reservation cart's shop link, its
 * header text and promotions list are compared with the data file's first shop. Started directly,
 * a shop without promotions shows the empty notice and an unknown shop id brings an alert.
 */
package com.example.feige;

import static com.example.feige.DingzuoActivityTest.alerted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class ShopdetActivityTest extends AppTestBase {
	@Test
	public void theBookingShowsTheShopWithItsPromotions() {
		home();
		ZuocartActivity z = start(ZuocartActivity.class, new Intent().putExtra("shopid", "1").putExtra("shopname", "老广茶餐厅"));
		click(z.findViewById(R.id.showshopinyuding));
		ShopdetActivity d = (ShopdetActivity) next(z);
		View screen = d.getWindow().getDecorView();
		// The details load in the background, so the whole-screen comparison waits until the
		// address label has appeared.
		waitFor(() -> texts(screen).contains("地址"));
		assertTrue(texts(screen).startsWith("老广茶餐厅\n老广茶餐厅\n已售320单\n起送价￥20  配送费￥5\n地址：天河路100号\n电话：020-88880001\n"
				+ "营业时间：10:00-14:00,17:00-21:00,21:00-23:30\n商家活动\n"));
		ListView cx = (ListView) d.findViewById(R.id.cxlist);
		// The first shop has three promotions. Row 0 is built by getView with no view to recycle,
		// and its text begins with the first promotion.
		assertEquals(3, cx.getAdapter().getCount());
		assertTrue(texts(cx.getAdapter().getView(0, null, cx)).startsWith("满30减5"));
	}

	@Test
	public void aShopWithoutPromotionsAndAnUnknownShop() {
		home();
		ShopdetActivity d = start(ShopdetActivity.class, new Intent().putExtra("shopid", "4").putExtra("shopname", "早点预定铺"));
		waitFor(() -> texts(d.getWindow().getDecorView()).contains("暂无活动"));
		start(ShopdetActivity.class, new Intent().putExtra("shopid", "99").putExtra("shopname", "?"));
		alerted("商家不存在");
	}
}
