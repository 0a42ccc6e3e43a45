/*
 * Reuses the SelectCity picker and, when the page finishes, forwards the chosen "resultinfo" extra
 * to WaimaiActivity's handler as a message with arg1 112.
 */
package com.example.feige;

import android.os.Message;

/**
 * 外卖列表切换定位：与SelectCity相同的选择页面，选中后通过WaimaiActivity.h(112)把地址传回列表
 */
public class ChangecityActivity extends SelectCity {
	@Override
	public void finish() {
		String ad = getIntent().getStringExtra("resultinfo");
		if (ad != null && WaimaiActivity.h != null) {
			Message msg = new Message();
			msg.arg1 = 112;
			msg.obj = ad;
			WaimaiActivity.h.sendMessage(msg);
		}
		super.finish();
	}
}
