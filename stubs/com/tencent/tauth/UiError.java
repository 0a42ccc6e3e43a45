package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UiError: why a Tencent sign-in or share failed.
 * The real SDK is not served; this lets the app's code run.
 */
public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
