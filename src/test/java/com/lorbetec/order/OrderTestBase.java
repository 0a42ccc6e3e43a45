package com.lorbetec.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.feige.AppTestBase;
import com.example.feige.MainActivity;
import com.example.feige.R;

import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the order tests: orders placed on the site, the orders tab and its rows. */
abstract class OrderTestBase extends AppTestBase {
	/** An order of two 叉烧饭 at 老广茶餐厅 as checkout places it, online (payline 1) or cash (0); its id. */
	static String order(String payline) throws Exception {
		return site("newmakeorder&shopid=1&lat=23.125&lng=113.36&ids=,1&idscount=,2&pids=,&pnum=,&payline=" + payline
				+ "&mobile=13800138000&address=天河路100号&contactname=张三&pstime=&yhjid=").getString("msg");
	}

	/** The shop takes the order (make) or hands it to the courier (send). */
	static void shop(String doname, String orderid) throws Exception {
		site("shopordercontrol&doname=" + doname + "&orderid=" + orderid);
	}

	/** The orders tab as the home's bottom bar opens it, n rows shown. */
	static OrderlistActivity orders(int n) {
		MainActivity h = home();
		click(h.findViewById(R.id.layout2));
		OrderlistActivity l = (OrderlistActivity) next(h);
		waitFor(() -> list(l).getCount() == n + 2);
		return l;
	}

	static ListView list(OrderlistActivity l) {
		return (ListView) l.findViewById(R.id.listView1);
	}

	/** Order row i (0 the newest). */
	static View row(OrderlistActivity l, int i) {
		return list(l).getChildAt(i + 1 - list(l).getFirstVisiblePosition());
	}

	static String status(OrderlistActivity l, int i) {
		return ((TextView) row(l, i).findViewById(R.id.seestatus)).getText().toString();
	}

	static boolean shows(View row, int button) {
		return row.findViewById(button).isShown();
	}

	/** The message of the alert shown last, or "". */
	static String alert() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? "" : org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static OrderDetFrameActivity detail(String orderid) {
		OrderDetFrameActivity d = start(OrderDetFrameActivity.class, new Intent().putExtra("orderid", orderid));
		waitFor(() -> d.findViewById(R.id.tv_sure_recive).isShown());
		return d;
	}
}
