/*
 * Lets the user pick a delivery address while ordering. getAddress asks the server for
 * "addresslist" with the shop id and MyApp's adcode, tagged 5. The Handler stores the reply array
 * in jarray and calls showAddress, which rebuilds one row per address. Tapping a row calls choose,
 * which sets the result and finishes. showAddress and choose are overridden by
 * AddressListActivity.
 */
package com.example.feige;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单选择收货地址：列出用户的地址及能否配送(addresslist，带shopid)，点选后返回RESULT_OK和该地址，
 * 没有地址时返回21。传值flag、shopid、id(当前选中的地址)
 */
public class AddressListActivity2 extends PageActivity {
	/**
	 * Both come from the intent. A missing "id" leaves it null, so no row gets the chosen mark.
	 */
	private String shopid, id;
	/**
	 * Shared with the subclass and null until the first reply arrives; showAddress reads it and is
	 * only called from the case-5 branch after it is set.
	 */
	protected JSONArray jarray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_address, R.id.relativeLayout1);
		((TextView) findViewById(R.id.titlename)).setText("选择收货地址");
		findViewById(R.id.im_add_adress).setVisibility(View.GONE);
		findViewById(R.id.BottomMenu).setVisibility(View.GONE);
		shopid = getIntent().getStringExtra("shopid");
		id = getIntent().getStringExtra("id");
		// Set before getAddress sends the request so the reply reaches this switch. obj is cast to
		// JSONArray, so the server's "msg" for this request must be an array; other arg1 values
		// are ignored.
		h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 5:
					jarray = (JSONArray) msg.obj;
					try {
						showAddress();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		getAddress();
	}

	protected void showAddress() throws JSONException {
		LinearLayout addresslayout = (LinearLayout) findViewById(R.id.addresslayout);
		addresslayout.removeAllViews();
		if (jarray.length() == 0) {
			// With no addresses the result is 21, which the caller gets when the user backs out;
			// there are then no rows to choose.
			setResult(21);
		}
		((TextView) findViewById(R.id.textView1)).setText(jarray.length() == 0 ? "还没有收货地址，请在“我的地址”中添加" : "");
		for (int i = 0; i < jarray.length(); i++) {
			// For each address, the row shows the name, then sex ("0" shows 男, anything else 女),
			// then the phone.
			final JSONObject a = jarray.getJSONObject(i);
			View row = View.inflate(mcontext, R.layout.item_address2, null);
			((TextView) row.findViewById(R.id.name)).setText(a.getString("contactname") + " " + (a.getString("sex").equals("0") ? "男" : "女")
					+ " " + a.getString("phone"));
			((TextView) row.findViewById(R.id.addr)).setText(a.getString("address"));
			// The cannot-deliver note stays visible unless "canps" is exactly "1".
			row.findViewById(R.id.canps).setVisibility(a.getString("canps").equals("1") ? View.GONE : View.VISIBLE);
			// Ids are compared as text; with a null id this is always false.
			row.findViewById(R.id.chosen).setVisibility(a.getString("id").equals(id) ? View.VISIBLE : View.GONE);
			row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					choose(a);
				}
			});
			addresslayout.addView(row);
		}
	}

	/** 点选地址：返回该地址 */
	protected void choose(JSONObject a) {
		// Result keys are renamed: "tel" carries "phone", "addr" carries "address" (not
		// "detailadr"), and pscost and canps pass through for the order page.
		Intent intent = new Intent();
		intent.putExtra("name", a.optString("contactname"));
		intent.putExtra("sex", a.optString("sex"));
		intent.putExtra("tel", a.optString("phone"));
		intent.putExtra("addr", a.optString("address"));
		intent.putExtra("lat", a.optString("lat"));
		intent.putExtra("lng", a.optString("lng"));
		intent.putExtra("id", a.optString("id"));
		intent.putExtra("pscost", a.optString("pscost"));
		intent.putExtra("canps", a.optString("canps"));
		setResult(RESULT_OK, intent);
		finish();
	}

	protected void getAddress() {
		// String concatenation turns a null shopid into the literal "shopid=null";
		// AddressListActivity avoids this by setting it to "".
		send("addresslist&source=1&shopid=" + shopid + "&adcode=" + m.getAdcode(), 5);
	}
}
