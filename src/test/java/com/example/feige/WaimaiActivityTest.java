package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.ShopBean;

import com.lorbetec.Lstview.XListView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WaimaiActivityTest extends AppTestBase {
	/** The splash (it stores the shop types), the home, and the screen its grid entry i opens. */
	public static Activity fromGrid(int i) {
		final Activity splash = Robolectric.buildActivity(AniActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Activity home = next(splash);
		final GridView grid = (GridView) home.findViewById(R.id.gridview);
		waitFor(() -> grid.getChildCount() == 8);
		click(grid.getChildAt(i).findViewById(R.id.imageView1));
		return next(home);
	}

	/** The shop rows of a shop list, "name,name,". */
	public static String shops(Activity a) {
		ListAdapter ad = ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listView1)).getAdapter()).getWrappedAdapter();
		String s = "";
		for (int i = 0; i < ad.getCount(); i++)
			s += ((ShopBean) ad.getItem(i)).getShopName() + ",";
		return s;
	}

	/** The Intent that a screen started last, checked for its class and shopid. */
	public static Intent opened(Activity a, Class<?> c, String shopid) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(shopid, i.getStringExtra("shopid"));
		return i;
	}

	/** Picks row i of the category popup. */
	public static void pickType(Activity a, int i) {
		click(a.findViewById(R.id.shoptype));
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		guard(() -> shadowOf((ListView) p.getContentView().findViewById(R.id.listview_time)).performItemClick(i));
	}

	/** Points the app at a site that answers every request with an HTML page instead of JSON. */
	public static HttpServer htmlReplies() throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", x -> {
			byte[] page = "<html>502 Bad Gateway</html>".getBytes();
			x.sendResponseHeaders(200, page.length);
			x.getResponseBody().write(page);
			x.close();
		});
		s.start();
		System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
		return s;
	}

	@Test
	public void takeoutListShowsShopStatesFiltersAndOpensTheShopPage() {
		final Activity a = fromGrid(0);
		final String all = "老广茶餐厅,鲜果超市,深圳海鲜馆,社区便利店,早点预定铺,甜心奶茶,夜宵烧烤,";
		waitFor(() -> shops(a).equals(all));
		// category popup: the takeout types the splash stored
		pickType(a, 2);
		waitFor(() -> shops(a).equals("甜心奶茶,"));
		assertEquals("甜品饮品", ((TextView) a.findViewById(R.id.shoptypename)).getText().toString());
		assertTrue(texts(a.findViewById(R.id.listView1)).contains("休息中 ,暂不接受预订"));
		shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(1);
		assertEquals("4", opened(a, ShopDishesActivity.class, "2").getStringExtra("xiuxi"));
		// all categories again, "load more" past the last page, then sorted by delivery fee from page 1,
		// then the promotion chip "免配送费"
		pickType(a, 0);
		waitFor(() -> shops(a).equals(all));
		click(((XListView) a.findViewById(R.id.listView1)).mFooterView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(a.findViewById(R.id.pscost));
		waitFor(() -> shops(a).startsWith("早点预定铺,社区便利店,甜心奶茶,"));
		click(a.findViewById(R.id.llscreen));
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		shadowOf((GridView) pop.findViewById(R.id.gvsort)).performItemClick(3);
		click(pop.findViewById(R.id.tvsure));
		waitFor(() -> shops(a).equals("老广茶餐厅,"));
	}

	@Test
	public void mapButtonPicksAPlaceAndTheListReloadsForIt() {
		home();
		loginDemo();
		final Activity a = start(WaimaiActivity.class, new Intent());
		waitFor(() -> shops(a).contains("深圳海鲜馆"));
		// "load more" past the last page, then a new place: the list starts again from page 1
		click(((XListView) a.findViewById(R.id.listView1)).mFooterView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(a.findViewById(R.id.mapbtn));
		final Activity c = next(a);
		assertTrue(c instanceof ChangecityActivity);
		final ListView addresses = (ListView) c.findViewById(R.id.list);
		waitFor(() -> addresses.getChildCount() == 2);
		shadowOf(addresses).performItemClick(1);
		assertTrue(c.isFinishing());
		// the Guangzhou address: no Shenzhen shop, the far shop shows as out of range
		waitFor(() -> !shops(a).contains("深圳海鲜馆"));
		assertEquals("越秀区北京路公司5楼", ((TextView) a.findViewById(R.id.mapnametext)).getText().toString());
		assertTrue(texts(a.findViewById(R.id.listView1)).contains("超出配送范围"));
	}

	@Test
	public void aSearchWithNoShopOrADeadServerShowsTheEmptyNotice() {
		home();
		final Activity a = start(WaimaiActivity.class, new Intent().putExtra("sendid", "3"));
		waitFor(() -> shops(a).equals("老广茶餐厅,早点预定铺,"));
		click(a.findViewById(R.id.searchbtn));
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.name)).setText("茶&咖啡");
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> a.findViewById(R.id.ll_noshop).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.listView1).getVisibility());
		server.stop();
		final Activity b = start(WaimaiActivity.class, new Intent());
		waitFor(() -> b.findViewById(R.id.ll_noshop).getVisibility() == View.VISIBLE);
		assertFalse(texts(b.getWindow().getDecorView()).contains("茶餐厅"));
	}

	@Test
	public void failedPagesStopTheSpinnersAndThePullToRefreshWorksAgain() throws Exception {
		home();
		final WaimaiActivity a = start(WaimaiActivity.class, new Intent());
		waitFor(() -> shops(a).contains("深圳海鲜馆"));
		// no site: a pull-to-refresh and a load-more answered with the error flag, then a page that is not JSON
		System.setProperty("http.proxyPort", "1");
		a.onRefresh();
		waitFor(() -> !(Boolean) DingzuoActivityTest.field(a, "is_loading"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_noshop).getVisibility());
		a.onLoadMore();
		waitFor(() -> !(Boolean) DingzuoActivityTest.field(a, "is_loading"));
		HttpServer html = htmlReplies();
		a.onLoadMore();
		waitFor(() -> !(Boolean) DingzuoActivityTest.field(a, "is_loading"));
		html.stop(0);
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		a.onRefresh();
		waitFor(() -> shops(a).contains("深圳海鲜馆"));
	}
}
