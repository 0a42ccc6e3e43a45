/*
 * Pays an online order from the account balance after checkout, and checks that the balance screen
 * refuses an order costing more than the balance. Outcomes are read from the server through
 * site(): the order's paystatus and seestatus and the user's remaining cost.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorbetec.order.OrderDetFrameActivity;

import dbclass.DBOpenHelper;

import myapp.MyApp;

import org.json.JSONObject;
import org.junit.Test;

public class PayBalanceAcivityTest extends ShopTestBase {
	@Test
	public void onlineOrderFromCheckoutIsPaidFromTheBalance() throws Exception {
		home();
		loginDemo();
		// Puts 2 of goods 1 at 18 each straight into the local cart table, so checkout has
		// something to order without browsing the shop.
		new DBOpenHelper(app()).getWritableDatabase().execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost) values('1','1','叉烧饭',2,18)");
		CarOrderActivity c = start(CarOrderActivity.class, new Intent().putExtra("shopid", "1").putExtra("shopname", "老广茶餐厅"));
		pay(c, R.id.car_net);
		slot(c, "10:00-14:00");
		// 38.00 is the checkout total for that cart once the payment method and time slot are set.
		waitFor(() -> text(c, R.id.tv_total).equals("38.00"));
		click(c.findViewById(R.id.tv_order));
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		Intent i = shadowOf(c).peekNextStartedActivity();
		// peek leaves the intent queued for open() to take. waitpay_cost is empty, so the joined
		// string has two spaces before request code 10008.
		assertEquals("order  10008", i.getStringExtra("paytype") + " " + i.getStringExtra("waitpay_cost") + " "
				+ shadowOf(c).peekNextStartedActivityForResult().requestCode);
		String orderid = i.getStringExtra("orderid");
		// The block runs on the balance screen that checkout started. Paying 38 out of 100.5 must
		// finish that screen with MyApp.Result_SUCC_Code.
		PayBalanceAcivity p = open(c, PayBalanceAcivity.class, pay -> {
			waitFor(() -> text(pay, R.id.tv_balance).equals("账户余额：￥100.5"));
			assertEquals("￥38", text(pay, R.id.tv_cost));
			click(pay.findViewById(R.id.bt_balance));
			waitFor(() -> pay.isFinishing());
		});
		assertEquals(MyApp.Result_SUCC_Code, shadowOf(p).getResultCode());
		// checkout then shows the order
		Intent det = shadowOf(c).getNextStartedActivity();
		assertEquals(OrderDetFrameActivity.class.getName() + " " + orderid, det.getComponent().getClassName() + " " + det.getStringExtra("orderid"));
		JSONObject o = site("neworderdet&orderid=" + orderid).getJSONObject("msg");
		// After the 38 payment, paystatus is 1 and the balance is 100.5 − 38 = 62.5.
		assertEquals("1 待商家确认 62.5", o.getString("paystatus") + " " + o.getString("seestatus") + " "
				+ site("appuserinfo").getJSONObject("msg").getString("cost"));
	}

	@Test
	public void onlinePaymentEndsUnpaidAndAShortBalanceIsRefused() throws Exception {
		home();
		loginDemo();
		// Creates an order for 6 of goods 1 directly on the server with payline 1, so only the
		// balance screen is exercised.
		String orderid = site("newmakeorder&shopid=1&lat=23.125&lng=113.36&ids=,1&idscount=,6&pids=,&pnum=,&payline=1&mobile=13800138000"
				+ "&address=天河路&contactname=张三&pstime=&yhjid=").getString("msg");
		// as the order list opens it
		PayBalanceAcivity p = start(PayBalanceAcivity.class,
				new Intent().putExtra("orderid", orderid).putExtra("paytype", "order").putExtra("waitpay_cost", ""));
		// The cost of ￥109 exceeds the 100.5 balance, which is why the balance payment below must
		// fail.
		waitFor(() -> text(p, R.id.tv_cost).equals("￥109"));
		click(p.findViewById(R.id.bt_online));
		assertEquals("在线支付未完成，订单未支付", alert());
		click(p.findViewById(R.id.bt_balance));
		waitFor(() -> alert().equals("余额不足"));
		// A refused payment keeps the screen open with RESULT_CANCELED. The server still shows the
		// order unpaid and the balance unchanged.
		assertFalse(p.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
		assertEquals("0 100.5", site("neworderdet&orderid=" + orderid).getJSONObject("msg").getString("paystatus") + " "
				+ site("appuserinfo").getJSONObject("msg").getString("cost"));
	}
}
