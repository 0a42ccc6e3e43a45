/*
 * Places a reservation paid online and follows it into the payment page. It checks that the page
 * addresses this order and reports it unpaid, in agreement with the server, and that the page's
 * bridge link opens the order detail and closes the payment screen.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import Plugclass.HttpConn;

import com.lorbetec.order.OrderDetFrameActivity;

import myapp.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayActivityTest extends ShopTestBase {
	@Test
	public void reservationPaidOnlineOpensThePaymentPageWhichStaysUnpaidAndLeadsToTheOrder() throws Exception {
		YucartActivity y = reservation();
		click(y.findViewById(R.id.paylinebtn));
		click(y.findViewById(R.id.dosubmit));
		// The first submit leads to a view holding allcost. The null check waits for that field to
		// exist before ￥16 is read.
		waitFor(() -> y.findViewById(R.id.allcost) != null && text(y, R.id.allcost).equals("￥16"));
		assertEquals("在线支付", text(y, R.id.paytypename));
		click(y.findViewById(R.id.dosubmit));
		// The order is placed asynchronously, so the test polls with peek until PayActivity is
		// started.
		waitFor(() -> shadowOf(y).peekNextStartedActivity() != null);
		Intent i = shadowOf(y).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
		String orderid = i.getStringExtra("orderid");
		// PayActivity is built from the very intent the cart started, so it receives the same
		// orderid extra.
		PayActivity p = Robolectric.buildActivity(PayActivity.class, i).setup().get();
		String url = shadowOf((WebView) p.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertTrue(url, url.contains("action=payorder&orderid=" + orderid));
		// The shadow WebView only records the URL, so the page is fetched directly to read its
		// text.
		String page = HttpConn.getStr(url, (MyApp) app());
		assertTrue(page, page.contains("应付金额：￥17") && page.contains("支付结果：未支付，在线支付未完成"));
		assertEquals("0", site("neworderdet&orderid=" + orderid).getJSONObject("msg").getString("paystatus"));
		// the page's link to the order calls the bridge's goCtrl("orderdet", id)
		Object js = shadowOf((WebView) p.findViewById(R.id.webView1)).getJavascriptInterface("waimai");
		java.lang.reflect.Method go = js.getClass().getMethod("goCtrl", String.class, String.class);
		go.setAccessible(true);
		go.invoke(js, "orderdet", orderid);
		Intent det = shadowOf(p).getNextStartedActivity();
		assertEquals(OrderDetFrameActivity.class.getName() + " " + orderid, det.getComponent().getClassName() + " " + det.getStringExtra("orderid"));
		assertTrue(p.isFinishing());
	}
}
