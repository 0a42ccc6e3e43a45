package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 订单支付
 */
public class PayBalanceAcivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paybalance);
	}
}
