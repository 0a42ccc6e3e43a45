package com.lorbetec.order;

import android.app.Activity;
import android.os.Bundle;
import com.example.feige.R;

/**
 * 申请退款
 */
public class RefundActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
	}
}
