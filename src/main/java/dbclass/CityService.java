/*
 * Behaves like NotesService but stores its records in the city table.
 */
package dbclass;

import android.content.Context;

/**
 * 地址搜索记录，与NotesService相同，只是另一张表。
 */
public class CityService extends NotesService {
	public CityService(Context context) {
		super(context, "city");
	}
}
