package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's WXAppExtendObject: app data carried in a message.
 * The real SDK is not served; this lets the app's code run.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
	public String filePath;
}
