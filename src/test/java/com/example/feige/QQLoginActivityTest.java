package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

public class QQLoginActivityTest extends AccountTestBase {
	/** QQ's sign-in page, as the QQ app installed on the phone offers it. */
	private static void installQQ() throws Exception {
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.AuthActivity");
		IntentFilter f = new IntentFilter(Tencent.ACTION_LOGIN);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		pm.addActivityIfNotPresent(qq);
		pm.addIntentFilterForActivity(qq, f);
	}

	/** Taps QQ on the login screen and lets QQ answer with the openid; the QQ login screen that follows. */
	private static QQLoginActivity signIn(String openid) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		View qq = login.findViewById(R.id.qq);
		waitFor(() -> qq.isShown());
		QQLoginActivity q = (QQLoginActivity) open(login, R.id.qq);
		Intent auth = shadowOf(q).getNextStartedActivity();
		assertEquals("1105123456", auth.getStringExtra("appid"));
		shadowOf(q).receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra("openid", openid));
		return q;
	}

	@Test
	public void qqSignInBindsAPhoneOnceThenLogsStraightIn() throws Exception {
		home();
		installQQ();
		QQLoginActivity q = signIn("QQ-5566");
		waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
		assertEquals("QQ-5566", shadowOf(q).peekNextStartedActivity().getStringExtra("qqopenid"));
		Activity bind = next(q);
		type(bind, R.id.et_phone_phone, "15812345678");
		click(bind.findViewById(R.id.ll_phonetime));
		wrongCodeFirst(bind, R.id.et_phone_authcode, smsCode(bind, "15812345678"), R.id.phone_login, "输入的验证码不正确，请重新输入");
		click(bind.findViewById(R.id.phone_login));
		waitFor(() -> shadowApp().getLatestPopupWindow() != null);
		click(shadowApp().getLatestPopupWindow().getContentView().findViewById(R.id.sure));
		assertTrue(bind.isFinishing() && q.isFinishing());
		assertEquals("2", user().getString("uid", ""));
		// the bound account has no password yet: the profile offers to set one
		assertEquals("设置", text(start(MyuserActivity.class, new Intent()), R.id.tv_xorscode));
		// signed out, the same QQ account now logs straight in
		user().edit().clear().commit();
		QQLoginActivity q2 = signIn("QQ-5566");
		waitFor(q2::isFinishing);
		assertEquals("2", user().getString("uid", ""));
		assertEquals("15812345678", user().getString("phone", ""));
	}
}
