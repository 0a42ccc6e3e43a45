package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 帮我送
 */
public class SendActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send);
	}
}
