/*
 * Tests ShareActivity, opened from the user centre. The WeChat option sends a timeline request,
 * which the test reads from WXAPIFactory.lastReq. A QQ share with no QQ installed shows a failure
 * toast. Once an activity is registered for Tencent.ACTION_SHARE, the Qzone option starts it, and
 * an OK result shows a success toast.
 */
package com.example.feige;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

public class ShareActivityTest extends UserCentreTestBase {
	@Test
	public void theAppIsSharedToWeChatAndQQ() {
		Activity s = open(centre(), R.id.ll_sendmoney);
		// The QQ options become visible only after loading, so the test waits before tapping
		// anything.
		waitFor(() -> s.findViewById(R.id.llqqo).getVisibility() == View.VISIBLE);
		click(s.findViewById(R.id.llwxp));
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);
		assertEquals("示例快送 http://www.takeout-demo.example", wx.message.title + " " + ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
		// no QQ app: QQ's SDK reports it
		click(s.findViewById(R.id.llqq));
		// Tencent.lastShare keeps the parameters handed to the QQ share, so the title can be
		// checked even though that share fails.
		assertEquals("示例快送", Tencent.lastShare.getString("title"));
		waitToast("分享失败：未安装QQ");
		// with QQ installed, its answer comes back as the activity result
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.ShareActivity");
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		pm.addActivityIfNotPresent(qq);
		// The filter needs CATEGORY_DEFAULT as well as the action for the package manager to
		// resolve the activity, so that llqqo starts it.
		IntentFilter f = new IntentFilter(Tencent.ACTION_SHARE);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(qq, f);
		click(s.findViewById(R.id.llqqo));
		Intent share = shadowOf(s).getNextStartedActivity();
		assertEquals("qzone 1105123456", share.getStringExtra("target") + " " + share.getStringExtra("appid"));
		// Feeding an OK result back to the activity is what produces the success toast.
		shadowOf(s).receiveResult(share, Activity.RESULT_OK, new Intent());
		waitToast("分享成功");
	}
}
