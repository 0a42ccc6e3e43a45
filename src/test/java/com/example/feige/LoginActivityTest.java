package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginActivityTest extends AccountTestBase {
	@Test
	public void passwordLoginFromTheUserCentreReturnsToIt() {
		home();
		ActivityController<UserCenterActivity2> c = Robolectric.buildActivity(UserCenterActivity2.class).setup();
		UserCenterActivity2 uc = c.get();
		click(uc.findViewById(R.id.user_icon));
		Intent i = shadowOf(uc).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		type(login, R.id.et_phone, "13800138000");
		type(login, R.id.et_phone_authcode, "654321");
		refused(login, R.id.phone_login, "账号或密码错误");
		type(login, R.id.et_phone_authcode, "123456");
		done(login, R.id.phone_login);
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals(LoginActivity.action, shadowApp().getBroadcastIntents().get(0).getAction());
		assertEquals("1", user().getString("uid", ""));
		assertEquals("123456", user().getString("pass", ""));
		assertEquals("demo", user().getString("username", ""));
		assertEquals("tp7f3a9c21", user().getString("temppassword", ""));
		assertEquals("", user().getString("login", "x"));
		// the user centre carries on with the account
		shadowOf(uc).receiveResult(i, 1, new Intent());
		c.pause().stop().restart().start().resume();
		waitFor(() -> "800".equals(text(uc, R.id.tv_intergral)));
		assertEquals("demo", text(uc, R.id.username));
		assertEquals("100.5", text(uc, R.id.tv_balance));
	}

	@Test
	public void smsCodeLoginMakesAnAccountWithoutPassword() {
		home();
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login.findViewById(R.id.ll_quickforlogin));
		type(login, R.id.et_phone, "15011112222");
		click(login.findViewById(R.id.tv_phonetime));
		wrongCodeFirst(login, R.id.et_phone_authcode, smsCode("15011112222"), R.id.phone_login, "验证码错误或已过期");
		done(login, R.id.phone_login);
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("2", user().getString("uid", ""));
		assertEquals("ghwmr123456789", user().getString("pass", ""));
		assertEquals("applogin", user().getString("login", ""));
		assertEquals("15011112222", user().getString("loginphone", ""));
		assertEquals(1, shadowApp().getBroadcastIntents().size());
	}
}
