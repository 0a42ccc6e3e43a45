/*
 * Drives the user centre logged out, then logged in as the data file's demo account, and checks
 * its numbers, every entry's target screen, and the about page's help link. The helper started
 * consumes the next queued intent, so each click's target is read once and the next check sees
 * only the following start. A second test shows that a stored password the site refuses ends the
 * session.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import Plugclass.HttpConn;

import myapp.MyApp;

import org.junit.Test;

public class UserCenterActivity2Test extends AccountTestBase {
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void userCentreShowsTheAccountAndOpensEachEntry() {
		home();
		UserCenterActivity2 out = start(UserCenterActivity2.class, new Intent());
		assertEquals("立即登录", text(out, R.id.username));
		click(out.findViewById(R.id.ll_balance));
		assertEquals(LoginActivity.class.getName(), started(out));
		loginDemo();
		UserCenterActivity2 uc = start(UserCenterActivity2.class, new Intent());
		// The account numbers arrive after the screen starts. Waiting for the integral to read 800
		// gives the load time to finish before the name, balance and coupon count are compared.
		waitFor(() -> "800".equals(text(uc, R.id.tv_intergral)));
		assertEquals("demo", text(uc, R.id.username));
		assertEquals("100.5", text(uc, R.id.tv_balance));
		assertEquals("2", text(uc, R.id.tv_coupon));
		int[] entries = {R.id.ll_balance, R.id.ll_coupon, R.id.ll_intergral, R.id.ll_myaddress, R.id.ll_collect,
				R.id.ll_exchange_gift, R.id.ll_sendmoney, R.id.appset, R.id.user_icon};
		Class<?>[] screens = {MyBalanceActivity.class, QuanActivity.class, IntegralParticularActivity.class, AddressListActivity.class,
				MyCollectActivity.class, IntegralExchangeGift2.class, ShareActivity.class, AppsetActivity.class, MyuserActivity.class};
		// entries and screens are parallel arrays, so index i of one must match index i of the
		// other. Reordering one without the other breaks the loop's checks.
		for (int i = 0; i < entries.length; i++) {
			click(uc.findViewById(entries[i]));
			assertEquals(screens[i].getName(), started(uc));
		}
		// Unlike the entries in the loop, the shop-opening entry starts its screen only later, so
		// it needs a wait before its intent is read.
		click(uc.findViewById(R.id.ll_shopin));
		waitFor(() -> shadowOf(uc).peekNextStartedActivity() != null);
		assertEquals(ShopinActivity.class.getName(), started(uc));
		// About's help entry shows the site's help page
		Activity help = open(open(uc, R.id.ll_aboutus), R.id.ll_help);
		String url = shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals("http://www.takeout-demo.example/index.php?ctrl=site&action=help", url);
		assertTrue(HttpConn.getStr(url, (MyApp) app()).contains("如何下单"));
	}

	@Test
	public void aPasswordTheServerRefusesLogsTheUserOut() {
		home();
		loginDemo();
		// A wrong stored password makes the centre's login check fail. The default x in the check
		// below shows that uid was set to an empty string rather than removed.
		user().edit().putString("pass", "old123").commit();
		UserCenterActivity2 uc = start(UserCenterActivity2.class, new Intent());
		waitFor(() -> "立即登录".equals(text(uc, R.id.username)));
		assertEquals("", user().getString("uid", "x"));
	}
}
