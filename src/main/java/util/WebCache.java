/*
 * A singleton whose getValue fetches the URL through HttpConn.getStr on every call and stores no
 * results.
 */
package util;

import Plugclass.HttpConn;
import myapp.MyApp;

/**
 * 列表数据的取数入口。MyApp.beforeloag（预取）是空的，页面刷新要拿最新数据，所以不做缓存，直接联网取。
 */
public class WebCache {
	private static WebCache instance = new WebCache();

	public static WebCache getInstance() {
		return instance;
	}

	public String getValue(String url, MyApp app) {
		return HttpConn.getStr(url, app);
	}
}
