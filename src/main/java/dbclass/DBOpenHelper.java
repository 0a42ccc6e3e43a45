/*
 * Opens feige.db at version 1 and creates its six tables on first use. The table definitions run
 * only when the database file is first created, so changes here reach only fresh installs.
 */
package dbclass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：地区、商家分类、购物车、地址缓存、搜索记录。
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	public DBOpenHelper(Context context) {
		// Version 1; a higher number would make the platform call onUpgrade.
		super(context, "feige.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only notes and city have primary keys, so the other tables can hold duplicate rows.
		db.execSQL("create table area (id integer, parent_id integer, name text, lat text, lng text)");
		// cattype: 0 普通分类, 1 超市分类
		db.execSQL("create table shoptype (id integer, name text, cattype integer)");
		// pid/pnum: 规格商品的规格id和数量，无规格时为空
		db.execSQL("create table cart (shopid text, goodsid text, goodsname text, goodscount integer, goodscost real, pid text, pnum text)");
		// The only table with a default flag; SelectAddressActivity keeps a single row in it.
		db.execSQL("create table address (id text, contactname text, phone text, sex text, address text, is_default integer, lat text, lng text)");
		// 搜索记录：notes 商品/商家, city 地址
		db.execSQL("create table notes (id integer primary key autoincrement, concet text)");
		db.execSQL("create table city (id integer primary key autoincrement, concet text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
