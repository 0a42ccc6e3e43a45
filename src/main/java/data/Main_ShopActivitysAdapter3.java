/*
 * Adds nothing to Main_ShopActivitysAdapter, so rows bind exactly as there; it gives the filter
 * grid its own type.
 */
package data;

import android.content.Context;

import bean.ShopdetActivityBean;

import java.util.List;

/**
 * 筛选弹窗中的活动GridView,显示同Main_ShopActivitysAdapter。
 */
public class Main_ShopActivitysAdapter3 extends Main_ShopActivitysAdapter {

	public Main_ShopActivitysAdapter3(Context context, List<ShopdetActivityBean> activityBeans) {
		super(context, activityBeans);
	}
}
