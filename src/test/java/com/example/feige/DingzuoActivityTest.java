/*
 * Drives seat booking. DingzuoActivity lists the shops that take bookings and can be filtered and
 * searched. A tapped shop opens ZuocartActivity, where the user picks contact, time slot and party
 * size and then submits. The booking is checked on the server afterwards. The helpers share the
 * looper and click-guard timing of the base class. booking waits on ZuocartActivity's private
 * loaddata flag, read by reflection, before slots can be picked. alerted matches only an alert
 * with the exact message.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbetec.order.OrderDetFrameActivity;

import Plugclass.HttpConn;
import dbclass.DBOpenHelper;

import myapp.MyApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class DingzuoActivityTest extends AppTestBase {
	/** Picks row i of the popup that a tap on v opened (time slots, people, filters). */
	static void pick(View v, int i) {
		// The popup must be the latest one the app showed, so the tap on v has to open it before
		// its selectview row i is clicked.
		click(v);
		click(((ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.selectview)).getChildAt(i));
	}

	/** Taps row pos of a list. */
	static void tap(ListView lv, int pos) {
		// The row comes from the list's own adapter, so pos counts its header as row 0; that is
		// why the first shop sits at 1 and an empty result still counts 2.
		View row = lv.getAdapter().getView(pos, null, lv);
		guard(() -> lv.performItemClick(row, pos, lv.getAdapter().getItemId(pos)));
		// Idling after the click runs whatever the item handler posted, such as a started activity
		// or a finish.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A private field of a screen, such as its loading flags. */
	static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the runtime class itself, not its superclasses;
			// reflection failures become unchecked so the helper works inside lambdas.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** ZuocartActivity once its time slots have come from the server. */
	static ZuocartActivity booking(ActivityController<ZuocartActivity> c) {
		// The flag must be a non-null Boolean; unboxing a null would throw inside the wait.
		waitFor(() -> (Boolean) field(c.get(), "loaddata"));
		return c.get();
	}

	/** Waits for an alert (not the progress dialog) that says text. */
	static void alerted(String text) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void bookSeatsForFourFromTheHomeShortcut() throws Exception {
		loginDemo();
		click(home().findViewById(R.id.dingzuo));
		// The intent the home shortcut started is reused to build the list screen.
		DingzuoActivity list = start(DingzuoActivity.class, shadowOf(app()).getNextStartedActivity());
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		// the go-to-shop shops only: open first, then taking reservations, then closed
		waitFor(() -> lv.getAdapter().getCount() == 6);
		assertEquals("老广茶餐厅", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.shopname)).getText().toString());
		// 起送价 5元到10元 leaves the breakfast shop (10 yuan)
		pick(list.findViewById(R.id.pscost), 2);
		// The price filter leaves one shop plus header and footer, and tapping row 1 opens it.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("5元到10元", ((TextView) list.findViewById(R.id.pscostname)).getText().toString());
		tap(lv, 1);
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals("早点预定铺", i.getStringExtra("shopname"));
		ActivityController<ZuocartActivity> c = Robolectric.buildActivity(ZuocartActivity.class, i).setup();
		// no contact yet: choose one of the account's addresses
		click(c.get().findViewById(R.id.waitlogin));
		Activity select = next(c.get());
		ListView addresses = (ListView) select.findViewById(R.id.listView1);
		// The adapter is null until the account's addresses arrive, so it is checked first.
		waitFor(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 2);
		tap(addresses, 1);
		assertTrue(select.isFinishing());
		// The booking screen is paused, stopped and brought back, as returning from the selector
		// would, before the contact is checked.
		c.pause().stop().restart().start().resume();
		ZuocartActivity z = booking(c);
		assertEquals("张三", ((EditText) z.findViewById(R.id.contactname)).getText().toString());
		pick(z.findViewById(R.id.selectpstime), 0);
		assertEquals("07:00-10:00", ((TextView) z.findViewById(R.id.selectpstime)).getText().toString());
		// Row 4 of the people popup reads 4人.
		pick(z.findViewById(R.id.selectpeople), 4);
		assertEquals("4人", ((TextView) z.findViewById(R.id.selectpeople)).getText().toString());
		((EditText) z.findViewById(R.id.beizhu)).setText("靠窗&4人");
		click(z.findViewById(R.id.dosubmit));
		waitFor(() -> shadowOf(z).peekNextStartedActivity() != null);
		i = shadowOf(z).getNextStartedActivity();
		assertEquals(OrderDetFrameActivity.class.getName(), i.getComponent().getClassName());
		JSONObject o = new JSONObject(HttpConn.getStr("http://www.takeout-demo.example/index.php?ctrl=app&action=neworderdet&uid=1&pwd=123456&datatype=json&orderid="
				+ i.getStringExtra("orderid"), (MyApp) app())).getJSONObject("msg");
		assertEquals("早点预定铺|4|1|张三|13800138000|靠窗&4人", o.getString("shopname") + "|" + o.getString("people") + "|" + o.getString("subtype") + "|"
				+ o.getString("buyername") + "|" + o.getString("buyerphone") + "|" + o.getString("content"));
		// pstime must end at the start of the chosen 07:00-10:00 slot.
		assertTrue(o.getString("pstime").endsWith("T07:00"));
	}

	/** Searches the shop list for text through the search dialog. */
	static void search(DingzuoActivity list, String text) {
		click(list.findViewById(R.id.searchbtn));
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.name)).setText(text);
		// The search button is clicked through guard so the double-click timer does not swallow
		// it.
		guard(() -> d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick());
	}

	@Test
	public void aSearchLooksForTheWholeTextAndNoMatchEmptiesTheList() {
		home();
		DingzuoActivity list = start(DingzuoActivity.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		waitFor(() -> lv.getAdapter().getCount() == 6);
		search(list, "茶餐厅");
		// Matching the whole text leaves one shop plus header and footer.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// no shop is named "茶&餐厅": only the list's header and footer stay
		search(list, "茶&餐厅");
		waitFor(() -> lv.getAdapter().getCount() == 2);
	}

	@Test
	public void bookingWithoutTimeOrContactOrAtAClosedShopIsRefused() {
		loginDemo();
		home();
		ContentValues cv = new ContentValues();
		cv.put("contactname", "李四");
		cv.put("phone", "13900000002");
		cv.put("is_default", 1);
		// A local default address with only a contact and a phone is what the booking form fills
		// itself from.
		new DBOpenHelper(app()).getWritableDatabase().insert("address", null, cv);
		ZuocartActivity z = booking(Robolectric.buildActivity(ZuocartActivity.class,
				new Intent().putExtra("shopid", "1").putExtra("shopname", "老广茶餐厅")).setup());
		assertEquals("13900000002", ((EditText) z.findViewById(R.id.phone)).getText().toString());
		click(z.findViewById(R.id.dosubmit));
		// Submitting with no slot picked is refused first.
		alerted("请选择预订时间");
		pick(z.findViewById(R.id.selectpstime), 1);
		assertTrue(((TextView) z.findViewById(R.id.selectpstime)).getText().toString().contains(":00-"));
		((EditText) z.findViewById(R.id.contactname)).setText(" ");
		click(z.findViewById(R.id.dosubmit));
		alerted("请填写联系人和电话");
		// Shop 3 is the closed one; its booking is refused and nothing is started.
		z = booking(Robolectric.buildActivity(ZuocartActivity.class, new Intent().putExtra("shopid", "3").putExtra("shopname", "夜宵烧烤")).setup());
		pick(z.findViewById(R.id.selectpstime), 0);
		click(z.findViewById(R.id.dosubmit));
		alerted("商家已打烊");
		assertEquals(null, shadowOf(z).getNextStartedActivity());
	}
}
