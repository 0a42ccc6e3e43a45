/*
 * Helpers for permissions: a blocking dialog that either finishes the activity or opens this app's
 * system settings page, an AppOps mode check, and a check for an enabled non-passive location
 * provider. Both checks catch exceptions and print them instead of throwing.
 */
package util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

public class PermissionUtil {

	/**
	 * 提示
	 * @param activity
	 */
	public static void showPermissionDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("帮助");
		builder.setMessage("当前应用需要读手机存储和信息权限。请点击\"设置\"-打开权限。");
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startAppSettings(activity);
			}
		});
		// Not cancelable, so back or an outside tap cannot dismiss it, and the user must pick exit
		// or settings.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 启动应用的设置
	 */
	public static void startAppSettings(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package:" URI selects this app's own details page in system settings.
		Uri uri = Uri.parse("package:" + activity.getPackageName());
		intent.setData(uri);
		activity.startActivity(intent);
	}

	/** 定位权限是否开启 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static int CheckLocationPermission(Context context, String permisstion) {
		// 0 equals AppOpsManager.MODE_ALLOWED, so below KITKAT, with no AppOpsManager, or after an
		// exception, the result reads as allowed.
		int result = 0;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			try {
				AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
				String pazkageName = context.getPackageName();
				if (appOpsManager != null) {
					// checkOp expects an AppOps operation name such as
					// AppOpsManager.OPSTR_FINE_LOCATION, not a manifest permission string; outside
					// a Binder call getCallingUid() returns this process's own uid.
					result = appOpsManager.checkOp(permisstion, Binder.getCallingUid(), pazkageName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns true as soon as any provider other than the passive one (which only relays other
	 * providers' fixes) is enabled, and also when there is no LocationManager.
	 * Returns false for a null or empty provider list; after an exception it returns the last
	 * value it reached.
	 */
	public boolean isGpsEnable(Context context) {
		boolean result = true;
		LocationManager locationManager;
		try {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager == null) {
				return result;
			}
			List<String> providers = locationManager.getAllProviders();
			if (providers == null) {
				return false;
			}
			result = false;
			for (int i = 0; i < providers.size(); i++) {
				// Example: with providers passive and gps, and gps on, passive gives false, gps
				// gives true, and the loop breaks with true.
				result = !LocationManager.PASSIVE_PROVIDER.equals(providers.get(i)) && locationManager.isProviderEnabled(providers.get(i));
				if (result) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
