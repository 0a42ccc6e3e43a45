/*
 * Drives the profile screen: renaming, changing or first setting a password, rebinding the phone,
 * uploading an avatar and logging out, along with the errors each form gives on bad input. Results
 * are checked in the stored user preferences and on the server. The server side is read back
 * through call(), which queries the app's JSON interface with HttpConn at the configured site
 * address.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import Plugclass.HttpConn;

import myapp.MyApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyuserActivityTest extends AccountTestBase {
	private static String call(String query) {
		MyApp m = (MyApp) app();
		// query is appended as given, so callers encode values with reserved characters
		// themselves, as with the password containing & and #.
		return HttpConn.getStr(m.getWebConfig() + "/index.php?ctrl=app&datatype=json&" + query, m);
	}

	@Test
	public void profileChangesNamePasswordAndPhoneThenLogsOut() {
		home();
		loginDemo();
		ActivityController<MyuserActivity> c = Robolectric.buildActivity(MyuserActivity.class).setup();
		MyuserActivity p = c.get();
		assertEquals("demo", text(p, R.id.tv_username));
		assertEquals("修改", text(p, R.id.tv_xorscode));
		click(p.findViewById(R.id.ll_username));
		assertEquals(4, shadowOf(p).getNextStartedActivityForResult().requestCode);
		Activity name = next(p);
		type(name, R.id.et_username, "小鱼");
		done(name, R.id.tv_sure);
		Activity code = open(p, R.id.ll_changecode);
		assertTrue(code instanceof ChangeCodeActivity);
		type(code, R.id.et_now_code, "123456");
		// The new password holds &, = and # to check that it survives the request and is stored
		// exactly as typed.
		type(code, R.id.et_new_code, "yu6&54=3#21");
		type(code, R.id.et_overcode, "yu6&54=3#21");
		done(code, R.id.tv_change_suer);
		Activity bind = open(p, R.id.ll_changebind);
		type(bind, R.id.et_newbindphone, "13700001111");
		click(bind.findViewById(R.id.ll_bindtime));
		type(bind, R.id.et_bindauth_code, smsCode("13700001111"));
		done(bind, R.id.tv_sure_bind);
		// Running the profile through pause to resume makes it re-read the account, so the new
		// name and the masked phone appear.
		c.pause().stop().restart().start().resume();
		assertEquals("小鱼", text(p, R.id.tv_username));
		// The mask keeps the first 3 and last 4 digits: 13700001111 becomes 137*****1111.
		assertEquals("137*****1111", text(p, R.id.tv_bindphome));
		assertEquals("yu6&54=3#21", user().getString("pass", ""));
		// The lookup uses the new password, so it succeeds only if the server changed the password
		// too.
		String info = call("action=appuserinfo&uid=1&pwd=" + Uri.encode("yu6&54=3#21"));
		assertTrue(info, info.contains("\"username\":\"小鱼\"") && info.contains("\"phone\":\"13700001111\""));
		click(p.findViewById(R.id.tv_goout));
		confirm();
		assertTrue(p.isFinishing());
		// Both defaults are "x", so the joined result is empty only if uid and pass were each
		// stored as empty strings.
		assertEquals("", user().getString("uid", "x") + user().getString("pass", "x"));
	}

	@Test
	public void theAvatarIsUploadedAndServed() throws Exception {
		home();
		loginDemo();
		MyuserActivity p = start(MyuserActivity.class, new Intent());
		click(p.findViewById(R.id.im_user));
		// Item 0 of the avatar dialog picks from the gallery with ACTION_GET_CONTENT, and the
		// chosen image then goes to the crop action.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(p).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result is delivered as a Bitmap in the "data" extra.
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload is asynchronous, and the logo preference is set only once the server answers
		// with the stored file's URL.
		waitFor(() -> !user().getString("logo", "").isEmpty());
		String logo = user().getString("logo", "");
		assertEquals("http://www.takeout-demo.example/upload/user1_1.jpg", logo);
		assertTrue(call("action=appuserinfo&uid=1&pwd=123456"), call("action=appuserinfo&uid=1&pwd=123456").contains("user1_1.jpg"));
		// Reading a non-empty body from the URL shows the file is actually served.
		assertTrue(logo, new java.net.URL(logo).openStream().readAllBytes().length > 0);
	}

	@Test
	public void anAccountMadeBySmsSetsItsFirstPassword() throws Exception {
		home();
		call("action=sendregphone&type=4&phone=18612340000");
		// Logs in by SMS code straight through the API. The returned temp_password is stored as
		// pass, as the app does for an account without its own password.
		JSONObject u = new JSONObject(call("action=fastlogin&phone=18612340000&code=" + smsCode("18612340000"))).getJSONObject("msg");
		user().edit().putString("uid", u.getString("uid")).putString("pass", u.getString("temp_password")).commit();
		MyuserActivity p = start(MyuserActivity.class, new Intent());
		// A password-less account shows 设置 instead of 修改. Its change screen is SetCodeActivity,
		// with the current-password field hidden.
		assertEquals("设置", text(p, R.id.tv_xorscode));
		Activity set = open(p, R.id.ll_changecode);
		assertTrue(set instanceof SetCodeActivity);
		assertEquals(View.GONE, set.findViewById(R.id.et_now_code).getVisibility());
		type(set, R.id.et_new_code, "mao12345");
		type(set, R.id.et_overcode, "mao12345");
		done(set, R.id.tv_change_suer);
		assertEquals("mao12345", user().getString("pass", ""));
		assertTrue(call("action=appMemlogin&uname=18612340000&pwd=mao12345").contains("\"error\":\"false\""));
		// the placeholder no longer opens the account
		assertTrue(call("action=appuserinfo&uid=2&pwd=ghwmr123456789").contains("nologin"));
	}

	@Test
	public void theProfileFormsRefuseWrongInput() {
		home();
		loginDemo();
		Activity code = start(ChangeCodeActivity.class, new Intent());
		type(code, R.id.et_now_code, "12345");
		click(code.findViewById(R.id.tv_change_suer));
		// The wrong current password is reported immediately, whereas the mismatch below has to be
		// waited for.
		assertEquals("当前密码输入不正确", dialog());
		type(code, R.id.et_now_code, "123456");
		type(code, R.id.et_new_code, "yu654321");
		type(code, R.id.et_overcode, "yu654320");
		click(code.findViewById(R.id.tv_change_suer));
		waitFor(() -> "两次输入的密码不一致".equals(dialog()));
		Activity name = start(ChangeUserNameActivity.class, new Intent());
		// A single space counts as empty, so the name is trimmed before the check.
		type(name, R.id.et_username, " ");
		click(name.findViewById(R.id.tv_sure));
		assertEquals("用户名为空", dialog());
		Activity bind = start(ChangeBindActivity.class, new Intent());
		type(bind, R.id.et_newbindphone, "13800138000");
		// An already registered number is refused as soon as a code is requested.
		refused(bind, R.id.ll_bindtime, "该手机号已注册");
		// The refused forms must leave the stored password and phone as they were.
		assertEquals("123456", user().getString("pass", "") );
		assertEquals("13800138000", user().getString("phone", ""));
	}
}
