/*
 * Hosts one SendFragment in the fl_send container under the shared top bar; the activity reads no
 * intent extras itself.
 */
package com.example.feige;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import frament.SendFragment;

/**
 * 跑腿：承载SendFragment(跑腿类型、重量和物品价值，去下单)。
 * 首页“跑腿”不带值打开；跑腿订单“再来一单”带shopid、shopname、shoptype、limitcost，此页不用
 */
public class RunActivity3 extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run3);
		PageActivity.setTop(this, R.id.rl_top);
		// Adding only on a fresh start stops a restored fragment from being stacked with a second
		// copy after recreation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_send, new SendFragment()).commit();
		}
	}
}
