/*
 * Runs the sign-up screen: it collects phone, verification code, account name and two passwords,
 * asks the server for a code, and submits the registration. onCreate builds the views, colors and
 * listeners, then creates the Handler and starts two background requests (third-party app ids and
 * the code-visibility config). Every worker thread reports back only through that Handler: arg1
 * selects toast, success, parse-error, app-id or config handling, while what=3 drives the resend
 * countdown. A successful registration stores the returned profile in the "userInfo" preferences,
 * broadcasts action, sets the success result and closes both this screen and LoginActivity.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.SystemStatusManager;

public class RegisterActivity extends Activity implements View.OnClickListener {

	/**
	 * Input fields, buttons and layouts looked up once in initView and used by the listeners and
	 * the Handler.
	 */
	private EditText etaccount, etcode, etpwd, etrepwd, etphone;
	private TextView register, sendcode, titlename, righttitle;
	private LinearLayout sendcodelay;
	/**
	 * Snapshot of the trimmed inputs taken when the register button passes validation; the
	 * register thread reads these rather than the live EditTexts.
	 */
	private String accountaa, codeaa, pwdaa, repwdaa, phoneaa;
	private ImageView close, loginbyweixin, loginbyqq;
	private RelativeLayout top, alltop;
	private LinearLayout thirdl;
	/**
	 * color and colorname come from the "colors" preferences in initColor; appid and qqappid start
	 * empty and are filled by the getappid thread before it posts arg1 5.
	 */
	private String color, colorname, appid = "", qqappid = "";
	/**
	 * Seconds left in the resend countdown, reset to m.regtime whenever it reaches zero.
	 */
	private int time;
	/**
	 * Broadcast action sent after a successful registration.
	 */
	public static final String action = "jason.broadcast.action";
	IWXAPI api;
	MyApp m = null;
	/**
	 * Created on the main thread in onCreate, so every message the worker threads post here runs
	 * on the UI thread.
	 */
	private Handler hander;
	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered under a name so it can be closed by name, the same way this class closes
		// "LoginActivity" on success.
		ActivityManagerApplication.addDestoryActivity(this, "RegisterActivity");
		Log.e("Activity:", getClass().getName());
		setContentView(R.layout.activity_register);
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();

		ArrayList<Activity> list = m.getActivity();
		list.add(this);

		mcontext = this;

		// The countdown length is shared through MyApp, so the reset in the Handler uses the same
		// value.
		time = m.regtime;
		initView();
		initColor();
		initListener();

		/**
		 * handler返回数据
		 */
		hander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages built with new Message() keep what at 0, and sendEmptyMessage(3) leaves
				// arg1 at 0, so each message matches at most one of the two switches.
				switch (msg.arg1) {
				case 1:
					// Shows the server's "msg" text from any request that answered error "true".
					Toast.makeText(mcontext, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					// Successful registration: the broadcast goes out before setResult and finish,
					// and LoginActivity is closed through its registered name.
					register.setClickable(true);
					// 注册发送广播
					Intent intents = new Intent(action);
					sendBroadcast(intents);
					Log.e("sendbraodcast----->>", "sendbraodcast");
					Intent intent = new Intent();
					setResult(MyApp.Result_SUCC_Code, intent);
					ActivityManagerApplication.destoryActivity("LoginActivity");
					finish();
					break;
				case 4:
					// Posted when a response could not be parsed as the expected JSON.
					Toast.makeText(mcontext, "数据格式错误", Toast.LENGTH_LONG).show();
					break;

				case 5:
					// Hides the whole third-party row when neither id was received, otherwise
					// shows each icon only when its id is non-empty; a non-empty QQ id is also
					// saved to the "qqInfo" preferences under "qqappid".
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

				case 6:
					JSONObject data;
					try {
						// msg.obj is the inner "msg" JSONObject from authcode; it is turned back
						// into text and parsed again here. A "regestercode" of "1" shows the
						// send-code button and its row, and any other value hides both.
						data = new JSONObject(msg.obj.toString());
						if (data.getString("regestercode").equals("1")) {
							sendcode.setVisibility(View.VISIBLE);
							sendcodelay.setVisibility(View.VISIBLE);
						} else {
							sendcode.setVisibility(View.GONE);
							sendcodelay.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				switch (msg.what) {
				case 3:
					// One tick per second: with m.regtime of 3 the button shows "剩余2s", then
					// "剩余1s", and on reaching 0 the time is restored, the label becomes "重新获取验证码"
					// and m.regcode is set true.
					time--;
					sendcode.setText("剩余" + time + "s");
					if (time <= 0) {
						sendcode.setClickable(true);
						// Same colorname-to-drawable mapping as initColor: "_green" and "_yellow"
						// get their own backgrounds and anything else the default.
						if (colorname != null) {
							if (colorname.equals("_green")) {
								sendcode.setBackgroundResource(R.drawable.line5_green);
							} else if (colorname.equals("_yellow")) {
								sendcode.setBackgroundResource(R.drawable.line5_orange);
							} else {
								sendcode.setBackgroundResource(R.drawable.line5);
							}
						} else {
							sendcode.setBackgroundResource(R.drawable.line5);
						}

						time = m.regtime;
						sendcode.setText("重新获取验证码");
						sendcode.setClickable(true);
						m.regcode = true;
					} else {
						// While counting, the button uses the line50 background and stays
						// unclickable, and the next tick is queued 1000 ms later.
						sendcode.setBackgroundResource(R.drawable.line50);
						sendcode.setClickable(false);
						hander.sendEmptyMessageDelayed(3, 1000);
					}
					break;
				}
			}
		};
		// 请求在handler就绪后再发出，回复才不会落空
		getappid();
		// Runs alongside getappid, so the arg1 5 and arg1 6 replies may arrive in either order.
		authcode();
	}

	private void initView() {
		alltop = (RelativeLayout) findViewById(R.id.relativeLayout1);
		top = (RelativeLayout) findViewById(R.id.top);
		close = (ImageView) findViewById(R.id.closebtn);
		titlename = (TextView) findViewById(R.id.titlename);
		righttitle = (TextView) findViewById(R.id.tv_now_register);

		etphone = (EditText) findViewById(R.id.reg_phone);
		etcode = (EditText) findViewById(R.id.reg_regcode);
		etaccount = (EditText) findViewById(R.id.reg_name);
		etpwd = (EditText) findViewById(R.id.reg_pwd);
		etrepwd = (EditText) findViewById(R.id.reg_pwd2);
		register = (TextView) findViewById(R.id.registerbtn);

		sendcode = (TextView) findViewById(R.id.sendcode);

		loginbyweixin = (ImageView) findViewById(R.id.weixin);
		loginbyqq = (ImageView) findViewById(R.id.qq);
		thirdl = (LinearLayout) findViewById(R.id.thirdlogin);
		sendcodelay = (LinearLayout) findViewById(R.id.sendcodelay);
	}

	/**
	 * 初始化颜色
	 */
	private void initColor() {
		RelativeLayout llall = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences preference1 = getSharedPreferences("colors", MODE_PRIVATE);
		color = preference1.getString("color", "");
		colorname = preference1.getString("colorName", "");
		// The background color string comes straight from preferences with "" as its default, and
		// the same colorname drives the send-code background below.
		llall.setBackgroundColor(Color.parseColor(color));
		if (colorname != null) {
			if (colorname.equals("_green")) {
				sendcode.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")) {
				sendcode.setBackgroundResource(R.drawable.line5_orange);
			} else {
				sendcode.setBackgroundResource(R.drawable.line5);
			}

		} else {
			sendcode.setBackgroundResource(R.drawable.line5);
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		close.setOnClickListener(this);
		righttitle.setOnClickListener(this);
		loginbyweixin.setOnClickListener(this);
		loginbyqq.setOnClickListener(this);
		sendcode.setOnClickListener(this);
		register.setOnClickListener(this);

		// The five watchers share one rule: register is clickable with the themed background only
		// when all five trimmed fields are non-empty, and otherwise is disabled with line50. Each
		// checks every field, so editing any one re-evaluates the whole form.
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
				String code = etcode.getText().toString().trim();
				String phone = etphone.getText().toString().trim();
				String pwd = etpwd.getText().toString().trim();
				String repwd = etrepwd.getText().toString().trim();
				String account = etaccount.getText().toString().trim();

				if ("".equals(account) || "".equals(code)
						|| "".equals(phone) || "".equals(pwd)
						|| "".equals(repwd)) {
					register.setClickable(false);
					register.setBackgroundResource(R.drawable.line50);
				} else {
					register.setClickable(true);
					if (colorname != null) {
						if (colorname.equals("_green")) {
							register.setBackgroundResource(R.drawable.line5_green);
						} else if (colorname.equals("_yellow")) {
							register.setBackgroundResource(R.drawable.line5_orange);
						} else {
							register.setBackgroundResource(R.drawable.line5);
						}
					} else {
						register.setBackgroundResource(R.drawable.line5);
					}

				}

			}
		});

		etcode.addTextChangedListener(new TextWatcher() {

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
				String code = etcode.getText().toString().trim();
				String phone = etphone.getText().toString().trim();
				String pwd = etpwd.getText().toString().trim();
				String repwd = etrepwd.getText().toString().trim();
				String account = etaccount.getText().toString().trim();

				if ("".equals(account) || "".equals(code)
						|| "".equals(phone) || "".equals(pwd)
						|| "".equals(repwd)) {
					register.setClickable(false);
					register.setBackgroundResource(R.drawable.line50);
				} else {
					register.setClickable(true);
					if (colorname != null) {
						if (colorname.equals("_green")) {
							register.setBackgroundResource(R.drawable.line5_green);
						} else if (colorname.equals("_yellow")) {
							register.setBackgroundResource(R.drawable.line5_orange);
						} else {
							register.setBackgroundResource(R.drawable.line5);
						}
					} else {
						register.setBackgroundResource(R.drawable.line5);
					}

				}

			}
		});

		etaccount.addTextChangedListener(new TextWatcher() {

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
				String code = etcode.getText().toString().trim();
				String phone = etphone.getText().toString().trim();
				String pwd = etpwd.getText().toString().trim();
				String repwd = etrepwd.getText().toString().trim();
				String account = etaccount.getText().toString().trim();

				if ("".equals(account) || "".equals(code)
						|| "".equals(phone) || "".equals(pwd)
						|| "".equals(repwd)) {
					register.setClickable(false);
					register.setBackgroundResource(R.drawable.line50);
				} else {
					register.setClickable(true);
					if (colorname != null) {
						if (colorname.equals("_green")) {
							register.setBackgroundResource(R.drawable.line5_green);
						} else if (colorname.equals("_yellow")) {
							register.setBackgroundResource(R.drawable.line5_orange);
						} else {
							register.setBackgroundResource(R.drawable.line5);
						}
					} else {
						register.setBackgroundResource(R.drawable.line5);
					}

				}

			}
		});

		etpwd.addTextChangedListener(new TextWatcher() {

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
				String code = etcode.getText().toString().trim();
				String phone = etphone.getText().toString().trim();
				String pwd = etpwd.getText().toString().trim();
				String repwd = etrepwd.getText().toString().trim();
				String account = etaccount.getText().toString().trim();

				if ("".equals(account) || "".equals(code)
						|| "".equals(phone) || "".equals(pwd)
						|| "".equals(repwd)) {
					register.setClickable(false);
					register.setBackgroundResource(R.drawable.line50);
				} else {
					register.setClickable(true);
					if (colorname != null) {
						if (colorname.equals("_green")) {
							register.setBackgroundResource(R.drawable.line5_green);
						} else if (colorname.equals("_yellow")) {
							register.setBackgroundResource(R.drawable.line5_orange);
						} else {
							register.setBackgroundResource(R.drawable.line5);
						}
					} else {
						register.setBackgroundResource(R.drawable.line5);
					}

				}

			}
		});

		etrepwd.addTextChangedListener(new TextWatcher() {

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
				String code = etcode.getText().toString().trim();
				String phone = etphone.getText().toString().trim();
				String pwd = etpwd.getText().toString().trim();
				String repwd = etrepwd.getText().toString().trim();
				String account = etaccount.getText().toString().trim();

				if ("".equals(account) || "".equals(code)
						|| "".equals(phone) || "".equals(pwd)
						|| "".equals(repwd)) {
					register.setClickable(false);
					register.setBackgroundResource(R.drawable.line50);
				} else {
					register.setClickable(true);
					if (colorname != null) {
						if (colorname.equals("_green")) {
							register.setBackgroundResource(R.drawable.line5_green);
						} else if (colorname.equals("_yellow")) {
							register.setBackgroundResource(R.drawable.line5_orange);
						} else {
							register.setBackgroundResource(R.drawable.line5);
						}
					} else {
						register.setBackgroundResource(R.drawable.line5);
					}

				}

			}
		});

	}

	/**
	 * 设置状态栏
	 */
	public void setTranslucentStatus() {
		// From KitKat on, the status bar is made translucent before the tint manager colors it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
	}

	/**
	 * 获取appid
	 */
	private void getappid() {
		// Fetches the login API config; an error reply posts arg1 1 and an unparseable body posts
		// arg1 4.
		new Thread() {

			@Override
			public void run() {
				super.run();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=loginapi&datatype=json";
				Mylog.d("Loginactivity", "login() " + url);
				String str = HttpConn.getStr(url, m);
				Log.e("Loginactivity", "data() " + str);
				JSONObject data;
				JSONObject datas;
				Message msg = new Message();
				try {
					data = new JSONObject(str);
					if (data.getString("error").equals("true")) {
						msg.obj = data.getString("msg");
						msg.arg1 = 1;
						hander.sendMessage(msg);
					} else {
						// An empty "msg" posts nothing, so the third-party row keeps its layout
						// visibility.
						if (!data.getString("msg").equals("")) {
							try {
								// "msg" is read as an object carrying "wxappid" and "qqappid"; if
								// it is a plain string instead, getJSONObject throws and the catch
								// takes that string as the WeChat id, leaving qqappid empty.
								datas = data.getJSONObject("msg");
								appid = datas.getString("wxappid");
								qqappid = datas.getString("qqappid");
								msg.obj = appid;
								msg.arg1 = 5;
								hander.sendMessage(msg);
							} catch (JSONException e) {
								String sppString = data.getString("msg");
								if (sppString != null && !sppString.equals("")) {
									appid = sppString;
									msg.obj = appid;
									msg.arg1 = 5;
									hander.sendMessage(msg);
								}
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					msg.arg1 = 4;
					hander.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}

		}.start();
	}

	public void onClick(View v) {
		// onClick handles every view registered in initListener.
		switch (v.getId()) {
		// Both the close button and the login link just finish this screen.
		case R.id.closebtn:
			finish();
			break;
		case R.id.tv_now_register: // 直接登陆
			finish();
			break;
		case R.id.weixin: // 微信登陆
			// isFastDoubleClick keeps rapid taps from sending repeated requests. The request uses
			// whatever appid holds at click time, which stays empty until getappid's reply has
			// been processed.
			if (!Util.isFastDoubleClick()) {
				Log.e("appid", appid);
				Toast.makeText(mcontext, "请稍候。。。", Toast.LENGTH_LONG).show();
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "none";
				api = WXAPIFactory.createWXAPI(this, appid);
				api.registerApp(appid);
				api.sendReq(req);
			}
			break;
		case R.id.qq: // qq登陆
			// QQ sign-in is handed to QQLoginActivity.
			if (!Util.isFastDoubleClick()) {
				Toast.makeText(mcontext, "请稍候。。。", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, QQLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.sendcode:
			String phonenum = etphone.getText().toString().trim();
			// Only an empty phone is rejected here; the countdown disables the button only after
			// the server accepts the request.
			if ("".equals(phonenum)) {
				Toast.makeText(mcontext, "手机号码为空", Toast.LENGTH_LONG).show();
			} else {
				sendphone();
			}
			break;
		case R.id.registerbtn:
			phoneaa = etphone.getText().toString().trim();
			codeaa = etcode.getText().toString().trim();
			accountaa = etaccount.getText().toString().trim();
			pwdaa = etpwd.getText().toString().trim();
			repwdaa = etrepwd.getText().toString().trim();

			// Checks run in field order and stop at the first empty one, then the two passwords
			// must match exactly before register runs, even though the watchers already gate the
			// button on non-empty fields.
			if ("".equals(phoneaa)) {
				Toast.makeText(mcontext, "手机号码为空", Toast.LENGTH_LONG).show();
			} else if ("".equals(codeaa)) {
				Toast.makeText(mcontext, "验证码为空", Toast.LENGTH_LONG).show();
			} else if ("".equals(accountaa)) {
				Toast.makeText(mcontext, "账号为空", Toast.LENGTH_LONG).show();
			} else if ("".equals(pwdaa)) {
				Toast.makeText(mcontext, "密码为空", Toast.LENGTH_LONG).show();
			} else if ("".equals(repwdaa)) {
				Toast.makeText(mcontext, "确认密码为空", Toast.LENGTH_LONG).show();
			} else if (!pwdaa.equals(repwdaa)) {
				Toast.makeText(mcontext, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
			} else {
				register();
			}

			break;
		}

	}

	/**
	 * 发送手机
	 */
	private void sendphone() {
		// Asks the server to text a code to the phone number. Success starts the countdown with
		// what=3, and an error reply shows its message.
		new Thread() {

			@Override
			public void run() {
				super.run();

				// The phone is read from the EditText on this worker thread. Every "%" and space
				// is removed before encoding, so "12 34%5" is sent as "12345".
				String phoneString = etphone.getText().toString().trim();
				String phone1s = phoneString.replaceAll("%", "");
				String newphone = phone1s.replace(" ", "");
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=sendregphone&datatype=json&type=0&phone="
						+ encodeParam(newphone);
				Mylog.d("Loginactivity", "sendphone() " + url);
				String str = HttpConn.getStr(url, m);
				Log.e("str---", str);
				JSONObject data;
				Message msg = new Message();
				try {
					data = new JSONObject(str);
					if (data.getString("error").equals("true")) {
						msg.obj = data.getString("msg");
						msg.arg1 = 1;
						hander.sendMessage(msg);
					} else {
						hander.sendEmptyMessage(3);
					}
				} catch (JSONException e1) {
					// A parse failure here is only logged, unlike the other requests, which post
					// arg1 4.
					e1.printStackTrace();
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}

		}.start();
	}

	/**
	 * 注册
	 */
	private void register() {
		// The "xingetoken" preference is read on the UI thread and sent as the userid parameter,
		// and it is empty if it was never stored.
		SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		String BaiduAppId = userInfo.getString("xingetoken", "");
		new Thread() {

			@Override
			public void run() {
				super.run();
				// Every value is URL-encoded and sent in a GET query, including both passwords.
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=reg&tname="
						+ encodeParam(accountaa) + "&phone=" + encodeParam(phoneaa)
						+ "&pwd=" + encodeParam(pwdaa)
						+ "&pwd2=" + encodeParam(repwdaa) + "&userid="
						+ encodeParam(BaiduAppId)
						+ "&code=" + encodeParam(codeaa) + "&datatype=json";
				String str = HttpConn.getStr(url, m);
				Log.e("注册--------》》》", str);
				JSONObject data;
				Message msg = new Message();
				try {
					data = new JSONObject(str);
					if (data.getString("error").equals("true")) {
						msg.obj = data.getString("msg");
						msg.arg1 = 1;
						hander.sendMessage(msg);
					} else {
						// On success the inner "msg" object holds the new profile. Each key is
						// stored with its own commit, so a missing key throws after earlier keys
						// are saved and the result is reported as arg1 4 instead of success.
						data = data.getJSONObject("msg");
						Log.e(">>>><<<<<", data.toString());
						SharedPreferences userInfo = getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						userInfo.edit().putString("uid", data.getString("uid"))
								.commit();
						userInfo.edit()
								.putString("username",
										data.getString("username")).commit();
						userInfo.edit()
								.putString("score", data.getString("score"))
								.commit();
						userInfo.edit()
								.putString("cost", data.getString("cost"))
								.commit();
						// The stored password is the locally typed one, not a server value, and
						// "temppassword" is set to the literal text "null".
						userInfo.edit().putString("pass", pwdaa).commit();
						userInfo.edit()
								.putString("phone", data.getString("phone"))
								.commit();
						userInfo.edit()
								.putString("logo", data.getString("logo"))
								.commit();
						userInfo.edit().putString("temppassword", "null")
								.commit();
						userInfo.edit()
								.putString("juancount",
										data.getString("juancount")).commit();

						msg.arg1 = 2;
						msg.obj = "注册";
						hander.sendMessage(msg);
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
					msg.arg1 = 4;
					msg.obj = "注册";
					hander.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}

		}.start();
	}

	/**
	 * Encodes one query value as UTF-8 form data, so "a b&c" becomes "a+b%26c"; if the charset is
	 * rejected the raw value is returned.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 获取配置，决定是否显示验证码
	 */
	private void authcode() {
		// Fetches the app config and forwards its inner "msg" object with arg1 6, which decides
		// whether the verification code row is shown.
		new Thread() {

			@Override
			public void run() {
				super.run();
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=getnewconfig&datatype=json";
				Log.e("authcode()----", url);
				String str = HttpConn.getStr(url, m);
				JSONObject data;
				Message msg = new Message();
				try {
					data = new JSONObject(str);
					if (data.getString("error").equals("true")) {
						msg.obj = data.getString("msg");
						msg.arg1 = 1;
						hander.sendMessage(msg);
					} else {
						data = data.getJSONObject("msg");
						msg.obj = data;
						msg.arg1 = 6;
						hander.sendMessage(msg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					msg.arg1 = 4;
					hander.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}

		}.start();
	}

}
