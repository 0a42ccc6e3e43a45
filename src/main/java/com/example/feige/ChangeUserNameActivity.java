/*
 * Lets the user edit their user name. The field starts with the stored "username" from the
 * "userInfo" preferences. A tap on the confirm view cleans and checks the text, then commitData
 * sends it on a background thread and handleMessage shows the outcome on the main thread. The
 * local "username" preference is written only after the server reports no error, and the page then
 * finishes with MyApp.Result_SUCC_Code.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONObject;

/**
 * 修改用户名：保存到服务器和userInfo的username，个人资料页在onStart里重新读取
 */
public class ChangeUserNameActivity extends PageActivity implements View.OnClickListener, Handler.Callback {
	private EditText et_username;
	private String username;
	private SharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_changename, R.id.top);
		m.getActivity().add(this);
		// The handler uses this activity as its callback, so replies posted from the worker thread
		// run in handleMessage on the main thread.
		h = new Handler(this);
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		et_username = (EditText) findViewById(R.id.et_username);
		et_username.setText(userInfo.getString("username", ""));
		findViewById(R.id.tv_sure).setOnClickListener(this);
	}

	// 保存
	@Override
	public void onClick(View v) {
		// Percent signs and every space are removed, not only the ends trimmed; for input " a b%c
		// " the value sent is "abc". The cleaned value stays in this field, and handleMessage
		// later stores it.
		username = et_username.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		if (username.equals("")) {
			Util.alertdialog(this, "提示信息", "用户名为空");
		} else if (!Util.isFastDoubleClick()) {
			commitData();
		}
	}

	// arg1 1：服务器返回的错误信息，2：修改成功
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_LONG).show();
		} else {
			// Stores the same cleaned name that was sent; commit writes it synchronously before
			// the page closes.
			userInfo.edit().putString("username", username).commit();
			Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
			setResult(MyApp.Result_SUCC_Code);
			finish();
		}
		return true;
	}

	private void commitData() {
		// The name goes last, after the uid, pwd and datatype parameters from user(this), so it
		// can be appended URL-encoded in UTF-8.
		final String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=modifyname" + user(this) + "&username=";
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject(HttpConn.getStr(url + URLEncoder.encode(username, "UTF-8"), m));
					msg.obj = json.getString("msg");
					// Only the literal string "true" in "error" counts as failure; any other value
					// gives arg1 2, the success path.
					msg.arg1 = json.getString("error").equals("true") ? 1 : 2;
				} catch (Exception e) {
					// Any exception here, from the request or from JSON parsing, ends as an error
					// toast with arg1 1.
					msg.obj = "数据格式错误";
					msg.arg1 = 1;
				}
				h.sendMessage(msg);
			}
		}.start();
	}
}
