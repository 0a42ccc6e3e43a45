/*
 * Tests of the refund screen. It is opened from the refund button of a paid order and shows the
 * amount paid, prefilled as the amount to refund. A reason is required, and the request must be
 * accepted by the site before the screen finishes with a success code. On that code the list row
 * shows 退款中, and the order's steps record the amount and the reason. Back or an amount above what
 * was paid leaves the order without a refund request.
 */
package com.lorbetec.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.feige.R;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RefundActivityTest extends OrderTestBase {
	/** An online order, placed and paid from the balance by the logged-in demo account. */
	static String paidOrder() throws Exception {
		home();
		loginDemo();
		// The order is an online one, so the balance payment below can take it.
		String id = order("1");
		// Paying through the site skips the pay screen, and the order is paid before any screen
		// opens.
		site("balancepay&orderid=" + id);
		return id;
	}

	@Test
	public void paidOrderAsksForARefundFromTheListAndShowsRefunding() throws Exception {
		String id = paidOrder();
		// The new order plus the account's 3 make 4 rows.
		OrderlistActivity l = orders(4);
		click(l.findViewById(R.id.tv_order_edite));
		// The refund button is on row 0, reached after the edit toggle.
		click(row(l, 0).findViewById(R.id.bt_order_reback));
		Intent i = shadowOf(l).peekNextStartedActivityForResult().intent;
		assertEquals(10002, shadowOf(l).peekNextStartedActivityForResult().requestCode);
		RefundActivity r = Robolectric.buildActivity(RefundActivity.class, i).setup().get();
		// The total shows the whole amount paid, and the amount field starts at that same sum.
		assertEquals("￥38 38", ((TextView) r.findViewById(R.id.tv_allcost)).getText() + " " + ((EditText) r.findViewById(R.id.et_cost)).getText());
		click(r.findViewById(R.id.bt_sure));
		// The toast is read right after the click, with no wait, so an empty reason is caught on
		// the screen before any request is sent.
		assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.et_reason)).setText("地址填错了");
		click(r.findViewById(R.id.bt_sure));
		waitFor(r::isFinishing);
		assertEquals(MyApp.Result_SUCC_Code, shadowOf(r).getResultCode());
		shadowOf(l).receiveResult(i, MyApp.Result_SUCC_Code, null);
		waitFor(() -> status(l, 0).equals("退款中"));
		JSONObject o = site("neworderdet&orderid=" + id).getJSONObject("msg");
		JSONArray steps = o.getJSONArray("statuslist");
		// The refund flag is set, and the order's newest step records the amount and the reason
		// just sent.
		assertEquals("1 申请退款 退款￥38，地址填错了", o.getString("is_reback") + " " + steps.getJSONObject(steps.length() - 1).getString("name") + " "
				+ steps.getJSONObject(steps.length() - 1).getString("miaoshu"));
	}

	@Test
	public void backReturnsNothingAndMoreThanWasPaidIsRefused() throws Exception {
		String id = paidOrder();
		// The same intent, with the orderid and the paid total of 38, opens both screens below.
		Intent i = new Intent().putExtra("orderid", id).putExtra("allcost", "38");
		RefundActivity back = start(RefundActivity.class, i);
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
		assertEquals(MyApp.Result_FALSE_Code, shadowOf(back).getResultCode());
		RefundActivity r = start(RefundActivity.class, i);
		((EditText) r.findViewById(R.id.et_reason)).setText("不想要了");
		((EditText) r.findViewById(R.id.et_cost)).setText("40");
		click(r.findViewById(R.id.bt_sure));
		// 40 is more than the 38 paid, so the site refuses it with an alert.
		waitFor(() -> alert().equals("退款金额不正确"));
		assertFalse(r.isFinishing());
		// The refused request leaves the order without a refund flag.
		assertEquals("0", site("neworderdet&orderid=" + id).getJSONObject("msg").getString("is_reback"));
	}
}
