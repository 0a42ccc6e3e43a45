/*
 * Tests the coupon screens of the user centre against the test site. One test opens the coupon
 * list from the centre and reads each coupon's amount, limit, name, validity and state. The other
 * test submits the add-coupon form with bad and good card data. It then checks that the stored
 * coupon count and the list both grow, and that the same card cannot be claimed twice.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;

public class QuanActivityTest extends UserCentreTestBase {
	@Test
	public void myCouponsShowWhetherUnusedUsedOrExpired() throws Exception {
		UserCenterActivity2 uc = centre();
		site(ORDER + "&payline=0&yhjid=1");
		Activity q = open(uc, R.id.ll_coupon);
		LinearLayout list = (LinearLayout) q.findViewById(R.id.addresslayout);
		// The rows arrive asynchronously, so the test waits for all three before reading them.
		// Each row's lines are flattened to spaces so one string can be compared.
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("￥ 5 25可用 全场通用券 有效时间：2099-12-31 已使用 ￥ 10 60可用 茶餐厅专享券 有效时间：2099-12-31 未使用 "
				+ "￥ 3 10可用 春节红包 有效时间：2020-02-01 失效 ", texts(list).replace('\n', ' '));
	}

	/**
	 * Fills the card number and code fields of the add-coupon screen before a submit.
	 */
	static void card(Activity a, String card, String pwd) {
		type(a, R.id.et_coupon_number, card);
		type(a, R.id.et_coupon_code, pwd);
	}

	// AddCouponActivity's button stays hidden (JuanActivity2), so the screen is started as it is
	@Test
	public void aCouponCardIsAddedOnceWithItsPassword() {
		centre();
		AddCouponActivity a = start(AddCouponActivity.class, new Intent());
		// The refusals come in order: an empty number first, then a wrong password, then
		// acceptance with the right one.
		refused(a, R.id.tv_sure_commit, "优惠券卡号为空");
		card(a, "JUAN8001", "111111");
		refused(a, R.id.tv_sure_commit, "卡号或密码错误");
		card(a, "JUAN8001", "123456");
		done(a, R.id.tv_sure_commit);
		assertEquals("3", user().getString("juancount", ""));
		LinearLayout list = (LinearLayout) start(QuanActivity.class, new Intent()).findViewById(R.id.addresslayout);
		waitFor(() -> list.getChildCount() == 4);
		// A fresh form with the same card and password is refused as already claimed.
		AddCouponActivity again = start(AddCouponActivity.class, new Intent());
		card(again, "JUAN8001", "123456");
		refused(again, R.id.tv_sure_commit, "该优惠券已被领取");
	}
}
