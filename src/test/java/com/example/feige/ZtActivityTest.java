/*
 * Follows the home banner into a topic page and the home grid's last entry into a web-link page,
 * reading each loaded page through the shared page helper. For the topic, every goshop link in the
 * page HTML is replayed through the page bridge and the screen it starts is recorded. The expected
 * string therefore lists, per link and in page order, the shop name, screen, shopid, xiuxi and
 * limitcost.
 */
package com.example.feige;

import static com.example.feige.LifelistActivityTest.bridge;
import static com.example.feige.LifelistActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ZtActivityTest extends AppTestBase {
	@Test
	public void theBannerOpensTheTopicWhoseShopsOpenByTheirTemplate() throws Exception {
		MainActivity home = home();
		ViewPager banner = (ViewPager) home.findViewById(R.id.view_pager);
		waitFor(() -> banner.getChildCount() == 1);
		click(((android.view.ViewGroup) banner.getChildAt(0).findViewById(R.id.ll_slid)).getChildAt(0));
		Activity zt = next(home);
		assertEquals("夏日特惠", ((TextView) zt.findViewById(R.id.titlename)).getText().toString());
		String page = page(zt);
		assertTrue(page, page.startsWith("http://www.takeout-demo.example/index.php?ctrl=app&action=specialpage&id=1&lat="));
		assertTrue(page.contains("<h2>夏日特惠</h2>") && page.contains("精选商家限时优惠"));
		// each shop link calls goshop: a dishes shop opens ShopDishesActivity, a market shop with shoptype 0 ShopMarketDishesActivity2
		Matcher m = Pattern.compile("waimai\\.goshop\\('(.*?)'\\)\">(.*?)</a>").matcher(page);
		String opened = "";
		while (m.find()) {
			bridge(zt, "goshop", m.group(1).split("','"));
			Intent i = shadowOf(zt).getNextStartedActivity();
			opened += m.group(2) + ">" + i.getComponent().getShortClassName() + " " + i.getStringExtra("shopid") + " " + i.getStringExtra("xiuxi")
					+ " " + i.getStringExtra("limitcost") + "\n";
		}
		// The market shop carries limitcost 0, while the two dishes shops carry their minimum
		// orders of 20 and 15.
		assertEquals("老广茶餐厅>.ShopDishesActivity 1 2 20\n甜心奶茶>.ShopDishesActivity 2 4 15\n鲜果超市>.ShopMarketDishesActivity2 5 2 0\n", opened);
		// a page's call for any other screen goes home
		bridge(zt, "goCtrl", "index", "");
		assertEquals(MainActivity.class.getName(), shadowOf(zt).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWebLinkEntryLoadsItsPage() {
		MainActivity home = home();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// The grid holds eight entries; index 7, the last, is the web-link entry titled 新手帮助.
		waitFor(() -> grid.getChildCount() == 8);
		click(grid.getChildAt(7).findViewById(R.id.imageView1));
		Activity link = next(home);
		assertEquals("新手帮助", ((TextView) link.findViewById(R.id.titlename)).getText().toString());
		String page = page(link);
		assertTrue(page, page.startsWith("http://www.takeout-demo.example/index.php?ctrl=site&action=help\n<!DOCTYPE html>"));
		assertTrue(page.contains("<h3>如何下单</h3>"));
	}
}
