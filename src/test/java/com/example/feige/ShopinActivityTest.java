/*
 * Walks a shop-opening application from the user centre. A form with only the shop name is refused
 * for its missing contact, and the full form is accepted. Afterwards the centre entry only toasts
 * that the application is under review, and a fresh form's second submission is answered by a
 * dialog.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopinActivityTest extends UserCentreTestBase {
	static void fill(Activity f) {
		type(f, R.id.et_contactname, "王五");
		type(f, R.id.et_phone, "13700000000");
		type(f, R.id.et_address, "天河路1号");
		type(f, R.id.et_shopname, "小面馆");
	}

	@Test
	public void anApplicationToOpenAShopIsThenUnderReview() {
		UserCenterActivity2 uc = centre();
		click(uc.findViewById(R.id.ll_shopin));
		// The form is not started at once by the click, so the test waits until a started screen
		// is queued.
		waitFor(() -> shadowOf(uc).peekNextStartedActivity() != null);
		Activity f = next(uc);
		type(f, R.id.et_shopname, "小面馆");
		refused(f, R.id.tv_submit, "请输入联系人");
		fill(f);
		done(f, R.id.tv_submit);
		assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		click(uc.findViewById(R.id.ll_shopin));
		waitToast("审核中");
		Activity again = start(ShopinActivity.class, new Intent());
		fill(again);
		click(again.findViewById(R.id.tv_submit));
		waitFor(() -> "已提交过开店申请".equals(dialog()));
	}
}
