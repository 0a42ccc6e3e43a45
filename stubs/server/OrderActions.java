// Stand-in server replacement: cart pricing and orders (getpaytype, getcx, gettimelist, newmakeorder, newmakezorder,
// balancepay, neworder, neworderdet, newordercontrol, checkorderclose, neworderpinglist, pingall, ajaxroutemapshow, ordersharejuan,
// reback, makepaotuiorder, and the shop's side shopordercontrol).
// Order status: 0 new (an online one unpaid), 1 paid or taken by the shop, 2 on the way, 3 received, 4 cancelled, 5 finished.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.TakeoutServer.Fail;
import server.TakeoutServer.Req;

class OrderActions {
	static Object getpaytype(Req r) throws Exception {
		r.user();
		return Store.pick(ShopActions.shop(r), "hdpay", "zxpay");
	}

	static Object gettimelist(Req r) throws Exception {
		r.user();
		return new JSONObject().put("timelist", times(ShopActions.shop(r)));
	}

	/** The shop's delivery slots, each today if it has not ended yet, else tomorrow; soonest first. */
	static JSONArray times(JSONObject shop) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = shop.getJSONArray("times");
		for (int i = 0; i < a.length(); i++) {
			JSONObject t = a.getJSONObject(i);
			String s = t.getString("s"), e = t.getString("e");
			boolean today = LocalTime.now().isBefore(LocalTime.parse(e));
			LocalDate d = today ? LocalDate.now() : LocalDate.now().plusDays(1);
			l.add(new JSONObject().put("value", d + "T" + s).put("s", s).put("e", e).put("d", d.toString())
					.put("name", (today ? "今天 " : "明天 ") + s + "-" + e).put("cost", t.opt("cost")));
		}
		l.sort(Comparator.comparing(o -> o.optString("value")));
		return new JSONArray(l);
	}

	static String at(String[] a, int i) {
		return i < a.length ? a[i].trim().replace("null", "") : "";
	}

	// Prices the cart sent as ids/idscount (goods) and pids/pnum (spec products), lists with a leading comma:
	// its lines, goods total, packing cost and the shop's promotions that the total reaches.
	static JSONObject cart(Req r, JSONObject shop) throws Exception {
		String[] ids = r.p("ids").split(",", -1), cnt = r.p("idscount").split(",", -1), pids = r.p("pids").split(",", -1), pnum = r.p("pnum").split(",", -1);
		JSONArray items = new JSONArray();
		double all = 0, bag = 0;
		for (int i = 0; i < ids.length; i++) {
			if (at(ids, i).isEmpty()) continue;
			JSONObject g = r.s.find("goods", "id", at(ids, i)), p = g;
			if (g == null || !g.optString("shopid").equals(shop.optString("id"))) throw new Fail("商品已下架");
			String pid = at(pids, i), name = g.optString("name");
			if (!pid.isEmpty() && (p = ShopActions.product(g, pid)) == null) throw new Fail(name + "的规格已下架");
			int n = (int) Store.num(pid.isEmpty() || at(pnum, i).isEmpty() ? at(cnt, i) : at(pnum, i));
			if (n <= 0) continue;
			if (n > p.optInt(p == g ? "count" : "stock")) throw new Fail(name + "库存不足");
			double cost = p.optDouble("cost");
			items.put(new JSONObject().put("goodsid", g.get("id")).put("pid", pid).put("goodscount", n).put("goodscost", cost)
					.put("goodsname", p == g ? name : name + " " + p.optString("attrname")));
			all += cost * n;
			bag += g.optDouble("bagcost", 0) * n;
		}
		double down = 0;
		boolean nops = false;
		JSONArray cxlist = new JSONArray(), cxdet = new JSONArray();
		for (JSONObject c : r.s.where("promos", "shopid", shop.optString("id"))) {
			if (all <= 0 || all < c.optDouble("limitcost")) continue;
			String t = c.optString("controltype"), img = r.s.abs(c.optString("imgurl"));
			double d = t.equals("2") ? c.optDouble("cost") : t.equals("3") ? Math.round(all * (10 - c.optDouble("discount")) * 10) / 100.0 : 0;
			down += d;
			nops |= t.equals("4");
			cxlist.put(Store.pick(c, "controltype", "presenttitle", "name").put("logo", img));
			if (!t.equals("1")) cxdet.put(Store.pick(c, "name").put("img", img).put("downcost", t.equals("4") ? "exempt" : d));
		}
		return new JSONObject().put("items", items).put("allcost", all).put("bagcost", bag).put("downcost", Math.min(down, all))
				.put("nops", nops).put("cxlist", cxlist).put("cxdet", cxdet);
	}

	/** The user's coupons that fit this shop and goods total. */
	static List<JSONObject> coupons(Req r, JSONObject u, JSONObject shop, double all) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : r.s.where("coupons", "uid", u.optString("id")))
			if (UserActions.juanStatus(c).equals("0") && c.optDouble("limitcost") <= all
					&& (c.optString("shopid").equals("0") || c.optString("shopid").equals(shop.optString("id"))))
				l.add(c);
		return l;
	}

	static Object getcx(Req r) throws Exception {
		JSONObject u = r.user(), shop = ShopActions.shop(r), c = cart(r, shop);
		double all = c.getDouble("allcost"), bag = c.getDouble("bagcost"), down = c.getDouble("downcost");
		List<JSONObject> juan = coupons(r, u, shop, all);
		JSONObject o = Store.pick(shop, "sendtype", "hdpay", "zxpay");
		for (String k : new String[] {"allcost", "bagcost", "downcost", "nops", "cxlist", "cxdet"}) o.put(k, c.get(k));
		return o.put("surecost", all + bag - down + (c.getBoolean("nops") ? 0 : shop.optDouble("pscost"))).put("surecost2", all + bag - down)
				.put("timelist", times(shop)).put("availablejuancount", juan.size())
				.put("yhjlist", Store.rows(juan, "id", "name", "cost", "limitcost", "endtime"));
	}

	static void open(JSONObject shop) throws Fail {
		String o = shop.optString("opentype");
		if (!o.equals("2") && !o.equals("3")) throw new Fail(o.equals("4") ? "商家休息中，暂不接单" : "商家已打烊");
	}

	static Object newmakeorder(Req r) throws Exception {
		JSONObject u = r.user(), shop = ShopActions.shop(r), c = cart(r, shop);
		open(shop);
		double all = c.getDouble("allcost"), total = all + c.getDouble("bagcost") - c.getDouble("downcost")
				+ (c.getBoolean("nops") ? 0 : shop.optDouble("pscost"));
		if (c.getJSONArray("items").length() == 0) throw new Fail("购物车为空");
		if (all < shop.optDouble("limitcost")) throw new Fail("未达到起送价" + TakeoutServer.text(shop.optDouble("limitcost")) + "元");
		if (!ShopActions.inRange(ShopActions.km(r, shop), shop)) throw new Fail("收货地址不在配送范围内");
		JSONArray slots = times(shop);
		for (int i = 0; i < slots.length(); i++)
			if (slots.getJSONObject(i).optString("value").equals(r.p("pstime"))) total += slots.getJSONObject(i).optDouble("cost", 0);
		if (!r.p("yhjid").isEmpty()) {
			JSONObject j = coupons(r, u, shop, all).stream().filter(x -> x.optString("id").equals(r.p("yhjid"))).findFirst().orElse(null);
			if (j == null) throw new Fail("优惠券不可用");
			total -= j.optDouble("cost");
			j.put("status", "2");
		}
		return order(r, u, shop, c, total).get("id");
	}

	// A seat booking (subtype 1) or one with dishes (subtype 2).
	static Object newmakezorder(Req r) throws Exception {
		JSONObject u = r.user(), shop = ShopActions.shop(r), c = cart(r, shop);
		if (!shop.optString("is_goshop").equals("1")) throw new Fail("该商家不接受预订");
		open(shop);
		if (r.p("contactname").isEmpty() || r.p("mobile").isEmpty()) throw new Fail("请填写联系人和电话");
		if (r.p("pstime").isEmpty()) throw new Fail("请选择预订时间");
		return order(r, u, shop, c, c.getDouble("allcost") + c.getDouble("bagcost") - c.getDouble("downcost")).get("id");
	}

	// Pays the user's unpaid online order from the account balance (the user's cost).
	static Object balancepay(Req r) throws Exception {
		JSONObject u = r.user(), o = own(r, u);
		double all = o.optDouble("allcost");
		if (!o.optString("paytype").equals("1") || !o.optString("paystatus").equals("0") || o.optString("status").equals("4"))
			throw new Fail("该订单不能支付");
		if (u.optDouble("cost") < all) throw new Fail("余额不足");
		u.put("cost", u.optDouble("cost") - all);
		o.put("paystatus", "1").put("status", "1").getJSONArray("statuslist").put(step("订单已支付", "余额支付￥" + TakeoutServer.text(all)));
		return "支付成功";
	}

	static JSONObject step(String name, String text) throws Exception {
		return new JSONObject().put("name", name).put("miaoshu", text).put("time", Store.now());
	}

	/** Creates the user's order for the priced cart c at the given total; stock and sales follow. */
	static JSONObject order(Req r, JSONObject u, JSONObject shop, JSONObject c, double total) throws Exception {
		String now = Store.now();
		JSONObject o = new JSONObject().put("uid", u.get("id")).put("shopid", shop.get("id")).put("addtime", now)
				.put("status", "0").put("is_make", "0").put("is_reback", "0").put("is_ping", "0").put("paystatus", "0")
				.put("paytype", r.p("payline").equals("1") ? "1" : "0").put("pstype", shop.optString("sendtype")).put("psemail", "null")
				.put("ordertype", "4").put("subtype", r.p("subtype").isEmpty() ? "0" : r.p("subtype")).put("people", r.p("people"))
				.put("buyername", r.p("contactname")).put("buyerphone", r.p("mobile")).put("buyeraddress", r.p("address"))
				.put("lat", r.p("lat")).put("lng", r.p("lng")).put("content", r.p("beizhu")).put("pstime", r.p("pstime"))
				.put("yhjid", r.p("yhjid")).put("allcost", Math.max(0, total)).put("deleted", "0").put("items", c.getJSONArray("items"))
				.put("statuslist", new JSONArray().put(step("订单已提交", "等待商家确认")));
		r.s.add("orders", o);
		o.put("dno", now.replaceAll("\\D", "").substring(0, 8) + String.format("%06d", o.getLong("id")));
		JSONArray items = o.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) items.getJSONObject(i).put("id", o.getLong("id") * 100 + i + 1);
		stock(r.s, o, 1);
		return o;
	}

	/** Takes the order's goods from stock into sales (sign 1), or back (sign -1). */
	static void stock(Store s, JSONObject o, int sign) throws Exception {
		JSONArray items = o.getJSONArray("items");
		JSONObject shop = s.find("shops", "id", o.optString("shopid"));
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i), g = s.find("goods", "id", it.optString("goodsid"));
			if (g == null) continue;
			JSONObject p = it.optString("pid").isEmpty() ? g : ShopActions.product(g, it.optString("pid"));
			String k = p == g ? "count" : "stock";
			int n = sign * it.optInt("goodscount");
			p.put(k, p.optInt(k) - n);
			g.put("sellcount", g.optInt("sellcount") + n);
			shop.put("sellcount", shop.optInt("sellcount") + n);
		}
	}

	static String seestatus(JSONObject o) {
		switch (o.optString("status")) {
		case "0": return o.optString("paytype").equals("1") && o.optString("paystatus").equals("0") ? "待支付" : "待商家确认";
		case "1": return o.optString("is_make").equals("2") ? "商家已拒单" : o.optString("is_make").equals("1") ? "商家已接单" : "待商家确认";
		case "2": return "配送中";
		case "3": return o.optString("is_ping").equals("1") ? "已评价" : "待评价";
		case "4": return "已取消";
		default: return "已完成";
		}
	}

	/** The order as the list and both detail screens read it. */
	static JSONObject view(Req r, JSONObject o) throws Exception {
		JSONObject shop = r.s.find("shops", "id", o.optString("shopid"));
		String st = o.optString("status");
		boolean paid = o.optString("paystatus").equals("1");
		return Store.pick(o, "id", "dno", "shopid", "addtime", "allcost", "status", "is_make", "is_reback", "is_ping", "paytype",
				"paystatus", "pstype", "psemail", "buyername", "buyerphone", "buyeraddress", "content", "pstime", "people", "subtype", "ordertype")
				.put("shopname", shop.optString("shopname")).put("shoplogo", r.s.abs(shop.optString("shopimg")))
				.put("shopphone", shop.optString("shopphone")).put("shopaddress", o.optString("pickaddress", shop.optString("address")))
				.put("shoptype", shop.optString("shoptype")).put("goodlistmodule", shop.optString("goodlistmodule")).put("limitcost", shop.opt("limitcost"))
				.put("paystatusintro", o.optString("paytype").equals("0") ? "货到付款" : paid ? "已在线支付" : "未支付")
				.put("seestatus", seestatus(o)).put("candelete", st.equals("4") || st.equals("5") ? "1" : "0")
				.put("allowreack", paid && (st.equals("1") || st.equals("2")) && o.optString("is_reback").equals("0") ? "1" : "0");
	}

	/** The user's order named by orderid. */
	static JSONObject own(Req r, JSONObject u) throws Fail {
		JSONObject o = r.s.find("orders", "id", r.p("orderid"));
		if (o == null || !o.optString("uid").equals(u.optString("id")) || o.optString("deleted").equals("1")) throw new Fail("订单不存在");
		return o;
	}

	static JSONArray items(JSONObject o) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = o.getJSONArray("items");
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return Store.rows(l, "id", "goodsid", "goodsname", "goodscount", "goodscost");
	}

	// Newest first, by 10; ordershowtype ("0", "null" or none) has only the one list.
	static Object neworder(Req r) throws Exception {
		JSONObject u = r.user();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : r.s.where("orders", "uid", u.optString("id"))) if (!o.optString("deleted").equals("1")) l.add(o);
		l.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("id")).reversed());
		JSONArray a = new JSONArray();
		for (JSONObject o : ShopActions.page(r, l)) a.put(view(r, o));
		return a;
	}

	static Object neworderdet(Req r) throws Exception {
		JSONObject o = own(r, r.user());
		String pay = o.optString("paytype").equals("1") ? "在线支付" : "货到付款";
		JSONArray instro = new JSONArray().put(new JSONObject().put("name", "订单号").put("content", o.optString("dno")))
				.put(new JSONObject().put("name", "下单时间").put("content", o.optString("addtime")))
				.put(new JSONObject().put("name", "支付方式").put("content", pay))
				.put(new JSONObject().put("name", "送达时间").put("content", o.optString("pstime").replace('T', ' ')));
		return view(r, o).put("statuslist", o.getJSONArray("statuslist")).put("gdlist", items(o)).put("instrolist", instro);
	}

	static void close(Store s, JSONObject o, String why) throws Exception {
		o.put("status", "4");
		o.getJSONArray("statuslist").put(step("订单已取消", why));
		JSONObject j = s.find("coupons", "id", o.optString("yhjid"));
		if (j != null) j.put("status", "0");
		stock(s, o, -1);
	}

	static Object newordercontrol(Req r) throws Exception {
		JSONObject o = own(r, r.user());
		String st = o.optString("status"), make = o.optString("is_make");
		switch (r.p("doname")) {
		case "closeorder":
			if (o.optString("paystatus").equals("1")) throw new Fail("订单已支付，请申请退款");
			if (!st.equals("0") && !(st.equals("1") && !make.equals("1"))) throw new Fail("商家已接单，不能取消");
			close(r.s, o, "用户取消订单");
			break;
		case "sureorder":
			if (!st.equals("2") && !(st.equals("1") && make.equals("1"))) throw new Fail("订单还不能确认收货");
			o.put("status", "3").getJSONArray("statuslist").put(step("订单已完成", "已确认收货"));
			break;
		case "delorder":
			if (!st.equals("4") && !st.equals("5")) throw new Fail("订单还不能删除");
			o.put("deleted", "1");
			break;
		default:
			throw new Fail("未知的订单操作: " + r.p("doname"));
		}
		return "操作成功";
	}

	// Closes the listed unpaid online orders that are 15 minutes old; msg is how many it closed.
	static Object checkorderclose(Req r) throws Exception {
		JSONObject u = r.user();
		int n = 0;
		for (String id : r.p("orderids").split(",")) {
			JSONObject o = r.s.find("orders", "id", id.trim());
			if (o != null && o.optString("uid").equals(u.optString("id")) && o.optString("paytype").equals("1")
					&& o.optString("paystatus").equals("0") && o.optString("status").equals("0")
					&& LocalDateTime.parse(o.optString("addtime"), Store.TIME).plusMinutes(15).isBefore(LocalDateTime.now())) {
				close(r.s, o, "超时未支付，订单已自动关闭");
				n++;
			}
		}
		return n;
	}

	static Object ordersharejuan(Req r) throws Exception {
		own(r, r.user());
		JSONObject c = r.s.config.getJSONObject("ordershare");
		return new JSONObject().put("shareinfo", Store.pick(c, "title", "describe").put("img", r.s.abs(c.optString("img"))).put("link", r.s.abs(c.optString("link"))));
	}

	// goodsid_<item id>=rating and content_<item id>=text per item, shoppointnum and shopsudupointnum for the shop.
	static Object neworderpinglist(Req r) throws Exception {
		return items(own(r, r.user()));
	}

	static Object pingall(Req r) throws Exception {
		JSONObject u = r.user(), o = own(r, u);
		if (!o.optString("status").equals("3") || o.optString("is_ping").equals("1")) throw new Fail("该订单不能评价");
		String name = u.optString("username").isEmpty() ? u.optString("phone").replaceAll("(\\d{3})\\d{4}", "$1****") : u.optString("username");
		JSONArray items = o.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			String id = items.getJSONObject(i).optString("id");
			JSONObject g = r.s.find("goods", "id", items.getJSONObject(i).optString("goodsid"));
			if (g == null || r.p("goodsid_" + id).isEmpty()) continue;
			if (!g.has("comments")) g.put("comments", new JSONArray());
			g.getJSONArray("comments").put(new JSONObject().put("username", name).put("addtime", Store.now())
					.put("point", Math.round(Store.num(r.p("goodsid_" + id)))).put("content", r.p("content_" + id))
					.put("replycontent", "").put("replytime", ""));
		}
		JSONObject shop = r.s.find("shops", "id", o.optString("shopid"));
		if (!shop.has("ratings")) shop.put("ratings", new JSONArray());
		shop.getJSONArray("ratings").put(new JSONObject().put("orderid", o.get("id"))
				.put("point", Store.num(r.p("shoppointnum"))).put("sudu", Store.num(r.p("shopsudupointnum"))));
		o.put("is_ping", "1");
		return "评价成功";
	}

	// Shop and buyer positions; while the order is on its way the courier is shown halfway between them.
	static Object ajaxroutemapshow(Req r) throws Exception {
		JSONObject o = own(r, r.user()), shop = r.s.find("shops", "id", o.optString("shopid"));
		double slat = shop.optDouble("lat"), slng = shop.optDouble("lng"), blat = Store.num(o.optString("lat")), blng = Store.num(o.optString("lng"));
		JSONObject m = new JSONObject().put("order", new JSONObject().put("shoplat", slat).put("shoplng", slng)
				.put("buyerlat", blat).put("buyerlng", blng).put("pstype", o.optString("pstype")));
		if (o.optString("status").equals("2"))
			m.put("psbpsyinfo", new JSONObject().put("posilnglatarr", new JSONArray().put((slng + blng) / 2).put((slat + blat) / 2)));
		return m;
	}

	// A refund request for the user's paid order, with its reason and amount (at most what was paid).
	static Object reback(Req r) throws Exception {
		JSONObject o = own(r, r.user());
		double cost = Store.num(r.p("cost"));
		if (!view(r, o).optString("allowreack").equals("1")) throw new Fail("该订单不能申请退款");
		if (r.p("reason").trim().isEmpty()) throw new Fail("请填写退款原因");
		if (cost <= 0 || cost > o.optDouble("allcost")) throw new Fail("退款金额不正确");
		o.put("is_reback", "1").put("reback", new JSONObject().put("reason", r.p("reason").trim()).put("cost", cost).put("addtime", Store.now()));
		o.getJSONArray("statuslist").put(step("申请退款", "退款￥" + TakeoutServer.text(cost) + "，" + r.p("reason").trim()));
		return "退款申请已提交";
	}

	// An errand order at the errand service (the shop of shoptype 100): picked up at pickaddress, brought to the contact
	// at address; its price is the service's farecost plus kgcost for each kg of goodweight past the first.
	static Object makepaotuiorder(Req r) throws Exception {
		JSONObject u = r.user(), shop = r.s.find("shops", "shoptype", "100");
		open(shop);
		for (String k : new String[] {"pickaddress", "address", "contactname", "mobile", "goodtype"})
			if (r.p(k).trim().isEmpty()) throw new Fail("请填写取件地址、收件地址和联系人");
		double kg = Store.num(r.p("goodweight").replace("kg", "")), cost = shop.optDouble("farecost") + shop.optDouble("kgcost") * Math.max(0, kg - 1);
		JSONObject item = new JSONObject().put("goodsid", 0).put("pid", "").put("goodscount", 1).put("goodscost", cost)
				.put("goodsname", shop.optString("shopname") + "：" + r.p("goodtype"));
		JSONObject o = order(r, u, shop, new JSONObject().put("items", new JSONArray().put(item)), cost);
		o.put("pickaddress", r.p("pickaddress").trim())
				.put("content", (r.p("goodtype") + " " + r.p("goodweight") + " " + r.p("goodcost") + " " + r.p("beizhu")).trim());
		return o.get("id");
	}

	// The shop's side, which the app never calls (the shop has no login here): doname make takes the order, send hands it to the courier.
	static Object shopordercontrol(Req r) throws Exception {
		JSONObject o = r.s.find("orders", "id", r.p("orderid"));
		if (o == null) throw new Fail("订单不存在");
		String st = o.optString("status");
		if (r.p("doname").equals("make")) {
			if (!st.equals("0") && !(st.equals("1") && o.optString("is_make").equals("0"))) throw new Fail("订单不能接单");
			if (o.optString("paytype").equals("1") && o.optString("paystatus").equals("0")) throw new Fail("订单未支付");
			o.put("status", "1").put("is_make", "1").getJSONArray("statuslist").put(step("商家已接单", "商家正在备餐"));
		} else if (r.p("doname").equals("send")) {
			if (!st.equals("1") || !o.optString("is_make").equals("1")) throw new Fail("订单不能配送");
			o.put("status", "2").getJSONArray("statuslist").put(step("配送员已取货", "配送员正在送货"));
		} else {
			throw new Fail("未知的订单操作: " + r.p("doname"));
		}
		return "操作成功";
	}
}
