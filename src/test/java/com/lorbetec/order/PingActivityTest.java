/*
 * Tests of the rating screen. It is opened from the rate button of a received order and loads that
 * order's goods, one row each with a rating bar and a text field. It sends these together with the
 * shop's speed rating, then finishes with a success code that makes the list hide the button.
 * Going back returns the false code, and an order that is already rated is refused with an alert.
 */
package com.lorbetec.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.example.feige.R;

import myapp.MyApp;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PingActivityTest extends OrderTestBase {
	@Test
	public void receivedOrderIsRatedFromTheList() throws Exception {
		home();
		loginDemo();
		OrderlistActivity l = orders(3);
		// Row 1 is the demo account's order 2, which has been received but not yet rated.
		click(row(l, 1).findViewById(R.id.sureping));
		Intent i = shadowOf(l).peekNextStartedActivityForResult().intent;
		assertEquals("2 1001", i.getStringExtra("orderid") + " " + shadowOf(l).peekNextStartedActivityForResult().requestCode);
		// The screen is built by hand from the peeked intent, so it gets the same orderid and the
		// list can match the result later.
		PingActivity p = Robolectric.buildActivity(PingActivity.class, i).setup().get();
		LinearLayout goods = (LinearLayout) p.findViewById(R.id.pingshowlist);
		waitFor(() -> goods.getChildCount() == 1);
		// Order 2 holds a single goods item.
		assertEquals("烧鹅饭\n", texts(goods));
		((RatingBar) goods.findViewById(R.id.ratingBar1)).setRating(4);
		((EditText) goods.findViewById(R.id.editText1)).setText("皮脆&肉嫩");
		((RatingBar) p.findViewById(R.id.shopsudupointnum)).setRating(3);
		// The text contains "&". The read-back at 233 shows that it reaches the site whole and is
		// not split as a request parameter.
		click(p.findViewById(R.id.tv_sure_recive));
		waitFor(p::isFinishing);
		assertEquals(MyApp.Result_SUCC_Code, shadowOf(p).getResultCode());
		shadowOf(l).receiveResult(i, MyApp.Result_SUCC_Code, shadowOf(p).getResultIntent());
		// With the result intent handed back, the list drops the rate button from that row.
		waitFor(() -> !shows(row(l, 1), R.id.sureping));
		JSONArray c = site("goodsone&goodsid=2").getJSONObject("msg").getJSONArray("comment");
		// The new comment is the last one on goods 2.
		assertEquals("4 皮脆&肉嫩", c.getJSONObject(c.length() - 1).getString("point") + " " + c.getJSONObject(c.length() - 1).getString("content"));
		assertEquals("已评价", site("neworderdet&orderid=2").getJSONObject("msg").getString("seestatus"));
	}

	@Test
	public void backReturnsNothingAndARatedOrderIsRefused() throws Exception {
		home();
		loginDemo();
		// Back is pressed before anything has loaded; it finishes the screen at once with the
		// false code.
		PingActivity back = start(PingActivity.class, new Intent().putExtra("orderid", "2"));
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
		assertEquals(MyApp.Result_FALSE_Code, shadowOf(back).getResultCode());
		// order 3 was rated already
		PingActivity p = start(PingActivity.class, new Intent().putExtra("orderid", "3"));
		// The confirm button shows only once the order's goods have loaded.
		waitFor(() -> p.findViewById(R.id.tv_sure_recive).isShown());
		click(p.findViewById(R.id.tv_sure_recive));
		waitFor(() -> alert().equals("该订单不能评价"));
		// After the refusal the screen stays open.
		assertFalse(p.isFinishing());
	}
}
