package com.example.feige;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 店铺点餐页
 */
public class ShopDishesActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdishes);
	}
}
