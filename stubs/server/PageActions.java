// Stand-in server replacement: the plain HTML pages the app opens in a WebView (site/help, specialpage,
// getoneLifehelp, single&code=jfgz, payorder), built from the same data. Shop links call the pages' "waimai" JS bridge.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.TakeoutServer.Fail;
import server.TakeoutServer.Req;

class PageActions {
	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
	}

	static Object help(Req r) throws Exception {
		JSONArray a = r.s.config.getJSONArray("help");
		String b = "";
		for (int i = 0; i < a.length(); i++)
			b += "<h3>" + esc(a.getJSONObject(i).optString("title")) + "</h3><p>" + esc(a.getJSONObject(i).optString("content")) + "</p>";
		return page("新手帮助", b);
	}

	// The topic's shops, nearest to lat/lng first; a tap opens the shop through goshop (10 arguments).
	static Object specialpage(Req r) throws Exception {
		JSONObject z = r.s.find("topics", "id", r.p("id"));
		if (z == null) throw new Fail("专题不存在");
		List<JSONObject> shops = new ArrayList<>();
		for (JSONObject s : r.s.all("shops")) if (Store.has(z.optJSONArray("shopids"), s.optString("id"))) shops.add(s);
		shops.sort(Comparator.comparingDouble(s -> ShopActions.km(r, s)));
		String b = "<p>" + esc(z.optString("content")) + "</p>" + (r.p("mapname").isEmpty() ? "" : "<p>当前位置：" + esc(r.p("mapname")) + "</p>");
		for (JSONObject s : shops) {
			JSONObject o = ShopActions.row(r, s);
			String args = String.join("','", o.optString("shopid"), o.optString("shoptype"), o.optString("shopname"), o.optString("opentype"),
					o.optString("limitcost"), o.optString("goodlistmodule"), "0", "0", "0", "0");
			b += "<p><a href=\"javascript:waimai.goshop('" + esc(args) + "')\">" + esc(o.optString("shopname")) + "</a> 起送￥"
					+ TakeoutServer.text(s.optDouble("limitcost")) + " 配送￥" + TakeoutServer.text(s.optDouble("pscost")) + " " + o.optString("juli") + "</p>";
		}
		return page(z.optString("title"), b);
	}

	static Object getoneLifehelp(Req r) throws Exception {
		JSONObject o = r.s.find("lifehelp", "id", r.p("id"));
		if (o == null) throw new Fail("信息不存在");
		return page(o.optString("title"), "<img src=\"" + r.s.abs(o.optString("img")) + "\"><p>" + esc(o.optString("describe")) + "</p><p>"
				+ esc(o.optString("content")) + "</p><p><a href=\"javascript:waimai.call('" + esc(o.optString("phone")) + "')\">电话："
				+ esc(o.optString("phone")) + "</a></p>");
	}

	// The online payment page of the user's order: it asks the billing service (a stand-in that answers unpaid) to pay
	// the order and shows the answer; the link opens the order through the "waimai" bridge (goCtrl orderdet).
	static Object payorder(Req r) throws Exception {
		JSONObject o = OrderActions.own(r, r.user());
		String cost = TakeoutServer.text(o.optDouble("allcost"));
		boolean paid = o.optString("paystatus").equals("1") || pay.Billing.pay(o.optString("id"), cost).equals(pay.Billing.PAID);
		return page("订单支付", "<p>订单号：" + esc(o.optString("dno")) + "</p><p>应付金额：￥" + cost + "</p><p>支付结果："
				+ (paid ? "已支付" : "未支付，在线支付未完成") + "</p><p><a href=\"javascript:waimai.goCtrl('orderdet','" + o.optString("id")
				+ "')\">查看订单</a></p>");
	}

	// single&code=jfgz: the points rules, with the gifts the points buy.
	static Object single(Req r) throws Exception {
		JSONObject c = r.s.config.optJSONObject(r.p("code"));
		if (c == null) throw new Fail("页面不存在");
		String b = "<p>" + esc(c.optString("content")) + "</p><ul>";
		for (JSONObject g : r.s.all("gifts")) b += "<li>" + esc(g.optString("title")) + "：" + TakeoutServer.text(g.optDouble("score")) + "积分</li>";
		return page(c.optString("title"), b + "</ul>");
	}
}
