package com.example.feige;

import static com.example.feige.DingzuoActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SelectAddressActivityTest extends AppTestBase {
	/**
	 * The extras for shop 1, shared by the booking cart and the reservation cart.
	 */
	static final Intent SHOP1 = new Intent().putExtra("shopid", "1").putExtra("shopname", "老广茶餐厅");

	/**
	 * Tests SelectAddressActivity. It is opened from the booking cart, a contact is added through
	 * the edit screen, and the new row is chosen. The choice then shows in the booking form and in
	 * the dishes reservation. Without a login, the picker sends the user to LoginActivity.
	 */
	@Test
	public void aNewContactAddedFromTheBookingBecomesItsDefault() {
		loginDemo();
		home();
		// The screens are built with controllers instead of start, so the test can run pause,
		// stop, restart, start and resume, after which the screens show the changed data.
		ActivityController<ZuocartActivity> c = Robolectric.buildActivity(ZuocartActivity.class, SHOP1).setup();
		click(c.get().findViewById(R.id.waitlogin));
		ActivityController<SelectAddressActivity> s = Robolectric.buildActivity(SelectAddressActivity.class,
				shadowOf(c.get()).getNextStartedActivity()).setup();
		ListView lv = (ListView) s.get().findViewById(R.id.listView1);
		// The demo account starts with two contacts; after the new one is saved and the list
		// restarts, there must be three.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		click(s.get().findViewById(R.id.addaddress));
		Activity edit = next(s.get());
		((EditText) edit.findViewById(R.id.contactname)).setText("王五");
		((EditText) edit.findViewById(R.id.phone)).setText("13700000003");
		((EditText) edit.findViewById(R.id.gate_number)).setText("3号楼");
		click(edit.findViewById(R.id.tv_keep));
		waitFor(edit::isFinishing);
		s.pause().stop().restart().start().resume();
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertTrue(texts(lv.getAdapter().getView(2, null, lv)).contains("王五  13700000003"));
		// Tapping the new third row finishes the picker. Restarting the booking cart then shows
		// that contact's name and phone in its form.
		tap(lv, 2);
		assertTrue(s.get().isFinishing());
		c.pause().stop().restart().start().resume();
		assertEquals("王五", ((EditText) c.get().findViewById(R.id.contactname)).getText().toString());
		assertEquals("13700000003", ((EditText) c.get().findViewById(R.id.phone)).getText().toString());
		// the dishes reservation reads the same choice
		YucartActivity y = start(YucartActivity.class, SHOP1);
		// YucartActivity creates its phone view later, so the test waits for the view to exist
		// before reading it.
		waitFor(() -> y.findViewById(R.id.phone) != null);
		assertEquals("13700000003", ((TextView) y.findViewById(R.id.phone)).getText().toString());
	}

	@Test
	public void withoutLoginTheListSendsToLogin() {
		home();
		SelectAddressActivity s = start(SelectAddressActivity.class, new Intent());
		// The picker starts LoginActivity on its own after it opens, so the test waits for a
		// started activity before checking which one.
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}
}
