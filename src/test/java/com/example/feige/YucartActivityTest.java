/*
 * Tests the reservation cart. With a contact, the dishes are submitted with a note and a people
 * count; the order is read back from the site and the cart ends empty. Without a contact, the
 * login prompt leads to address selection. Once a contact exists, an empty cart finishes and sends
 * the user back to the shop's dishes page.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorbetec.order.OrderDetFrameActivity;

import dbclass.DBOpenHelper;

import org.json.JSONObject;
import org.junit.Test;

public class YucartActivityTest extends ShopTestBase {
	@Test
	public void reservationOrdersTheDishesForATimePeopleAndTheContact() throws Exception {
		YucartActivity y = reservation();
		assertEquals("张三 13800138000", text(y, R.id.contactname) + " " + text(y, R.id.phone));
		// After this add, the cart shows 2 portions at ￥32.0, as checked below.
		click(y.findViewById(R.id.addgdbtn));
		((EditText) y.findViewById(R.id.beizhu)).setText("靠窗&两位");
		assertEquals("2份 ￥32.0", text(y, R.id.cartallshu) + " " + text(y, R.id.cartallcost));
		// This first submit only moves to the confirmation step that shows the total. The second
		// submit, after the people count is chosen, places the order.
		click(y.findViewById(R.id.dosubmit));
		waitFor(() -> y.findViewById(R.id.allcost) != null && text(y, R.id.allcost).equals("￥32"));
		click(y.findViewById(R.id.selectyhj));
		// Child 2 of the popup's selection view sets the people count to 2, shown below as 2人.
		click(((ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.selectview)).getChildAt(2));
		assertEquals("2人", text(y, R.id.selectyhj));
		click(y.findViewById(R.id.dosubmit));
		waitFor(() -> shadowOf(y).peekNextStartedActivity() != null);
		Intent i = shadowOf(y).getNextStartedActivity();
		assertEquals(OrderDetFrameActivity.class.getName(), i.getComponent().getClassName());
		JSONObject o = site("neworderdet&orderid=" + i.getStringExtra("orderid")).getJSONObject("msg");
		assertEquals("2 2 34 张三 靠窗&两位", o.getString("subtype") + " " + o.getString("people") + " " + o.getString("allcost") + " " + o.getString("buyername")
				+ " " + o.getString("content"));
		assertEquals("", cart());
	}

	@Test
	public void withoutAContactItAsksForOneAndAnEmptyCartGoesBackToTheShop() {
		home();
		loginDemo();
		Intent shop4 = new Intent().putExtra("shopid", "4").putExtra("shopname", "早点预定铺");
		YucartActivity y = start(YucartActivity.class, shop4);
		click(y.findViewById(R.id.waitlogin));
		assertEquals(SelectAddressActivity.class.getName(), shadowOf(y).getNextStartedActivity().getComponent().getClassName());
		// A default address row written straight into the app's database gives the next cart a
		// contact, so it goes on to its empty-cart check instead of the login prompt.
		new DBOpenHelper(app()).getWritableDatabase().execSQL("insert into address (contactname,phone,address,is_default) values('张三','13800138000','天河路',1)");
		YucartActivity empty = start(YucartActivity.class, shop4);
		waitFor(() -> empty.isFinishing());
		Intent back = shadowOf(empty).getNextStartedActivity();
		// The cart hands shopid 4 back to the dishes screen, so the user returns to the same shop.
		assertEquals(ShopDishesActivity.class.getName() + " 4", back.getComponent().getClassName() + " " + back.getStringExtra("shopid"));
		assertTrue(texts(y.getWindow().getDecorView()).length() > 0);
	}
}
