/*
 * Keeps search history text in one SQLite table and reads it back with the newest entry first.
 * addNote inserts a row into the concet column, getAllNoteList returns every row's text ordered by
 * descending id, and delete empties the table. Each call gets its database from DBOpenHelper.
 */
package dbclass;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;

import bean.NotesBean;

/**
 * 搜索记录（商品/商家），最新的在前。
 */
public class NotesService {
	private DBOpenHelper helper;
	private String table;

	public NotesService(Context context) {
		this(context, "notes");
	}

	/**
	 * This constructor is package-private, so code in dbclass can run the same queries against
	 * another table that has id and concet columns.
	 */
	NotesService(Context context, String table) {
		helper = new DBOpenHelper(context);
		this.table = table;
	}

	public void addNote(NotesBean note) {
		helper.getWritableDatabase().execSQL("insert into " + table + " (concet) values(?)",
				new Object[] { note.getConcet() });
	}

	/** 清空记录 */
	public void delete() {
		helper.getWritableDatabase().delete(table, null, null);
	}

	public List<NotesBean> getAllNoteList() {
		List<NotesBean> list = new ArrayList<NotesBean>();
		// Ordering by id desc puts the newest entry first because ids grow with each insert.
		Cursor cursor = helper.getReadableDatabase().rawQuery("select concet from " + table + " order by id desc", null);
		while (cursor.moveToNext()) {
			NotesBean note = new NotesBean();
			note.setConcet(cursor.getString(0));
			list.add(note);
		}
		cursor.close();
		return list;
	}
}
