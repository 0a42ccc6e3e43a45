/*
 * Shares a web link with a title, summary and image. The two QQ methods build the same parameter
 * Bundle through qqParams and hand it to the Tencent object; QQ friends also adds appName. The two
 * WeChat methods build a webpage message through weixin and differ only in the scene:
 * WXSceneSession targets a chat and WXSceneTimeline targets Moments. Each WeChat share creates and
 * registers a new IWXAPI with the given appid before sending.
 */
package util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 分享链接到QQ好友、QQ空间、微信好友和微信朋友圈。
 * QQ的Bundle键: targetUrl, title, summary, imageUrl, appName (只有QQ好友)。
 */
public class ShareUtil {

	// QQ好友
	public static void qqfx(Activity activity, String link, String title, String describe, String imgUrl,
			Tencent tencent, IUiListener listener, String appName) {
		Bundle params = qqParams(link, title, describe, imgUrl);
		params.putString("appName", appName);
		tencent.shareToQQ(activity, params, listener);
	}

	// QQ空间
	public static void shareToQzone(Activity activity, String link, String title, String describe, String imgUrl,
			Tencent tencent, IUiListener listener) {
		tencent.shareToQzone(activity, qqParams(link, title, describe, imgUrl), listener);
	}

	// 微信好友
	public static void shareToweixin(Activity activity, String link, String title, String describe, Bitmap thumb,
			String appid) {
		weixin(activity, link, title, describe, thumb, appid, SendMessageToWX.Req.WXSceneSession);
	}

	// 微信朋友圈
	public static void shareToweixinp(Activity activity, String link, String title, String describe, Bitmap thumb,
			String appid) {
		weixin(activity, link, title, describe, thumb, appid, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * QQ takes the image as a URL, while WeChat takes a Bitmap thumbnail.
	 */
	private static Bundle qqParams(String link, String title, String describe, String imgUrl) {
		Bundle params = new Bundle();
		params.putString("targetUrl", link);
		params.putString("title", title);
		params.putString("summary", describe);
		params.putString("imageUrl", imgUrl);
		return params;
	}

	private static void weixin(Activity activity, String link, String title, String describe, Bitmap thumb,
			String appid, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = describe;
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = scene;
		// A new API object is created per share, so nothing WeChat-related is kept between calls.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appid);
		api.registerApp(appid);
		// The boolean result of sendReq is ignored, so a share that cannot be sent fails silently
		// here.
		api.sendReq(req);
	}
}
