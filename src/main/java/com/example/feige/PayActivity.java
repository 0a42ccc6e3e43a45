/*
 * Reuses ZtActivity's web page but overrides loadUrl, so any requested address is replaced by the
 * site's "payorder" page for the intent's "orderid", with the stored uid and password attached.
 * The page title is changed to "订单支付".
 */
package com.example.feige;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 订单在线支付页：与专题页同一种网页界面（同一布局和"waimai"接口），打开网站上该订单的支付页，
 * 页面里的"orderdet"调用打开订单详情
 */
public class PayActivity extends ZtActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.titlename)).setText("订单支付");
	}

	// 专题页经loadUrl加载自己的网址，这里换成订单的支付页
	@Override
	public void loadUrl(String url) {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		super.loadUrl(m.getWebConfig() + "/index.php?ctrl=app&action=payorder&orderid=" + getIntent().getStringExtra("orderid")
				+ "&uid=" + sp.getString("uid", "") + "&pwd=" + sp.getString("pass", ""));
	}
}
