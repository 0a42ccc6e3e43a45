/*
 * Requests "appuserinfo" as the logged-in user and shows the "cost" field of the reply as the
 * balance.
 */
package com.example.feige;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 我的余额：服务器上的账户余额(appuserinfo的cost)，余额支付后随之减少
 */
public class MyBalanceActivity extends PageActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_balance);
		h = new Handler() {
			public void handleMessage(Message msg) {
				((TextView) findViewById(R.id.tv_balance)).setText("￥" + ((JSONObject) msg.obj).optString("cost"));
			}
		};
		// Sent after h is assigned, because send passes the current h to HttpConn.
		send("appuserinfo", 1);
	}
}
