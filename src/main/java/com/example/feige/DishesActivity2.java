package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 商品详情
 */
public class DishesActivity2 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dishes);
	}
}
