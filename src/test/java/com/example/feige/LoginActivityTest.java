/*
 * Exercises three ways into an account: password login reached from the user centre, SMS-code
 * login that creates an account, and password login with a password full of query characters. Each
 * login is judged by what it leaves behind: the result code, the login broadcast and the user
 * preferences. The last test also checks every address the app's connections asked a ProxySelector
 * about.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
		// The user centre launches login for a result. The same intent builds LoginActivity and
		// later carries the result back.
		Intent i = shadowOf(uc).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		type(login, R.id.et_phone, "13800138000");
		type(login, R.id.et_phone_authcode, "654321");
		// The wrong password must be rejected with this message before the right one is tried.
		refused(login, R.id.phone_login, "账号或密码错误");
		type(login, R.id.et_phone_authcode, "123456");
		done(login, R.id.phone_login);
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals(LoginActivity.action, shadowApp().getBroadcastIntents().get(0).getAction());
		assertEquals("1", user().getString("uid", ""));
		assertEquals("123456", user().getString("pass", ""));
		assertEquals("demo", user().getString("username", ""));
		assertEquals("tp7f3a9c21", user().getString("temppassword", ""));
		// The default "x" separates a stored empty value from a missing key, so only an empty
		// string written by the login passes.
		assertEquals("", user().getString("login", "x"));
		// the user centre carries on with the account
		shadowOf(uc).receiveResult(i, 1, new Intent());
		// The pause-to-resume cycle makes the user centre reload with the new account. The points
		// arrive asynchronously, so the test waits for them.
		c.pause().stop().restart().start().resume();
		waitFor(() -> "800".equals(text(uc, R.id.tv_intergral)));
		assertEquals("demo", text(uc, R.id.username));
		assertEquals("100.5", text(uc, R.id.tv_balance));
	}

	@Test
	public void smsCodeLoginMakesAnAccountWithoutPassword() {
		home();
		LoginActivity login = start(LoginActivity.class, new Intent());
		// Switches the form to SMS-code login; tapping tv_phonetime then asks the server to send
		// the code.
		click(login.findViewById(R.id.ll_quickforlogin));
		type(login, R.id.et_phone, "15011112222");
		click(login.findViewById(R.id.tv_phonetime));
		wrongCodeFirst(login, R.id.et_phone_authcode, smsCode("15011112222"), R.id.phone_login, "验证码错误或已过期");
		done(login, R.id.phone_login);
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("2", user().getString("uid", ""));
		// An account made by SMS has no password of its own, so the fixed placeholder becomes the
		// stored pass and the login is marked applogin.
		assertEquals("ghwmr123456789", user().getString("pass", ""));
		assertEquals("applogin", user().getString("login", ""));
		assertEquals("15011112222", user().getString("loginphone", ""));
		// Exactly one broadcast is expected: the successful login, since the rejected wrong code
		// sent none.
		assertEquals(1, shadowApp().getBroadcastIntents().size());
	}

	@Test
	public void aPasswordWithQuerySignsLogsInAndNoRequestAddressCarriesIt() throws Exception {
		home();
		site("sendregphone&type=0&phone=13911112222");
		String pwd = Uri.encode("ab&c=1#x");
		// The registration runs before the selector is installed, so its own request, which does
		// carry pwd in the query, is not recorded. Uri.encode escapes &, = and # so the server
		// stores the password as typed.
		site("reg&phone=13911112222&tname=u13911112222&pwd=" + pwd + "&pwd2=" + pwd + "&code=" + smsCode("13911112222"));
		List<URI> asked = new CopyOnWriteArrayList<>();
		ProxySelector was = ProxySelector.getDefault();
		// Every HTTP connection consults the default ProxySelector with its URI. This wrapper
		// records each address and then delegates, so the real routing stays the same.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI u) {
				asked.add(u);
				return was.select(u);
			}

			public void connectFailed(URI u, SocketAddress a, IOException e) {
				was.connectFailed(u, a, e);
			}
		});
		try {
			LoginActivity login = start(LoginActivity.class, new Intent());
			type(login, R.id.et_phone, "13911112222");
			type(login, R.id.et_phone_authcode, "ab&c=1#x");
			done(login, R.id.phone_login);
			start(UserCenterActivity2.class, new Intent());
			waitFor(() -> !user().getString("score", "").isEmpty());
			// More than one recorded request shows traffic was seen at all. getRawQuery is null
			// for an address without a query, and String.valueOf turns that into the text "null".
			assertTrue(asked.toString(), asked.size() > 1 && asked.stream().noneMatch(u -> String.valueOf(u.getRawQuery()).contains("pwd")));
		} finally {
			// Restoring the previous selector keeps the recorder out of later tests, even when an
			// assertion fails.
			ProxySelector.setDefault(was);
		}
	}
}
