/*
 * Covers exchanging points for gifts. exchangeForm walks from the gift list to a gift's detail and
 * then to its exchange form. The first test exchanges a gift, checks the server-side score,
 * cancels the exchange to get the points back and deletes the record. The second shows a new
 * account with no points being refused.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;

public class IntegralExchangeGift2Test extends UserCentreTestBase {
	/** The gift list from the user centre, loaded; row pos opened and its exchange form shown. */
	static Activity exchangeForm(Activity gifts, int pos) {
		LinearLayout list = (LinearLayout) gifts.findViewById(R.id.giftlayout);
		// Two gifts are listed; the wait also ensures the rows exist before one is clicked.
		waitFor(() -> list.getChildCount() == 2);
		click(list.getChildAt(pos));
		Activity detail = next(gifts);
		// The detail loads asynchronously, so the form is opened only once the gift name is
		// filled.
		waitFor(() -> !text(detail, R.id.gift_name).isEmpty());
		return open(detail, R.id.go_exchange);
	}

	@Test
	public void aGiftIsExchangedForPointsThenCancelledAndDeleted() throws Exception {
		Activity gifts = open(centre(), R.id.ll_exchange_gift);
		Activity form = exchangeForm(gifts, 0);
		assertEquals("我的积分：800\n保温杯\n500积分\n折叠雨伞\n300积分\n", texts(gifts.findViewById(R.id.tv_integral)) + texts(gifts.findViewById(R.id.giftlayout)));
		assertEquals("所需积分：500/件 我的积分：800", text(form, R.id.tv_giftscore) + " " + text(form, R.id.tv_allintegral));
		// The form refuses to submit without a delivery address.
		refused(form, R.id.tv_sure, "请输入收货地址");
		type(form, R.id.et_address, "天河路100号");
		done(form, R.id.tv_sure);
		// 800 points less the 500 the gift costs leaves 300 on the server.
		assertEquals("300", site("appuserinfo").getJSONObject("msg").getString("score"));
		// the records show it waiting; cancelling gives the points back, then the record can be deleted
		Activity log = open(gifts, R.id.tv_giftlog);
		LinearLayout rows = (LinearLayout) log.findViewById(R.id.addresslayout);
		// The new exchange is the third record, at index 2, below the two the account already had.
		waitFor(() -> rows.getChildCount() == 3);
		View mine = rows.getChildAt(2);
		assertEquals("保温杯\n兑换数量：1\n手机：13800138000\n天河路100号\n取消兑换\n", texts(mine));
		click(mine.findViewById(R.id.giftbtn));
		confirm();
		waitFor(() -> "数据处理成功".equals(dialog()));
		waitFor(() -> text(rows.getChildAt(2), R.id.giftbtn).equals("删除记录"));
		// Cancelling returns the 500 points, so the score is back to 800.
		assertEquals("800", site("appuserinfo").getJSONObject("msg").getString("score"));
		click(rows.getChildAt(2).findViewById(R.id.giftbtn));
		confirm();
		// Deleting the cancelled record leaves two rows.
		waitFor(() -> rows.getChildCount() == 2);
	}

	@Test
	public void aNewUserHasTooFewPoints() throws Exception {
		newUser("13900001111");
		Activity gifts = open(shown(), R.id.ll_exchange_gift);
		Activity form = exchangeForm(gifts, 1);
		assertEquals("我的积分：0 13900001111", text(form, R.id.tv_allintegral) + " " + text(form, R.id.et_phone));
		type(form, R.id.et_address, "越秀区北京路");
		click(form.findViewById(R.id.tv_sure));
		// A new account has 0 points, below the 300 the second gift costs, so the exchange is
		// refused.
		waitFor(() -> "积分不足".equals(dialog()));
	}

	/**
	 * Reads the text of a TextView found under any view, such as a record row, not only under a
	 * screen.
	 */
	static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}
}
