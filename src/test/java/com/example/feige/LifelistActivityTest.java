/*
 * Walks the life-help list from the home grid through paging, an item's web page and its
 * JavaScript bridge, then checks the list against the city and the stored login. Every test calls
 * home() first so the app is set up before a list or item screen is launched. The helper page
 * pairs the WebView's last URL with the body fetched for it, and bridge calls the WebView's
 * "waimai" interface by reflection.
 */
package com.example.feige;

import static com.example.feige.DingzuoActivityTest.field;
import static com.example.feige.DingzuoActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.lorbetec.order.OrderDetFrameActivity;

import java.lang.reflect.Method;

import Plugclass.HttpConn;
import myapp.MyApp;

import org.junit.Test;

public class LifelistActivityTest extends AppTestBase {
	/** The page the screen's WebView was told to load, as the server replacement serves it. */
	static String page(Activity a) {
		// The shadow WebView only records the URL, so the body is fetched separately. Address and
		// HTML then sit in one string such as "…&id=2\n<!DOCTYPE html>…".
		String url = shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
		return url + "\n" + HttpConn.getStr(url, (MyApp) app());
	}

	/** Calls the page's "waimai" bridge as its links do. */
	static void bridge(Activity a, String name, String... args) throws Exception {
		Object js = shadowOf((WebView) a.findViewById(R.id.webView1)).getJavascriptInterface("waimai");
		// Each bridge argument is a String, so the lookup asks for one String parameter per
		// argument. getMethod throws NoSuchMethodException if the interface has no public method
		// of that name and arity.
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = js.getClass().getMethod(name, types);
		// Without this, invoking even a public method fails when the interface object's class is
		// not public.
		m.setAccessible(true);
		m.invoke(js, (Object[]) args);
	}

	static String row(ListView lv, int i) {
		// A null convertView makes the adapter inflate a fresh row, so the text reflects only item
		// i.
		return texts(lv.getAdapter().getView(i, null, lv));
	}

	@Test
	public void lifeHelpFromTheHomeGridOpensAnItemsPage() throws Exception {
		MainActivity home = home();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// The grid fills asynchronously. Index 5 is the life-help entry, and its image is the
		// click target.
		waitFor(() -> grid.getChildCount() == 8);
		click(grid.getChildAt(5).findViewById(R.id.imageView1));
		Activity list = next(home);
		assertEquals("生活助手", ((android.widget.TextView) list.findViewById(R.id.title)).getText().toString());
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		waitFor(() -> lv.getAdapter().getCount() == 5);
		assertEquals("家政保洁\n日常保洁 2小时起\n", row(lv, 1));
		// pulled to refresh, the list can still load its next page, which is empty: the list stays
		((LifelistActivity) list).onRefresh();
		// The footer is clicked only once the refresh's load has finished.
		waitFor(() -> !(Boolean) field(list, "is_loading"));
		click(((com.lorbetec.Lstview.XListView) lv).mFooterView);
		// The page number reaching 2 with loading done shows the next page was requested and
		// answered. The count staying at 5 shows the empty page added nothing.
		waitFor(() -> field(list, "page").equals(2) && !(Boolean) field(list, "is_loading"));
		assertEquals(5, lv.getAdapter().getCount());
		tap(lv, 2);
		Activity help = next(list);
		String page = page(help);
		// The whole page is the assertion message, so a mismatch shows what was served.
		assertTrue(page, page.startsWith("http://www.takeout-demo.example/index.php?ctrl=app&action=getoneLifehelp&id=2\n<!DOCTYPE html>"));
		assertTrue(page.contains("<h2>开锁换锁</h2>") && page.contains("公安备案开锁师傅") && page.contains("waimai.call('020-66660002')"));
		// Calling the bridge as the page's tel link does must start a dial intent for that number,
		// not a direct call.
		bridge(help, "call", "020-66660002");
		Intent dial = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:020-66660002", dial.getAction() + " " + dial.getData());
	}

	@Test
	public void anItemsPageOpensTheOrderItsPageAsksFor() throws Exception {
		home();
		// The item screen is started directly with its id extra, without going through the list.
		Activity help = start(LifehelpActivity.class, new Intent().putExtra("id", "2"));
		bridge(help, "goCtrl", "orderdet", "7");
		Intent i = shadowOf(help).getNextStartedActivity();
		assertEquals(OrderDetFrameActivity.class.getName() + " 7", i.getComponent().getClassName() + " " + i.getStringExtra("orderid"));
	}

	@Test
	public void theListFollowsTheCityAndAStalePasswordAsksForLogin() {
		home();
		// A new stored adcode makes a freshly started list ask for that city's items: three here
		// instead of five.
		user().edit().putString("adcode", "440305").commit();
		LifelistActivity list = start(LifelistActivity.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("家电维修\n空调洗衣机维修\n", row(lv, 1));
		// uid 1 with a wrong stored password must send the user from the list to LoginActivity.
		user().edit().putString("uid", "1").putString("pass", "old").commit();
		LifelistActivity again = start(LifelistActivity.class, new Intent());
		// The login screen starts after an asynchronous response, so the test polls with peek.
		// Peek leaves the intent queued for the get that follows.
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
