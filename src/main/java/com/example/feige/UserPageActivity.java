package com.example.feige;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Util;

import util.SystemStatusManager;

/**
 * 用户中心各页(余额、积分、礼品兑换、分享、开店)共用：透明状态栏、按"colors"着色的标题栏rl_top、返回键closebtn，
 * 以及带登录用户uid、pwd的请求
 */
public abstract class UserPageActivity extends Activity {
	MyApp m;
	public Handler h = null;

	/** 显示layout，设置标题栏和返回键 */
	protected void setPage(int layout) {
		setContentView(layout);
		m = (MyApp) getApplicationContext();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		new SystemStatusManager(this).setStatusBarTintEnabled(true);
		findViewById(R.id.rl_top).setBackgroundColor(Color.parseColor(getSharedPreferences("colors", MODE_PRIVATE).getString("color", "")));
		findViewById(R.id.closebtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 提交表单action，成功时提示服务器的回复并关闭本页 */
	protected void submit(String action) {
		if (!Util.isFastDoubleClick()) {
			h = new Handler() {
				public void handleMessage(Message msg) {
					Toast.makeText(UserPageActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					finish();
				}
			};
			send(action, 1);
		}
	}

	/** 以登录用户请求action(可带参数)，成功时h收到arg1为ok、obj为msg的消息 */
	protected void send(String action, int ok) {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		HttpConn.send(this, m.getWebConfig() + "/index.php?ctrl=app&action=" + action + "&uid=" + sp.getString("uid", "") + "&pwd="
				+ sp.getString("pass", "") + "&datatype=json", h, ok);
	}
}
