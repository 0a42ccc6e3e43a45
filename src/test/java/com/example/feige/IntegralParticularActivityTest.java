/*
 * Opens the points screen from the user centre and checks that it shows 800 points and loads the
 * points-rules page into its WebView.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;

public class IntegralParticularActivityTest extends UserCentreTestBase {
	@Test
	public void myPointsAndThePointsRules() {
		Activity p = open(centre(), R.id.ll_intergral);
		assertEquals("800", text(p, R.id.tv_integral));
		assertEquals("http://www.takeout-demo.example/index.php?ctrl=app&action=single&code=jfgz",
				shadowOf((WebView) p.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
