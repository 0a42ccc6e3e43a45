/*
 * Prefills the refund amount with allcost, requires a reason, and sends the reback action with
 * order id, encoded reason and amount under tag 5. When a message with arg1 5 arrives, its text is
 * shown, the success code is set as the result and the page closes. The back key instead sets the
 * failure code and closes.
 */
package com.lorbetec.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.feige.PageActivity;
import com.example.feige.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import myapp.MyApp;
import myapp.Util;

/**
 * 申请退款：填写退款原因和金额(默认订单金额)提交(reback)，成功返回1，调用方显示“退款中”；返回键返回0。
 * 传值orderid、allcost
 */
public class RefundActivity extends PageActivity {
	/**
	 * Read once from the intent and used only in the reback request.
	 */
	private String orderid;
	private EditText et_reason, et_cost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_refund);
		orderid = getIntent().getStringExtra("orderid");
		et_reason = (EditText) findViewById(R.id.et_reason);
		et_cost = (EditText) findViewById(R.id.et_cost);
		((TextView) findViewById(R.id.tv_allcost)).setText("￥" + getIntent().getStringExtra("allcost"));
		// The amount field is editable, so a smaller amount than the order total can be requested.
		et_cost.setText(getIntent().getStringExtra("allcost"));
		h = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 5) { // 已提交
					Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					setResult(MyApp.Result_SUCC_Code);
					finish();
				}
			}
		};
		findViewById(R.id.bt_sure).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A second tap inside the double-click window is ignored, so one tap sends one
				// request.
				if (Util.isFastDoubleClick()) {
					return;
				}
				String reason = et_reason.getText().toString().trim();
				if (reason.equals("")) {
					Toast.makeText(mcontext, "请填写退款原因", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// The reason is URL-encoded; the amount is sent as typed after trimming.
					send("reback&orderid=" + orderid + "&reason=" + URLEncoder.encode(reason, "UTF-8") + "&cost=" + et_cost.getText().toString().trim(), 5);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount 0 acts only on the first press, not on repeats from a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(MyApp.Result_FALSE_Code);
			finish();
		}
		return false;
	}
}
