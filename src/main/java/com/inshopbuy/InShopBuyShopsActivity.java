/*
 * Reuses the takeaway shop list with its own list filter and title, and a ShopData4 adapter for
 * the rows.
 */
package com.inshopbuy;

import android.widget.BaseAdapter;

import bean.ShopBean;

import com.example.feige.WaimaiActivity;

import data.ShopData4;

import java.util.List;

/**
 * 到店买单店铺列表：与外卖列表相同的页面，只列到店消费的商家，行内显示商家地址
 */
public class InShopBuyShopsActivity extends WaimaiActivity {
	{
		// The instance initializer runs during construction, before onCreate, so the parent
		// already sees these values.
		listtype = "is_shophui=1";
		listname = "到店买单";
	}

	@Override
	protected BaseAdapter shopAdapter(List<ShopBean> ls) {
		return new ShopData4(this, ls, getApplicationContext(), null, 1);
	}
}
