package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import dbclass.DBOpenHelper;

import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the shop, cart and payment tests: a shop page as the shop lists open it, its rows, the local cart, the site. */
abstract class ShopTestBase extends AppTestBase {
	/** The shop page as a shop list opens it (shopid, shopname, shoptype, xiuxi, limitcost), its goods shown. */
	static <T extends ShopDishesActivity> T openShop(Class<T> c, String shopid, String xiuxi, String limitcost) {
		T a = start(c, new Intent().putExtra("shopid", shopid).putExtra("shopname", "店" + shopid).putExtra("shoptype", "1")
				.putExtra("xiuxi", xiuxi).putExtra("limitcost", limitcost));
		ListView lv = (ListView) a.findViewById(R.id.lv_goods);
		waitFor(() -> lv.getChildCount() > 0);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Row pos of a list, scrolled onto the screen. */
	static View row(ListView lv, int pos) {
		if (pos < lv.getFirstVisiblePosition() || pos > lv.getLastVisiblePosition()) {
			lv.setSelection(pos);
			waitFor(() -> pos >= lv.getFirstVisiblePosition() && pos <= lv.getLastVisiblePosition());
		}
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** Taps the spec button of goods row pos, waits for the spec popup and adds its first product. */
	static void addSpec(ListView lv, int pos) {
		PopupWindow before = shadowOf(app()).getLatestPopupWindow();
		click(row(lv, pos).findViewById(R.id.spec));
		waitFor(() -> shadowOf(app()).getLatestPopupWindow() != before);
		click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_Cart));
	}

	/** Builds the screen that a started for result, and hands its result back to a. */
	static <T extends Activity> T open(Activity a, Class<T> c, Consumer<T> use) {
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), r.intent.getComponent().getClassName());
		T t = Robolectric.buildActivity(c, r.intent).setup().get();
		use.accept(t);
		assertTrue(t.isFinishing());
		shadowOf(a).receiveResult(r.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		return t;
	}

	/** The local cart as "shopid goodsname count pid", one line a row. */
	static String cart() {
		StringBuilder b = new StringBuilder();
		Cursor c = new DBOpenHelper(app()).getReadableDatabase().rawQuery("select shopid,goodsname,goodscount,pid from cart", null);
		while (c.moveToNext())
			b.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getInt(2)).append(' ').append(c.getString(3)).append('\n');
		c.close();
		return b.toString();
	}

	/** Taps a payment method at checkout; it reloads the prices and resets the slot to the first one: waits for that. */
	static void pay(CarOrderActivity c, int id) {
		waitFor(() -> text(c, R.id.car_time).contains("-"));
		((TextView) c.findViewById(R.id.car_time)).setText("");
		click(c.findViewById(id));
		waitFor(() -> text(c, R.id.car_time).contains("-"));
	}

	/** Picks checkout's delivery slot whose name holds span; the first slot, and so the total, depends on the hour. */
	static void slot(CarOrderActivity c, String span) {
		waitFor(() -> text(c, R.id.car_time).contains("-"));
		click(c.findViewById(R.id.car_time));
		ListView slots = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listview_time);
		int i = 0;
		while (!texts(slots.getAdapter().getView(i, null, slots)).contains(span))
			i++;
		final int row = i;
		guard(() -> shadowOf(slots).performItemClick(row));
	}

	/** A reservation shop's page (早点预定铺) with 虾饺 added, gone on to its reservation cart, step 1 shown. */
	static YucartActivity reservation() {
		home();
		loginDemo();
		// the default contact, as SelectAddressActivity keeps it
		new DBOpenHelper(app()).getWritableDatabase()
				.execSQL("insert into address (contactname,phone,address,is_default) values('张三','13800138000','天河路100号1栋101',1)");
		ShopDishesActivity shop = openShop(ShopDishesActivity.class, "4", "3", "10");
		click(row((ListView) shop.findViewById(R.id.lv_goods), 0).findViewById(R.id.addgdbtn));
		click(shop.findViewById(R.id.tv_go));
		YucartActivity y = (YucartActivity) next(shop);
		waitFor(() -> y.findViewById(R.id.selectpstime) != null && text(y, R.id.selectpstime).equals("07:00-10:00"));
		return y;
	}

	/** The message of the alert shown last, or "". */
	static String alert() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? "" : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
