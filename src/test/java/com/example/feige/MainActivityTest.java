/*
 * Checks the home screen: the theme colour it stores, the server-driven entry grid and bottom bar,
 * and the banner picture, including how the banner survives a fragment detach and an activity
 * recreation. It also covers the location line after a place is chosen, a failed location fix, and
 * a home screen with no location provider on. The banner helper digs the banner's ImageView out of
 * the pager's first page so the tests can inspect its bitmap and size.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lorbetec.order.OrderlistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {
	@Test
	public void homeKeepsTheColourShowsTheServerEntriesAndOpensThem() {
		final MainActivity a = start(MainActivity.class, new Intent());
		// Both sides go through Color.parseColor, so the stored string is compared as a colour
		// rather than letter by letter. A missing key yields "", which parseColor rejects with an
		// exception.
		assertEquals(Color.parseColor(app().getSharedPreferences("colors", Context.MODE_PRIVATE).getString("color", "")),
				Color.parseColor("#E53935"));
		final GridView grid = (GridView) a.findViewById(R.id.gridview);
		// Waits for all 8 server entries; entry 0 must open the takeout list with sendid "0".
		waitFor(() -> grid.getChildCount() == 8);
		assertEquals("外卖", ((TextView) grid.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		click(grid.getChildAt(0).findViewById(R.id.imageView1));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WaimaiActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("0", i.getStringExtra("sendid"));
		// the banner's topic picture fills the banner
		final ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		// The banner bitmap arrives asynchronously. RGB_565 uses 2 bytes per pixel against
		// ARGB_8888's 4.
		waitFor(() -> pager.getChildCount() == 1 && banner(pager).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) banner(pager).getDrawable()).getBitmap().getConfig() == Bitmap.Config.RGB_565);
		// Equal heights show the picture is sized to the pager rather than to its bitmap.
		assertEquals(pager.getHeight(), banner(pager).getHeight());
		// the bottom bar's orders tab
		click(a.findViewById(R.id.layout2));
		assertEquals(OrderlistActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static ImageView banner(ViewPager pager) {
		// Relies on the page nesting two ViewGroups before the ImageView; if that layout changes,
		// a cast or an index here fails.
		return (ImageView) ((ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void chosenPlaceShowsOnTheLocationLine() {
		MainActivity a = start(MainActivity.class, new Intent());
		click(a.findViewById(R.id.mapname));
		// The place picker is started for a result, so the address must come back through
		// receiveResult with RESULT_OK and the "resultinfo" extra.
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SelectCity.class.getName(), i.getComponent().getClassName());
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra("resultinfo", "天河路100号"));
		assertEquals("天河路100号", ((TextView) a.findViewById(R.id.mapname)).getText().toString());
		// the takeout list shows the chosen place
		click(a.findViewById(R.id.waimai));
		assertEquals("天河路100号", ((TextView) next(a).findViewById(R.id.mapnametext)).getText().toString());
	}

	@Test
	public void bannerPageSurvivesItsViewRebuiltAndTheScreenRecreated() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final ViewPager pager = (ViewPager) c.get().findViewById(R.id.view_pager);
		waitFor(() -> pager.getChildCount() == 1);
		// paging away and back detaches the page and attaches it again
		FragmentManager fm = c.get().getSupportFragmentManager();
		Fragment page = fm.getFragments().get(0);
		// commitNow runs each transaction at once, so the detach removes the page's view and the
		// attach rebuilds it before the assertion.
		fm.beginTransaction().detach(page).commitNow();
		fm.beginTransaction().attach(page).commitNow();
		// Exactly one child after the rebuild shows the content was not added a second time.
		assertEquals(1, ((ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getChildCount());
		// rotation: the pager's pages come back from the saved state
		c.recreate();
	}

	@Test
	public void aFailedFixKeepsTheAddressAndWithLocationOffNoneIsSought() {
		MainActivity a = home();
		AMapLocation failed = new AMapLocation("");
		// A location carrying a permission failure code is fed straight to the listener the screen
		// registered, which is reached by reflection through the location field.
		failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
		((AMapLocationListener) DingzuoActivityTest.field(DingzuoActivityTest.field(a, "location"), "locationListener")).onLocationChanged(failed);
		// The placeholder text staying shows a failed fix leaves the address line unchanged.
		assertEquals("选择地址", ((TextView) a.findViewById(R.id.mapname)).getText().toString());
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// With both the GPS and network providers off, the next home screen must not create its
		// location object, so the field is null.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertNull(DingzuoActivityTest.field(home(), "location"));
	}
}
