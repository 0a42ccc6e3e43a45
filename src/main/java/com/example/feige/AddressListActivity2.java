package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 选择收货地址
 */
public class AddressListActivity2 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
	}
}
