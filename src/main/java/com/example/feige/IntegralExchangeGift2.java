package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 积分兑换礼品
 */
public class IntegralExchangeGift2 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralgift);
	}
}
