/*
 * Stores title search keys in TB_FirstKeyTitle, one row per title, with an upsert and a full read.
 * insertData relies on fetchData to assign the shared handle before it updates or inserts.
 * getAllKeyTitle closes that shared handle afterwards, so later calls reopen it through
 * getWritableDatabase.
 */
package com.britenor.jumitv.dbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.britenor.jumitv.model.FirstKeyTitleBean;

import java.util.ArrayList;
import java.util.List;

public class FirstKeyTitleDB extends DBHelper {

	public FirstKeyTitleDB(Context context) {
		super(context);
	}

	public Cursor fetchData(String title) {
		myDb = this.getWritableDatabase();
		Cursor mCursor = myDb.query(true, DB_TABLE[1], null, "title=?", new String[] { title }, null, null, null, null);
		return mCursor;
	}

	public boolean deleteData(String title) {
		myDb = this.getWritableDatabase();
		// Returns true only if at least one row with this title was removed.
		return myDb.delete(DB_TABLE[1], "title=?", new String[] { title }) > 0;
	}

	// Returns -1 when an existing row was updated instead of inserted
	public long insertData(FirstKeyTitleBean firstKeyTitleBean) {
		Cursor cursor = fetchData(firstKeyTitleBean.getTitle());
		long rowId = -1;
		// If a row exists for the title, its firstKey is overwritten. Otherwise a new row is
		// inserted, with "id" as the null-column hack so the insert works even when no values are
		// given.
		if (cursor != null && cursor.moveToNext()) {
			ContentValues args = new ContentValues();
			args.put("title", firstKeyTitleBean.getTitle());
			args.put("firstKey", firstKeyTitleBean.getFirstKey());
			myDb.update(DB_TABLE[1], args, "title=?", new String[] { firstKeyTitleBean.getTitle() });
			cursor.close();
		} else {
			ContentValues args = new ContentValues();
			args.put("title", firstKeyTitleBean.getTitle());
			args.put("firstKey", firstKeyTitleBean.getFirstKey());
			// Besides the update case, insert itself returns -1 when the row cannot be written.
			rowId = myDb.insert(DB_TABLE[1], "id", args);
			if (cursor != null) {
				cursor.close();
			}
		}
		return rowId;
	}

	public List<FirstKeyTitleBean> getAllKeyTitle() {
		List<FirstKeyTitleBean> list = new ArrayList<FirstKeyTitleBean>();
		myDb = this.getWritableDatabase();
		// A distinct query with no filter or ordering, so rows come back in whatever order SQLite
		// returns them.
		Cursor cursor = myDb.query(true, DB_TABLE[1], null, null, null, null, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			FirstKeyTitleBean keyTitleBean = new FirstKeyTitleBean();
			keyTitleBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			keyTitleBean.setFirstKey(cursor.getString(cursor.getColumnIndex("firstKey")));
			list.add(keyTitleBean);
		}
		cursor.close();
		myDb.close();
		return list;
	}
}
