/*
 * Receives WeChat SDK callbacks for login and share results. Each intent that starts or reaches
 * the activity goes to the SDK, which calls back into onReq or onResp. A successful login response
 * hands its code to getInformation. That method queries the server on a worker thread and posts a
 * Message to the main-thread handler. The handler then shows a toast, closes the login screens and
 * broadcasts the action, or opens WXLoginActivity to bind a phone number. The openid field is
 * written by onResp and the worker thread, and read by bangding.
 */
package com.example.feige.wxapi;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.feige.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	private Handler handler;
	/**
	 * Broadcast sent after a completed login; WXLoginActivity sends the same action string.
	 */
	public static final String action = "jason.broadcast.action";
	private MyApp m=null;
	private  Context mcontext;
	/**
	 * Set from the SDK response in onResp, replaced by the server's openid when no phone is bound,
	 * then passed to WXLoginActivity as the "openid" extra.
	 */
	protected String openid;
	// 查询openid绑定的账号的接口和参数，QQLoginActivity改为qqinfo
	protected String info = "wxinfo&datatype=json&code=";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		mcontext=this;
		// The cast requires the application class to be MyApp, which also supplies the app id and
		// server base URL.
		m = (MyApp) getApplicationContext();
		// 通过WXAPIFactory工厂，获取IWXAPI的示例
		api = WXAPIFactory.createWXAPI(this, m.getAPPID(), false);
		// Passes the launching intent to the SDK, which dispatches its WeChat payload to onReq or
		// onResp on this object.
		api.handleIntent(getIntent(), this);

		// The callback runs on the thread that created the handler, here the main thread, so the
		// worker thread only posts codes: 12 unparsable reply, 1 server error text in obj, 2 login
		// data stored, 3 no phone bound.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Empty intent; only case 3 uses it, and bangding fills in the target class and
				// extras.
				Intent intent = new Intent();
				switch (msg.what) {
					case 12:
						Toast.makeText(mcontext, "数据错误请联系平台", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					case 2:
						// Closes the other login screens registered under these names, then
						// broadcasts the action before finishing.
						ActivityManagerApplication.destoryActivity("LoginActivity");
						ActivityManagerApplication.destoryActivity("RegisterActivity");
						Intent intents=new Intent(action);
						sendBroadcast(intents);
	                    finish();
						break;
						
					case 3:
						bangding(intent);
						break;
				}
				return false;
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return this one, then lets the SDK
		// dispatch it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		// Only types 3, 4 and 6 are handled; other request types are ignored and the activity
		// stays open.
		switch (req.getType()) {
			case 3: // 微信向第三方请求消息
				goToGetMsg();
				break;
			case 4: // 微信展示第三方消息
				goToShowMsg((ShowMessageFromWX.Req) req);
				break;
			case 6:
				Toast.makeText(this, "111", Toast.LENGTH_SHORT).show();
		}
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		//登录回调
		openid=resp.openId;
		// Only errCodes 0, -2 and -3 are handled; any other code leaves the activity open with no
		// message.
		switch (resp.errCode) {
			// Share and login results are told apart by whether the response's toString() contains
			// the SendMessageToWX$Resp class name; any other response is treated as a login
			// result.
			case 0: // 成功
				//保存微信信息到本地
				if (resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")) {
					Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					// The activity is not finished here; it closes later, when the server reply
					// reaches the handler.
					SendAuth.Resp response = (SendAuth.Resp) resp;
					getInformation(response.code);
				}
				break;
			case -2: // 用户取消
				if (resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")) {
					Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(this, "登录取消", Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			case -3: // 发送失败
				if (resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")) {
					Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
					finish();
				}
				break;
		}
	}

	private void goToGetMsg() {
		finish();
	}

	/**
	 * Expects the shown message's media object to be a WXAppExtendObject; after reading its fields
	 * the activity finishes.
	 */
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

		StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
		msg.append("description: ");
		msg.append(wxMsg.description);
		msg.append("\n");
		msg.append("extInfo: ");
		msg.append(obj.extInfo);
		msg.append("\n");
		msg.append("filePath: ");
		msg.append(obj.filePath);
		finish();

	}
	// 未绑定手机号：打开绑定页
	protected void bangding(Intent intent) {
		// Registers this activity by name so WXLoginActivity can close it on success or when the
		// user closes the bind screen.
		ActivityManagerApplication.addDestoryActivity(WXEntryActivity.this,"WXEntryActivity");
		intent.setClass(WXEntryActivity.this,WXLoginActivity.class); 
		// Carries the openid into the bind screen, which sends it to the server with the phone
		// number.
		intent.putExtra("openid",openid);
		Log.i("entry----", "bangding");
		startActivity(intent);
	}

	/**
	 * Runs the blocking HttpConn request on a new thread so the main thread stays free. The reply
	 * is JSON with "error" and "msg". On success "msg" is an object with phone, uid,
	 * temp_password, logo and openid.
	 */
	protected void getInformation(final String code) {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				String url =m.getWebConfig()+"/index.php?ctrl=app&action="+info+code;
				Log.i("getInformation---url", url);
				String str = HttpConn.getStr(url,m);
				Log.i("getInformation---str", str);
				Message msg= new Message();
				try {
					JSONObject json =new JSONObject(str);
					// getString coerces a JSON boolean to "true"/"false". A missing "error" key or
					// a non-JSON reply throws JSONException and ends in code 12.
					if (json.getString("error").equals("true")) {
						msg.obj=json.getString("msg");
						msg.what=1;
						handler.sendMessage(msg);
					} else {
						JSONObject jsonObject=json.getJSONObject("msg");
						// A null or empty phone means the openid is not bound yet, so the bind
						// screen is opened through code 3.
						if(jsonObject.isNull("phone")||jsonObject.getString("phone").equals("")){
							openid=jsonObject.getString("openid");
							msg.what=3;
							handler.sendMessage(msg);
						}else{
							// 获取uid
							SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
							// Each key is committed separately and synchronously on the worker
							// thread. "pass" and "temppassword" both receive temp_password, and
							// "username" is cleared.
							sp.edit().putString("uid", jsonObject.getString("uid")).commit();
							//app登陆
							sp.edit().putString("username", "").commit();
							sp.edit().putString("pass", jsonObject.getString("temp_password")).commit();
							sp.edit().putString("phone", jsonObject.getString("phone")).commit();
							sp.edit().putString("logo",jsonObject.getString("logo")).commit();
							//重新登陆用到密码
							sp.edit().putString("temppassword", jsonObject.getString("temp_password")).commit();
							// Login type and phone are kept in MyApp as well as in preferences.
							m.setlogintype("applogin");
							m.setloginphone(jsonObject.getString("phone"));
							sp.edit().putString("login", "applogin").commit();
							sp.edit().putString("loginphone", jsonObject.getString("phone")).commit();
							msg.what=2;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 12;
					handler.sendMessage(msg);
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		thread.start();
	}
}
