/*
 * Holds one activity per name in a static map. Registering a name again replaces the earlier
 * activity, and destoryActivity removes the entry before finishing it.
 */
package tools;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;

/**
 * 按名称登记页面，之后可按名称关闭（如登录成功后关闭登录、注册页）。未登记的名称忽略。
 */
public class ActivityManagerApplication {
	private static Map<String, Activity> destoryMap = new HashMap<String, Activity>();

	public static void addDestoryActivity(Activity activity, String activityName) {
		destoryMap.put(activityName, activity);
	}

	public static void destoryActivity(String activityName) {
		Activity activity = destoryMap.remove(activityName);
		if (activity != null) {
			activity.finish();
		}
	}
}
