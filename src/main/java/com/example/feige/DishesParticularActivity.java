/*
 * Runs the DishesActivity2 page and exposes its handler through a static field so other pages can
 * post to it.
 */
package com.example.feige;

import android.os.Bundle;
import android.os.Handler;

/**
 * 规格商品详情：同DishesActivity2，先选规格再加入购物车。结算下单后CarOrderActivity向h发送15重新加载
 */
public class DishesParticularActivity extends DishesActivity2 {
	public static Handler h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to follow super.onCreate, which creates the handler.
		h = super.h;
	}
}
