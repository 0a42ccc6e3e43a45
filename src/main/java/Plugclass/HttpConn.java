/*
 * Sends requests to the app's server and turns the replies into strings or Handler messages.
 * getStr escapes the URL with encode, splits it at the first '?', and sends the query part as a
 * form-encoded POST body; with no '?' it sends a plain GET. Every request carries the login
 * cookies from MyApp, and any IOException yields a fixed error JSON. send runs getStr on a new
 * thread, parses the reply, and then either hands "msg" to the caller's Handler, opens
 * LoginActivity on "nologin", or shows the message in a dialog.
 */
package Plugclass;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.example.feige.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网取数据：POST请求，url中的参数（含密码）放在请求体里不进网址，带登录Cookie，返回内容；失败时返回错误JSON，不返回null。
 */
public class HttpConn {
	public static String getStr(String url, MyApp app) {
		try {
			// Encoding runs before the split, and '?' survives encode, so it still marks the
			// split. The limit of 2 keeps any later '?' in the body: "a/index.php?ctrl=app&x=1"
			// gives ["a/index.php", "ctrl=app&x=1"].
			String[] parts = encode(url).split("\\?", 2);
			HttpURLConnection conn = (HttpURLConnection) new URL(parts[0]).openConnection();
			// Sent on every request, whether or not there is a body.
			conn.setRequestProperty("Cookie", "app_login=" + app.getlogintype() + ";"
					+ "app_loginphone=" + app.getloginphone() + ";");
			if (parts.length > 1) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(parts[1].getBytes(StandardCharsets.UTF_8));
				os.close();
			}
			// HttpURLConnection throws IOException here for error statuses, so those replies also
			// end in the error JSON below.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Has the same "error"/"msg" shape that send checks, so a network failure shows up as
			// an error message rather than a JSONException.
			return "{\"error\":\"true\",\"msg\":\"网络错误\"}";
		}
	}

	/**
	 * 在子线程请求url：成功时向h发送arg1为ok、obj为返回的msg的消息；返回error时提示其msg，未登录(nologin)时打开登录页
	 */
	public static void send(final Context c, final String url, final Handler h, final int ok) {
		new Thread() {
			public void run() {
				try {
					// The Context's application context must be MyApp, or this cast throws.
					JSONObject json = new JSONObject(getStr(url, (MyApp) c.getApplicationContext()));
					if (!json.getString("error").equals("true")) {
						// arg1 carries the caller's ok code so one Handler can tell its requests
						// apart. obj is whatever json.get returns for "msg", e.g. a JSONArray for
						// the address list that AddressListActivity2 reads under code 5.
						h.sendMessage(h.obtainMessage(0, ok, 0, json.get("msg")));
					} else if (json.getString("msg").equals("nologin")) {
						// Posted through h so that startActivity runs on the Handler's thread
						// rather than on this worker thread.
						h.post(new Runnable() {
							public void run() {
								c.startActivity(new Intent(c, LoginActivity.class));
							}
						});
					} else {
						Util.alertdialog(c, "提示信息", json.getString("msg"));
					}
				} catch (JSONException e) {
					Util.alertdialog(c, "信息提示", "数据格式错误");
				}
			}
		}.start();
	}

	/** 只编码URL中不合法的字符（空格、中文等），已有的%xx不变 */
	private static String encode(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Masking turns the signed byte into 0–255, so non-ASCII bytes, which are negative,
			// fall outside 33–126 and get escaped.
			int c = b & 0xff;
			// Only bytes 33–126 outside this list are copied as-is. '%' is 37, so existing %xx
			// escapes pass through untouched; a space becomes "%20", and a Chinese character
			// (three UTF-8 bytes) becomes three %XX groups.
			if (c > 32 && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append(String.format("%%%02X", c));
			}
		}
		return sb.toString();
	}
}
