/*
 * Reuses the WaimaiActivity shop list for supermarkets. An instance initializer sets the list
 * filter and title, shopAdapter supplies a ShopData4 adapter, and gettypearr loads the categories
 * from the local shoptype table.
 */
package com.example.feige;

import android.database.Cursor;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.ShopBean;
import bean.ShoptypeBean;

import data.ShopData4;

import dbclass.DBOpenHelper;

import java.util.List;

/**
 * 超市店铺列表：与外卖列表相同的页面(sendid为分类)，分类是超市分类(shoptype表cattype为1)，只列超市商家
 */
public class MarketActivity extends WaimaiActivity {
	{
		// Runs when the object is built, before onCreate, so the parent class already sees these
		// values when it builds the list.
		listtype = "is_market=1";
		listname = "超市";
	}

	@Override
	protected BaseAdapter shopAdapter(List<ShopBean> ls) {
		return new ShopData4(this, ls, getApplicationContext(), null, 0);
	}

	/**
	 * 超市分类，第一项为所有分类
	 */
	@Override
	public void gettypearr() {
		ShoptypeBean all = new ShoptypeBean();
		all.setId("0");
		all.setname("所有分类");
		// The "所有分类" entry with id "0" is added before the database rows.
		shoptypels.add(all);
		String sendid = getIntent().getStringExtra("sendid");
		DBOpenHelper helper = new DBOpenHelper(this);
		Cursor cursor = helper.getReadableDatabase().rawQuery("select id, name from shoptype where cattype = ?", new String[] { "1" });
		while (cursor.moveToNext()) {
			ShoptypeBean bb = new ShoptypeBean();
			bb.setId(cursor.getString(0));
			bb.setname(cursor.getString(1));
			shoptypels.add(bb);
			// When a row matches the "sendid" extra, its name becomes the category title shown on
			// the page.
			if (bb.getId().equals(sendid)) {
				((TextView) findViewById(R.id.shoptypename)).setText(bb.getname());
			}
		}
		cursor.close();
		// The cursor and helper are closed once the rows have been copied into beans.
		helper.close();
	}
}
