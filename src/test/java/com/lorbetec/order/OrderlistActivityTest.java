/*
 * Robolectric tests of the orders tab. Each test starts the home screen and logs in the demo
 * account, places orders through the site with order(), and opens the tab with orders(n). It then
 * drives the rows' buttons, the edit toggle, pull-to-refresh and load-more. What each action did
 * is checked against the row's status text, the started intents, alerts and toasts, or the site's
 * own answer.
 */
package com.lorbetec.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.example.feige.LoginActivity;
import com.example.feige.MainActivity;
import com.example.feige.PayBalanceAcivity;
import com.example.feige.R;
import com.example.feige.RunActivity3;
import com.example.feige.ShopDishesActivity;
import com.example.feige.WaimaiActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderlistActivityTest extends OrderTestBase {
	@Test
	public void twoOrdersOneCancelledAndDeletedTheOtherPaidAndReceived() throws Exception {
		home();
		loginDemo();
		// Both orders are online and unpaid. The second one is the newest, so it is row 0 and the
		// first one is row 1.
		String first = order("1"), second = order("1");
		// The demo account already holds 3 orders, so the 2 new ones make 5 rows.
		OrderlistActivity l = orders(5);
		assertEquals("待支付", status(l, 0));
		assertTrue(shows(row(l, 0), R.id.gotopay));
		// 编辑: the second row is cancelled, then deleted
		click(l.findViewById(R.id.tv_order_edite));
		click(row(l, 1).findViewById(R.id.bt_order_un));
		// Cancelling is confirmed in a popup window, not in an alert dialog.
		click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure));
		waitFor(() -> status(l, 1).equals("已取消"));
		click(row(l, 1).findViewById(R.id.bt_order_delete));
		// Deleting, unlike cancelling, is confirmed in an alert dialog.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		// The list had 5 rows plus its 2 extra entries, 7 in all; after the delete it has 6.
		waitFor(() -> list(l).getCount() == 6);
		assertEquals("订单不存在", site("neworderdet&orderid=" + first).getString("msg"));
		// the first row is paid from the balance
		click(l.findViewById(R.id.tv_order_edite));
		click(row(l, 0).findViewById(R.id.gotopay));
		// The intent is only peeked. The test builds the pay screen from it, because Robolectric
		// does not start that screen itself.
		Intent pay = shadowOf(l).peekNextStartedActivityForResult().intent;
		assertEquals(PayBalanceAcivity.class.getName() + " " + second, pay.getComponent().getClassName() + " " + pay.getStringExtra("orderid"));
		PayBalanceAcivity p = Robolectric.buildActivity(PayBalanceAcivity.class, pay).setup().get();
		click(p.findViewById(R.id.bt_balance));
		waitFor(p::isFinishing);
		// Hands the pay screen's result code to the list, as the return from
		// startActivityForResult would.
		shadowOf(l).receiveResult(pay, shadowOf(p).getResultCode(), null);
		waitFor(() -> status(l, 0).equals("等待发货"));
		assertFalse(shows(row(l, 0), R.id.gotopay));
		// the shop sends it; pulled to refresh, it is received
		shop("make", second);
		shop("send", second);
		// Changes made on the shop's side reach the list only when it reloads.
		l.onRefresh();
		waitFor(() -> status(l, 0).equals("配送中"));
		click(row(l, 0).findViewById(R.id.surebutton));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> status(l, 0).equals("待评价"));
		assertTrue(shows(row(l, 0), R.id.sureping));
	}

	@Test
	public void pagesByTenAndSaysWhenThereIsNoMore() throws Exception {
		home();
		loginDemo();
		// 8 new orders plus the account's 3 make 11, so the first page shows 10 of them.
		for (int i = 0; i < 8; i++)
			order("0");
		OrderlistActivity l = orders(10);
		l.onLoadMore();
		// The second page adds the 11th order: 11 rows plus 2 extra entries make 13.
		waitFor(() -> list(l).getCount() == 13);
		l.onLoadMore();
		// A third page has nothing to add, so a toast reports it and the count stays at 13.
		waitFor(() -> "没有更多订单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, list(l).getCount());
	}

	@Test
	public void orderAgainOpensTheShopPageOrTheErrandScreen() {
		home();
		loginDemo();
		OrderlistActivity l = orders(3);
		click(row(l, 0).findViewById(R.id.bt_again_order));
		// getNextStartedActivity consumes the intent, so the next call at 153 sees the second
		// row's intent.
		Intent i = shadowOf(l).getNextStartedActivity();
		// Row 0 is an errand order from shop 7 (帮我送, shoptype 100), so it opens the errand screen
		// with that shop's details.
		assertEquals(RunActivity3.class.getName() + " 7 帮我送 100",
				i.getComponent().getClassName() + " " + i.getStringExtra("shopid") + " " + i.getStringExtra("shopname") + " " + i.getStringExtra("shoptype"));
		click(row(l, 1).findViewById(R.id.bt_again_order));
		i = shadowOf(l).getNextStartedActivity();
		assertEquals(ShopDishesActivity.class.getName() + " 1", i.getComponent().getClassName() + " " + i.getStringExtra("shopid"));
	}

	@Test
	public void aCancelTheShopRefusesIsShownAndNoLoginShowsTheLoginPrompt() throws Exception {
		home();
		loginDemo();
		String id = order("0");
		OrderlistActivity l = orders(4);
		// Once the shop has taken this cash order, the user's cancel is refused.
		shop("make", id);
		click(l.findViewById(R.id.tv_order_edite));
		click(row(l, 0).findViewById(R.id.bt_order_un));
		click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure));
		waitFor(() -> alert().equals("商家已接单，不能取消"));

		// Clearing the stored user logs out, so the orders tab shows its login prompt instead of
		// the list.
		user().edit().clear().commit();
		MainActivity h = home();
		click(h.findViewById(R.id.layout2));
		OrderlistActivity out = (OrderlistActivity) next(h);
		waitFor(() -> out.findViewById(R.id.waitlogin) != null);
		click(out.findViewById(R.id.waitlogin));
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void aReplyThatIsNotJsonIsReportedInsteadOfAskedForAgain() throws Exception {
		home();
		loginDemo();
		OrderlistActivity l = orders(3);
		// While the server returned by htmlReplies runs, the refresh gets a reply that is not
		// JSON.
		com.sun.net.httpserver.HttpServer html = WaimaiActivityTest.htmlReplies();
		l.onRefresh();
		waitFor(() -> alert().equals("数据格式错误"));
		html.stop(0);
	}
}
