package com.example.feige;

import android.content.Intent;

import org.json.JSONObject;

/** The user centre's screens: the centre as the data file's account or a new user sees it, and the site as that user. */
abstract class UserCentreTestBase extends AccountTestBase {
	/** A delivery order of 2 叉烧饭 at 老广茶餐厅 (38 after its 满30减5); add payline and yhjid. */
	static final String ORDER = "newmakeorder&shopid=1&lat=23.125&lng=113.36&ids=,1&idscount=,2&pids=,&pnum=,&mobile=13800138000"
			+ "&address=天河路&contactname=张三&pstime=";

	/** The user centre of the data file's account, its numbers loaded. */
	static UserCenterActivity2 centre() {
		home();
		loginDemo();
		return shown();
	}

	/** The user centre of the user logged in, its numbers loaded (and kept in userInfo). */
	static UserCenterActivity2 shown() {
		UserCenterActivity2 uc = start(UserCenterActivity2.class, new Intent());
		waitFor(() -> !user().getString("score", "").isEmpty());
		return uc;
	}

	/** Registers phone through the site with the SMS code the server prints, and logs it in as the app does. */
	void newUser(String phone) throws Exception {
		home();
		site("sendregphone&type=0&phone=" + phone);
		JSONObject u = site("reg&phone=" + phone + "&tname=u" + phone + "&pwd=abc123&pwd2=abc123&code=" + smsCode(phone)).getJSONObject("msg");
		user().edit().putString("uid", u.getString("uid")).putString("pass", "abc123").putString("phone", phone).commit();
	}
}
