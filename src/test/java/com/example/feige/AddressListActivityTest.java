/*
 * Robolectric tests of the address list reached from the user centre, run against the test server.
 * addresses() opens the list the way the user centre does. saved() saves the edit form, cycles the
 * list through stop and resume so it loads again, and waits for the expected first row. One test
 * edits the demo user's address and picks a place through SelectCity. The other adds a first
 * address for a new user, checks what addrInfo stores, then saves it again unchanged.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AddressListActivityTest extends UserCentreTestBase {
	/** My addresses as the user centre opens them. */
	static ActivityController<AddressListActivity> addresses() {
		UserCenterActivity2 uc = shown();
		click(uc.findViewById(R.id.ll_myaddress));
		// The list is built from the exact intent the user centre started, so it gets the same
		// extras as in the app.
		return Robolectric.buildActivity(AddressListActivity.class, shadowOf(uc).getNextStartedActivity()).setup();
	}

	static SharedPreferences addrInfo() {
		return app().getSharedPreferences("addrInfo", Context.MODE_PRIVATE);
	}

	/** Saves the form, then the list is back in front and loads again (its first row then shows first). */
	static void saved(Activity edit, ActivityController<AddressListActivity> c, String first) {
		done(edit, R.id.tv_keep);
		// Drives the lifecycle calls the list receives when the edit screen finishes and it
		// returns to the front.
		c.pause().stop().restart().start().resume();
		LinearLayout list = (LinearLayout) c.get().findViewById(R.id.addresslayout);
		// The whole text of the first row is compared, line breaks included, so the name, sex,
		// phone and address all must match.
		waitFor(() -> list.getChildCount() > 0 && texts(list.getChildAt(0)).equals(first));
	}

	@Test
	public void anAddressIsEditedWithAPlaceFromTheMap() {
		home();
		loginDemo();
		ActivityController<AddressListActivity> c = addresses();
		LinearLayout list = (LinearLayout) c.get().findViewById(R.id.addresslayout);
		waitFor(() -> list.getChildCount() == 2);
		// Loading the list has already stored address id 1 before any row is clicked.
		assertEquals("1", addrInfo().getString("addressid", ""));
		click(list.getChildAt(0));
		Activity edit = next(c.get());
		assertEquals("张三 13800138000 天河路100号 1栋101", text(edit, R.id.contactname) + " " + text(edit, R.id.phone) + " "
				+ text(edit, R.id.new_addDdress) + " " + text(edit, R.id.gate_number));
		type(edit, R.id.contactname, "");
		click(edit.findViewById(R.id.tv_keep));
		// Saving with an empty name is refused with a dialog, and the form stays open.
		assertEquals("收件人姓名为空", dialog());
		type(edit, R.id.contactname, "李四");
		click(edit.findViewById(R.id.go_position));
		ShopTestBase.open(edit, SelectCity.class, s -> {
			ListView lv = (ListView) s.findViewById(R.id.list);
			waitFor(() -> lv.getChildCount() == 2);
			// Clicks the second row of the place list, whose address replaces the one in the form.
			shadowOf(lv).performItemClick(1);
		});
		assertEquals("越秀区北京路公司5楼", text(edit, R.id.new_addDdress));
		// The saved row shows the picked place followed by the unchanged gate number "1栋101".
		saved(edit, c, "李四 男 13800138000\n越秀区北京路公司5楼1栋101\n");
		assertEquals("李四 1栋101", addrInfo().getString("username", "") + " " + addrInfo().getString("addr", ""));
	}

	@Test
	public void aNewUsersFirstAddressIsAddedAsTheDefault() throws Exception {
		newUser("13900002222");
		ActivityController<AddressListActivity> c = addresses();
		waitFor(() -> text(c.get(), R.id.textView1).equals("还没有收货地址"));
		click(c.get().findViewById(R.id.im_add_adress));
		Activity edit = next(c.get());
		type(edit, R.id.contactname, "赵六");
		type(edit, R.id.phone, "13900002222");
		click(edit.findViewById(R.id.tv_keep));
		// With no place or gate number, saving is refused with "地址为空".
		assertEquals("地址为空", dialog());
		type(edit, R.id.gate_number, "3栋202");
		click(edit.findViewById(R.id.ll_nv_LL));
		// Tapping ll_nv_LL selects 女, as the expected row shows.
		saved(edit, c, "赵六 女 13900002222\n3栋202\n");
		assertEquals("3 赵六", addrInfo().getString("addressid", "") + " " + addrInfo().getString("username", ""));
		// edited again without touching the sex: it stays 女
		click(((LinearLayout) c.get().findViewById(R.id.addresslayout)).getChildAt(0));
		done(next(c.get()), R.id.tv_keep);
		// Checks that the server's addresslist answer still holds sex "1" after a save that left
		// the sex untouched.
		assertEquals("1", site("addresslist").getJSONArray("msg").getJSONObject(0).getString("sex"));
	}
}
