package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 我要开店
 */
public class ShopinActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopin);
	}
}
