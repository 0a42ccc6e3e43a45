/*
 * Tests SelectCity, the place picker. With a login, a saved address is chosen and returned as the
 * result, and MyApp's place fields are set. Without a login, a city area is picked and an address
 * is typed. That text goes into the CityService history and a POI search is created. The last test
 * calls onPoiSearched directly with a failure, and then with one result while the adcode is
 * unknown.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;

import dbclass.CityService;

import java.util.ArrayList;
import java.util.Arrays;

import myapp.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectCityTest extends AppTestBase {
	@Test
	public void aSavedAddressSetsThePlaceAndIsReturned() {
		MainActivity home = home();
		loginDemo();
		click(home.findViewById(R.id.mapname));
		// The home screen starts SelectCity for a result. Building the picker from that same
		// intent keeps the result path the one the app uses.
		Intent req = shadowOf(home).getNextStartedActivityForResult().intent;
		final Activity s = Robolectric.buildActivity(SelectCity.class, req).setup().get();
		final ListView lv = (ListView) s.findViewById(R.id.list);
		// The demo account has two saved addresses. The area grid's adapter must also exist before
		// anything is tapped.
		waitFor(() -> lv.getChildCount() == 2 && ((GridView) s.findViewById(R.id.gv)).getAdapter() != null);
		assertTrue(texts(lv).contains("越秀区北京路公司5楼"));
		// Choosing a saved address finishes the screen with RESULT_OK and returns the address text
		// as resultinfo. It also sets MyApp's latitude, longitude, adcode and city.
		shadowOf(lv).performItemClick(1);
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals("越秀区北京路公司5楼", shadowOf(s).getResultIntent().getStringExtra("resultinfo"));
		MyApp m = (MyApp) app();
		assertEquals("23.129,113.2668,440100,广州市", m.getLat() + "," + m.getLng() + "," + m.getAdcode() + "," + m.getCity());
	}

	@Test
	public void withoutLoginACityIsPickedAndAnAddressSearchIsKeptAndHandedToTheMap() {
		home();
		// Without a login, no saved addresses are listed, and the area grid of the current city
		// holds five entries.
		final Activity s = start(SelectCity.class, new Intent());
		final GridView gv = (GridView) s.findViewById(R.id.gv);
		// as a user sees the areas before tapping the city line
		waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 5);
		// Tapping the city name shows block1my2. The grid is awaited again with five laid-out
		// children before position 1 is picked.
		click(s.findViewById(R.id.name));
		assertEquals(View.VISIBLE, s.findViewById(R.id.block1my2).getVisibility());
		waitFor(() -> gv.getAdapter().getCount() == 5 && gv.getChildCount() == 5);
		shadowOf(gv).performItemClick(1);
		// Picking area 1 puts its name on the city line, sets MyApp's adcode to that area's, and
		// shows ll5.
		assertEquals("天河区", ((TextView) s.findViewById(R.id.name)).getText().toString());
		assertEquals("440106", ((MyApp) app()).getAdcode());
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll5).getVisibility());
		((EditText) s.findViewById(R.id.etaddr)).setText("天河城");
		// the map's answer can't be had here: the search is kept in the history and handed to the map's POI search
		assertEquals("天河城", new CityService(s).getAllNoteList().get(0).getConcet());
		// Setting the text alone stores it as the first CityService note and creates the poiSearch
		// field, which DingzuoActivityTest.field reads.
		assertNotNull(DingzuoActivityTest.field(s, "poiSearch"));
		assertEquals(View.VISIBLE, s.findViewById(R.id.block1my).getVisibility());
	}

	@Test
	public void aFailedSearchIsIgnoredAndWithoutAKnownCityEveryPlaceIsShown() {
		home();
		SelectCity s = start(SelectCity.class, new Intent());
		// the map's search could not be reached: no result, AMap's error code
		s.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION);
		// the place taken from the location, whose adcode is unknown ("0")
		((MyApp) app()).setAdcode("0");
		PoiItem p = new PoiItem("1", new LatLonPoint(23.13, 113.32), "天河城", "天河路208号");
		p.setAdCode("440106");
		// A one-item paged result (page size 30, page 1) is fed straight to the callback. With the
		// adcode at "0", the item is kept even though its own adcode is 440106, so the list has
		// one row.
		s.onPoiSearched(PoiResult.createPagedResult(null, null, null, null, 30, 1, new ArrayList<>(Arrays.asList(p))), AMapException.CODE_AMAP_SUCCESS);
		assertEquals(1, ((ListView) s.findViewById(R.id.list)).getAdapter().getCount());
	}
}
