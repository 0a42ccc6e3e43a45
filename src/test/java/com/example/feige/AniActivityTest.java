package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbclass.DBOpenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AniActivityTest extends AppTestBase {
	private static int count(String sql) {
		Cursor c = new DBOpenHelper(app()).getReadableDatabase().rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private static void splashToHome() {
		final Activity a = Robolectric.buildActivity(AniActivity.class).setup().get();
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
		server.stop();
		splashToHome();
		assertEquals(1, count("select count(*) from area where name = '旧城区'"));
	}
}
