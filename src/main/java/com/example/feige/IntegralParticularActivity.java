/*
 * Shows the points stored in the "userInfo" preferences, "0" if none, and loads the points rules
 * page into a web view.
 */
package com.example.feige;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 我的积分：用户的积分(用户中心刷新的userInfo score)和积分规则页
 */
public class IntegralParticularActivity extends PageActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_integral);
		((TextView) findViewById(R.id.tv_integral)).setText(getSharedPreferences("userInfo", MODE_PRIVATE).getString("score", "0"));
		WebView rules = (WebView) findViewById(R.id.webView1);
		// A plain WebViewClient keeps link navigation inside this web view instead of handing it
		// to a browser.
		rules.setWebViewClient(new WebViewClient());
		rules.loadUrl(m.getIntegarlRulrul());
	}
}
