/*
 * Covers WeChat sign-in end to end. The login screen's button sends an authorisation request, and
 * WXEntryActivity receives a WeChat reply built by the test. For an account not yet known, the
 * reply opens WXLoginActivity, where a phone is bound with an SMS code. Once bound, the same reply
 * logs in directly: the entry and login screens finish, no other screen starts, and uid and pass
 * come from the site.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.feige.wxapi.WXEntryActivity;
import com.example.feige.wxapi.WXLoginActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

public class WXEntryActivityTest extends AccountTestBase {
	/** What the WeChat app sends back after the user allows the sign-in. */
	private static Intent weChatAnswer(String code) {
		// An error code of 0 is the success case. Both halves of the test send the same code, so
		// the second sign-in meets an account that is already bound.
		return new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, SendAuth.TYPE).putExtra(WXAPIFactory.EXTRA_ERRCODE, 0)
				.putExtra(WXAPIFactory.EXTRA_CODE, code);
	}

	@Test
	public void weChatSignInBindsAPhoneOnceThenLogsStraightIn() {
		home();
		LoginActivity login = start(LoginActivity.class, new Intent());
		View weixin = login.findViewById(R.id.weixin);
		// The WeChat button may not be visible right after the screen starts, so the test waits
		// before clicking it.
		waitFor(() -> weixin.isShown());
		click(weixin);
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastReq).scope);
		WXEntryActivity entry = start(WXEntryActivity.class, weChatAnswer("wx-openid-3301"));
		waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
		Activity bind = next(entry);
		assertTrue(bind instanceof WXLoginActivity);
		// Ten digits are refused as a wrong number; the eleven-digit number typed next passes.
		type(bind, R.id.et_phone_phone, "1361234567");
		refused(bind, R.id.ll_phonetime, "手机号码有误");
		type(bind, R.id.et_phone_phone, "13612345678");
		click(bind.findViewById(R.id.ll_phonetime));
		type(bind, R.id.et_phone_authcode, smsCode(bind, "13612345678"));
		done(bind, R.id.phone_login);
		assertTrue(entry.isFinishing() && login.isFinishing());
		assertEquals("2", user().getString("uid", ""));
		assertEquals("13612345678", user().getString("phone", ""));
		assertEquals("applogin", user().getString("login", ""));
		// signed out, the same WeChat account now logs straight in
		user().edit().clear().commit();
		LoginActivity again = start(LoginActivity.class, new Intent());
		WXEntryActivity entry2 = start(WXEntryActivity.class, weChatAnswer("wx-openid-3301"));
		waitFor(entry2::isFinishing);
		assertNull(shadowOf(entry2).peekNextStartedActivity());
		assertTrue(again.isFinishing());
		assertEquals("2", user().getString("uid", ""));
		assertEquals("ghwmr123456789", user().getString("pass", ""));
	}
}
