package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request.
 * errCode 0 = ok, -2 = cancelled by the user, -3 = failed.
 * The real SDK is not served; this lets the app's code run.
 */
public abstract class BaseResp {
	public int errCode;
	public String openId;

	public abstract int getType();
}
