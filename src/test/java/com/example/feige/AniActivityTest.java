/*
 * Checks the splash screen. Building AniActivity loads areas and shop types into the local
 * database and then starts MainActivity. count reads one number back from the app's own database.
 * splashToHome drives the splash until it starts something and asserts that it is the home screen.
 * The three tests cover a normal load, a stopped server where stored areas survive, and a splash
 * destroyed mid-load that must start nothing and throw on no thread.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import dbclass.DBOpenHelper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AniActivityTest extends AppTestBase {
	/**
	 * Reads column 0 of the first row, so the query must return a row, as count(*) always does;
	 * the cursor is closed before the value is returned.
	 */
	private static int count(String sql) {
		Cursor c = new DBOpenHelper(app()).getReadableDatabase().rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private static void splashToHome() {
		final Activity a = Robolectric.buildActivity(AniActivity.class).setup().get();
		// waitFor moves the main looper's clock, so the splash's delayed steps fire while its
		// workers get real time; peek leaves the intent in place for the get that follows.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashStoresAreasAndShopTypesThenOpensHome() {
		splashToHome();
		assertEquals(5, count("select count(*) from area"));
		assertEquals(3, count("select count(*) from shoptype where cattype = 0"));
		assertEquals(2, count("select count(*) from shoptype where cattype = 1"));
	}

	@Test
	public void serverDownStillOpensHomeWithTheAreasItHad() {
		SQLiteDatabase db = new DBOpenHelper(app()).getWritableDatabase();
		db.execSQL("insert into area (id,parent_id,name,lat,lng) values(?,?,?,?,?)", new Object[] {"9", "0", "旧城区", "1", "2"});
		// With the server stopped every request fails, yet the home screen must still open and the
		// row inserted above must remain.
		server.stop();
		splashToHome();
		assertEquals(1, count("select count(*) from area where name = '旧城区'"));
	}

	@Test
	public void aSplashClosedWhileItLoadsStopsItsChainWithoutAnError() throws Exception {
		List<Throwable> died = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// JUnit does not see failures on worker threads, so the default handler collects them and
		// the final assertion requires none.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
		try {
			ActivityController<AniActivity> c = Robolectric.buildActivity(AniActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
			// Polls for up to 200 × 50 ms, 10 s, until all 5 areas are stored, so the chain is
			// past its area step before the teardown.
			for (int i = 0; i < 200 && count("select count(*) from area") < 5; i++) Thread.sleep(50);
			c.pause().stop().destroy();
			// Forty rounds of 500 ms looper time and 50 ms real sleep let any step still queued
			// after destroy run.
			for (int i = 0; i < 40; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				Thread.sleep(50);
			}
			assertNull(shadowOf(c.get()).peekNextStartedActivity());
			assertEquals("[]", died.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
	}
}
