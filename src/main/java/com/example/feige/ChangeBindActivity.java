/*
 * Lets the user change the bound phone number: a tap on the code button validates the new number,
 * then getauthcode starts a countdown (message 1) and fetches a verification code on a worker
 * thread (message 2). A tap on the confirm view validates the number and code, then surebindcommit
 * sends the change on another worker thread (message 3). On success the new phone is saved to the
 * "userInfo" preferences and the screen closes. Worker threads pass response bodies back through
 * the getHttp…String fields, which the handler reads only after the matching message arrives.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class ChangeBindActivity extends Activity
{
	private LinearLayout closebtn,ll_bindtime;
	private TextView tv_bindtime,tv_sure_bind;
	private EditText et_bindauth_code,et_newbindphone;
	/**
	 * Seconds left on the code countdown; starts at m.regtime (set in initData) and goes back to
	 * it when it reaches zero.
	 */
	private int validity ;
	/**
	 * up becomes true on any tap of the code button, before validation, and the confirm view
	 * requires it; isstop, when true at a tick, ends the countdown early.
	 */
	private boolean isvalidity = false,up=false,isstop = false;
	/**
	 * The two getHttp…String fields are written by worker threads and read by the handler on
	 * messages 2 and 3.
	 */
	private String bindauthcode,newbindphone,getHttpAuthCodeString,getHttpbindCommitString;
	private MyApp m;
	private List<Activity>activities;
	private Context context;
	private PopupWindow popWin;
	private Handler h;
	private View popView;
	private String colorname;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_bind);
		Log.e("Activity:", this.getClass().getName());
		initData();
		initView();
		setOncliclistener();
		m=(MyApp) getApplicationContext();
		// 状态栏设置
		setTranslucentStatus();
		
		LinearLayout layout =(LinearLayout) findViewById(R.id.top);
		
		// Created on the main thread in onCreate, so every case runs there and may touch views;
		// what is 1 for a countdown tick, 2 for the code response, 3 for the commit response.
		h=new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				// 验证码倒计时，每秒一次
				case 1:
					// getauthcode sends the first tick at once, so with regtime 60 the label shows
					// 59 immediately, then counts down once per second; at 0 the button is
					// re-enabled.
					validity--;
					tv_bindtime.setText("剩余"+validity+"秒");
					if(validity<=0)
					{
						isvalidity=true;
						// Resetting here makes the next request start from the full duration.
						validity=m.regtime;
						tv_bindtime.setText("重新获取");
						ll_bindtime.setClickable(true);
					}else
					{
						if(isstop)
						{
							isstop=false;
							tv_bindtime.setText("重新获取");
							ll_bindtime.setClickable(true);
						}else
						{
							h.sendEmptyMessageDelayed(1, 1000);	
						}
					}
					break;
				// 获取验证码的返回结果
				case 2:
					JSONObject jsonObject;
					try
					{
						jsonObject = new JSONObject(getHttpAuthCodeString);
						// On a server error the code button stays disabled until the running
						// countdown re-enables it.
						if (jsonObject.getString("error").equals("true"))
						{
							Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
						} else
						{
							if (jsonObject.isNull("msg"))
							{
								Toast.makeText(context, "数据为空", Toast.LENGTH_LONG).show();
							} else
							{
								isvalidity=false;
								ll_bindtime.setClickable(false);
							}
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						// A parse failure re-enables the button at once, while the countdown keeps
						// running.
						ll_bindtime.setClickable(true);
					}
					break;
				// 修改绑定手机号的返回结果
				case 3:
					// Called before parsing, so it runs whatever the response holds.
					Util.dismisDialog();
					try
					{
						jsonObject = new JSONObject(getHttpbindCommitString);
						if (jsonObject.getString("error").equals("true"))
						{
							if (jsonObject.isNull("msg"))
							{
								Toast.makeText(context, "数据为空", Toast.LENGTH_LONG).show();
							} else
							{
								Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
								Log.e("-----------", jsonObject.getString("msg"));
							}
						} else
						{
							// Saving the new number matters because surebindcommit reads "phone"
							// as the current number on later requests.
							SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
							sharedPreferences.edit().putString("phone", newbindphone).commit();
							Util.showDialog(context, "提示信息", "修改成功");
							finish();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;
				}
			}};
		
	}
	private void initView()
	{
		closebtn=(LinearLayout) findViewById(R.id.closebtn);
		ll_bindtime=(LinearLayout) findViewById(R.id.ll_bindtime);
		et_newbindphone=(EditText) findViewById(R.id.et_newbindphone);
		et_bindauth_code=(EditText) findViewById(R.id.et_bindauth_code);
		tv_bindtime=(TextView) findViewById(R.id.tv_bindtime);
		tv_sure_bind=(TextView) findViewById(R.id.tv_sure_bind);	
		
		
		LinearLayout top =(LinearLayout) findViewById(R.id.top);
		
		// The "color" entry must hold a string Color.parseColor accepts, such as "#RRGGBB", or
		// this line throws.
		SharedPreferences preference=getSharedPreferences("colors", MODE_PRIVATE);
		 String color=preference.getString("color","");
		 colorname=preference.getString("colorName","");
		top.setBackgroundColor(Color.parseColor(color));
		tv_bindtime.setTextColor(Color.parseColor(color));
		
		// Color names other than "_green" and "_yellow" leave the layout's own background on the
		// confirm view.
		if(colorname!=null){
			if(colorname.equals("_green")){
				tv_sure_bind.setBackgroundResource(R.drawable.line5_green);
			}else if(colorname.equals("_yellow"))
			{
				tv_sure_bind.setBackgroundResource(R.drawable.line5_orange);
			}
		}else{
			tv_sure_bind.setBackgroundResource(R.drawable.line5);
		}
	}

	private void setOncliclistener()
	{
		closebtn.setOnClickListener(new mOnclicliseter());
		ll_bindtime.setOnClickListener(new mOnclicliseter());
		tv_sure_bind.setOnClickListener(new mOnclicliseter());
	}
	/**
	 * Each clickable view gets its own instance; onClick routes by view id.
	 */
	private class mOnclicliseter implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.closebtn:
				finish();
				break;
			case R.id.ll_bindtime:
				up = true;
				// Trims, then removes every '%' and space, e.g. " 138 0013 8000 " becomes
				// "13800138000".
				newbindphone = et_newbindphone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				if (newbindphone.equals(""))
				{
					Util.alertdialog(context, "提示信息", "手机号为空");
				} else
				{
					// Accepts exactly 11 digits starting with 1: "13800138000" passes, while the
					// 10-digit "1380013800" fails.
					Pattern p = Pattern.compile("^((1[0-9][0-9]))\\d{8}$");
					Matcher ms = p.matcher(newbindphone);
					if (!ms.find())
					{
						Util.alertdialog(context, "提示信息", "手机号码有误");	
					}else
					{
						// Disabled before the request starts, so repeated taps cannot fire a
						// second send while the countdown runs.
						ll_bindtime.setClickable(false);
						getauthcode();
					}
				}
				break;
			case R.id.tv_sure_bind:
				if(!Util.isFastDoubleClick() ){
					if (up)
					{
						// Both fields are read again because the number may have been edited after
						// the code was requested.
						bindauthcode = et_bindauth_code.getText().toString().trim().replaceAll("%", "").replace(" ", "");
						newbindphone = et_newbindphone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
						if (newbindphone.equals(""))
						{
							Util.alertdialog(context, "提示信息", "手机号为空");
						} else
						{
							Pattern p = Pattern.compile("^((1[0-9][0-9]))\\d{8}$");
							Matcher ms = p.matcher(newbindphone);
							if (!ms.find())
							{
								Util.alertdialog(context, "提示信息", "手机号码有误");
							} else
							{
								if (bindauthcode.equals(""))
								{
									Util.alertdialog(context, "提示信息", "验证码为空");
								} else
								{
									surebindcommit();
								}
							}
						}
					} else
					{
						Toast.makeText(context, "请先获取验证码", Toast.LENGTH_LONG).show();
					}
				}
				
				break;

			default:
				break;
			}
		}
		/**
		 * Dims the window to alpha 0.7 and shows a 600-pixel-wide popup centred on the confirm
		 * view; both of its buttons dismiss it and restore alpha 1.0, and only "sure" commits.
		 */
		private void getPopwindow()
		{
			WindowManager.LayoutParams lp=getWindow().getAttributes();
			lp.alpha=0.7f;
			getWindow().setAttributes(lp);
			LayoutInflater factory = LayoutInflater.from(context);
			popView = factory.inflate(R.layout.ali_orderitem1, null);
			popView.setBackgroundColor(Color.WHITE);
			popWin = new PopupWindow(popView, 600, ViewGroup.LayoutParams.WRAP_CONTENT,true);
			popWin.setFocusable(true);
			popWin.showAtLocation(tv_sure_bind, Gravity.CENTER, 0, 0);
			TextView sure = (TextView) popView.findViewById(R.id.sure);
			sure.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					surebindcommit();
					popWin.dismiss();
					WindowManager.LayoutParams lp=getWindow().getAttributes();
					lp.alpha=1.0f;
					getWindow().setAttributes(lp);
				}
			});
			TextView no = (TextView) popView.findViewById(R.id.no);
			no.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					popWin.dismiss();
					WindowManager.LayoutParams lp=getWindow().getAttributes();
					lp.alpha=1.0f;
					getWindow().setAttributes(lp);
				}
			});
		}
		/**
		 * Reads uid, the URI-encoded stored password and the current phone from "userInfo", adds
		 * newbindphone and bindauthcode, and does a GET on a worker thread; the result is handed
		 * to the handler as message 3.
		 */
		private void surebindcommit()
		{
			new Thread(new Runnable()
			{
				
				@Override
				public void run()
				{
					
					SharedPreferences sharedPreferences=getSharedPreferences("userInfo", MODE_PRIVATE);
					String uid = sharedPreferences.getString("uid", "");
					String pwd = Uri.encode(sharedPreferences.getString("pass", ""));
					String phone = sharedPreferences.getString("phone", "");
					String url = m.getWebConfig()+
							"/index.php?ctrl=app&source=1&action=modifyphone&datatype=json" +
							"&uid=" + uid+
							"&pwd=" + pwd+
							"&phone=" + phone+
							"&newphone=" + newbindphone+
							"&code=" + bindauthcode;
					getHttpbindCommitString=HttpConn.getStr(url, m);
					h.sendEmptyMessage(3);
				}
			}).start();
		}
		private void getauthcode()
		{
			// Sending the first tick before the thread starts lets the countdown run on the main
			// thread while the request is in flight.
			h.sendEmptyMessage(1);
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					String url = m.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json&type=8&tphone=" + newbindphone;
					getHttpAuthCodeString = HttpConn.getStr(url, m);
					Log.e("eeeeeeeeeeeeeeeeeeee", url);
					Log.e("KKKKKKKKKKKKKKKKKKKK", getHttpAuthCodeString);
					h.sendEmptyMessage(2);
				}
			}).start();
		}
		
	}
	/**
	 * Must run before initView and the handler: it sets context, registers this activity in the
	 * application's activity list and seeds validity.
	 */
	private void initData()
	{
		context=this;
		m = (MyApp) getApplicationContext();
		activities=m.getActivity();
		activities.add(this);
		validity = m.regtime;
	}
	public  void setTranslucentStatus ()
	{
		// The translucent status flag is set only on KitKat and later; the tint manager is then
		// enabled with resource id 0.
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
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops pending ticks and result messages so none reach the views after the activity is
		// destroyed.
		h.removeCallbacksAndMessages(null);
	};
}
