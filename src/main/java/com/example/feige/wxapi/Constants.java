/*
 * Holds the WeChat application id as a shared static string constant.
 */
package com.example.feige.wxapi;

public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 应用id
}
