/*
 * Fetches share settings once in onCreate. The handler stores the WeChat and QQ app ids and shows
 * each pair of share buttons only when its id is non-empty. One click listener routes the four
 * buttons to the matching ShareUtil call with the app name, a fixed description, the site address
 * as link and the launcher icon. QQ results come back through onActivityResult, which hands them
 * to the Tencent SDK so qqListener can show a toast.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import util.ShareUtil;

/**
 * 分享应用：按分享设置(sharesetxxx的wxshareappid、qqshareappid，为空时不显示)分享到微信好友、朋友圈、QQ好友、QQ空间
 */
public class ShareActivity extends PageActivity {
	/**
	 * wxid and qqid start as empty strings, so a click before the settings arrive still passes a
	 * non-null id.
	 */
	private String wxid = "", qqid = "", title, describe, link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_share);
		title = m.getComnayname();
		// Built once from the company name returned by the application object.
		describe = "我在用" + title + "点外卖，送货上门，推荐给你";
		link = m.getWebConfig();
		h = new Handler() {
			public void handleMessage(Message msg) {
				JSONObject o = (JSONObject) msg.obj;
				wxid = o.optString("wxshareappid");
				qqid = o.optString("qqshareappid");
				// Both WeChat buttons depend on wxid and both QQ buttons on qqid, so each pair
				// appears or hides together.
				findViewById(R.id.llwx).setVisibility(wxid.equals("") ? View.GONE : View.VISIBLE);
				findViewById(R.id.llwxp).setVisibility(wxid.equals("") ? View.GONE : View.VISIBLE);
				findViewById(R.id.llqq).setVisibility(qqid.equals("") ? View.GONE : View.VISIBLE);
				findViewById(R.id.llqqo).setVisibility(qqid.equals("") ? View.GONE : View.VISIBLE);
			}
		};
		View.OnClickListener share = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.llwx:
					// The launcher icon is decoded on every click rather than cached.
					ShareUtil.shareToweixin(ShareActivity.this, link, title, describe, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), wxid);
					break;
				case R.id.llwxp:
					ShareUtil.shareToweixinp(ShareActivity.this, link, title, describe, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), wxid);
					break;
				case R.id.llqq:
					// A new Tencent instance is created on each click from qqid and the
					// application object m.
					ShareUtil.qqfx(ShareActivity.this, link, title, describe, "", Tencent.createInstance(qqid, m), qqListener, title);
					break;
				case R.id.llqqo:
					ShareUtil.shareToQzone(ShareActivity.this, link, title, describe, "", Tencent.createInstance(qqid, m), qqListener);
					break;
				}
			}
		};
		// One listener serves all four buttons and tells them apart by view id in the switch.
		for (int id : new int[] {R.id.llwx, R.id.llwxp, R.id.llqq, R.id.llqqo}) {
			findViewById(id).setOnClickListener(share);
		}
		HttpConn.send(this, m.getWebConfig() + "/index.php?ctrl=app&action=sharesetxxx&datatype=json", h, 1);
	}

	/**
	 * A field initializer, so the listener exists before onCreate and before any click or result
	 * uses it.
	 */
	IUiListener qqListener = new IUiListener() {
		public void onComplete(Object response) {
			Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		public void onError(UiError e) {
			Toast.makeText(ShareActivity.this, "分享失败：" + e.errorMessage, Toast.LENGTH_SHORT).show();
		}

		public void onCancel() {
			Toast.makeText(ShareActivity.this, "已取消分享", Toast.LENGTH_SHORT).show();
		}
	};

	// QQ分享的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Called before super so the SDK reads the QQ share result and reports it to qqListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
