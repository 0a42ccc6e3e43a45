/*
 * Returns the screen height in pixels from the context's display metrics.
 */
package util;

import android.content.Context;

/** 屏幕尺寸 */
public class DisplayUtil {
	/** 屏幕高度（像素） */
	public static int getDisplayheightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
