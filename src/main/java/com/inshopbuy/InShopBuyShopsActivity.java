package com.inshopbuy;

import android.app.Activity;
import android.os.Bundle;
import com.example.feige.R;

/**
 * 到店买单店铺列表
 */
public class InShopBuyShopsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inshopbuy);
	}
}
