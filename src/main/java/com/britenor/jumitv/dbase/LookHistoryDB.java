/*
 * Records rooms and videos the user has watched in TB_LookHistory, keyed by roomVideoID.
 * insertData first looks the id up through fetchData, which also assigns the shared handle. It
 * then either refreshes the existing row or inserts a full one, stamping updateTime with the
 * current clock. getAllHistory reads every row back into RoomBean objects, newest first, and
 * closes the shared handle afterwards.
 */
package com.britenor.jumitv.dbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.britenor.jumitv.model.RoomBean;

import java.util.ArrayList;
import java.util.List;

public class LookHistoryDB extends DBHelper {

	public LookHistoryDB(Context context) {
		super(context);
	}

	public Cursor fetchData(int roomVideoID) {
		myDb = this.getWritableDatabase();
		// The id is an int placed directly into the where clause, so no selection arguments are
		// needed.
		Cursor mCursor = myDb.query(true, DB_TABLE[0], null, "roomVideoID=" + roomVideoID, null, null, null, null, null);
		return mCursor;
	}

	public boolean deleteData(int roomVideoID) {
		myDb = this.getWritableDatabase();
		// Returns true only if at least one row for this roomVideoID was deleted.
		return myDb.delete(DB_TABLE[0], "roomVideoID=" + roomVideoID, null) > 0;
	}

	// Returns -1 when an existing row was updated instead of inserted
	public long insertData(RoomBean roomBean) {
		Cursor cursor = fetchData(roomBean.getRoomVideoID());
		long rowId = -1;
		// On a repeat view only updateTime, the images, the owner name and the titles are
		// rewritten. objType, roomId and liveStatus keep the values from the first insert.
		if (cursor != null && cursor.moveToNext()) {
			ContentValues args = new ContentValues();
			// A fresh timestamp moves the entry to the top of getAllHistory's ordering. For
			// example, a room watched yesterday and watched again now sorts ahead of one watched
			// this morning.
			args.put("updateTime", System.currentTimeMillis());
			args.put("roomImg", roomBean.getRoomImg());
			args.put("mainImage", roomBean.getMainImage());
			args.put("roomOwnerImg", roomBean.getRoomOwnerImg());
			args.put("roomOwnerName", roomBean.getRoomOwnerName());
			args.put("title", roomBean.getTitle());
			args.put("liveTitle", roomBean.getLiveTitle());
			myDb.update(DB_TABLE[0], args, "roomVideoID=?", new String[] { String.valueOf(roomBean.getRoomVideoID()) });
			cursor.close();
		} else {
			ContentValues args = new ContentValues();
			args.put("objType", roomBean.getObjType());
			args.put("roomImg", roomBean.getRoomImg());
			args.put("liveTitle", roomBean.getLiveTitle());
			args.put("mainImage", roomBean.getMainImage());
			args.put("title", roomBean.getTitle());
			args.put("roomOwnerName", roomBean.getRoomOwnerName());
			args.put("roomOwnerImg", roomBean.getRoomOwnerImg());
			args.put("roomId", roomBean.getRoomID());
			args.put("roomVideoID", roomBean.getRoomVideoID());
			args.put("liveStatus", roomBean.getLiveStatus());
			args.put("updateTime", System.currentTimeMillis());
			// Returns the new row id, or -1 if the write fails.
			rowId = myDb.insert(DB_TABLE[0], "id", args);
			if (cursor != null) {
				cursor.close();
			}
		}
		return rowId;
	}

	public List<RoomBean> getAllHistory() {
		List<RoomBean> list = new ArrayList<RoomBean>();
		myDb = this.getWritableDatabase();
		Cursor cursor = myDb.query(true, DB_TABLE[0], null, null, null, null, null, "updateTime desc", null);
		while (cursor != null && cursor.moveToNext()) {
			RoomBean roomBean = new RoomBean();
			roomBean.setObjType(cursor.getInt(cursor.getColumnIndex("objType")));
			roomBean.setRoomImg(cursor.getString(cursor.getColumnIndex("roomImg")));
			roomBean.setLiveTitle(cursor.getString(cursor.getColumnIndex("liveTitle")));
			roomBean.setMainImage(cursor.getString(cursor.getColumnIndex("mainImage")));
			roomBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			roomBean.setRoomOwnerName(cursor.getString(cursor.getColumnIndex("roomOwnerName")));
			roomBean.setRoomOwnerImg(cursor.getString(cursor.getColumnIndex("roomOwnerImg")));
			roomBean.setRoomID(cursor.getInt(cursor.getColumnIndex("roomId")));
			roomBean.setRoomVideoID(cursor.getInt(cursor.getColumnIndex("roomVideoID")));
			roomBean.setLiveStatus(cursor.getInt(cursor.getColumnIndex("liveStatus")));
			list.add(roomBean);
		}
		cursor.close();
		// This closes the static handle shared with every other helper instance. Their next call
		// reopens it through getWritableDatabase.
		myDb.close();
		return list;
	}
}
