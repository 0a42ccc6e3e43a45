package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 我的地址
 */
public class AddressListActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
	}
}
