/*
 * Base class for two-line lists on the platform simple_list_item_2 layout. Subclasses give a title
 * and a text for each item, and getView writes them into text1 and text2.
 */
package data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 两行文字(标题和内容)的列表adapter,子类给出每项的两行文字。
 */
abstract class TwoLineAdapter<T> extends ArrayAdapter<T> {

	TwoLineAdapter(Context context, List<T> list) {
		// text1 is the field the parent fills with toString(); getView then overwrites it with the
		// title.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
	}

	/**
	 * Package-private, so subclasses must be in the data package.
	 */
	abstract String title(T item);

	abstract String text(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(android.R.id.text1)).setText(title(getItem(position)));
		((TextView) view.findViewById(android.R.id.text2)).setText(text(getItem(position)));
		return view;
	}
}
