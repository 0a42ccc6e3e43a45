package com.example.feige;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 跑腿
 */
public class RunActivity3 extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run3);
	}
}
