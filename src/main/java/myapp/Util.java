/*
 * Provides a 500 ms double-tap filter plus alert and progress dialogs. The dialog helpers go
 * through runOnMain, which runs the work inline on the main thread and otherwise posts it to a
 * main-looper Handler. One static ProgressDialog is shared, and showDialog dismisses any open one
 * first.
 */
package myapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 界面工具：防重复点击、提示框、等待框。可在任意线程调用，界面操作都在主线程执行。
 */
public class Util {
	/**
	 * Shared by every caller, so a tap on one button and then another within 500 ms also counts as
	 * fast.
	 */
	private static long lastClickTime;
	private static ProgressDialog dialog;

	/** 两次点击间隔小于500毫秒时返回true */
	public synchronized static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Updated even when the click is rejected, so steady rapid taps keep being refused until a
		// 500 ms gap.
		lastClickTime = time;
		return timeD < 500;
	}

	/** 提示框；context不是Activity时改用Toast */
	public static void alertdialog(final Context context, final String title, final String message) {
		runOnMain(new Runnable() {
			public void run() {
				if (context instanceof Activity) {
					new AlertDialog.Builder(context).setTitle(title).setMessage(message)
							.setPositiveButton("确定", null).show();
				} else {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 显示等待框，由dismisDialog关闭 */
	public static void showDialog(final Context context, final String title, final String message) {
		runOnMain(new Runnable() {
			public void run() {
				dismisDialog();
				// ProgressDialog.show needs a window token, which an Activity context supplies.
				dialog = ProgressDialog.show(context, title, message);
			}
		});
	}

	public static void dismisDialog() {
		runOnMain(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
