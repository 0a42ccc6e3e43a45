/*
 * Runs a login screen with two modes, account plus password and phone number plus SMS code, chosen
 * by flaglogintype, and with buttons for third-party login. Each server call runs on a new
 * background thread. It sends a GET to app.getWebConfig() and parses JSON whose "error" string is
 * "true" on failure and whose "msg" holds either an error text or a payload. Results come back to
 * the main thread through one Handler, where arg1 picks how a result is handled and what 3 drives
 * a one-second countdown. A successful login writes the profile to the "userInfo"
 * SharedPreferences, sends the action broadcast, sets MyApp.Result_SUCC_Code and finishes.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.SystemStatusManager;

public class LoginActivity extends Activity implements View.OnClickListener {
	private RelativeLayout alltop, top;
	private ImageView img_account, img_code;
	private LinearLayout ll_accountforlogin, ll_quickforlogin, thirdl;
	private Context mcontext;
	MyApp app = null;
	private Handler handler;
	private TextView tvloginbyaccount, tvaccountline, tvloginbyquick,
			tvquickline;

	private EditText etphone, etphoneauthcode;
	private TextView tv_phonetime, login, findpwd, titlename, righttitle;
	private ImageView close, loginbyqq, loginbyweixin;
	IWXAPI api;

	private String etpwd;
	private String etcode;
	private String phonenum;
	/**
	 * Weixin app id passed to WXAPIFactory. getappid fills it from the server, and while it stays
	 * "" the weixin button is hidden in handler case 5.
	 */
	private String appid = "";
	private String qqappid = "";
	private String colorname;
	/**
	 * Seconds left in the SMS resend countdown. It starts at app.regtime and is set back to
	 * app.regtime once it reaches zero, so the next request counts down from the full value again.
	 */
	private int time;
	private String color;
	/**
	 * Sent by both success paths just before finish(), so any receiver registered for this action
	 * hears that a login completed.
	 */
	public static final String action = "jason.broadcast.action";
	private int flaglogintype = 0; // 0 账号登录 1 手机验证码登录
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers the activity both by name with ActivityManagerApplication and in the app's own
		// activity list, so app-wide code can find and close it.
		ActivityManagerApplication.addDestoryActivity(this, "LoginActivity");
		Log.e("Activity:", getClass().getName());
		setContentView(R.layout.activity_login2);
		app = (MyApp) getApplicationContext();
		setTranslucentStatus();
		ArrayList<Activity> activityList = app.getActivity();
		activityList.add(this);
		mcontext = this;
		time = app.regtime;
		// Order matters here. initView must run first because initColor and initListener use the
		// views it looks up. The handler must exist before getappid starts, since the worker
		// thread posts to it.
		initView();
		initColor();
		initListener();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// Dispatches on arg1 for request results. 1 shows the server's msg text, 2 and 3
				// are success from account and phone login, 4 means the JSON failed to parse, and
				// 5 means third-party ids arrived.
				switch (msg.arg1) {
				case 1:
					Toast.makeText(mcontext, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					break;
				// Account login success: broadcast, return the success result code to the caller,
				// then close the screen.
				case 2:

					Intent intents = new Intent(action);
					sendBroadcast(intents);
					Log.e("sendbraodcast----->>", "sendbraodcast");
					Intent intent = new Intent();
					setResult(MyApp.Result_SUCC_Code, intent);
					finish();
					break;
				case 3:
					Intent intents2 = new Intent(action);
					sendBroadcast(intents2);
					Intent intent2 = new Intent();
					setResult(MyApp.Result_SUCC_Code, intent2);
					finish();
					break;
				case 4:
					Toast.makeText(mcontext, "数据格式错误", Toast.LENGTH_LONG).show();
					break;
				// Shows the third-party row only if at least one id is non-empty, then shows each
				// button only when its own id is set. The qq id is also stored under "qqappid" in
				// the "qqInfo" preferences.
				case 5:
					if (appid.equals("") && qqappid.equals("")) {
						thirdl.setVisibility(View.GONE);
					} else {
						thirdl.setVisibility(View.VISIBLE);
						ImageView weixinx = (ImageView) findViewById(R.id.weixin);
						if (appid.equals("")) {
							weixinx.setVisibility(View.GONE);
						} else {
							weixinx.setVisibility(View.VISIBLE);
						}
						ImageView qqx = (ImageView) findViewById(R.id.qq);
						if (qqappid.equals("")) {
							qqx.setVisibility(View.GONE);
						} else {
							SharedPreferences userInfo = getSharedPreferences(
									"qqInfo", MODE_PRIVATE);
							userInfo.edit().putString("qqappid", qqappid)
									.commit();
							qqx.setVisibility(View.VISIBLE);
						}
					}
					break;
				}
				// Checked separately from arg1. sendEmptyMessage(3) leaves arg1 at 0, so it
				// reaches only this countdown branch. Result messages keep what at 0, so they
				// never reach it.
				switch (msg.what) {
				case 3:
					// 实现倒计时
					time--;
					tv_phonetime.setText("剩余" + time + "s");
					// Example with regtime 60: the first tick arrives without delay and shows
					// "剩余59s", and each later tick comes 1000 ms after the last. At zero the
					// button turns clickable again and shows the retry text.
					if (time <= 0) {
						tv_phonetime.setClickable(true);
						tv_phonetime.setTextColor(Color.parseColor(color));
						time = app.regtime;
						tv_phonetime.setText("重新获取验证码");
						tv_phonetime.setClickable(true);
						app.regcode = true;
					} else {
						// While counting, the button is greyed and made unclickable so a second
						// code can't be requested.
						tv_phonetime.setTextColor(Color.parseColor("#cccccc"));
						tv_phonetime.setClickable(false);
						handler.sendEmptyMessageDelayed(3, 1000);
					}
					break;
				}
			}
		};
		getappid();
	}

	private void initView() {
		alltop = (RelativeLayout) findViewById(R.id.relativeLayout1);
		top = (RelativeLayout) findViewById(R.id.top);
		close = (ImageView) findViewById(R.id.closebtn);
		titlename = (TextView) findViewById(R.id.titlename);
		righttitle = (TextView) findViewById(R.id.tv_now_register);
		ll_accountforlogin = (LinearLayout) findViewById(R.id.ll_accountforlogin);
		tvloginbyaccount = (TextView) findViewById(R.id.tv_loginbyaccount);
		tvaccountline = (TextView) findViewById(R.id.tv_accountline);
		ll_quickforlogin = (LinearLayout) findViewById(R.id.ll_quickforlogin);
		tvloginbyquick = (TextView) findViewById(R.id.tv_loginbyquick);
		tvquickline = (TextView) findViewById(R.id.tv_quickline);
		img_account = (ImageView) findViewById(R.id.img_account);
		etphone = (EditText) findViewById(R.id.et_phone);
		tv_phonetime = (TextView) findViewById(R.id.tv_phonetime);
		img_code = (ImageView) findViewById(R.id.img_code);
		etphoneauthcode = (EditText) findViewById(R.id.et_phone_authcode);
		login = (TextView) findViewById(R.id.phone_login);
		findpwd = (TextView) findViewById(R.id.tv_phone_forgotcode);
		loginbyweixin = (ImageView) findViewById(R.id.weixin);
		loginbyqq = (ImageView) findViewById(R.id.qq);
		thirdl = (LinearLayout) findViewById(R.id.thirdlogin);
		// Login starts out unclickable. The auth-code watcher enables it once both fields have
		// text.
		login.setClickable(false);
	}

	private void initListener() {
		close.setOnClickListener(this);
		righttitle.setOnClickListener(this);
		ll_accountforlogin.setOnClickListener(this);
		ll_quickforlogin.setOnClickListener(this);
		tv_phonetime.setOnClickListener(this);
		login.setOnClickListener(this);
		findpwd.setOnClickListener(this);
		loginbyweixin.setOnClickListener(this);
		loginbyqq.setOnClickListener(this);
		etphone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Exactly 11 characters (a mainland mobile number length) turns the get-code label
				// to the theme color; any other length keeps it grey. Only the color changes, not
				// whether it can be clicked.
				if (etphone.getText().toString().length() == 11) {
					tv_phonetime.setTextColor(Color.parseColor(color));
				} else {
					tv_phonetime.setTextColor(Color.parseColor("#cccccc"));
				}
			}
		});
		etphoneauthcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change to the second field, re-reading the first field, so the
				// login button reflects both fields as of this edit.
				String phonenum = etphone.getText().toString().trim();
				if (s.toString().equals("") || s.toString() == null
						|| "".equals(phonenum) || phonenum == null) {
					login.setClickable(false);
					login.setBackgroundResource(R.drawable.line50);
				} else {
					login.setClickable(true);
					// colorname picks the button drawable that matches the theme: "_green" and
					// "_yellow" get their own, and anything else, including null, gets the default
					// line5.
					if (colorname != null) {

						if (colorname.equals("_green")) {
							login.setBackgroundResource(R.drawable.line5_green);
						} else if (colorname.equals("_yellow")) {
							login.setBackgroundResource(R.drawable.line5_orange);
						} else {
							login.setBackgroundResource(R.drawable.line5);
						}

					} else {
						login.setBackgroundResource(R.drawable.line5);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Precondition: the "colors" preference "color" must be a string that Color.parseColor
	 * accepts, such as "#RRGGBB". It is parsed here and again whenever tabs switch or the
	 * countdown ends.
	 */
	private void initColor() {
		RelativeLayout alltop = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences preference = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		color = preference.getString("color", "");
		colorname = preference.getString("colorName", "");
		alltop.setBackgroundColor(Color.parseColor(color));
		tvloginbyaccount.setTextColor(Color.parseColor(color));
		tvaccountline.setBackgroundColor(Color.parseColor(color));

	}

	/**
	 * 设置状态栏透明
	 */
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists only from KITKAT (API 19) on, so older devices skip it
		// and keep only the tint call below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;
		case R.id.tv_now_register:
			Intent intent3 = new Intent(this, RegisterActivity.class);
			startActivity(intent3);
			break;
		case R.id.weixin:
			// Util.isFastDoubleClick() returning true drops the tap, so repeated taps don't start
			// several auth requests.
			if (!Util.isFastDoubleClick()) {
				Log.e("appid", appid);
				Toast.makeText(mcontext, "请稍候。。。", Toast.LENGTH_LONG).show();
				// Builds a SendAuth request with scope "snsapi_userinfo", then creates and
				// registers an IWXAPI client for the server-supplied appid before sending. It
				// depends on getappid having finished, since appid is "" until then.
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "none";
				api = WXAPIFactory.createWXAPI(this, appid);
				api.registerApp(appid);
				api.sendReq(req);
			}
			break;
		case R.id.qq:
			if (!Util.isFastDoubleClick()) {
				Toast.makeText(mcontext, "请稍候。。。", Toast.LENGTH_LONG).show();
				Intent intent2 = new Intent();
				intent2.setClass(this, QQLoginActivity.class);
				startActivity(intent2);
			}
			break;
		// Switches to account mode. It recolors the tab, hides the code button, and clears both
		// fields so text typed for the other mode is not reused.
		case R.id.ll_accountforlogin:
			flaglogintype = 0;
			tvloginbyaccount.setTextColor(Color.parseColor(color));
			tvaccountline.setBackgroundColor(Color.parseColor(color));
			tvaccountline.setVisibility(View.VISIBLE);
			tvloginbyquick.setTextColor(getResources().getColor(R.color.a666));
			tvquickline.setVisibility(View.GONE);
			tv_phonetime.setVisibility(View.GONE);
			etphone.setText("");
			etphone.setHint("账号");
			etphoneauthcode.setText("");
			etphoneauthcode.setHint("密码");
			img_account.setImageResource(R.drawable.usercount);
			img_code.setImageResource(R.drawable.usercode);
			break;
		case R.id.ll_quickforlogin:
			// Switches to phone mode and shows the get-code button. Clearing etphone afterward
			// fires its watcher, which recolors the button for the empty text.
			flaglogintype = 1;
			tvloginbyaccount.setTextColor(getResources().getColor(R.color.a666));
			tvaccountline.setVisibility(View.GONE);
			tvloginbyquick.setTextColor(Color.parseColor(color));
			tvquickline.setVisibility(View.VISIBLE);
			tvquickline.setBackgroundColor(Color.parseColor(color));
			tv_phonetime.setVisibility(View.VISIBLE);
			if (etphone.length() == 11) {
				tv_phonetime.setTextColor(Color.parseColor(color));
			} else {
				tv_phonetime.setTextColor(Color.parseColor("#cccccc"));
			}
			etphone.setText("");
			etphone.setHint("请输入您的手机号");
			etphoneauthcode.setText("");
			etphoneauthcode.setHint("请输入收到的验证码");
			img_account.setImageResource(R.drawable.phone_icon2);
			img_code.setImageResource(R.drawable.authcode_icon2);
			break;
		case R.id.tv_phonetime:// 手机验证码
			// Stores the number in the phonenum field because getPhoneAuthCode reads it from its
			// worker thread, not from a parameter.
			phonenum = etphone.getText().toString().trim();
			if (!"".equals(phonenum)) {
				getPhoneAuthCode();
			} else {
				Toast.makeText(mcontext, "手机号码为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.phone_login:
			phonenum = etphone.getText().toString().trim();
			// One button serves both modes. flaglogintype decides whether the second field is
			// checked as a password (mode 0) or an SMS code (mode 1) before the request is made.
			if (flaglogintype == 0) {
				etpwd = etphoneauthcode.getText().toString().trim();
				if ("".equals(phonenum)) {
					Toast.makeText(mcontext, "用户名为空", Toast.LENGTH_LONG).show();
				} else if ("".equals(etpwd)) {
					Toast.makeText(mcontext, "密码为空", Toast.LENGTH_LONG).show();
				} else {
					login(etphone, etphoneauthcode);
				}

			} else if (flaglogintype == 1) {
				etcode = etphoneauthcode.getText().toString().trim();
				if ("".equals(phonenum)) {
					Toast.makeText(mcontext, "手机号为空", Toast.LENGTH_LONG).show();
				} else if ("".equals(etcode)) {
					Toast.makeText(mcontext, "验证码为空", Toast.LENGTH_LONG).show();
				} else {
					phone_pnone_commit();
				}

			}

			break;
		case R.id.tv_phone_forgotcode:
			Intent intent = new Intent(mcontext, ForgotPasswordActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Requests an SMS code with type=4 for the number in phonenum. If "error" is "true", the
	 * server message is shown through arg1 1. Otherwise what 3 starts the countdown. A body that
	 * doesn't parse as JSON is only printed, so nothing changes on screen.
	 */
	private void getPhoneAuthCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=sendregphone&datatype=json&phone="
						+ phonenum + "&type=4";
				String str = HttpConn.getStr(url, app);
				Log.e("OOOOOOOOOOPPPPPPPPPPPPP", url);
				Log.e("OOOOOOOOOOPPPPPPPPPPPPP", str);
				try {

					Message msg = new Message();
					JSONObject jsonObject = new JSONObject(str);
					String error = jsonObject.getString("error");
					if (error.equals("true")) {
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void login(EditText login_name, EditText login_pwd) {
		// Strips every '%' and space from the name and password before they are URI-encoded into
		// the query. For example, " a b%c " becomes "abc".
		final String name = login_name.getText().toString().trim()
				.replaceAll("%", "").replace(" ", "");
		final String pwd = login_pwd.getText().toString().trim()
				.replaceAll("%", "").replace(" ", "");
		new Thread() {
			@Override
			public void run() {
				super.run();

				String BaiduAppId = "";
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=appMemlogin&uname=" + Uri.encode(name)
						+ "&pwd=" + Uri.encode(pwd) + "&userid=" + BaiduAppId
						+ "&datatype=json";
				// Logs the URL with the encoded password replaced by "***".
				Log.e("login()----", url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				String str = HttpConn.getStr(url, app);
				Message msg = new Message();

				try {
					JSONObject json = new JSONObject(str);
					String error = json.getString("error");
					if (error.equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						// On success "msg" is an object. Each profile field is committed
						// separately, and a missing key throws JSONException, which ends up in the
						// arg1 4 branch.
						json = json.getJSONObject("msg");
						Log.e("((((((", json.toString());
						SharedPreferences userInfo = getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						userInfo.edit().putString("uid", json.getString("uid"))
								.commit();
						userInfo.edit()
								.putString("username",
										json.getString("username")).commit();
						userInfo.edit()
								.putString("score", json.getString("score"))
								.commit();
						userInfo.edit().putString("cost", json.getString("cost"))
								.commit();
						userInfo.edit().putString("pass", pwd).commit();
						userInfo.edit()
								.putString("phone", json.getString("phone"))
								.commit();
						userInfo.edit().putString("logo", json.getString("logo"))
								.commit();
						userInfo.edit()
								.putString("juancount",
										json.getString("juancount")).commit();
						userInfo.edit()
								.putString("temppassword",
										json.getString("temp_password"))
								.commit();
						// Account login clears "login" and "loginphone", while phone login sets
						// them to "applogin" and the number. Readers of "userInfo" can use this to
						// tell the two kinds apart.
						userInfo.edit().putString("login", "").commit();
						userInfo.edit().putString("loginphone", "").commit();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	/**
	 * Phone-code login sends phonenum and etcode, both set in onClick before this thread starts.
	 * It stores "temp_password" as both "pass" and "temppassword", blanks "username", and signals
	 * success with arg1 3. Any exception is caught and nothing is posted.
	 */
	private void phone_pnone_commit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=fastlogin&datatype=json&phone="
						+ phonenum + "&code=" + etcode;
				String str = HttpConn.getStr(url, app);
				Log.e("------- --------->>>", url);
				Log.e("------- --------->>>", str);
				try {
					Message msg = new Message();
					JSONObject jsonObject = new JSONObject(str);
					String error = jsonObject.getString("error");
					if (error.equals("true")) {
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						JSONObject json = jsonObject.getJSONObject("msg");
						SharedPreferences userInfo = getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						userInfo.edit().putString("uid", json.getString("uid"))
								.commit();
						userInfo.edit().putString("username", "").commit();
						userInfo.edit()
								.putString("pass",
										json.getString("temp_password"))
								.commit();
						userInfo.edit()
								.putString("phone", json.getString("phone"))
								.commit();
						userInfo.edit().putString("logo", json.getString("logo"))
								.commit();
						userInfo.edit()
								.putString("temppassword",
										json.getString("temp_password"))
								.commit();
						userInfo.edit()
								.putString("juancount",
										json.getString("juancount")).commit();
						userInfo.edit().putString("login", "applogin").commit();
						userInfo.edit()
								.putString("loginphone", json.getString("phone"))
								.commit();
						msg.arg1 = 3;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Fetches the third-party login ids at startup. If "error" is "true", the message is shown. If
	 * "msg" is "", the thread returns without posting anything, so the third-party row keeps its
	 * layout visibility.
	 */
	private void getappid() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=loginapi&datatype=json";
				Mylog.d("Loginactivity", "login() " + url);
				String str = HttpConn.getStr(url, app);
				Log.e("Loginactivity", "data() " + str);
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject(str);
					String error = json.getString("error");
					if (error.equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else if (json.getString("msg").equals("")) {
						return;
					} else {
						try {
							// Object form: read "wxappid" and "qqappid". The fields are written on
							// this thread before sendMessage, and case 5 reads them on the main
							// thread after the message is delivered.
							JSONObject jsons = json.getJSONObject("msg");
							appid = jsons.getString("wxappid");
							Log.e("微信登录APPID", appid + "    222");
							qqappid = jsons.getString("qqappid");

							msg.obj = appid;
							msg.arg1 = 5;
							handler.sendMessage(msg);

						} catch (JSONException e) {

							// When "msg" is not a JSON object, the catch treats its text as the
							// weixin appid, and qqappid keeps its earlier value.
							String sppString = json.getString("msg");
							if (sppString == null || sppString.equals("")) {
								return;
							} else {
								appid = sppString;
								msg.obj = appid;
								msg.arg1 = 5;
								handler.sendMessage(msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}
}
