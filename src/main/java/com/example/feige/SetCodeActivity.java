/*
 * Reuses the change-password screen with a new title, hiding the current-password field and
 * filling it from the saved pass preference so the inherited logic still finds a value.
 */
package com.example.feige;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 设置密码：第三方登录的账号没有密码（pass为占位密码），同修改密码，只是不用输入当前密码
 */
public class SetCodeActivity extends ChangeCodeActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.titlename)).setText("设置密码");
		EditText nowcode = (EditText) findViewById(R.id.et_now_code);
		nowcode.setText(getSharedPreferences("userInfo", MODE_PRIVATE).getString("pass", ""));
		nowcode.setVisibility(View.GONE);
	}
}
