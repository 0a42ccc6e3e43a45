package Plugclass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import myapp.MyApp;

/**
 * 联网取数据：GET请求，带登录Cookie，返回内容；失败时返回错误JSON，不返回null。
 */
public class HttpConn {
	public static String getStr(String url, MyApp app) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
			conn.setRequestProperty("Cookie", "app_login=" + app.getlogintype() + ";"
					+ "app_loginphone=" + app.getloginphone() + ";");
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "{\"error\":\"true\",\"msg\":\"网络错误\"}";
		}
	}

	/** 只编码URL中不合法的字符（空格、中文等），已有的%xx不变 */
	private static String encode(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c > 32 && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append(String.format("%%%02X", c));
			}
		}
		return sb.toString();
	}
}
