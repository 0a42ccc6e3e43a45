/*
 * Static wrappers that pass tag and message straight to android.util.Log at debug, error and
 * verbose levels.
 */
package myapp;

import android.util.Log;

/** 日志输出 */
public class Mylog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
