// Stand-in server replacement for the app's site (http://www.takeout-demo.example), reached through the
// JVM proxy setting. This file: HTTP, query parsing, the JSON envelope, the uid/pwd check and the action table
// (a new action is one more "static Object name(Req r)" method in one of the action classes).
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TakeoutServer {
	static final String DATA = "stubs/server/data.json", IMG = "stubs/server/img/";

	interface Action { Object run(Req r) throws Exception; }

	/** An answer {"error":"true","msg":message}. */
	static class Fail extends Exception {
		Fail(String msg) { super(msg); }
	}

	/** One request: its parameters (first of repeated ones kept), headers, body and the state. */
	static class Req {
		final Store s; final Map<String, String> q; final Headers h; final byte[] body;
		Req(Store s, Map<String, String> q, Headers h, byte[] body) { this.s = s; this.q = q; this.h = h; this.body = body; }

		String p(String k) { String v = q.get(k); return v == null ? "" : v; }

		/** The user named by uid whose pwd (oldpwd for modify) is the password or temp_password, else "nologin". */
		JSONObject user() throws Fail {
			JSONObject u = s.find("users", "id", p("uid"));
			String pwd = q.containsKey("pwd") ? p("pwd") : p("oldpwd");
			String cookie = h.getFirst("Cookie");
			boolean ok = u != null && (!pwd.isEmpty() && (pwd.equals(u.optString("password")) || pwd.equals(u.optString("temp_password")))
					|| cookie != null && cookie.contains("app_login=applogin;") && cookie.contains("app_loginphone=" + u.optString("phone") + ";"));
			if (!ok) throw new Fail("nologin");
			return u;
		}
	}

	// The action table: in these classes each method "static Object name(Req r)" answers action=name.
	static final Map<String, Action> JSON = actions(InfoActions.class, ShopActions.class, OrderActions.class, UserActions.class),
			HTML = actions(PageActions.class);

	static Map<String, Action> actions(Class<?>... classes) {
		Map<String, Action> t = new HashMap<>();
		for (Class<?> c : classes)
			for (Method m : c.getDeclaredMethods())
				if (!m.isSynthetic() && m.getReturnType() == Object.class && Arrays.equals(m.getParameterTypes(), new Class<?>[] {Req.class}))
					t.put(m.getName(), r -> {
						try {
							return m.invoke(null, r);
						} catch (InvocationTargetException e) {
							throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
						}
					});
		return t;
	}

	final Store store;
	final HttpServer http;
	final ServerSocket front;

	TakeoutServer(int port) throws Exception {
		store = new Store(DATA);
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", this::handle);
		http.start();
		front = new ServerSocket(port, 50, lo);
		Thread t = new Thread(this::accept, "takeout-front");
		t.setDaemon(true);
		t.start();
	}

	/** Starts a server with fresh state from the data file; port 0 takes any free port. */
	public static TakeoutServer start(int port) throws Exception {
		return new TakeoutServer(port);
	}

	public int port() {
		return front.getLocalPort();
	}

	public void stop() {
		try { front.close(); } catch (IOException e) { }
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port());
	}

	// HttpServer answers 400 to a request line holding raw UTF-8 or other characters a URI may not hold,
	// which the app sends in its queries; so the front re-encodes each request line and passes it on.
	void accept() {
		while (!front.isClosed()) {
			try {
				Socket c = front.accept();
				Thread t = new Thread(() -> pipe(c));
				t.setDaemon(true);
				t.start();
			} catch (IOException e) { }
		}
	}

	void pipe(Socket c) {
		try (c; Socket b = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
			Thread back = new Thread(() -> {
				try { b.getInputStream().transferTo(c.getOutputStream()); } catch (IOException e) { }
				try { c.close(); } catch (IOException e) { }
			});
			back.setDaemon(true);
			back.start();
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = b.getOutputStream();
			for (byte[] head; (head = head(in)) != null; ) {
				String text = new String(head, StandardCharsets.ISO_8859_1);
				int len = 0;
				for (String l : text.split("\r\n"))
					if (l.toLowerCase().startsWith("content-length:")) len = Integer.parseInt(l.substring(15).trim());
				int eol = text.indexOf("\r\n");
				out.write(requestLine(text.substring(0, eol)).getBytes(StandardCharsets.ISO_8859_1));
				out.write(head, eol, head.length - eol);
				out.write(in.readNBytes(len));
				out.flush();
			}
		} catch (IOException e) { }
	}

	/** The bytes up to and including the blank line that ends a request head, or null at the end. */
	static byte[] head(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int last = 0;
		for (int c; (c = in.read()) != -1; ) {
			b.write(c);
			last = last << 8 | c;
			if (last == 0x0d0a0d0a) return b.toByteArray();
		}
		return null;
	}

	/** "GET target HTTP/1.1" with every byte of the target that a URI may not hold written as %XX. */
	static String requestLine(String line) {
		int a = line.indexOf(' '), z = line.lastIndexOf(' ');
		if (a < 0 || z <= a) return line;
		StringBuilder t = new StringBuilder();
		String target = line.substring(a + 1, z);
		for (int i = 0; i < target.length(); i++) {
			char c = target.charAt(i);
			boolean pct = c == '%' && hex(target, i + 1) && hex(target, i + 2);
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0 && (c != '%' || pct)) t.append(c);
			else t.append('%').append(String.format("%02X", (int) c & 0xff));
		}
		return line.substring(0, a + 1) + t + line.substring(z);
	}

	static boolean hex(String s, int i) {
		return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
	}

	/** Query text to a map; %XX as UTF-8 bytes, '+' as a space, a stray '%' kept as it is. */
	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				m.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
			}
		return m;
	}

	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && hex(s, i + 1) && hex(s, i + 2)) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') b.write(' ');
			else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	void handle(HttpExchange x) throws IOException {
		URI u = x.getRequestURI();
		String path = u.getRawPath() == null ? "/" : u.getRawPath();
		byte[] out;
		String type = "application/json; charset=utf-8";
		int code = 200;
		if (path.endsWith("/index.php") || path.equals("/")) {
			Map<String, String> q = query(u.getRawQuery());
			byte[] body = x.getRequestBody().readAllBytes();
			if ("application/x-www-form-urlencoded".equals(x.getRequestHeaders().getFirst("Content-Type")))
				query(new String(body, StandardCharsets.ISO_8859_1)).forEach(q::putIfAbsent);
			String text = answer(new Req(store, q, x.getRequestHeaders(), body));
			if (!text.startsWith("{")) type = "text/html; charset=utf-8";
			out = text.getBytes(StandardCharsets.UTF_8);
		} else {
			out = path.startsWith("/img/") && Files.isRegularFile(Paths.get(IMG + path.substring(5)))
					? Files.readAllBytes(Paths.get(IMG + path.substring(5))) : store.files.get(path);
			type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			if (out == null) { code = 404; out = new byte[0]; }
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	/** The HTML page, or the envelope {"error":"true"|"false","msg":...}, that answers the action named by r. */
	static String answer(Req r) {
		boolean json = r.p("datatype").equals("json");
		Action a = (json ? JSON : HTML).get(r.p("action"));
		String error = "true";
		Object msg;
		try {
			if (a == null) throw new Fail("未知的接口: " + r.p("ctrl") + "/" + r.p("action"));
			msg = a.run(r);
			if (!json) return (String) msg;
			msg = str(msg);
			error = "false";
		} catch (Fail f) {
			msg = f.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			msg = "服务器错误: " + e;
		}
		return "{\"error\":\"" + error + "\",\"msg\":" + (msg instanceof String ? JSONObject.quote((String) msg) : msg) + "}";
	}

	/** Every scalar as a JSON string (numbers by text()); null as "". */
	static Object str(Object v) throws Exception {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v, r = new JSONObject();
			for (String k : o.keySet()) r.put(k, str(o.opt(k)));
			return r;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v, r = new JSONArray();
			for (int i = 0; i < a.length(); i++) r.put(str(a.opt(i)));
			return r;
		}
		if (v instanceof Number) return text(((Number) v).doubleValue());
		if (v == null || v == JSONObject.NULL) return "";
		return v.toString();
	}

	/** A number as text: "4" rather than "4.0", at most 6 decimals (29.7 rather than 29.700000000000003). */
	static String text(double d) {
		return BigDecimal.valueOf(d).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
