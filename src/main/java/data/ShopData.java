/*
 * Passes every argument straight to ShopData3 and adds nothing, so it behaves the same.
 */
package data;

import android.content.Context;
import android.widget.ListView;

import bean.ShopBean;

import java.util.List;

/**
 * 商家列表adapter,与ShopData3相同。
 */
public class ShopData extends ShopData3 {

	public ShopData(Context c, List<ShopBean> ls, Context cc,
			ListView mainlistcontent, int showdisticnt) {
		super(c, ls, cc, mainlistcontent, showdisticnt);
	}
}
