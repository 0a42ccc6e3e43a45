package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 购物车
 */
public class CartlistActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartlist);
	}
}
