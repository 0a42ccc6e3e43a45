// Stand-in server replacement: the in-memory state, seeded from the one data file (stubs/server/data.json),
// with the lookups, id numbering, SMS codes and uploaded files that the action classes share.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Store {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	final Map<String, List<JSONObject>> tables = new HashMap<>();
	final JSONObject config;
	final Map<String, String> codes = new HashMap<>(); // "phone|type" -> "code|issued millis"
	final Map<String, byte[]> files = new HashMap<>(); // uploaded avatars by path
	final Random rnd = new Random();

	Store(String file) throws Exception {
		JSONObject d = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		config = d.getJSONObject("config");
		for (String k : d.keySet()) {
			JSONArray a = d.optJSONArray(k);
			if (a == null) continue;
			List<JSONObject> l = new ArrayList<>();
			for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
			tables.put(k, l);
		}
	}

	List<JSONObject> all(String table) {
		return tables.get(table);
	}

	List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : all(table)) if (o.optString(key).equals(value)) l.add(o);
		return l;
	}

	JSONObject find(String table, String key, String value) {
		List<JSONObject> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds a row under the next free id. */
	JSONObject add(String table, JSONObject o) throws Exception {
		long id = 0;
		for (JSONObject e : all(table)) id = Math.max(id, e.optLong("id"));
		all(table).add(o.put("id", id + 1));
		return o;
	}

	/** Whether the area with key = value, or one above it, has upKey = upValue. */
	boolean under(String key, String value, String upKey, String upValue) {
		for (JSONObject a = find("areas", key, value); a != null; a = find("areas", "id", a.optString("parent_id")))
			if (a.optString(upKey).equals(upValue)) return true;
		return false;
	}

	/** A path of the site as the absolute URL the app loads. */
	String abs(String path) {
		return config.optString("siteurl") + path;
	}

	/** Issues a 6-digit SMS code; it goes nowhere but the console. */
	String issue(String phone, String type) {
		String code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(phone + "|" + type, code + "|" + System.currentTimeMillis());
		System.out.println("SMS code for " + phone + " (type " + type + "): " + code);
		return code;
	}

	/** Uses up the code issued to phone for type in the last 10 minutes. */
	void use(String phone, String type, String code) throws TakeoutServer.Fail {
		String c = codes.get(phone + "|" + type);
		if (c == null || code.isEmpty() || !c.startsWith(code + "|")
				|| System.currentTimeMillis() - Long.parseLong(c.substring(c.indexOf('|') + 1)) > 600000)
			throw new TakeoutServer.Fail("验证码错误或已过期");
		codes.remove(phone + "|" + type);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** The given keys of o in a new object ("" for a missing one). */
	static JSONObject pick(JSONObject o, String... keys) throws Exception {
		JSONObject r = new JSONObject();
		for (String k : keys) r.put(k, o.has(k) ? o.get(k) : "");
		return r;
	}

	static JSONArray rows(List<JSONObject> l, String... keys) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : l) a.put(pick(o, keys));
		return a;
	}

	static boolean has(JSONArray a, String value) {
		for (int i = 0; a != null && i < a.length(); i++) if (a.optString(i).equals(value)) return true;
		return false;
	}

	/** The rounded mean of the "point" of the entries in o's array key, or o's own point without entries. */
	static long point(JSONObject o, String key) {
		JSONArray a = o.optJSONArray(key);
		if (a == null || a.length() == 0) return Math.round(o.optDouble("point", 0));
		double sum = 0;
		for (int i = 0; i < a.length(); i++) sum += a.optJSONObject(i).optDouble("point", 0);
		return Math.round(sum / a.length());
	}

	/** A number sent as text; 0 for "", "null" and the like. */
	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Distance in km; -1 when the first position is unknown (0,0). */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		if (lat1 == 0 && lng1 == 0) return -1;
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}
}
