package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 选择联系人地址
 */
public class SelectAddressActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectaddress);
	}
}
