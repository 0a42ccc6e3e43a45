package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 店铺详情
 */
public class ShopdetActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdet);
	}
}
