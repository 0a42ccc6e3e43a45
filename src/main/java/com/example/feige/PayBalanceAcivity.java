/*
 * The order payment page. It first requests the order ("neworderdet", arg1 5), then the user's
 * balance (arg1 7), and shows both. Paying from the balance sends "balancepay" and expects arg1 6,
 * and a PAID result from Billing posts arg1 6 locally. Both success paths set
 * MyApp.Result_SUCC_Code and close the page.
 */
package com.example.feige;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONObject;

import pay.Billing;

/**
 * 订单支付：显示订单金额和账户余额，可用余额支付(balancepay)或在线支付；支付成功返回1，调用方刷新订单。
 * 传值orderid、paytype("order")、waitpay_cost
 */
public class PayBalanceAcivity extends PageActivity {
	private String orderid, cost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_paybalance);
		orderid = getIntent().getStringExtra("orderid");
		// The starting amount comes from the extra; the order's "allcost" replaces it once loaded,
		// and Billing is charged whatever value is current.
		cost = getIntent().getStringExtra("waitpay_cost");
		h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 5: // 订单，再取账户余额
					JSONObject order = (JSONObject) msg.obj;
					cost = order.optString("allcost");
					((TextView) findViewById(R.id.tv_dno)).setText("订单号：" + order.optString("dno"));
					((TextView) findViewById(R.id.tv_cost)).setText("￥" + cost);
					// Chained so the balance request starts only after the order has loaded.
					send("appuserinfo", 7);
					break;
				case 7:
					((TextView) findViewById(R.id.tv_balance)).setText("账户余额：￥" + ((JSONObject) msg.obj).optString("cost"));
					break;
				case 6: // 支付成功
					Toast.makeText(mcontext, "支付成功", Toast.LENGTH_SHORT).show();
					setResult(MyApp.Result_SUCC_Code);
					finish();
					break;
				}
			}
		};
		findViewById(R.id.bt_balance).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()) {
					send("balancepay&orderid=" + orderid, 6);
				}
			}
		});
		// 在线支付由支付服务完成，未付款时订单保持未支付
		findViewById(R.id.bt_online).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Billing.pay(orderid, cost).equals(Billing.PAID)) {
					// Builds the same arg1 6 message the balance reply uses, so both success paths
					// share one handler branch.
					h.sendMessage(h.obtainMessage(0, 6, 0));
				} else {
					Util.alertdialog(mcontext, "支付结果", "在线支付未完成，订单未支付");
				}
			}
		});
		// Runs after h is set, because send passes h along.
		send("neworderdet&orderid=" + orderid, 5);
	}
}
