// Stand-in server replacement: accounts, SMS codes, profile, addresses, coupons, gifts and WeChat/QQ binding
// (appMemlogin, fastlogin, reg, sendregphone, findpwd, modify, modifyphone, modifyname, appuserinfo, updateuserimg, checkopen,
// applyshop, addresslist, addaddress, myjuan, savejuan, giftlist, giftinfo, exchangegift, exgiftlog, controlgift, wxinfo, qqinfo,
// wxlogin, qqlogin).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import server.TakeoutServer.Fail;
import server.TakeoutServer.Req;

class UserActions {
	/** The app's placeholder password (MyuserActivity): the temp_password of an account that has no password yet. */
	static final String NOPASS = "ghwmr123456789";

	/** What the app stores on login: the union of the keys the login, register and bind screens read. */
	static JSONObject login(Req r, JSONObject u) throws Exception {
		return Store.pick(u, "username", "phone", "temp_password", "score", "cost").put("uid", u.get("id"))
				.put("logo", r.s.abs(u.optString("logo"))).put("juancount", juancount(r.s, u));
	}

	/** A new account; one made by SMS or a WeChat/QQ binding has no password, only the placeholder as its temp_password. */
	static JSONObject newUser(Store s, String phone, String name, String pwd) throws Exception {
		return s.add("users", new JSONObject().put("username", name).put("phone", phone).put("password", pwd)
				.put("temp_password", pwd.isEmpty() ? NOPASS : Long.toHexString(s.rnd.nextLong())).put("logo", "/img/user.png").put("score", 0).put("cost", 0)
				.put("collects", new JSONArray()).put("shopapply", "").put("wxopenid", "").put("qqopenid", "").put("userid", ""));
	}

	static Object appMemlogin(Req r) throws Exception {
		String n = r.p("uname"), pwd = r.p("pwd");
		for (JSONObject u : r.s.all("users"))
			if (!n.isEmpty() && (n.equals(u.optString("phone")) || n.equals(u.optString("username"))) && !pwd.isEmpty() && pwd.equals(u.optString("password")))
				return login(r, u);
		throw new Fail("账号或密码错误");
	}

	static Object fastlogin(Req r) throws Exception {
		r.s.use(r.p("phone"), "4", r.p("code"));
		JSONObject u = r.s.find("users", "phone", r.p("phone"));
		return login(r, u != null ? u : newUser(r.s, r.p("phone"), "", ""));
	}

	static Object reg(Req r) throws Exception {
		String phone = r.p("phone"), name = r.p("tname");
		if (phone.isEmpty() || name.isEmpty() || r.p("pwd").isEmpty()) throw new Fail("请填写完整的注册信息");
		if (!r.p("pwd").equals(r.p("pwd2"))) throw new Fail("两次输入的密码不一致");
		if (r.p("pwd").length() < 6) throw new Fail("密码不足6位");
		if (r.s.find("users", "phone", phone) != null) throw new Fail("该手机号已注册");
		if (r.s.find("users", "username", name) != null) throw new Fail("该用户名已存在");
		r.s.use(phone, "0", r.p("code"));
		return login(r, newUser(r.s, phone, name, r.p("pwd")).put("userid", r.p("userid")));
	}

	// type 0 register, 2 reset password, 4 SMS login, 7 WeChat/QQ binding, 8 new phone (sent as tphone).
	// Types 2 and 7 answer the code itself: the app checks it on the phone.
	static Object sendregphone(Req r) throws Exception {
		String type = r.p("type"), phone = r.p("phone").isEmpty() ? r.p("tphone") : r.p("phone");
		if (phone.isEmpty()) throw new Fail("请输入手机号");
		boolean known = r.s.find("users", "phone", phone) != null;
		if (known && (type.equals("0") || type.equals("8"))) throw new Fail("该手机号已注册");
		if (!known && type.equals("2")) throw new Fail("录入的手机号错误验证失败");
		String code = r.s.issue(phone, type);
		return type.equals("2") || type.equals("7") ? code : "验证码已发送";
	}

	static Object password(Req r, JSONObject u, String done) throws Exception {
		if (r.p("newpwd").isEmpty() || !r.p("newpwd").equals(r.p("surepwd"))) throw new Fail("两次输入的密码不一致");
		u.put("password", r.p("newpwd"));
		if (u.optString("temp_password").equals(NOPASS)) u.put("temp_password", Long.toHexString(r.s.rnd.nextLong()));
		return done;
	}

	static Object findpwd(Req r) throws Exception {
		JSONObject u = r.s.find("users", "phone", r.p("phone"));
		if (u == null) throw new Fail("该手机号未注册");
		r.s.use(r.p("phone"), "2", r.p("code"));
		return password(r, u, "密码已重置");
	}

	// Authenticated by uid and oldpwd.
	static Object modify(Req r) throws Exception {
		return password(r, r.user(), "修改成功");
	}

	static Object modifyphone(Req r) throws Exception {
		JSONObject u = r.user();
		String p = r.p("newphone");
		if (p.isEmpty() || r.s.find("users", "phone", p) != null) throw new Fail("该手机号不能绑定");
		r.s.use(p, "8", r.p("code"));
		u.put("phone", p);
		return "修改成功";
	}

	static Object modifyname(Req r) throws Exception {
		JSONObject u = r.user(), o = r.s.find("users", "username", r.p("username"));
		if (r.p("username").isEmpty()) throw new Fail("用户名为空");
		if (o != null && o != u) throw new Fail("该用户名已存在");
		u.put("username", r.p("username"));
		return "修改成功";
	}

	static Object appuserinfo(Req r) throws Exception {
		return login(r, r.user());
	}

	// "waitopen" until the user applies to open a shop, then {is_pass}.
	static Object checkopen(Req r) throws Exception {
		String a = r.user().optString("shopapply");
		return a.isEmpty() ? "waitopen" : new JSONObject().put("is_pass", a);
	}

	// The application to open a shop (shopname, contactname, phone, address), kept for review: is_pass 0.
	static Object applyshop(Req r) throws Exception {
		JSONObject u = r.user(), a = new JSONObject();
		if (!u.optString("shopapply").isEmpty()) throw new Fail("已提交过开店申请");
		for (String k : new String[] {"shopname", "contactname", "phone", "address"}) {
			if (r.p(k).isEmpty()) throw new Fail("请填写完整的开店信息");
			a.put(k, r.p(k));
		}
		u.put("shopapply", "0").put("shopinfo", a);
		return "申请已提交，请等待审核";
	}

	// multipart/form-data with one part (imgFile); the image is kept in memory and served under /upload/.
	static Object updateuserimg(Req r) throws Exception {
		JSONObject u = r.user();
		String type = r.h.getFirst("Content-Type"), body = new String(r.body, StandardCharsets.ISO_8859_1);
		int from = body.indexOf("\r\n\r\n") + 4, to = type == null || !type.contains("boundary=") ? -1
				: body.lastIndexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9).trim());
		if (from < 4 || to < from) throw new Fail("没有收到图片");
		String path = "/upload/user" + u.get("id") + "_" + (r.s.files.size() + 1) + ".jpg";
		r.s.files.put(path, Arrays.copyOfRange(r.body, from, to));
		u.put("logo", path);
		return new JSONObject().put("logo", path);
	}

	// With a shopid, canps/pscost say whether and for how much that shop delivers to each address.
	static Object addresslist(Req r) throws Exception {
		JSONObject u = r.user(), shop = r.p("shopid").isEmpty() ? null : ShopActions.shop(r);
		JSONArray a = new JSONArray();
		for (JSONObject d : r.s.where("addresses", "uid", u.optString("id"))) {
			boolean in = shop == null || ShopActions.inRange(Store.km(d.optDouble("lat"), d.optDouble("lng"), shop.optDouble("lat"), shop.optDouble("lng")), shop);
			a.put(Store.pick(d, "id", "contactname", "phone", "sex", "bigadr", "detailadr", "default", "lat", "lng", "adcode", "tag")
					.put("address", d.optString("bigadr") + d.optString("detailadr"))
					.put("canps", in ? "1" : "0").put("pscost", shop == null ? 0 : shop.optDouble("pscost")));
		}
		return a;
	}

	// New when addresid is empty, else that address of the user; its adcode is the nearest city's.
	static Object addaddress(Req r) throws Exception {
		JSONObject u = r.user(), d = r.s.find("addresses", "id", r.p("addresid"));
		List<JSONObject> mine = r.s.where("addresses", "uid", u.optString("id"));
		if (d != null && !mine.contains(d)) throw new Fail("地址不存在");
		if (d == null) d = r.s.add("addresses", new JSONObject().put("uid", u.get("id")));
		for (String k : new String[] {"contactname", "sex", "bigadr", "detailadr", "lat", "lng", "tag"}) d.put(k, r.p(k));
		boolean def = r.p("default").equals("1") || mine.isEmpty();
		if (def) for (JSONObject o : mine) o.put("default", "0");
		double lat = Store.num(r.p("lat")), lng = Store.num(r.p("lng"));
		String adcode = r.s.where("areas", "parent_id", "0").stream()
				.min(Comparator.comparingDouble(a -> Store.km(lat, lng, a.optDouble("lat"), a.optDouble("lng")))).map(a -> a.optString("adcode")).orElse("");
		d.put("phone", r.p("addressphone")).put("default", def ? "1" : "0").put("adcode", adcode);
		return "保存成功";
	}

	/** "2" used, "3" expired, else "0" (unused). */
	static String juanStatus(JSONObject c) {
		if (c.optString("status").equals("2")) return "2";
		return c.optString("endtime").compareTo(LocalDate.now().toString()) < 0 ? "3" : "0";
	}

	static int juancount(Store s, JSONObject u) {
		int n = 0;
		for (JSONObject c : s.where("coupons", "uid", u.optString("id"))) if (juanStatus(c).equals("0")) n++;
		return n;
	}

	// All the user's coupons; the coupon screen reads them from "disabled" and shows each one's status.
	static Object myjuan(Req r) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject c : r.s.where("coupons", "uid", r.user().optString("id")))
			a.put(Store.pick(c, "id", "name", "cost", "limitcost", "endtime").put("status", juanStatus(c)));
		return new JSONObject().put("disabled", a);
	}

	// Binds the coupon card (card, cardpwd) to the user, once.
	static Object savejuan(Req r) throws Exception {
		JSONObject u = r.user(), c = r.p("card").isEmpty() ? null : r.s.find("coupons", "card", r.p("card"));
		if (c == null || !c.optString("cardpwd").equals(r.p("cardpwd"))) throw new Fail("卡号或密码错误");
		if (!c.optString("uid").isEmpty()) throw new Fail("该优惠券已被领取");
		c.put("uid", u.get("id"));
		return "添加成功";
	}

	static JSONObject gift(Store s, String id) throws Fail {
		JSONObject g = s.find("gifts", "id", id);
		if (g == null) throw new Fail("礼品不存在");
		return g;
	}

	// The gifts (img relative, as in giftinfo) and the user's points.
	static Object giftlist(Req r) throws Exception {
		return new JSONObject().put("score", r.user().opt("score")).put("giftlist", Store.rows(r.s.all("gifts"), "id", "title", "img", "score", "stock"));
	}

	static Object giftinfo(Req r) throws Exception {
		return new JSONObject().put("giftinfo", Store.pick(gift(r.s, r.p("id")), "id", "title", "img", "score", "content", "stock"));
	}

	// count of the gift (id) for its points, sent to telphone/address: the points and the stock are taken, the record waits (status 0).
	static Object exchangegift(Req r) throws Exception {
		JSONObject u = r.user(), g = gift(r.s, r.p("id"));
		int n = (int) Store.num(r.p("count"));
		double cost = g.optDouble("score") * n;
		if (n < 1) throw new Fail("兑换数量错误");
		if (r.p("telphone").isEmpty() || r.p("address").isEmpty()) throw new Fail("请填写手机号和收货地址");
		if (g.optInt("stock") < n) throw new Fail("礼品库存不足");
		if (u.optDouble("score") < cost) throw new Fail("积分不足");
		u.put("score", u.optDouble("score") - cost);
		g.put("stock", g.optInt("stock") - n);
		r.s.add("giftlogs", new JSONObject().put("uid", u.get("id")).put("giftid", g.get("id")).put("count", n)
				.put("telphone", r.p("telphone")).put("address", r.p("address")).put("status", "0"));
		return "兑换成功";
	}

	// status 0 waiting (can be cancelled), 1 on its way, 2 done, 3 succeeded, other values can be deleted.
	static Object exgiftlog(Req r) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject l : r.s.where("giftlogs", "uid", r.user().optString("id"))) {
			JSONObject g = gift(r.s, l.optString("giftid"));
			a.put(Store.pick(l, "id", "count", "telphone", "address", "status").put("title", g.optString("title")).put("img", r.s.abs(g.optString("img"))));
		}
		return a;
	}

	// controlname "colse" cancels a waiting exchange and gives the points back; "del" deletes a closed record.
	static Object controlgift(Req r) throws Exception {
		JSONObject u = r.user(), l = r.s.find("giftlogs", "id", r.p("id"));
		if (l == null || !l.optString("uid").equals(u.optString("id"))) throw new Fail("兑换记录不存在");
		String st = l.optString("status");
		if (r.p("controlname").equals("colse")) {
			if (!st.equals("0")) throw new Fail("该兑换已处理，不能取消");
			JSONObject g = gift(r.s, l.optString("giftid"));
			int n = l.optInt("count");
			l.put("status", "4");
			u.put("score", u.optDouble("score") + g.optDouble("score") * n);
			g.put("stock", g.optInt("stock") + n);
		} else if (r.p("controlname").equals("del")) {
			if (st.matches("[0-3]")) throw new Fail("该记录不能删除");
			r.s.all("giftlogs").remove(l);
		} else throw new Fail("未知的操作: " + r.p("controlname"));
		return "操作成功";
	}

	// No WeChat here: the code the app sends stands for the openid.
	static Object wxinfo(Req r) throws Exception {
		return info(r, "wxopenid", r.p("code"));
	}

	static Object qqinfo(Req r) throws Exception {
		return info(r, "qqopenid", r.p("openid"));
	}

	// The account bound to the openid (key wxopenid or qqopenid), or phone "" when none is.
	static JSONObject info(Req r, String key, String openid) throws Exception {
		JSONObject u = openid.isEmpty() ? null : r.s.find("users", key, openid);
		return (u == null ? new JSONObject().put("phone", "") : login(r, u)).put("openid", openid);
	}

	static Object wxlogin(Req r) throws Exception {
		return bind(r, "wxopenid");
	}

	static Object qqlogin(Req r) throws Exception {
		return bind(r, "qqopenid");
	}

	// Binds the openid (key wxopenid or qqopenid) to the account of the phone, made if needed; phonecode is the type 7 code.
	static Object bind(Req r, String key) throws Exception {
		if (r.p("openid").isEmpty()) throw new Fail("缺少openid");
		r.s.use(r.p("phone"), "7", r.p("phonecode"));
		JSONObject u = r.s.find("users", "phone", r.p("phone"));
		return login(r, (u != null ? u : newUser(r.s, r.p("phone"), "", "")).put(key, r.p("openid")));
	}
}
