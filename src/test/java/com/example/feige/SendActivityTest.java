/*
 * Tests SendActivity, the errand order form. The first test goes from RunActivity3 with its
 * default choices, fills the addresses and contact, places the order and pays by balance. It then
 * reads the order detail screen that follows. The second test checks that a missing pickup address
 * is refused, and reads the new order's price back from the site. Payment screens are handed back
 * through ShopTestBase.open, which requires that the screen was started for a result.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.lorbetec.order.OrderDetFrameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SendActivityTest extends ShopTestBase {
	/**
	 * Sets the pickup address, destination, contact name and phone in that order; an empty string
	 * leaves a field blank.
	 */
	static void fill(SendActivity s, String pick, String to, String name, String phone) {
		((EditText) s.findViewById(R.id.et_pickaddress)).setText(pick);
		((EditText) s.findViewById(R.id.et_address)).setText(to);
		((EditText) s.findViewById(R.id.et_contactname)).setText(name);
		((EditText) s.findViewById(R.id.et_mobile)).setText(phone);
	}

	@Test
	public void errandIsPlacedPaidAndShownAsAnErrandOrder() {
		home();
		loginDemo();
		RunActivity3 run = start(RunActivity3.class, new Intent());
		waitFor(() -> ((GridView) run.findViewById(R.id.grid_sendtypes)).getChildCount() == 3);
		click(run.findViewById(R.id.tv_sendbtn));
		SendActivity s = (SendActivity) next(run);
		shadowOf(run).getNextStartedActivityForResult(); // the fragment's start is kept as one for a result too
		// The defaults carried from RunActivity3 show in tv_goods as type, weight and value.
		assertEquals("文件  1kg  100元以下", text(s, R.id.tv_goods));
		fill(s, "天河路100号1栋101", "越秀区北京路公司5楼", "李四", "13900139000");
		((EditText) s.findViewById(R.id.et_beizhu)).setText("合同");
		click(s.findViewById(R.id.tv_order));
		// Ordering starts the payment screen for a result. The test waits until that start is
		// recorded before handing it to open.
		waitFor(() -> shadowOf(s).peekNextStartedActivityForResult() != null);
		// open builds PayBalanceAcivity from that intent, runs this block and passes the result
		// back to SendActivity. The 15 paid here matches the default errand price.
		open(s, PayBalanceAcivity.class, pay -> {
			waitFor(() -> text(pay, R.id.tv_cost).equals("￥15"));
			click(pay.findViewById(R.id.bt_balance));
			waitFor(pay::isFinishing);
		});
		OrderDetFrameActivity d = (OrderDetFrameActivity) next(s);
		// After payment SendActivity starts the order detail screen; tv_sure_recive being shown
		// marks the order as loaded.
		waitFor(() -> d.findViewById(R.id.tv_sure_recive).isShown());
		assertEquals("跑腿订单 天河路100号1栋101 文件 1kg 100元以下 合同", text(d, R.id.tv_ordertitle) + " " + text(d, R.id.tv_qvhuo_address) + " " + text(d, R.id.tv_peihuo_content));
		assertEquals("帮我送：文件\nx1\n￥15\n", texts(d.findViewById(R.id.goodslist)));
		assertEquals("李四 13900139000 越秀区北京路公司5楼 申请退款", text(d, R.id.tv_buyer_name) + " " + text(d, R.id.tv_buyer_phone) + " "
				+ text(d, R.id.tv_buyer_address) + " " + text(d, R.id.tv_sure_recive));
	}

	@Test
	public void aMissingAddressIsRefusedAndWeightAddsToThePrice() throws Exception {
		home();
		loginDemo();
		SendActivity s = start(SendActivity.class, new Intent().putExtra("goodtype", "鲜花").putExtra("goodweight", "3kg").putExtra("goodcost", "100-200元"));
		fill(s, "", "越秀区北京路公司5楼", "李四", "13900139000");
		click(s.findViewById(R.id.tv_order));
		// An empty pickup address gives this toast, and no payment screen is started.
		assertEquals("请填写取件地址、收件地址和联系人", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(s).peekNextStartedActivityForResult());
		fill(s, "体育西路8号", "越秀区北京路公司5楼", "李四", "13900139000");
		click(s.findViewById(R.id.tv_order));
		waitFor(() -> shadowOf(s).peekNextStartedActivityForResult() != null);
		// The new order is read from the site by the orderid extra. With 3kg and 100-200元, the
		// total is 19, against 15 for the 1kg, 100元以下 defaults, and the order is still unpaid.
		JSONObject o = site("neworderdet&orderid=" + shadowOf(s).peekNextStartedActivityForResult().intent.getStringExtra("orderid")).getJSONObject("msg");
		assertEquals("19 100 待支付", o.getString("allcost") + " " + o.getString("shoptype") + " " + o.getString("seestatus"));
		assertFalse(s.isFinishing());
	}
}
