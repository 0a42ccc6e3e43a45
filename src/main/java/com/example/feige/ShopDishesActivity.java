/*
 * Shows a shop's ordering page: the title from the shopname extra, a collect button, and a
 * FramentOrder added to fl_order. Subclasses swap the layout through layout(). The activity adds
 * itself to the application's activity list in onCreate and removes itself in onDestroy.
 */
package com.example.feige;

import Plugclass.HttpConn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import frament.FramentOrder;

import myapp.MyApp;

/**
 * 店铺点餐页：标题栏(可收藏店铺)和点餐Fragment(商品列表、购物车)。传值shopid、shopname、shoptype、xiuxi、limitcost
 */
public class ShopDishesActivity extends FragmentActivity {
	MyApp m;
	protected FramentOrder order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layout() is called before any findViewById, so a subclass layout must contain rl_top,
		// titlename, tv_collect and fl_order.
		setContentView(layout());
		m = (MyApp) getApplicationContext();
		m.getActivity().add(this);
		PageActivity.setTop(this, R.id.rl_top);
		((TextView) findViewById(R.id.titlename)).setText(getIntent().getStringExtra("shopname"));
		// 收藏店铺(addcollect)，成功后标记为已收藏
		findViewById(R.id.tv_collect).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpConn.send(ShopDishesActivity.this, m.getWebConfig() + "/index.php?ctrl=app&action=addcollect&shopid=" + getIntent().getStringExtra("shopid")
						+ PageActivity.user(ShopDishesActivity.this), new Handler() {
					// Any reply message marks the button as collected; its content is not checked.
					public void handleMessage(Message msg) {
						((TextView) findViewById(R.id.tv_collect)).setText("已收藏");
					}
				}, 1);
			}
		});
		// Kept in a protected field so subclasses can read the goods the fragment has loaded.
		order = new FramentOrder();
		getSupportFragmentManager().beginTransaction().add(R.id.fl_order, order).commit();
	}

	protected int layout() {
		return R.layout.activity_shopdishes;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m.getActivity().remove(this);
	}
}
