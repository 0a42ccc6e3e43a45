/*
 * Covers password reset by SMS. ForgotPasswordActivity checks the phone number, takes the code the
 * server sent and sets a new password. The old password must then fail on LoginActivity and the
 * new one succeed and be stored. A code made stale by a newer send must be refused, and the screen
 * stays open.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

public class ForgotPasswordActivityTest extends AccountTestBase {
	@Test
	public void aNewPasswordBySmsReplacesTheOldOne() {
		home();
		LoginActivity login = start(LoginActivity.class, new Intent());
		Activity f = open(login, R.id.tv_phone_forgotcode);
		type(f, R.id.et_phone, "1380013800");
		click(f.findViewById(R.id.ll_time));
		// A ten-digit number is refused with a dialog before any code is requested.
		assertEquals("手机号码有误", dialog());
		type(f, R.id.et_phone, "13800138000");
		click(f.findViewById(R.id.ll_time));
		wrongCodeFirst(f, R.id.et_auth_code, smsCode(f, "13800138000"), R.id.next, "输入的验证码不正确，请重新输入");
		click(f.findViewById(R.id.next));
		type(f, R.id.et_new_code, "qiu88888");
		type(f, R.id.et_over_code, "qiu88888");
		done(f, R.id.tv_change);
		waitToast("修改成功");
		// the old password no longer logs in, the new one does
		type(login, R.id.et_phone, "13800138000");
		type(login, R.id.et_phone_authcode, "123456");
		// The old password now fails, the refusal staying on the login screen.
		refused(login, R.id.phone_login, "账号或密码错误");
		type(login, R.id.et_phone_authcode, "qiu88888");
		done(login, R.id.phone_login);
		// A successful login stores the password it used in the user store.
		assertEquals("qiu88888", user().getString("pass", ""));
	}

	@Test
	public void aResetTheServerRefusesKeepsTheScreenAndSaysWhy() throws Exception {
		home();
		Activity f = start(ForgotPasswordActivity.class, new Intent());
		type(f, R.id.et_phone, "13800138000");
		click(f.findViewById(R.id.ll_time));
		type(f, R.id.et_auth_code, smsCode(f, "13800138000"));
		click(f.findViewById(R.id.next));
		site("sendregphone&type=2&phone=13800138000"); // a newer code makes the screen's one stale
		type(f, R.id.et_new_code, "qiu88888");
		type(f, R.id.et_over_code, "qiu88888");
		// The reset is refused because the code the screen holds is no longer the latest one.
		refused(f, R.id.tv_change, "验证码错误或已过期");
		assertFalse(f.isFinishing());
	}
}
