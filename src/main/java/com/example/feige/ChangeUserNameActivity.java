package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 修改用户名
 */
public class ChangeUserNameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changename);
	}
}
