package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * QQ登录
 */
public class QQLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qqlogin);
	}
}
