package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's IUiListener: the outcome of a Tencent sign-in or share.
 * The real SDK is not served; this lets the app's code run.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
