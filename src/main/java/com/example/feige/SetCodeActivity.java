package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 设置密码
 */
public class SetCodeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setcode);
	}
}
