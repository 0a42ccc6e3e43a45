package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 我的余额
 */
public class MyBalanceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
	}
}
