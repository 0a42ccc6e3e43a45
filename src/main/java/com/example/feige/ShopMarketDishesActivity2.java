package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 超市店铺页（模版二）
 */
public class ShopMarketDishesActivity2 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmarketdishes);
	}
}
