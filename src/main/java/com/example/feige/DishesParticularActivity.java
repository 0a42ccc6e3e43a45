package com.example.feige;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * 规格商品详情
 */
public class DishesParticularActivity extends Activity {
	public static Handler h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dishes);
	}
}
