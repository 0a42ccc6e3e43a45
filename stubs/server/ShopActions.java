// Stand-in server replacement: shops and goods (newshop, newsearchshop, searchhotkey, shopdet, getshopnew, goodsone,
// collectshop, addcollect) and the shop and goods rows that other actions reuse.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.TakeoutServer.Fail;
import server.TakeoutServer.Req;

class ShopActions {
	static final int PAGE = 10;

	/** The shop named by shopid. */
	static JSONObject shop(Req r) throws Fail {
		JSONObject s = r.s.find("shops", "id", r.p("shopid"));
		if (s == null) throw new Fail("商家不存在");
		return s;
	}

	/** Distance from the position sent (lat, lng) to o in km; -1 when the position is unknown. */
	static double km(Req r, JSONObject o) {
		return Store.km(Store.num(r.p("lat")), Store.num(r.p("lng")), o.optDouble("lat"), o.optDouble("lng"));
	}

	static boolean inRange(double km, JSONObject shop) {
		return km <= shop.optDouble("range");
	}

	/** The shop row of the shop lists: the keys of newshop, newsearchshop and collectshop together. */
	static JSONObject row(Req r, JSONObject s) throws Exception {
		double km = km(r, s);
		JSONObject o = Store.pick(s, "goodlistmodule", "shopname", "limitcost", "sellcount", "opentype", "sendtype",
				"pscost", "psimg", "starttime", "arrivetime", "address", "shoptype", "shopphone");
		String img = r.s.abs(s.optString("shopimg")), times = "";
		JSONArray cx = new JSONArray(), t = s.getJSONArray("times");
		for (JSONObject c : r.s.where("promos", "shopid", s.optString("id")))
			cx.put(Store.pick(c, "controltype", "name").put("imgurl", r.s.abs(c.optString("imgurl"))));
		for (int i = 0; i < t.length(); i++)
			times += (i > 0 ? "," : "") + t.getJSONObject(i).optString("s") + "-" + t.getJSONObject(i).optString("e");
		return o.put("shopid", s.get("id")).put("id", s.get("id")).put("shopimg", img).put("shoplogo", img)
				.put("newstartime", s.optString("starttime")).put("pstime", times).put("point", Store.point(s, "ratings"))
				.put("juli", km < 0 ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km))
				.put("canps", inRange(km, s) ? "1" : "0").put("outrange", inRange(km, s) ? "0" : "1").put("cxinfo", cx);
	}

	static List<JSONObject> page(Req r, List<JSONObject> l) {
		int from = (Math.max(1, (int) Store.num(r.p("page"))) - 1) * PAGE;
		return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + PAGE));
	}

	// Takeout list (is_waimai=1: ordertype 0 综合, 1 好评, 2 起送价, 3 配送费), market list (is_market=1: the
	// takeout shops of a market type) and in-shop list (is_shophui=1: the go-to-shop shops), sorted alike,
	// or go-to-shop list (is_goshop=1: 0 默认, 1 距离, 2 起送价, 3 推荐); filtered, sorted and paged by 10.
	static Object newshop(Req r) throws Exception {
		boolean goshop = r.p("is_goshop").equals("1"), market = r.p("is_market").equals("1");
		String flag = goshop || r.p("is_shophui").equals("1") ? "is_goshop" : "is_waimai";
		String type = r.p("shoptype"), sendtype = r.p("sendtype"), cx = r.p("cxtype"), adcode = r.p("adcode"), areaid = r.p("areaid");
		int lc = (int) Store.num(r.p("limitcosttype"));
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject s : r.s.all("shops")) {
			double c = s.optDouble("limitcost");
			if (!s.optString(flag).equals("1") || market && !market(r.s, s) || !s.optString("shopname").contains(r.p("searchvalue"))
					|| !type.isEmpty() && !type.equals("0") && !Store.has(s.optJSONArray("typeids"), type)
					|| !sendtype.isEmpty() && !sendtype.equals(s.optString("sendtype"))
					|| !cx.isEmpty() && r.s.where("promos", "shopid", s.optString("id")).stream().noneMatch(p -> p.optString("controltype").equals(cx))
					|| !adcode.isEmpty() && !r.s.under("id", s.optString("areaid"), "adcode", adcode)
					|| !areaid.isEmpty() && !r.s.under("id", s.optString("areaid"), "id", areaid)
					|| lc == 1 && c >= 5 || lc == 2 && (c < 5 || c > 10) || lc == 3 && c <= 10)
				continue;
			l.add(s);
		}
		Comparator<JSONObject> by;
		switch (r.p("ordertype")) {
		case "1":
			by = goshop ? Comparator.comparingDouble(s -> km(r, s)) : Comparator.comparingDouble(s -> -Store.point(s, "ratings"));
			break;
		case "2":
			by = Comparator.comparingDouble(s -> s.optDouble("limitcost"));
			break;
		case "3":
			by = goshop ? Comparator.comparingDouble(s -> -s.optDouble("sellcount")) : Comparator.comparingDouble(s -> s.optDouble("pscost"));
			break;
		default: // open shops first, then those taking reservations
			by = Comparator.comparingInt(s -> s.optString("opentype").equals("2") ? 0 : s.optString("opentype").equals("3") ? 1 : 2);
		}
		l.sort(by.thenComparingLong(s -> s.optLong("id")));
		JSONArray a = new JSONArray();
		for (JSONObject s : page(r, l)) a.put(row(r, s));
		return a;
	}

	/** Whether the shop has a market type (a shop type with is_market "1"). */
	static boolean market(Store st, JSONObject s) {
		for (JSONObject t : st.where("shoptypes", "is_market", "1"))
			if (Store.has(s.optJSONArray("typeids"), t.optString("id"))) return true;
		return false;
	}

	static Object searchhotkey(Req r) throws Exception {
		return Store.rows(r.s.all("hotkeys"), "name");
	}

	static Object newsearchshop(Req r) throws Exception {
		String v = r.p("searchvalue");
		JSONArray shops = new JSONArray(), goods = new JSONArray();
		for (JSONObject s : r.s.all("shops")) {
			if (!s.optString("is_waimai").equals("1") && !s.optString("is_goshop").equals("1")) continue;
			JSONObject row = row(r, s);
			if (s.optString("shopname").contains(v)) shops.put(row);
			for (JSONObject g : r.s.where("goods", "shopid", s.optString("id")))
				if (g.optString("name").contains(v))
					goods.put(Store.pick(g, "id", "shopid", "name", "sellcount", "cost", "img").put("instro", g.optString("descgoods"))
							.put("opentype", row.get("opentype")).put("shoptype", row.get("shoptype")).put("limitcost", row.get("limitcost"))
							.put("outrange", row.get("outrange")).put("goodlistmodule", row.get("goodlistmodule")));
		}
		return new JSONObject().put("shoplist", shops).put("goodslist", goods);
	}

	/** A goods row with an absolute img; have_det "1" when it has specs. */
	static JSONObject goods(Req r, JSONObject g) throws Exception {
		return Store.pick(g, "id", "shopid", "typeid", "name", "cost", "bagcost", "count", "sellcount", "descgoods")
				.put("img", r.s.abs(g.optString("img"))).put("point", Store.point(g, "comments"))
				.put("have_det", g.has("products") ? "1" : "0");
	}

	/** The shop detail screen (ShopdetActivity): the shop's row, its promotions in cxinfo. */
	static Object shopdet(Req r) throws Exception {
		return row(r, shop(r));
	}

	/** The shop's goods by category: [{id, name, shopname, det:[goods]}]. */
	static Object getshopnew(Req r) throws Exception {
		JSONArray a = new JSONArray();
		JSONObject shop = shop(r);
		for (JSONObject t : r.s.where("goodstypes", "shopid", shop.optString("id"))) {
			JSONArray det = new JSONArray();
			for (JSONObject g : r.s.where("goods", "typeid", t.optString("id"))) det.put(goods(r, g));
			a.put(Store.pick(t, "id", "name").put("shopname", shop.optString("shopname")).put("det", det));
		}
		return a;
	}

	/** A spec product of goods g by its id (the app sends it as pid, also named attrids). */
	static JSONObject product(JSONObject g, String pid) {
		JSONArray p = g.optJSONArray("products");
		for (int i = 0; p != null && i < p.length(); i++) if (p.optJSONObject(i).optString("id").equals(pid)) return p.optJSONObject(i);
		return null;
	}

	static Object goodsone(Req r) throws Exception {
		JSONObject g = r.s.find("goods", "id", r.p("goodsid"));
		if (g == null) throw new Fail("商品不存在");
		JSONArray products = new JSONArray(), attrs = new JSONArray(), p = g.optJSONArray("products"), at = g.optJSONArray("attrs");
		for (int i = 0; p != null && i < p.length(); i++)
			products.put(Store.pick(p.getJSONObject(i), "id", "attrname", "stock", "cost").put("attrids", p.getJSONObject(i).get("id")));
		for (int i = 0; at != null && i < at.length(); i++) {
			JSONArray det = new JSONArray(), names = at.getJSONObject(i).getJSONArray("det");
			for (int j = 0; j < names.length(); j++) det.put(new JSONObject().put("name", names.get(j)));
			attrs.put(new JSONObject().put("name", at.getJSONObject(i).get("name")).put("det", det));
		}
		JSONObject o = goods(r, g).put("img", new JSONArray().put(new JSONObject().put("imgurl", r.s.abs(g.optString("img")))))
				.put("product", products).put("product_attr", attrs);
		JSONArray c = g.optJSONArray("comments");
		return new JSONObject().put("goods", o).put("comment", c == null ? new JSONArray() : c);
	}

	// Marks the shop (shopid) as a favourite of the user.
	static Object addcollect(Req r) throws Exception {
		JSONObject u = r.user(), s = shop(r);
		if (Store.has(u.optJSONArray("collects"), s.optString("id"))) throw new Fail("已收藏过该店铺");
		u.getJSONArray("collects").put(s.get("id"));
		return "收藏成功";
	}

	static Object collectshop(Req r) throws Exception {
		JSONArray ids = r.user().optJSONArray("collects"), a = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject s = r.s.find("shops", "id", ids.optString(i));
			if (s != null) a.put(row(r, s));
		}
		return a;
	}
}
