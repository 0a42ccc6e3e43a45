/*
 * Passes the ListView to SearchActivity.seth and does nothing else.
 */
package util;

import android.widget.ListView;

import com.example.feige.SearchActivity;

/**
 * ScrollView中嵌套ListView时,把ListView高度设为全部子项的高度。
 */
public class ScrollViewAndListView {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		SearchActivity.seth(listView);
	}
}
