package com.lorbetec.order;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.feige.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import myapp.MyApp;
import myapp.Util;

import util.SystemStatusManager;

/**
 * 申请退款：填写退款原因和金额(默认订单金额)提交(reback)，成功返回1，调用方显示“退款中”；返回键返回0。
 * 传值orderid、allcost
 */
public class RefundActivity extends Activity {
	MyApp m;
	public Handler h = null;
	private Context mcontext;
	private String orderid;
	private EditText et_reason, et_cost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		orderid = getIntent().getStringExtra("orderid");
		m = (MyApp) getApplicationContext();
		mcontext = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		new SystemStatusManager(this).setStatusBarTintEnabled(true);
		findViewById(R.id.rl_top).setBackgroundColor(Color.parseColor(getSharedPreferences("colors", MODE_PRIVATE).getString("color", "")));
		et_reason = (EditText) findViewById(R.id.et_reason);
		et_cost = (EditText) findViewById(R.id.et_cost);
		((TextView) findViewById(R.id.tv_allcost)).setText("￥" + getIntent().getStringExtra("allcost"));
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
		findViewById(R.id.closebtn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bt_sure).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				String reason = et_reason.getText().toString().trim();
				if (reason.equals("")) {
					Toast.makeText(mcontext, "请填写退款原因", Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				try {
					HttpConn.send(mcontext, m.getWebConfig() + "/index.php?ctrl=app&action=reback&orderid=" + orderid + "&reason="
							+ URLEncoder.encode(reason, "UTF-8") + "&cost=" + et_cost.getText().toString().trim() + "&uid=" + sp.getString("uid", "")
							+ "&pwd=" + sp.getString("pass", "") + "&datatype=json", h, 5);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(MyApp.Result_FALSE_Code);
			finish();
		}
		return false;
	}
}
