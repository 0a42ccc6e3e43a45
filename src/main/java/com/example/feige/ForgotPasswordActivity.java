/*
 * Runs a password-reset screen: the user enters a phone number, requests an SMS code, types it in,
 * and then sets a new password. Clicks go to one inner listener. Each network call runs on its own
 * thread, saves its response in a field, and posts a message code to the handler, which updates
 * the UI on the main thread: 0 is a countdown tick, 1 is the code reply, 2 is a successful change
 * and 3 is a refused change. The countdown and the next button share getAuthCode, regTime, isstop
 * and app.regcode.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 忘记密码
 * 
 */
@SuppressLint("NewApi")
public class ForgotPasswordActivity extends Activity {
	/**
	 * et_new_code and et_over_code belong to itemforgotcode, which is not on screen until the code
	 * is accepted.
	 */
	private EditText et_phone, et_auth_code, et_new_code, et_over_code;// 手机号，验证码，新密码，确认密码
	private String  newCode, overCode;
	private LinearLayout ll_time;

	/**
	 * Raw reply body, written by the request thread before it posts message 1.
	 */
	private String getHttpAuthCodeString = "";// 服务器返回的验证码数据

	/**
	 * Holds the server's "msg" after a successful request; while empty, next refuses with "no code
	 * sent yet".
	 */
	private String getAuthCode = "";// 服务器获取的验证码
	private String auth_code;// 用户填写的验证码

	private TextView tv_time, next;
	private ImageView closebtn;
	private String phone;
	private Context context;
	private Handler handler;
	/**
	 * Set by message 1 so the next countdown tick stops early and re-enables the button.
	 */
	private boolean isstop = false;
	private MyApp app;
	/**
	 * Seconds left in the countdown, reloaded from app.regtime when it runs out.
	 */
	private int regTime;
	private LinearLayout ll_forgotcode_root;
	private View  itemforgotcode;
	private TextView tv_change;
	private String getChangeResault;

	private void initView() {
		closebtn = (ImageView) findViewById(R.id.closebtn);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		next = (TextView) findViewById(R.id.next);

		ll_forgotcode_root = (LinearLayout) findViewById(R.id.ll_forgotcode_root);

		// Inflated detached so its fields and tv_change can be looked up and given listeners now,
		// before the form is shown.
		itemforgotcode = View.inflate(this, R.layout.item_forgotcode,
				null);

		et_new_code = (EditText) itemforgotcode
				.findViewById(R.id.et_new_code);
		et_over_code = (EditText) itemforgotcode
				.findViewById(R.id.et_over_code);

		tv_change = (TextView) itemforgotcode.findViewById(R.id.tv_change);

		LinearLayout top = (LinearLayout)findViewById(R.id.top);
		// The stored "color" must be a string Color.parseColor accepts, otherwise it throws.
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);

		String color = preference.getString("color", "");
		String colorname = preference.getString("colorName", "");

		top.setBackgroundColor(Color.parseColor(color));
		// "_green" and "_yellow" pick tinted drawables; any other name keeps the layout's own
		// backgrounds.
		if (colorname!=null) {
			if (colorname.equals("_green")) {
				next.setBackgroundResource(R.drawable.line5_green);
				ll_time.setBackgroundResource(R.drawable.time2_green);

				tv_change.setBackgroundResource(R.drawable.line5_green);
			}else if (colorname.equals("_yellow")) {
				next.setBackgroundResource(R.drawable.line5_orange);
				ll_time.setBackgroundResource(R.drawable.time_yellow);

				tv_change.setBackgroundResource(R.drawable.line5_orange);
			}
		}else{
			next.setBackgroundResource(R.drawable.line5);
			ll_time.setBackgroundResource(R.drawable.time2);
			tv_change.setBackgroundResource(R.drawable.line5);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:",this.getClass().getName());
		setContentView(R.layout.activity_forgot_password);
		// initData runs first because the handler and the app colour check below use context and
		// app.
		initData();
		initView();

		setTranslucentStatus();

		setoncliclistener();
		LinearLayout top = (LinearLayout)findViewById(R.id.top);
		// Appcolor "1" re-tints top, next and ll_time after initView; tv_change keeps initView's
		// background.
		if (app.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		
			next.setBackgroundResource(R.drawable.blueline5);
			ll_time.setBackgroundResource(R.drawable.blue_time2);

		}
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Each tick decrements and reschedules itself after 1000 ms; with regtime 60 the
				// first tick shows 59 seconds left, and the countdown ends after 60 ticks.
				case 0:// 获取验证码
					ll_time.setBackgroundColor(context.getResources().getColor(
							R.color.A4A4A4));
					regTime--;
					tv_time.setText("剩余" + regTime + "秒");
					// On expiry app.regcode becomes true, which next reports as an expired code.
					if (regTime <= 0) {
						regTime = app.regtime;
						app.regcode = true;
						ll_time.setBackgroundColor(context.getResources()
								.getColor(R.color.hearbackground));
						tv_time.setText("重新获取");
						ll_time.setClickable(true);
					} else if (isstop) {
						isstop = false;
						ll_time.setBackgroundColor(context.getResources()
								.getColor(R.color.hearbackground));
						tv_time.setText("重新获取");
						ll_time.setClickable(true);
					} else {
						handler.sendEmptyMessageDelayed(0, 1000);
					}
					break;
					case 1:
	    				// Compares the previous code value, before this reply is parsed.
	    				if (getAuthCode.equals("录入的手机号错误验证失败")) {
							isstop=true;
							}
	    			 try {
	    				 JSONObject jsonObject = new JSONObject(getHttpAuthCodeString);
	    				 // "error" equal to "true" shows the server message; otherwise "msg"
	    				 // becomes the expected code and the countdown starts with the button
	    				 // disabled.
	    				 if (jsonObject.getString("error").equals("true")) {
	    					 Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show(); 
	    				}else {
	    					 if (jsonObject.isNull("msg")) {
	    						 Toast.makeText(context, "数据为空", Toast.LENGTH_LONG).show(); 
	    					}else {
	    						getAuthCode = jsonObject.getString("msg");
				    			ll_time.setClickable(false);
				    			handler.sendEmptyMessage(0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
					
				case 2:
					Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
					finish();
					break;
				case 3:
					Toast.makeText(context, getChangeResault, Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	};

	private void setoncliclistener() {
		closebtn.setOnClickListener(new moncliclitener());
		next.setOnClickListener(new moncliclitener());
		ll_time.setOnClickListener(new moncliclitener());
		tv_change.setOnClickListener(new moncliclitener());
	}

	/**
	 * One listener type serves all four views and dispatches on the view id.
	 */
	private class moncliclitener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.ll_time:// 获取验证码
				/* 首先验证手机号 */
				phone = et_phone.getText().toString().trim();
				if (!phone.equals("")) {
					// Accepts 11 digits starting with 1, so "13812345678" matches and the 10-digit
					// "1381234567" does not.
					Pattern pattern = Pattern
							.compile("^((1[0-9][0-9]))\\d{8}$");
					Matcher matcher = pattern.matcher(phone);
					if (matcher.find()) {
						// Marks the new code valid until the countdown reaches zero.
						app.regcode=false;
						getAuthCode();
					} else {
						Util.alertdialog(context, "提示信息", "手机号码有误");
						
					}
				} else {
					Util.alertdialog(context, "提示信息", "手机号为空");
				}
				break;
			case R.id.next:
				auth_code = et_auth_code.getText().toString().trim();
				// isFastDoubleClick drops repeated taps.
				if (!Util.isFastDoubleClick()) {

					/* 再验证验证码 */
					if (getAuthCode.equals("")) {
						Toast.makeText(ForgotPasswordActivity.this, "还未发送验证码", Toast.LENGTH_LONG).show();
					}else{

					if (!TextUtils.isEmpty(et_phone.getText().toString())
							&& !TextUtils.isEmpty(et_auth_code.getText()
									.toString())) {
						boolean eorr = false;
						// Compares the untrimmed text; the trimmed auth_code is what changecode
						// sends.
						if (getAuthCode.equals(et_auth_code.getText()
								.toString())) {
							eorr = true;
						}
						if (!eorr) {
							Toast.makeText(ForgotPasswordActivity.this,
									"输入的验证码不正确，请重新输入", Toast.LENGTH_LONG).show();
						} else {
							if (app.regcode) {
								Toast.makeText(ForgotPasswordActivity.this,"验证码已失效",  Toast.LENGTH_LONG).show();
							}else {
								// Replaces the root's contents with the new-password form.
								ll_forgotcode_root.removeAllViews();
								ll_forgotcode_root.addView(itemforgotcode);
							}
						}
					} else {
						Toast.makeText(
								ForgotPasswordActivity.this,
								"手机号或验证码不能为空", Toast.LENGTH_LONG).show();
					}
					}
				}
				break;
			case R.id.tv_change:
				newCode = et_new_code.getText().toString().trim();//新的密码
				overCode = et_over_code.getText().toString().trim();//确认密码
				if (newCode==null||overCode==null) {
					Util.alertdialog(context, "提示信息", "密码不能为空");
					return;
				}
				// The match check comes first, so "abc"/"abd" reports a mismatch rather than a
				// short password.
				if (!newCode.equals(overCode)) {
					Util.alertdialog(context, "提示信息", "密码不一致");
				}else{
					// At least 6 characters, so "12345" is rejected.
					if (newCode.toCharArray().length< 6) {
						Util.alertdialog(context, "提示信息", "密码不足6位");
						return;
					}
					changecode();
				}
				break;
			}

		}

		/**
		 * 修改密码
		 */
		private void changecode() {
			// The thread reads phone, newCode, overCode and auth_code from the outer fields at run
			// time.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Only the two passwords pass through Uri.encode; phone and code are inserted
					// as typed.
					String httpUrl = app
							.getWebConfig()
							+ "/index.php?ctrl=app&action=findpwd&datatype=json&phone="+
							phone+"&newpwd="+Uri.encode(newCode)+"&surepwd="+Uri.encode(overCode)+"&code="+auth_code;
					// 日志中隐藏密码
					Log.e(".............fsfds", httpUrl.replaceAll("(newpwd|surepwd)=[^&]*", "$1=***"));
					String str=	HttpConn.getStr(httpUrl, app);
					
					try {
						JSONObject json = new JSONObject(str);
						
						// Saved before posting so case 3 can show it.
						getChangeResault=json.getString("msg");
						Log.e("...........sdf", str);
						// Message 3 shows the server's reason; message 2 shows success and closes
						// the screen.
						handler.sendEmptyMessage(json.getString("error").equals("true") ? 3 : 2); // 3：服务器拒绝，提示原因
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
	
		}

		private void getAuthCode() {
			Thread thread = new Thread() {
				public void run() {
					String httpUrl = app
							.getWebConfig()
							+ "/index.php?ctrl=app&action=sendregphone&datatype=json&phone="+
							phone+"&type=2";
					Log.e("<<??>>>>>手机验证码>>>>>>>", httpUrl);
					// Blocking fetch, which is why this runs off the main thread; case 1 then
					// parses the field.
					getHttpAuthCodeString = HttpConn.getStr(httpUrl, app);
					Log.e("......................", getHttpAuthCodeString);
					handler.sendEmptyMessage(1);
				};
			};
			thread.start();
		}

	}

	/**
	 * Sets context, app and the starting countdown length from the application object.
	 */
	private void initData() {
		context = this;
		app = (MyApp) getApplicationContext();
		regTime = app.regtime;
	}

	/**
	 * 透明状态栏
	 */
	public void setTranslucentStatus() {
		// The translucent flag is only set on KitKat and later; the tint manager is set up on
		// every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
