/*
 * Tests registration through RegisterActivity. fill completes the form with the SMS code the site
 * issued for the phone, and each test changes one field to get a refusal or a success. A
 * successful registration opened from the login screen finishes both screens, saves the account in
 * the user preferences and sends the login broadcast.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

public class RegisterActivityTest extends AccountTestBase {
	/** The form filled in with a code sent to the phone; the code. */
	private String fill(Activity reg, String pwd, String pwd2) {
		type(reg, R.id.reg_phone, "13912345678");
		// sendcode must be tapped before smsCode, which reads back the code issued for this
		// number, so no code is hard-coded.
		click(reg.findViewById(R.id.sendcode));
		String code = smsCode("13912345678");
		type(reg, R.id.reg_regcode, code);
		type(reg, R.id.reg_name, "林小满");
		type(reg, R.id.reg_pwd, pwd);
		type(reg, R.id.reg_pwd2, pwd2);
		return code;
	}

	@Test
	public void registerFromTheLoginScreenLogsTheNewAccountIn() {
		home();
		LoginActivity login = start(LoginActivity.class, new Intent());
		Activity reg = open(login, R.id.tv_now_register);
		// The two passwords differ on purpose, so the first submit is refused; only the second
		// field is corrected afterwards.
		fill(reg, "lin2024", "lin2025");
		refused(reg, R.id.registerbtn, "两次输入的密码不一致");
		type(reg, R.id.reg_pwd2, "lin2024");
		done(reg, R.id.registerbtn);
		// Result code 1 and the finishing login screen show that registering closes the login flow
		// too, and the account lands in the user preferences.
		assertEquals(1, shadowOf(reg).getResultCode());
		assertTrue(login.isFinishing());
		assertEquals("2", user().getString("uid", ""));
		assertEquals("林小满", user().getString("username", ""));
		assertEquals("lin2024", user().getString("pass", ""));
		assertEquals("13912345678", user().getString("phone", ""));
		assertEquals("null", user().getString("temppassword", ""));
		assertEquals(LoginActivity.action, shadowApp().getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void aWrongCodeOrAShortPasswordIsRefused() {
		home();
		Activity reg = start(RegisterActivity.class, new Intent());
		wrongCodeFirst(reg, R.id.reg_regcode, fill(reg, "lin2024", "lin2024"), R.id.registerbtn, "验证码错误或已过期");
		// With a valid code, a three-letter password in both fields is refused as under six
		// characters. The screen stays open and no uid is stored.
		type(reg, R.id.reg_pwd, "lin");
		type(reg, R.id.reg_pwd2, "lin");
		refused(reg, R.id.registerbtn, "密码不足6位");
		assertFalse(reg.isFinishing());
		assertEquals("", user().getString("uid", ""));
	}
}
