/*
 * Shows each search record's text in the tv view of list_item.
 */
package data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bean.NotesBean;

import com.example.feige.R;

import java.util.List;

/**
 * 搜索记录列表,每行一个R.id.tv显示记录内容。
 */
public class NotesAdapter extends ArrayAdapter<NotesBean> {

	public NotesAdapter(Context context, List<NotesBean> list) {
		super(context, R.layout.list_item, R.id.tv, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent first writes the item's toString() into tv; setting getConcet afterwards
		// replaces it with the stored record text.
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(R.id.tv)).setText(getItem(position).getConcet());
		return view;
	}
}
