/*
 * Checks the balance screen shows the server's ￥100.5. It then pays a new order from the balance
 * through the site and expects ￥62.5, a drop of 38.
 */
package com.example.feige;

import android.app.Activity;

import org.junit.Test;

public class MyBalanceActivityTest extends UserCentreTestBase {
	@Test
	public void theBalanceIsTheServersAndPayingFromItLowersIt() throws Exception {
		UserCenterActivity2 uc = centre();
		Activity b = open(uc, R.id.ll_balance);
		waitFor(() -> text(b, R.id.tv_balance).equals("￥100.5"));
		site("balancepay&orderid=" + site(ORDER + "&payline=1&yhjid=").getString("msg"));
		Activity after = open(uc, R.id.ll_balance);
		waitFor(() -> text(after, R.id.tv_balance).equals("￥62.5"));
	}
}
