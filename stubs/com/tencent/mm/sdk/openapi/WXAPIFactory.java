package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes. The real SDK is not served;
 * this lets the app's code run.
 *
 * No WeChat app is reached: sendReq keeps the request in {@link #lastReq} (for tests) and returns true.
 * WeChat's answer comes to WXEntryActivity as an Intent whose extras handleIntent reads:
 * <ul>
 * <li>{@code wx_type} (int): {@link SendAuth#TYPE} gives a SendAuth.Resp, {@link SendMessageToWX#TYPE} a
 * SendMessageToWX.Resp (both to onResp), {@link ShowMessageFromWX#TYPE} a ShowMessageFromWX.Req (to onReq);
 * none: handleIntent returns false;</li>
 * <li>a Resp: {@code wx_errcode} (int, 0 ok, -2 cancelled, -3 failed), {@code wx_openid}, and for SendAuth
 * {@code wx_code} (the auth code);</li>
 * <li>a ShowMessageFromWX.Req: {@code wx_description}, {@code wx_extinfo}, {@code wx_filepath}
 * (a WXAppExtendObject message).</li>
 * </ul>
 */
public class WXAPIFactory {
	public static final String EXTRA_TYPE = "wx_type";
	public static final String EXTRA_ERRCODE = "wx_errcode";
	public static final String EXTRA_OPENID = "wx_openid";
	public static final String EXTRA_CODE = "wx_code";
	public static final String EXTRA_DESCRIPTION = "wx_description";
	public static final String EXTRA_EXTINFO = "wx_extinfo";
	public static final String EXTRA_FILEPATH = "wx_filepath";

	// 最后一次发给微信的请求
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp;
				switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
					case ShowMessageFromWX.TYPE:
						WXAppExtendObject obj = new WXAppExtendObject();
						obj.extInfo = intent.getStringExtra(EXTRA_EXTINFO);
						obj.filePath = intent.getStringExtra(EXTRA_FILEPATH);
						ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
						req.message = new WXMediaMessage(obj);
						req.message.description = intent.getStringExtra(EXTRA_DESCRIPTION);
						handler.onReq(req);
						return true;
					case SendAuth.TYPE:
						SendAuth.Resp auth = new SendAuth.Resp();
						auth.code = intent.getStringExtra(EXTRA_CODE);
						resp = auth;
						break;
					case SendMessageToWX.TYPE:
						resp = new SendMessageToWX.Resp();
						break;
					default:
						return false;
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
				resp.openId = intent.getStringExtra(EXTRA_OPENID);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
