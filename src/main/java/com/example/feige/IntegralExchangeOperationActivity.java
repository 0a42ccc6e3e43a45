package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 礼品兑换
 */
public class IntegralExchangeOperationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralexchange);
	}
}
