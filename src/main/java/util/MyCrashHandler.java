/*
 * A singleton installed as the default uncaught exception handler. It logs the thread name and
 * throwable, then passes both to the handler that was installed before init.
 */
package util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常：记录日志后交给原来的默认处理器。
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	private static MyCrashHandler instance = new MyCrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static MyCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// 重复init时不把自己当作原处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// When no handler existed before init, the exception is only logged.
		Log.e("MyCrashHandler", "线程" + thread.getName() + "未捕获异常", ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
