package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 在线支付页
 */
public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payactivity);
	}
}
