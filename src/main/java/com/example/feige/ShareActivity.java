package com.example.feige;

import android.app.Activity;
import android.os.Bundle;

/**
 * 分享
 */
public class ShareActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
	}
}
