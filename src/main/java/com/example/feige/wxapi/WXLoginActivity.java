/*
 * Binds a phone number to the WeChat openid that WXEntryActivity passes in. Requesting a code
 * first validates the number, then starts a countdown in which message 13 reposts itself every
 * second. getPhoneAuthCode asks the server to text the code and stores the server's "msg" in
 * getAuthCode. The login button compares the typed code with getAuthCode before bangding sends the
 * openid, phone and code. On success the reply is stored in preferences and code 2 closes the
 * login screens. getAuthCode, isstop, time and phone_phone are shared between the click listeners,
 * the worker threads and the handler.
 */
package com.example.feige.wxapi;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.feige.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

public class WXLoginActivity extends Activity{

	private Context mcontext;
	private TextView tv_phonetime;
	private EditText et_phone_phone,et_phone_authcode;
	private MyApp m=null;
	private String openid="";
	public static final String action = "jason.broadcast.action";
	private LinearLayout ll_phonetime ;
	/**
	 * Seconds left in the resend countdown, starting from m.regtime.
	 */
	private int time;
	private String phone_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginweixin);
		openid=getIntent().getStringExtra("openid");
		Log.i("openid---------", openid);
		m = (MyApp) this.getApplication();
		mcontext = this;
		time=m.regtime;
		ll_phonetime=(LinearLayout)findViewById(R.id.ll_phonetime);
		et_phone_phone=(EditText) findViewById(R.id.et_phone_phone);
		et_phone_authcode=(EditText) findViewById(R.id.et_phone_authcode);
		tv_phonetime=(TextView) findViewById(R.id.tv_phonetime);
		LinearLayout top=(LinearLayout)findViewById(R.id.top);
		// App color "1" switches the header to the blue background; any other value keeps the
		// layout default.
		if(m.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		ll_phonetime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trims the number and strips "%" and spaces, e.g. " 138 1234 5678 " becomes
				// "13812345678".
				phone_phone = et_phone_phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				if (!phone_phone.equals("")) {
					// Accepts 11 digits starting 13, 15, 17 or 18: "13812345678" passes,
					// "14812345678" fails.
					Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
					Matcher ms = p.matcher(phone_phone);
					if (!ms.find()) {
						Toast.makeText(WXLoginActivity.this, "手机号码有误", Toast.LENGTH_SHORT).show();
					} else {
						// regcode stays false while a countdown runs; handler case 13 sets it back
						// to true when time reaches 0.
						m.regcode = false;
						// The first tick is handled at once, so with regtime 60 the label shows 59
						// seconds immediately.
						handler.sendEmptyMessage(13);
						getPhoneAuthCode();
						// The button stays disabled until the countdown ends or isstop cuts it
						// short.
						ll_phonetime.setClickable(false);
					}
				} else {
					Toast.makeText(mcontext, "手机号码为空", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
		TextView loginbtn=(TextView)findViewById(R.id.phone_login);
		loginbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()) {

				phone_phone = et_phone_phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				// Checks run in order: empty phone field, no code received yet, empty phone or
				// code field, then code mismatch. Only when all pass is bangding called.
				if (TextUtils.isEmpty(et_phone_phone.getText().toString())) {
					Toast.makeText(WXLoginActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
					return;
				} if(getAuthCode.equals("")){
					Toast.makeText(WXLoginActivity.this, "还未发送验证码", Toast.LENGTH_LONG).show();
				}else if (TextUtils.isEmpty(et_phone_phone.getText().toString())
						|| TextUtils.isEmpty(et_phone_authcode.getText().toString())) {
					Toast.makeText(WXLoginActivity.this, "手机号或验证码不能为空", Toast.LENGTH_LONG).show();
					return;
				} else if (!getAuthCode.equals(et_phone_authcode.getText().toString())) {
					Toast.makeText(WXLoginActivity.this, "输入的验证码不正确，请重新输入", Toast.LENGTH_LONG).show();
					return;
				} else {
					bangding();
				}
			}
		}
		});
		ImageView closebtn=(ImageView)findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()) {
					// Closing also finishes WXEntryActivity, which registered itself under that
					// name before opening this screen.
					ActivityManagerApplication.destoryActivity("WXEntryActivity");
					finish();
				}
			}
		});
	}

	/**
	 * Sends openid, phone and the typed code to the wxlogin action on a worker thread. An error
	 * reply shows the server text, a success stores the same preference keys as
	 * WXEntryActivity.getInformation, and an unparsable reply shows code 12.
	 */
	private void bangding() {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				String url =m.getWebConfig()+"/index.php?ctrl=app&action=wxlogin&datatype=json&openid="+openid+"&phone="+phone_phone+"&phonecode="+et_phone_authcode.getText().toString(); // 发送用户输入的验证码，由服务器核对
				Log.i("bangding---url", url);
				String str = HttpConn.getStr(url,m);
				Log.e("bandding--str", str);
				Message msg= new Message();
				try {
					JSONObject json =new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj=json.getString("msg");
						msg.what=1;
						handler.sendMessage(msg);
					} else {
						JSONObject jsonObject=json.getJSONObject("msg");
						// 获取uid
						SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
						sp.edit().putString("uid", jsonObject.getString("uid")).commit();
						//app登陆
						sp.edit().putString("username", "").commit();
						// Like the entry screen, "pass" and "temppassword" both get temp_password,
						// and "username" is cleared.
						sp.edit().putString("pass", jsonObject.getString("temp_password")).commit();

						sp.edit().putString("phone", jsonObject.getString("phone")).commit();
						sp.edit().putString("logo",jsonObject.getString("logo")).commit();
						//重新登陆用到密码
						sp.edit().putString("temppassword", jsonObject.getString("temp_password")).commit();
						m.setlogintype("applogin");
						m.setloginphone(jsonObject.getString("phone"));
						sp.edit().putString("login", "applogin").commit();
						sp.edit().putString("loginphone", jsonObject.getString("phone")).commit();
						msg.what=2;
						handler.sendMessage(msg);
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
	/**
	 * Built during field initialisation on the main thread, so its callback runs there. Codes: 12
	 * bad reply, 1 and 15 server text, 2 login done, 14 code request answered, 13 countdown tick.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 12:
					Toast.makeText(mcontext, "数据错误请联系平台", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// Closes the WeChat entry and the login and register screens, broadcasts the
					// action, then finishes this screen.
					ActivityManagerApplication.destoryActivity("WXEntryActivity");
					ActivityManagerApplication.destoryActivity("LoginActivity");
					ActivityManagerApplication.destoryActivity("RegisterActivity");
					Intent intents=new Intent(action);
					sendBroadcast(intents);

					finish();

					break;
				case 15:
					Toast.makeText(WXLoginActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 14:
					// Only this exact server text, stored as the code, sets isstop so the next
					// countdown tick re-enables the button early.
					if("录入的手机号错误验证失败".equals(getAuthCode)){
						isstop=true;
					}
					break;
				case 13: {
					// With regtime 60 the ticks show 59, 58, … down to 0. At 0 the label changes
					// to the resend text, time resets to 60 and the button is clickable again.
					time--;
					tv_phonetime.setText("剩余" + time + "秒");
					if (time <= 0) {
						ll_phonetime.setBackgroundColor(Color.parseColor("#00000000"));
						time = m.regtime;
						tv_phonetime.setTextColor(ContextCompat.getColor(WXLoginActivity.this, R.color.hearbackground));
						tv_phonetime.setText("重新获取验证码");
						ll_phonetime.setClickable(true);
						m.regcode = true;
					} else if (isstop) {
						isstop = false;
						tv_phonetime.setText("重新获取验证码");
						ll_phonetime.setBackgroundColor(Color.parseColor("#00000000"));
						tv_phonetime.setTextColor(ContextCompat.getColor(WXLoginActivity.this, R.color.hearbackground));
						ll_phonetime.setClickable(true);
					} else {
						// The tick reposts itself every 1000 ms. The loop stops only through one
						// of the two branches above.
						handler.sendEmptyMessageDelayed(13, 1000);
					}
				}
				break;

			}
			return false;
		}
	});
	/**
	 * Empty until a code request succeeds. After that it holds the server's "msg", which the login
	 * button compares with the typed code. It is written on a worker thread and read on the main
	 * thread.
	 */
	private String getAuthCode = "";
	private boolean isstop=false;
	/**
	 * Requests an SMS for phone_phone with type=7. An error reply clears getAuthCode and shows the
	 * server text through code 15. A JSON error is only printed, and the countdown keeps running.
	 */
	private void getPhoneAuthCode(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// E.g. phone "13812345678" gives webConfig +
				// "/index.php?ctrl=app&action=sendregphone&datatype=json&phone=13812345678&type=7".
				String url = m.getWebConfig()+"/index.php?ctrl=app&action=sendregphone&datatype=json&phone=" + phone_phone+"&type=7";
				Log.e("---验证码", url);
				String str = HttpConn.getStr(url,m);
				Log.e("---验证码", str+"  str");
				Message message = new Message();
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getString("error").equals("true")) {
						getAuthCode = "";
						message.what = 15;
						message.obj = jsonObject.getString("msg");
						handler.sendMessage(message);
					} else {
						getAuthCode = jsonObject.getString("msg");
						handler.sendEmptyMessage(14);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
