/*
 * Covers checkout on CarOrderActivity. A cart filled from a shop page goes to checkout, and the
 * test picks an address, a payment, a coupon and a time slot. It then places the order and reads
 * it back from the server through its orderid. The other tests check the refusals: an empty cart,
 * an address out of range, no address at all. They also check that a reached gift is listed with
 * the goods.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbetec.order.OrderDetFrameActivity;

import dbclass.DBOpenHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CarOrderActivityTest extends ShopTestBase {
	@Test
	public void checkoutWithTheDefaultAddressCashAndACouponPlacesTheOrder() throws Exception {
		home();
		loginDemo();
		ShopDishesActivity shop = openShop(ShopDishesActivity.class, "1", "2", "20");
		ListView lv = (ListView) shop.findViewById(R.id.lv_goods);
		// Adds the first row's goods, then a spec product from row 2; both must reach the order.
		click(row(lv, 0).findViewById(R.id.addgdbtn));
		addSpec(lv, 2);
		click(shop.findViewById(R.id.tv_go));
		CarOrderActivity c = (CarOrderActivity) next(shop);
		// Address and goods lines load asynchronously, so the wait holds until both are drawn.
		waitFor(() -> text(c, R.id.car_addrname).equals("张三") && texts(c.findViewById(R.id.ll_order)).contains("冻柠茶\n[ 大杯]\nx1\n8.0"));
		assertEquals("张三 男 13800138000 天河路100号1栋101", text(c, R.id.car_addrname) + " " + text(c, R.id.car_addrsex) + " "
				+ text(c, R.id.car_addrphone) + " " + text(c, R.id.car_address));
		pay(c, R.id.car_huo);
		// The coupon count label is filled only once the usable coupons have loaded.
		waitFor(() -> text(c, R.id.tv_you).equals("1张可用"));
		click(c.findViewById(R.id.car_you111));
		open(c, JuanActivity2.class, j -> {
			LinearLayout coupons = (LinearLayout) j.findViewById(R.id.addresslayout);
			waitFor(() -> coupons.getChildCount() == 1);
			assertTrue(texts(coupons).contains("全场通用券"));
			click(coupons.getChildAt(0));
		});
		waitFor(() -> text(c, R.id.tv_you).equals("-¥5.0"));
		// a free slot (the first one depends on the hour): 合计 is goods 26 + packing 1 + delivery 5 less the coupon, 小计 without it
		slot(c, "10:00-14:00");
		// 26 + 1 + 5 = 32.00 is the subtotal; less the 5 coupon the total is 27.00.
		assertEquals("27.00 32.00", text(c, R.id.tv_total) + " " + text(c, R.id.tv_all_ordermoney));
		((TextView) c.findViewById(R.id.car_note)).setText("少辣&多饭");
		click(c.findViewById(R.id.tv_order));
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(OrderDetFrameActivity.class.getName(), i.getComponent().getClassName());
		JSONObject o = site("neworderdet&orderid=" + i.getStringExtra("orderid")).getJSONObject("msg");
		// gdlist index 1 is the spec product, the second thing added; paytype 0 follows from the
		// payment picked above.
		assertEquals("27 0 少辣&多饭 冻柠茶 大杯", o.getString("allcost") + " " + o.getString("paytype") + " " + o.getString("content") + " "
				+ o.getJSONArray("gdlist").getJSONObject(1).getString("goodsname"));
		// After ordering, the cart table is empty, the buyInfo total key is gone, and the used
		// coupon is listed as disabled with status "2".
		assertEquals("", cart());
		assertFalse(app().getSharedPreferences("buyInfo", Context.MODE_PRIVATE).contains("total"));
		assertEquals("2", site("myjuan").getJSONObject("msg").getJSONArray("disabled").getJSONObject(0).getString("status"));
	}

	@Test
	public void addressOutOfRangeNoAddressAndAnEmptyCartAreRefused() {
		home();
		loginDemo();
		// No cart rows for shop 1 exist yet, so the screen raises an alert instead of a total.
		CarOrderActivity empty = start(CarOrderActivity.class, new Intent().putExtra("shopid", "1").putExtra("shopname", "店1"));
		waitFor(() -> alert().equals("购物车数据为空"));
		new DBOpenHelper(app()).getWritableDatabase().execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost) values('1','2','烧鹅饭',1,22)");
		CarOrderActivity c = start(CarOrderActivity.class, new Intent().putExtra("shopid", "1").putExtra("shopname", "店1"));
		slot(c, "10:00-14:00");
		// One dish at 22 plus packing 1 and delivery 5 gives 28.00.
		waitFor(() -> text(c, R.id.tv_total).equals("28.00"));
		click(c.findViewById(R.id.car_addr2));
		open(c, AddressListActivity2.class, a -> {
			LinearLayout list = (LinearLayout) a.findViewById(R.id.addresslayout);
			waitFor(() -> list.getChildCount() == 2);
			assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.chosen).getVisibility());
			assertEquals("张三 男 13800138000\n越秀区北京路公司5楼\n不在配送范围\n", texts(list.getChildAt(1)));
			click(list.getChildAt(1));
		});
		// Choosing the out-of-range address shows the car_no notice and makes the order button
		// unclickable.
		assertEquals(View.VISIBLE, c.findViewById(R.id.car_no).getVisibility());
		assertFalse(c.findViewById(R.id.tv_order).isClickable());
		// the picker answers 21 when the user has no address left
		click(c.findViewById(R.id.car_addr2));
		// Result code 21 is fed straight to the pending picker request, so the screen is left with
		// no address and the order tap is refused with a toast.
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, 21, null);
		click(c.findViewById(R.id.tv_order));
		assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGiftThatTheGoodsReachAppearsWithTheGoods() {
		home();
		loginDemo();
		new DBOpenHelper(app()).getWritableDatabase().execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost) values('1','2','烧鹅饭',2,22)");
		CarOrderActivity c = start(CarOrderActivity.class, new Intent().putExtra("shopid", "1").putExtra("shopname", "店1"));
		// goods 44 reach 满30减5 and 满40赠饮品
		waitFor(() -> texts(c.findViewById(R.id.ll_order2)).contains("满30减5"));
		// The gift comes after the bought goods with a price of 0.
		assertEquals("烧鹅饭\nx2\n22.0\n冻柠茶一杯\n赠\n0\n", texts(c.findViewById(R.id.ll_order)));
	}
}
