package com.example.feige;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * 首页
 */
public class MainActivity extends Activity {
	public static Handler h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
