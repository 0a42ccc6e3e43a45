// Stand-in server replacement: areas, shop types, config values, life-help list and errand types
// (appallarea, getshoptype, appindex, getofinfo, loginapi, getnewconfig, wxappset, sharesetxxx, getLifehelpList, getpaotuiinfo).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.TakeoutServer.Req;

class InfoActions {
	static Object appallarea(Req r) throws Exception {
		return Store.rows(r.s.all("areas"), "id", "parent_id", "name", "lat", "lng", "adcode");
	}

	// is_market=1: the market types, else the plain shop types.
	static Object getshoptype(Req r) throws Exception {
		return Store.rows(r.s.where("shoptypes", "is_market", r.p("is_market").equals("1") ? "1" : "0"), "id", "name");
	}

	// The home feed: the entry grid (act/param as GrideviewData5 reads them) and the banner topics.
	static Object appindex(Req r) throws Exception {
		JSONArray adv = Store.rows(r.s.all("adv"), "name", "img", "act", "param", "link");
		for (int i = 0; i < adv.length(); i++)
			if (adv.getJSONObject(i).optString("link").startsWith("/")) adv.getJSONObject(i).put("link", r.s.abs(adv.getJSONObject(i).optString("link")));
		return new JSONObject().put("adv", adv).put("zt", Store.rows(r.s.all("topics"), "id", "title", "img"));
	}

	static Object getofinfo(Req r) throws Exception {
		return Store.pick(r.s.config, "default_city_name", "default_city_adcode");
	}

	static Object loginapi(Req r) throws Exception { return r.s.config.get("loginapi"); }
	static Object getnewconfig(Req r) throws Exception { return r.s.config.get("getnewconfig"); }
	static Object wxappset(Req r) throws Exception { return r.s.config.get("wxappset"); }
	static Object sharesetxxx(Req r) throws Exception { return r.s.config.get("sharesetxxx"); }

	static Object getpaotuiinfo(Req r) throws Exception {
		return new JSONObject().put("helpmoveinfo", Store.rows(r.s.all("errandtypes"), "id", "name", "imgurl", "isnotsee", "orderid"));
	}

	// The list is public: uid/pwd are checked only when a uid is sent.
	static Object getLifehelpList(Req r) throws Exception {
		if (!r.p("uid").isEmpty()) r.user();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : r.s.all("lifehelp"))
			if (r.p("adcode").isEmpty() || r.s.under("adcode", r.p("adcode"), "adcode", o.optString("adcode"))) l.add(o);
		JSONArray a = Store.rows(ShopActions.page(r, l), "id", "title", "img", "describe", "content");
		return new JSONObject().put("lifehelpList", a);
	}
}
