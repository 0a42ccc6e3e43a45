/*
 * Checks the settings screen opened from the user centre. Clearing data must empty the address and
 * cart tables and set the buyInfo totals to "0". Logging out must finish the screen and blank the
 * stored uid, and a freshly shown user centre must offer login again.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import dbclass.DBOpenHelper;

import org.junit.Test;

public class AppsetActivityTest extends AccountTestBase {
	@Test
	public void settingsClearTheLocalDataAndLogOut() {
		home();
		loginDemo();
		// Rows are inserted straight into the tables, so the clear must remove data that the
		// screen did not add itself.
		SQLiteDatabase db = new DBOpenHelper(app()).getWritableDatabase();
		db.execSQL("insert into address (id, contactname, phone, address, is_default) values ('1', '王芳', '13800138000', '天河路100号', 1)");
		db.execSQL("insert into cart (shopid, goodsid, goodsname, goodscount, goodscost) values ('2', '7', '牛肉面', 2, 18)");
		app().getSharedPreferences("buyInfo", 0).edit().putString("total", "2").putString("sumcartcost", "36").commit();
		UserCenterActivity2 uc = start(UserCenterActivity2.class, new Intent());
		Activity set = open(uc, R.id.appset);
		assertTrue(texts(set.getWindow().getDecorView()).contains("demo"));
		click(set.findViewById(R.id.cleardata));
		confirm();
		// Summing both table counts checks in one assertion that both are empty.
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "address") + DatabaseUtils.queryNumEntries(db, "cart"));
		assertEquals("0", app().getSharedPreferences("buyInfo", 0).getString("total", ""));
		assertEquals("0", app().getSharedPreferences("buyInfo", 0).getString("sumcartcost", ""));
		click(set.findViewById(R.id.loginout));
		confirm();
		assertTrue(set.isFinishing());
		// The "x" default separates a blank stored uid from a removed key: logout leaves the key
		// with an empty value.
		assertEquals("", user().getString("uid", "x"));
		// the user centre, shown again, asks for login
		UserCenterActivity2 again = start(UserCenterActivity2.class, new Intent());
		assertTrue(texts(again.getWindow().getDecorView()).contains("立即登录"));
	}
}
