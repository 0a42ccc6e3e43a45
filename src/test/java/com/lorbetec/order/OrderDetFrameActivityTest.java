/*
 * Exercises the order detail screen three ways. A takeout order that the shop has made and sent
 * shows its status steps, goods, pay method and courier map; it opens the rider map, is confirmed
 * as received, and then leaves for home. An errand order shares its coupon by WeChat and QQ, and
 * it and a cancelled takeout order both offer to order again. An unknown id raises an alert, and a
 * missing login shows the login prompt. The activity's static mapAddress and appid fields persist
 * between screens, so the tests set them directly.
 */
package com.lorbetec.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.example.feige.LoginActivity;
import com.example.feige.MainActivity;
import com.example.feige.R;
import com.example.feige.RunActivity3;
import com.example.feige.ShopDishesActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class OrderDetFrameActivityTest extends OrderTestBase {
	/**
	 * Reads a view's current text. The cast requires that id names a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void orderOnItsWayShowsStepsMapAndGoodsIsReceivedAndGoesHome() throws Exception {
		home();
		loginDemo();
		String id = order("0");
		shop("make", id);
		shop("send", id);
		OrderlistActivity l = orders(4);
		// mapAddress is static and keeps values from earlier runs, so it is reset before the
		// screen starts. The poll below then sees only this order's courier positions.
		OrderDetFrameActivity.mapAddress = null;
		list(l).performItemClick(row(l, 0), 1, 0);
		OrderDetFrameActivity d = (OrderDetFrameActivity) next(l);
		// the courier's place, asked for with the order, is there before the order shows
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& (OrderDetFrameActivity.mapAddress == null || OrderDetFrameActivity.mapAddress.size() < 6);)
			Thread.sleep(10);
		// The loop above polls wall-clock time for up to 20 seconds until at least six coordinates
		// arrive, because they are fetched apart from the looper that waitFor drives.
		waitFor(() -> d.findViewById(R.id.tv_sure_recive).isShown());
		String steps = texts(d.findViewById(R.id.statuslist));
		assertTrue(steps, steps.contains("订单已提交") && steps.contains("商家电话：\n020-88880001") && steps.contains("配送员已取货"));
		// the map shows in the step of the courier taking the order
		assertTrue(((LinearLayout) d.findViewById(R.id.statuslist)).getChildAt(2).findViewById(R.id.route_map).isShown());
		assertEquals("老广茶餐厅 确认收货", text(d, R.id.tv_ordertitle) + " " + text(d, R.id.tv_sure_recive));
		click(d.findViewById(R.id.tv_order_particular));
		// The goods list and the pay-style row's parent are joined, so one expected string covers
		// the dish, count, price and pay method.
		String info = texts(d.findViewById(R.id.goodslist)) + texts((View) d.findViewById(R.id.tv_oder_paystyle).getParent());
		assertEquals("叉烧饭\nx2\n￥18\n支付方式\n货到付款\n", info);
		// the rider map: AMap's map view runs; its route search cannot reach AMap's service and ends without a route
		d.onMapClick(null);
		// The started intent is given to a controller rather than to next, so the test can pause,
		// stop and destroy the map screen itself afterwards.
		ActivityController<MapActivty> mc = Robolectric.buildActivity(MapActivty.class, shadowOf(d).getNextStartedActivity()).setup();
		MapActivty map = mc.get();
		assertEquals("老广茶餐厅", text(map, R.id.tv_shopname));
		// The latest dialog is the route search's progress dialog; once it closes, the search has
		// ended.
		Dialog searching = ShadowDialog.getLatestDialog();
		waitFor(() -> !searching.isShowing());
		// its refresh button draws the places the site sends now: the map centres on the buyer again
		OrderDetFrameActivity.mapAddress = Arrays.asList(0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
		click(map.findViewById(R.id.im_shuaxin));
		waitFor(() -> !searching.isShowing());
		assertEquals(23.125, ((MapView) map.findViewById(R.id.route_map)).getMap().getCameraPosition().target.latitude, 1e-6);
		// The map screen is torn down before the test returns to the detail screen.
		mc.pause().stop().destroy();
		click(d.findViewById(R.id.tv_sure_recive));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> text(d, R.id.tv_sure_recive).equals("立即评价"));
		// After receipt, this button leads home and finishes the detail screen.
		click(d.findViewById(R.id.calltelbtn));
		assertEquals(MainActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertTrue(d.isFinishing());
	}

	@Test
	public void errandOrderSharesItsCouponAndBothKindsOrderAgain() throws Exception {
		home();
		loginDemo();
		OrderDetFrameActivity d = detail("3");
		assertEquals("跑腿订单 再来一单", text(d, R.id.tv_ordertitle) + " " + text(d, R.id.tv_sure_recive));
		assertEquals("天河区跑腿服务站", text(d, R.id.tv_qvhuo_address));
		waitFor(() -> d.findViewById(R.id.share).isShown());
		click(d.findViewById(R.id.share));
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		click(pop.findViewById(R.id.llwx));
		// lastReq holds the last request the app handed to the WeChat API.
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals("下单成功，送你一个红包 " + SendMessageToWX.Req.WXSceneSession, wx.message.title + " " + wx.scene);
		assertTrue(((WXWebpageObject) wx.message.mediaObject).webpageUrl.endsWith("action=specialpage&id=1"));
		click(pop.findViewById(R.id.llqq));
		assertEquals("分享给好友，一起领取外卖优惠券", Tencent.lastShare.getString("summary"));
		// a site without a WeChat app id: the WeChat buttons are hidden, the QQ ones stay
		waitFor(() -> d.canshare);
		OrderDetFrameActivity.appid = "";
		click(d.findViewById(R.id.share));
		pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals(View.GONE + " " + View.VISIBLE, pop.findViewById(R.id.llwx).getVisibility() + " " + pop.findViewById(R.id.llqq).getVisibility());
		click(d.findViewById(R.id.tv_sure_recive));
		Intent again = shadowOf(d).getNextStartedActivity();
		// Ordering again from an errand order opens the errand screen with shopid 7.
		assertEquals(RunActivity3.class.getName() + " 7", again.getComponent().getClassName() + " " + again.getStringExtra("shopid"));
		// a cancelled takeout order opens its shop page with the shop's minimum order
		String id = order("1");
		// The site's closeorder control cancels the order before its detail screen is opened.
		site("newordercontrol&doname=closeorder&orderid=" + id);
		OrderDetFrameActivity c = detail(id);
		click(c.findViewById(R.id.tv_sure_recive));
		again = shadowOf(c).getNextStartedActivity();
		assertEquals(ShopDishesActivity.class.getName() + " 1 20", again.getComponent().getClassName() + " " + again.getStringExtra("shopid") + " " + again.getStringExtra("limitcost"));
	}

	@Test
	public void unknownOrderIsRefusedAndNoLoginShowsTheLoginPrompt() {
		home();
		loginDemo();
		start(OrderDetFrameActivity.class, new Intent().putExtra("orderid", "99"));
		waitFor(() -> alert().equals("订单不存在"));
		user().edit().clear().commit();
		OrderDetFrameActivity d = start(OrderDetFrameActivity.class, new Intent().putExtra("orderid", "1"));
		waitFor(() -> d.findViewById(R.id.showlogin).isShown());
		assertFalse(d.findViewById(R.id.view_pager).isShown());
		click(((LinearLayout) d.findViewById(R.id.showlogin)).findViewById(R.id.waitlogin));
		// The login screen is started for a result, so the check reads the for-result queue rather
		// than the plain one.
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
