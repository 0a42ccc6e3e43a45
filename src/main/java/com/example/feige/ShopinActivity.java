/*
 * Checks four shop-application fields in order and submits them as query parameters on the
 * applyshop action.
 */
package com.example.feige;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 我要开店：填写开店申请提交审核(applyshop)，之后用户中心的checkopen显示审核中
 */
public class ShopinActivity extends PageActivity {
	/**
	 * FIELDS, KEYS and EMPTY are parallel arrays: index i pairs a field with its query key and its
	 * empty-field prompt.
	 */
	private static final int[] FIELDS = {R.id.et_shopname, R.id.et_contactname, R.id.et_phone, R.id.et_address};
	private static final String[] KEYS = {"shopname", "contactname", "phone", "address"};
	private static final String[] EMPTY = {"请输入店铺名称", "请输入联系人", "请输入联系电话", "请输入店铺地址"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_shopin);
		findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String action = "applyshop";
				for (int i = 0; i < FIELDS.length; i++) {
					// Percent signs and spaces are removed, so "My Shop 50%" becomes "MyShop50";
					// values are not URL-encoded.
					String value = ((EditText) findViewById(FIELDS[i])).getText().toString().replaceAll("%", "").replace(" ", "");
					if (value.equals("")) {
						Toast.makeText(mcontext, EMPTY[i], Toast.LENGTH_SHORT).show();
						// Stops at the first empty field, so only that field's prompt shows.
						return;
					}
					action += "&" + KEYS[i] + "=" + value;
				}
				// With all fields filled this passes, for example,
				// applyshop&shopname=A&contactname=B&phone=1&address=C.
				submit(action);
			}
		});
	}
}
