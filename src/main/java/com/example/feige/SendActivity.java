/*
 * Shows the goods summary passed in the intent, checks the four required form fields, and builds a
 * makepaotuiorder URL that HttpConn.send sends with handler h and tag 5. When a message with arg1
 * 5 arrives, its payload is kept as orderid and the payment screen is started for a result.
 * Whatever that screen returns, onActivityResult opens the order detail for the same orderid and
 * closes this page, so orderid is shared between the handler and onActivityResult.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbetec.order.OrderDetFrameActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import myapp.MyApp;
import myapp.Util;

/**
 * 帮我送：显示物品类型、重量和价值(goodtype、goodweight、goodcost)，填写取件地址、收件地址和收件人，
 * 下跑腿订单(makepaotuiorder)后在线支付(PayBalanceAcivity)，再打开订单详情。
 */
public class SendActivity extends PageActivity {
	/**
	 * The three goods values come from intent extras; orderid stays null until the order reply
	 * arrives.
	 */
	private String goodtype, goodweight, goodcost, orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_send);
		goodtype = getIntent().getStringExtra("goodtype");
		goodweight = getIntent().getStringExtra("goodweight");
		goodcost = getIntent().getStringExtra("goodcost");
		((TextView) findViewById(R.id.tv_goods)).setText(goodtype + "  " + goodweight + "  " + goodcost);
		h = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 5) { // 已下单，去支付
					orderid = msg.obj.toString();
					startActivityForResult(new Intent(mcontext, PayBalanceAcivity.class).putExtra("orderid", orderid).putExtra("paytype", "order")
							.putExtra("waitpay_cost", ""), MyApp.Payto_REQUEST_Code);
				}
			}
		};
		findViewById(R.id.tv_order).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()) {
					makeorder();
				}
			}
		});
	}

	/**
	 * Reads an EditText by id and trims surrounding whitespace, so a field of only spaces counts
	 * as empty.
	 */
	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	private void makeorder() {
		// The remark field et_beizhu is optional; only these four must be non-empty.
		if (text(R.id.et_pickaddress).equals("") || text(R.id.et_address).equals("") || text(R.id.et_contactname).equals("")
				|| text(R.id.et_mobile).equals("")) {
			Toast.makeText(mcontext, "请填写取件地址、收件地址和联系人", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Text values are URL-encoded as UTF-8 so spaces or & in them do not split the query;
			// goodweight is appended as it arrived.
			HttpConn.send(mcontext, m.getWebConfig() + "/index.php?ctrl=appv1&action=makepaotuiorder&goodtype=" + URLEncoder.encode(goodtype, "UTF-8")
					+ "&goodweight=" + goodweight + "&goodcost=" + URLEncoder.encode(goodcost, "UTF-8")
					+ "&pickaddress=" + URLEncoder.encode(text(R.id.et_pickaddress), "UTF-8") + "&address=" + URLEncoder.encode(text(R.id.et_address), "UTF-8")
					+ "&contactname=" + URLEncoder.encode(text(R.id.et_contactname), "UTF-8") + "&mobile=" + URLEncoder.encode(text(R.id.et_mobile), "UTF-8")
					+ "&beizhu=" + URLEncoder.encode(text(R.id.et_beizhu), "UTF-8") + "&payline=1" + user(this), h, 5);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the platform, so this branch is not expected to run.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including a cancelled payment, leads to the order detail page.
		if (requestCode == MyApp.Payto_REQUEST_Code) { // 支付返回后查看订单
			startActivity(new Intent(this, OrderDetFrameActivity.class).putExtra("orderid", orderid));
			finish();
		}
	}
}
