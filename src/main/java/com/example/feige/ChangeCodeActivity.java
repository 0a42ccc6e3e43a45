/*
 * Lets the user change the login password: isNull checks the three fields locally, including a
 * match with the stored "pass". commitData then sends the change on a worker thread, parses the
 * JSON there and posts a Message whose arg1 selects the handler case. The cases are 1 for a server
 * error (or a login prompt on "nologin"), 2 for an unparseable response and 3 for success. On
 * success the new password is stored and the screen closes.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class ChangeCodeActivity extends Activity
{
	private LinearLayout closebtn;
	private TextView tv_change_suer;
	private EditText et_now_code, et_new_code, et_overcode;
	private MyApp m;
	private Context context;
	private Handler h;
	private String newcode, nowcode, overcode;
	private List<Activity> activities;
	private String gethttpsString;
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_changecode);
		Log.e("Activity:", this.getClass().getName());
		initData();
		initView();
		setTranslucentStatus();
		setoncliclistener();
		m = (MyApp) getApplicationContext();
		LinearLayout top =(LinearLayout) findViewById(R.id.top);
        // initView has already coloured the top bar from preferences; because this runs
        // afterwards, an app colour of "1" overrides it with blue.
        if(m.getAppcolor().equals("1"))
        {
        	top.setBackgroundResource(R.color.appblue);
        	tv_change_suer.setBackgroundResource(R.drawable.blueline5);
        }
		h = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{

				super.handleMessage(msg);
				// Switches on arg1, not what, because commitData marks its messages only through
				// arg1.
				switch (msg.arg1)
				{
				case 1:
					// On "nologin" LoginActivity is started on top of this screen, which stays
					// open.
					if (msg.obj.toString().equals("nologin"))
					{
						Intent intent = new Intent(ChangeCodeActivity.this, LoginActivity.class);
						startActivity(intent);
					} else
					{
						Util.alertdialog(ChangeCodeActivity.this, "提示信息", msg.obj.toString());
					}
					break;
				case 2:

					Util.alertdialog(ChangeCodeActivity.this, "网络连接失败", "请检查网络");
					break;
				case 3:
					Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
					finish();
					break;
				}

			}
		};

	}

	private void initView()
	{
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		et_now_code = (EditText) findViewById(R.id.et_now_code);
		et_new_code = (EditText) findViewById(R.id.et_new_code);
		et_overcode = (EditText) findViewById(R.id.et_overcode);
		tv_change_suer=(TextView) findViewById(R.id.tv_change_suer);
		
		LinearLayout top= (LinearLayout) findViewById(R.id.top);
		
		SharedPreferences preference=getSharedPreferences("colors", MODE_PRIVATE);
		 String color=preference.getString("color","");
		 String colorname=preference.getString("colorName","");
		 top.setBackgroundColor(Color.parseColor(color));
		 if(colorname!=null){
			 if(colorname.equals("_green")){
					tv_change_suer.setBackgroundResource(R.drawable.line5_green);
				}else if(colorname.equals("_yellow"))
				{
					tv_change_suer.setBackgroundResource(R.drawable.line5_orange);
				}
			 
		 }else{
			 tv_change_suer.setBackgroundResource(R.drawable.line5);
		 }
	}

	private void initData()
	{
		context = this;
		m = (MyApp) getApplicationContext();
		activities = m.getActivity();
		activities.add(this);
	}

	private class mOncliclistener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_change_suer:
				if (isNull())
				{
					commitData();
				}
				break;
			}
		}

		private void commitData()
		{
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{

					// Preferences are read on the worker thread; pwd is the stored password,
					// URI-encoded for the oldpwd parameter.
					SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
					String uid = sharedPreferences.getString("uid", "");
					String pwd = Uri.encode(sharedPreferences.getString("pass", ""));
					String phone = sharedPreferences.getString("phone", "");

					// isNull never compares newcode with overcode; both are sent, encoded, as
					// newpwd and surepwd.
					String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=modify&datatype=json&uid=" + uid+
							"&phone=" + phone + 
							"&oldpwd=" + pwd + 
							"&newpwd=" + Uri.encode(newcode) + 
							"&surepwd=" + Uri.encode(overcode)+"&logintype=phone";
					gethttpsString = HttpConn.getStr(url, m);
					Message msg = new Message();
					try
					{
						JSONObject jsonObject = new JSONObject(gethttpsString);
						if (jsonObject.getString("error").equals("true"))
						{
							msg.obj = jsonObject.getString("msg");
							msg.arg1 = 1;
							h.sendMessage(msg);
						} else
						{
							// When error is not "true" but msg is null, no message is sent, so the
							// screen shows no feedback.
							if (jsonObject.isNull("msg"))
							{

							} else
							{

								if (jsonObject.getString("error").equals("false"))
								{

									// The confirmation field is saved as "pass", so the next local
									// check in isNull compares against it.
									sharedPreferences.edit().putString("pass", overcode).commit();
									msg.arg1 = 3;
									h.sendMessage(msg);
								}
							}
						}

					} catch (JSONException e1)
					{
						// A response that is not valid JSON is reported as a network failure.
						msg.arg1 = 2;
						h.sendMessage(msg);
						e1.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void setoncliclistener()
	{
		closebtn.setOnClickListener(new mOncliclistener());
		tv_change_suer.setOnClickListener(new mOncliclistener());

	}

	/**
	 * Returns true only when every check passes; the checks run in order and the first failure
	 * shows its alert and returns false.
	 */
	private boolean isNull()
	{
		boolean isOk = false;
		// Each field is trimmed and has every '%' and space removed, the same cleaning
		// ChangeBindActivity uses.
		nowcode = et_now_code.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		newcode = et_new_code.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		overcode = et_overcode.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		String pwd = sharedPreferences.getString("pass", "");
		if (nowcode.equals(""))
		{
			Util.alertdialog(context, "提示信息", "当前密为空");
		} else
		{
			// The current password is checked against the stored "pass" before any request is
			// made.
			if (!nowcode.equals(pwd))
			{
				Util.alertdialog(context, "提示信息", "当前密码输入不正确");
			} else
			{
				if (newcode.equals(""))
				{
					Util.alertdialog(context, "提示信息", "新密码为空");
				} else
				{
					// Length must be 6 to 32 inclusive: "abc12" (5) is rejected, while "abc123"
					// (6) passes on to the confirmation check.
					if (newcode.length() < 6)
					{
						Util.alertdialog(context, "提示信息", "密码最少6位数");
					} else
					{
						if (newcode.length() > 32)
						{
							Util.alertdialog(context, "提示信息", "密码最少6位数，最多32位");
						} else
						{
							if (overcode.equals(""))
							{
								Util.alertdialog(context, "提示信息", "重复密码为空");
							} else
							{
								isOk = true;
							}
						}
					}
				}
			}
		}
		return isOk;
	}
	/**
	 * The translucent status flag is set only on KitKat and later; the tint manager is then
	 * enabled with resource id 0.
	 */
	public  void setTranslucentStatus ()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		//打开沉浸式状态栏
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
