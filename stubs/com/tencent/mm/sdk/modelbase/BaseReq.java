package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq: a request between the app and WeChat.
 * The real SDK is not served; this lets the app's code run.
 */
public abstract class BaseReq {
	public abstract int getType();
}
