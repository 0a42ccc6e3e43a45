package com.example.feige;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import Plugclass.HttpConn;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import myapp.MyApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TakeoutServer;

/**
 * Base of the app's tests: each test gets a fresh server replacement (stubs/server), which the app
 * reaches through the JVM's proxy setting, as on a device behind a proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected TakeoutServer server;

	@Before
	public void startServer() throws Exception {
		server = TakeoutServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The home screen, as after the splash; it keeps the app colour that every other screen reads. */
	protected static MainActivity home() {
		return start(MainActivity.class, new Intent());
	}

	/** The app's login store (uid, pass, phone …). */
	protected static SharedPreferences user() {
		return app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** Logs in the data file's account as LoginActivity stores it. */
	protected static void loginDemo() {
		user().edit().putString("uid", "1")
				.putString("pass", "123456").putString("phone", "13800138000").putString("username", "demo").commit();
	}

	/** Runs the main looper (and its clock) until cond holds; worker threads get real time meanwhile. */
	protected static void waitFor(BooleanSupplier cond) {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !cond.getAsBoolean();) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	private static long lastClick;

	/**
	 * Util.isFastDoubleClick reads the wall clock, which the looper's clock does not move: waits until 500 ms have passed since
	 * the last tap, taps, and takes the mark after it, once the app has read its clock.
	 */
	protected static void guard(Runnable tap) {
		try {
			Thread.sleep(Math.max(0, lastClick + 510 - System.currentTimeMillis()));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		tap.run();
		lastClick = System.currentTimeMillis();
	}

	/** Waits out the fast-double-click guard, then clicks. */
	protected static void click(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		guard(() -> assertTrue(v.performClick()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The site's answer to action (with its parameters) as the user logged in. */
	protected static JSONObject site(String action) throws Exception {
		MyApp m = (MyApp) app();
		return new JSONObject(HttpConn.getStr(m.getWebConfig() + "/index.php?ctrl=app&action=" + action + PageActivity.user(m), m));
	}

	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The activity that a screen started last, built and shown. */
	protected static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Every text shown on the screen, in view order. */
	protected static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}
