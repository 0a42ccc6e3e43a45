/*
 * Signs in with QQ on top of WXEntryActivity's login flow. onCreate sets the account lookup action
 * in info, then starts a Tencent login whose listener passes the returned openid to
 * getInformation. A cancel or an error shows a toast and closes the page, and bangding sends
 * unbound accounts to QQOnBindActivity with the openid.
 */
package com.example.feige;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.example.feige.wxapi.WXEntryActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import tools.ActivityManagerApplication;

/**
 * QQ登录：QQ授权后按openid查询账号，已绑定手机号的直接登录（同微信登录），未绑定的打开QQOnBindActivity绑定手机号
 */
public class QQLoginActivity extends WXEntryActivity {
	private IUiListener listener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			getInformation(((JSONObject) response).optString("openid"));
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(QQLoginActivity.this, e.errorMessage, Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onCancel() {
			Toast.makeText(QQLoginActivity.this, "登录取消", Toast.LENGTH_LONG).show();
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the parent's setup already sees the QQ lookup action.
		info = "qqinfo&datatype=json&openid=";
		super.onCreate(savedInstanceState);
		ActivityManagerApplication.addDestoryActivity(this, "QQLoginActivity");
		String qqappid = getSharedPreferences("qqInfo", MODE_PRIVATE).getString("qqappid", "");
		Tencent.createInstance(qqappid, getApplicationContext()).login(this, "all", listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login result comes back through onActivityResult and is passed to Tencent so the
		// listener is called.
		Tencent.onActivityResultData(requestCode, resultCode, data, listener);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void bangding(Intent intent) {
		intent.setClass(this, QQOnBindActivity.class);
		// Passes on the openid held by the parent class so the binding page can link it to a phone
		// number.
		intent.putExtra("qqopenid", openid);
		startActivity(intent);
	}
}
