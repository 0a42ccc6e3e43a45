package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ SDK's Tencent: QQ sign-in and share. The real SDK is not served; this lets the app's
 * code run.
 *
 * login/shareToQQ/shareToQzone start the QQ app for result with an implicit Intent: action {@link #ACTION_LOGIN}
 * (extras {@code appid}, {@code scope}, request code {@link #REQUEST_LOGIN}) or {@link #ACTION_SHARE}
 * (extras {@code appid}, {@code target} "qq" or "qzone", plus the share Bundle; request code {@link #REQUEST_SHARE}).
 * When no activity takes it (no QQ app), the listener gets onError instead.
 * The QQ app answers through the activity result, which {@link #onActivityResultData} reads:
 * RESULT_CANCELED gives onCancel, any other result onComplete with a JSONObject of all the result's extras
 * (for sign-in {@code openid}, {@code access_token}, {@code expires_in}).
 */
public class Tencent {
	public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
	public static final String ACTION_SHARE = "com.tencent.tauth.action.SHARE";
	public static final int REQUEST_LOGIN = 11101;
	public static final int REQUEST_SHARE = 11102;

	// 最后一次分享的内容
	public static Bundle lastShare;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent(ACTION_LOGIN).putExtra("scope", scope);
		start(activity, intent, REQUEST_LOGIN, listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(activity, "qq", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(activity, "qzone", params, listener);
	}

	private void share(Activity activity, String target, Bundle params, IUiListener listener) {
		lastShare = params;
		Intent intent = new Intent(ACTION_SHARE).putExtra("target", target).putExtras(params);
		start(activity, intent, REQUEST_SHARE, listener);
	}

	private void start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
		intent.putExtra("appid", appId);
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			listener.onError(new UiError(-1, "未安装QQ", null));
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	// 读取QQ返回的结果，不是登录/分享的请求码时返回false
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
			return true;
		}
		Map<String, Object> values = new HashMap<String, Object>();
		Bundle extras = data == null ? null : data.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				values.put(key, extras.get(key));
			}
		}
		listener.onComplete(new JSONObject(values));
		return true;
	}
}
