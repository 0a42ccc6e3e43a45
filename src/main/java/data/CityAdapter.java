/*
 * Shows each address in two lines: contact name and phone joined by two spaces, then the address.
 */
package data;

import android.content.Context;

import bean.AddressBean;

import java.util.ArrayList;

/**
 * 我的收货地址:联系人、电话和地址。
 */
public class CityAdapter extends TwoLineAdapter<AddressBean> {

	public CityAdapter(Context context, ArrayList<AddressBean> list) {
		super(context, list);
	}

	@Override
	String title(AddressBean item) {
		// A contact named A with phone 123 gives the title "A  123".
		return item.getContactname() + "  " + item.getPhone();
	}

	@Override
	String text(AddressBean item) {
		return item.getAddress();
	}
}
