/*
 * On API 19 and above, adds a View as tall as the status bar to the top of the window's decor
 * view. The View is created on the first enable and later only shown or hidden.
 * setStatusBarTintResource sets its background and does nothing before the View exists.
 */
package util;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在透明状态栏（API 19起）下面垫一块与状态栏同高的View，背景为指定资源；0为无背景。
 * 低版本上什么也不做。
 */
public class SystemStatusManager {
	private Activity activity;
	private View statusBarView;

	public SystemStatusManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (enabled && statusBarView == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			// The height comes from the system dimen status_bar_height; if that id is missing, the
			// View is 0 pixels high.
			int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
			statusBarView = new View(activity);
			ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
			decor.addView(statusBarView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
		}
		if (statusBarView != null) {
			statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setStatusBarTintResource(int res) {
		if (statusBarView != null) {
			statusBarView.setBackgroundResource(res);
		}
	}
}
