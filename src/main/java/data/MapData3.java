/*
 * Lists map search results in two lines, the POI title over its snippet.
 */
package data;

import android.content.Context;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 地址搜索结果:POI名称和地址。
 */
public class MapData3 extends TwoLineAdapter<PoiItem> {

	public MapData3(Context context, List<PoiItem> list, String keyword) {
		super(context, list);
	}

	@Override
	String title(PoiItem item) {
		return item.getTitle();
	}

	@Override
	String text(PoiItem item) {
		return item.getSnippet();
	}
}
