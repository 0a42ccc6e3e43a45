package com.example.feige;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import frament.SendFragment;

import util.SystemStatusManager;

/**
 * 跑腿：承载SendFragment(跑腿类型、重量和物品价值，去下单)。
 * 首页“跑腿”不带值打开；跑腿订单“再来一单”带shopid、shopname、shoptype、limitcost，此页不用
 */
public class RunActivity3 extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run3);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		new SystemStatusManager(this).setStatusBarTintEnabled(true);
		findViewById(R.id.rl_top).setBackgroundColor(Color.parseColor(getSharedPreferences("colors", MODE_PRIVATE).getString("color", "")));
		findViewById(R.id.closebtn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_send, new SendFragment()).commit();
		}
	}
}
