package com.amap.map2d.demo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Replacement for ToastUtil from AMap's demo code (in no SDK jar): shows a Toast.
 */
public class ToastUtil {
	public static void show(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}
}
