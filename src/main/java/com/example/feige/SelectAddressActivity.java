/*
 * Loads the user's addresses with the send call, and when the handler gets the JSON array it fills
 * the list through a CityAdapter. A tap replaces the local address table with the chosen entry as
 * the default and closes the page. A separate button opens the address editor with blank values.
 * onRestart reloads the list so a newly added address shows up.
 */
package com.example.feige;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import bean.AddressBean;

import data.CityAdapter;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.Util;

import org.json.JSONArray;

/**
 * 选择联系人地址：列出用户的地址(addresslist)，选中的写入本地address表作为默认地址(is_default=1)，
 * 预订座位(ZuocartActivity)和点菜预订(YucartActivity)在onStart读取；也可新增地址(EditeAddressActivity)
 */
public class SelectAddressActivity extends PageActivity {
	/**
	 * Backing list for the adapter; its positions match the ListView rows, so the tap handler
	 * indexes it directly.
	 */
	private ArrayList<AddressBean> addressls = new ArrayList<AddressBean>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_selectaddress);
		m.getActivity().add(this);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				AddressBean bean = addressls.get(arg2);
				ContentValues cv = new ContentValues();
				cv.put("contactname", bean.getContactname());
				cv.put("phone", bean.getPhone());
				cv.put("address", bean.getAddress());
				// Only contact name, phone, address and the flag are stored; id, sex and
				// coordinates stay null in the row.
				cv.put("is_default", 1);
				SQLiteDatabase db = new DBOpenHelper(SelectAddressActivity.this).getWritableDatabase();
				// Emptying the table before the insert leaves at most one row, so readers never
				// see an older default beside the new one.
				db.delete("address", null, null);
				db.insert("address", null, cv);
				db.close();
				finish();
			}
		});
		findViewById(R.id.addaddress).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()) {
					Intent intent = new Intent(SelectAddressActivity.this, EditeAddressActivity.class);
					// Every listed key is set to an empty string, and is_default and sex to "0",
					// which gives the editor a blank record.
					for (String key : new String[] {"id", "phone", "bigadr", "contactname", "detailadr", "lat", "lng"})
						intent.putExtra(key, "");
					intent.putExtra("is_default", "0");
					intent.putExtra("sex", "0");
					startActivity(intent);
				}
			}
		});
		h = new Handler() {
			public void handleMessage(Message msg) {
				JSONArray jarray = (JSONArray) msg.obj;
				// Clearing before refilling keeps a reload from onRestart from appending the same
				// addresses twice.
				addressls.clear();
				for (int i = 0; i < jarray.length(); i++) {
					AddressBean bean = new AddressBean();
					bean.setContactname(jarray.optJSONObject(i).optString("contactname"));
					bean.setPhone(jarray.optJSONObject(i).optString("phone"));
					bean.setAddress(jarray.optJSONObject(i).optString("address"));
					addressls.add(bean);
				}
				// A new adapter is built on each reply instead of notifying the old one.
				listView.setAdapter(new CityAdapter(SelectAddressActivity.this, addressls));
			}
		};
		getaddresslist();
	}

	/** 回到本页(登录或新增地址之后)时重新读取地址 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getaddresslist();
	}

	/** 用户的地址；未登录时HttpConn.send打开登录页 */
	public void getaddresslist() {
		send("addresslist", 3);
	}
}
