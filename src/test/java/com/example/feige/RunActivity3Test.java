/*
 * Tests the errand entry screen, RunActivity3. The first test reaches it from the home grid, picks
 * a goods type, a weight and a value, and checks the extras that SendActivity is started with. The
 * second test checks that sending without a login goes to LoginActivity, and that an unreachable
 * site ends in an alert.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;

public class RunActivity3Test extends ShopTestBase {
	/** Taps the row, then picks choice i of the popup it opens. */
	static void pick(View row, int i) {
		click(row);
		// The popup is found as the latest one the application shadow recorded, so the row must be
		// clicked first. Choice i is the i-th child of its selectview layout.
		click(((LinearLayout) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.selectview)).getChildAt(i));
	}

	@Test
	public void homeErrandEntryPicksTypeWeightAndValueAndGoesToSend() {
		MainActivity h = home();
		loginDemo();
		GridView entries = (GridView) h.findViewById(R.id.gridview);
		// The home grid has eight entries; the test relies on index 6 being the errand entry.
		waitFor(() -> entries.getChildCount() == 8);
		click(entries.getChildAt(6).findViewById(R.id.imageView1));
		RunActivity3 run = (RunActivity3) next(h);
		GridView types = (GridView) run.findViewById(R.id.grid_sendtypes);
		waitFor(() -> types.getChildCount() == 3);
		assertEquals("文件\n食品\n鲜花\n", texts(types));
		// Type 1, weight choice 2 and value choice 1 produce the 食品, 3kg and 100-200元 extras
		// checked on the intent.
		types.performItemClick(types.getChildAt(1), 1, 0);
		pick(run.findViewById(R.id.ll_weight), 2);
		pick(run.findViewById(R.id.ll_cost), 1);
		click(run.findViewById(R.id.tv_sendbtn));
		Intent i = shadowOf(run).getNextStartedActivity();
		assertEquals(SendActivity.class.getName() + " 食品 3kg 100-200元", i.getComponent().getClassName() + " " + i.getStringExtra("goodtype") + " "
				+ i.getStringExtra("goodweight") + " " + i.getStringExtra("goodcost"));
	}

	@Test
	public void noLoginGoesToLoginAndAnUnreachableSiteIsSaid() {
		home();
		RunActivity3 run = start(RunActivity3.class, new Intent().putExtra("shopid", "7").putExtra("shopname", "帮我送").putExtra("shoptype", "100"));
		waitFor(() -> ((GridView) run.findViewById(R.id.grid_sendtypes)).getChildCount() == 3);
		// No loginDemo was done here, so sending starts LoginActivity instead of SendActivity.
		click(run.findViewById(R.id.tv_sendbtn));
		assertEquals(LoginActivity.class.getName(), shadowOf(run).getNextStartedActivity().getComponent().getClassName());
		// This test makes the site unreachable by setting http.proxyPort to 1. The following start
		// must then end in the 网络错误 alert.
		System.setProperty("http.proxyPort", "1");
		start(RunActivity3.class, new Intent());
		waitFor(() -> alert().equals("网络错误"));
	}
}
