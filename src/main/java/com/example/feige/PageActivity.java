/*
 * The base class for the app's pages. setPage shows a layout, fills m and mcontext, and styles the
 * title bar. After that, send and submit can make requests that carry the user's credentials, with
 * replies going to the handler h. send reads m and h when it is called.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Util;

import util.SystemStatusManager;

/**
 * 各页共用：透明状态栏、按"colors"着色的标题栏(rl_top，或setPage给的id)、返回键closebtn，
 * 以及带登录用户uid、pwd的请求
 */
public abstract class PageActivity extends Activity {
	protected MyApp m;
	protected Context mcontext;
	/**
	 * Subclasses replace this, and so does submit; send hands over whichever handler is current.
	 */
	public Handler h = null;

	/** 显示layout，设置标题栏rl_top和返回键 */
	protected void setPage(int layout) {
		setPage(layout, R.id.rl_top);
	}

	/** 显示layout，设置标题栏top和返回键 */
	protected void setPage(int layout, int top) {
		setContentView(layout);
		// m and mcontext are assigned here, so setPage has to run before send or submit.
		m = (MyApp) getApplicationContext();
		mcontext = this;
		setTop(this, top);
	}

	/** 透明状态栏，标题栏top按"colors"着色，返回键closebtn关闭页面(FragmentActivity的页面也用) */
	static void setTop(final Activity a, int top) {
		a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		new SystemStatusManager(a).setStatusBarTintEnabled(true);
		// The color comes from "colors", which MainActivity writes at startup.
		a.findViewById(top).setBackgroundColor(Color.parseColor(a.getSharedPreferences("colors", MODE_PRIVATE).getString("color", "")));
		a.findViewById(R.id.closebtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				a.finish();
			}
		});
	}

	/** 提交表单action，成功时提示服务器的回复并关闭本页 */
	protected void submit(String action) {
		// Taps that Util.isFastDoubleClick flags are ignored, so one tap sends the form once.
		if (!Util.isFastDoubleClick()) {
			// Replaces any handler the page had, so the reply with arg1 1 shows the message and
			// closes the page.
			h = new Handler() {
				public void handleMessage(Message msg) {
					Toast.makeText(PageActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					finish();
				}
			};
			send(action, 1);
		}
	}

	/** 以登录用户请求action(可带参数)，成功时h收到arg1为ok、obj为msg的消息 */
	protected void send(String action, int ok) {
		HttpConn.send(this, m.getWebConfig() + "/index.php?ctrl=app&action=" + action + user(this), h, ok);
	}

	/** 登录用户的uid、pwd参数 */
	static String user(Context c) {
		SharedPreferences sp = c.getSharedPreferences("userInfo", MODE_PRIVATE);
		// Only the password is URI-encoded. For action "giftlist", send builds
		// "...&action=giftlist&uid=…&pwd=…&datatype=json".
		return "&uid=" + sp.getString("uid", "") + "&pwd=" + Uri.encode(sp.getString("pass", "")) + "&datatype=json";
	}
}
