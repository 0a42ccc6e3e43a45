/*
 * Reuses AddressListActivity2's list page as an address manager. It blanks the "shopid" extra
 * before the parent's onCreate, then retitles the page and shows the add button. Rows and the add
 * button open EditeAddressActivity with the address fields instead of returning a result. Every
 * time the list is reloaded, the entry marked default is saved into the "addrInfo" preferences.
 */
package com.example.feige;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的地址：用户的收货地址(addresslist)，点地址编辑、点加号新增(EditeAddressActivity，addaddress保存)。
 * 默认地址记在"addrInfo"(addressid、username、sex、tel、addr)，EditeAddressActivity修改该地址时同步更新
 */
public class AddressListActivity extends AddressListActivity2 {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, which reads this extra and sends the first request; the
		// query then carries an empty "shopid=".
		getIntent().putExtra("shopid", "");// 不按店铺查询能否配送
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.titlename)).setText("我的地址");
		View add = findViewById(R.id.im_add_adress);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				choose(new JSONObject());
			}
		});
	}

	// 编辑或新增后回到本页时刷新
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when coming back from EditeAddressActivity, so the list is fetched again
		// with any edits.
		getAddress();
	}

	@Override
	protected void showAddress() throws JSONException {
		// The parent builds the rows first; the empty-list text is then replaced with wording for
		// this page.
		super.showAddress();
		((TextView) findViewById(R.id.textView1)).setText(jarray.length() == 0 ? "还没有收货地址" : "");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject a = jarray.getJSONObject(i);
			// Each entry whose "default" is "1" overwrites the saved values, so if several are
			// marked, the last one wins; commit writes synchronously.
			if (a.getString("default").equals("1")) {
				getSharedPreferences("addrInfo", MODE_PRIVATE).edit().putString("addressid", a.getString("id"))
						.putString("username", a.getString("contactname")).putString("sex", a.getString("sex"))
						.putString("tel", a.getString("phone")).putString("addr", a.getString("detailadr")).commit();
			}
		}
	}

	/** 编辑该地址；新增时各项为空 */
	@Override
	protected void choose(JSONObject a) {
		Intent intent = new Intent(this, EditeAddressActivity.class);
		// optString returns "" for missing keys, so the empty object from the add button yields
		// blank fields with is_default "0" and sex "0".
		intent.putExtra("id", a.optString("id"));
		intent.putExtra("phone", a.optString("phone"));
		intent.putExtra("is_default", a.optString("default", "0"));
		intent.putExtra("bigadr", a.optString("bigadr"));
		intent.putExtra("contactname", a.optString("contactname"));
		intent.putExtra("detailadr", a.optString("detailadr"));
		intent.putExtra("sex", a.optString("sex", "0"));
		intent.putExtra("lat", a.optString("lat"));
		intent.putExtra("lng", a.optString("lng"));
		startActivity(intent);
	}
}
