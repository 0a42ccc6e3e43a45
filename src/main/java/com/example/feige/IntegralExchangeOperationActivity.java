/*
 * A form for exchanging points for a gift. It shows the required and available points from the
 * intent and fills the phone number from "userInfo". On confirm it checks the count, phone and
 * address in that order, then submit sends "exchangegift" with those values.
 */
package com.example.feige;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 礼品兑换：填写数量、手机号和收货地址，在服务器上用积分兑换(exchangegift)。传值id、giftscore、allintegral
 */
public class IntegralExchangeOperationActivity extends PageActivity {
	private EditText et_count, et_phone, et_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_integralexchange);
		((TextView) findViewById(R.id.tv_giftscore)).setText("所需积分：" + getIntent().getStringExtra("giftscore") + "/件");
		((TextView) findViewById(R.id.tv_allintegral)).setText("我的积分：" + getIntent().getStringExtra("allintegral"));
		et_count = (EditText) findViewById(R.id.et_count);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		et_phone.setText(getSharedPreferences("userInfo", MODE_PRIVATE).getString("phone", ""));
		findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String count = et_count.getText().toString().trim();
				// Percent signs and spaces are removed, because these values are placed into the
				// query string as they are.
				String phone = et_phone.getText().toString().replaceAll("%", "").replace(" ", "");
				String address = et_address.getText().toString().replaceAll("%", "").replace(" ", "");
				// Accepts a positive whole number, leading zeros allowed: "3" and "003" pass,
				// while "0", "" and "-1" fail.
				if (!count.matches("0*[1-9][0-9]*")) {
					Toast.makeText(mcontext, "请输入兑换数量", Toast.LENGTH_SHORT).show();
				} else if (phone.equals("")) {
					Toast.makeText(mcontext, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (address.equals("")) {
					Toast.makeText(mcontext, "请输入收货地址", Toast.LENGTH_SHORT).show();
				} else {
					// submit toasts the server's message and closes the page when the reply
					// arrives.
					submit("exchangegift&id=" + getIntent().getStringExtra("id") + "&count=" + count + "&telphone=" + phone + "&address=" + address);
				}
			}
		});
	}
}
