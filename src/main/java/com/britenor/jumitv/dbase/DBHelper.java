/*
 * Opens the SQLite database and creates three tables: a viewing history and two title/first-key
 * lookup tables. Subclasses reach the tables through DB_TABLE indexes and share one static
 * SQLiteDatabase handle, myDb, which onCreate, del and subclass methods assign and close()
 * releases. The plain insert opens and closes its own connection. Both query methods leave the
 * database open and hand the Cursor to the caller, who must close it.
 */
package com.britenor.jumitv.dbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "bangtiantv.db";
	/**
	 * Raising this number makes the framework call onUpgrade on existing databases the next time
	 * one is opened.
	 */
	private static final int DB_VERSION = 2;

	/**
	 * The index order matches CREATE_TBL: 0 is the history table, 1 the title keys and 2 the
	 * lecturer-name keys.
	 */
	public static final String[] DB_TABLE = { "TB_LookHistory", "TB_FirstKeyTitle", "TB_FirstKeyLecname" };
	private static final String[] CREATE_TBL = {
			"create table if not exists TB_LookHistory ( id integer PRIMARY KEY, objType integer,roomImg text,liveTitle text,mainImage text,title text,roomOwnerName text,roomOwnerImg text,roomId integer,roomVideoID integer,updateTime long,liveStatus integer);",
			"create table if not exists TB_FirstKeyTitle ( id integer PRIMARY KEY, title text,firstKey text);",
			"create table if not exists TB_FirstKeyLecname ( id integer PRIMARY KEY, title text,firstKey text);", };

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Static, so every helper instance sees the handle that was assigned last. Closing it through
	 * one instance affects all the others.
	 */
	public static SQLiteDatabase myDb;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created. Tables are created in array order,
		// and "if not exists" makes rerunning the statements harmless.
		myDb = db;
		int count = CREATE_TBL.length;
		for (int i = 0; i < count; i++) {
			myDb.execSQL(CREATE_TBL[i]);
		}
	}

	public void insert(ContentValues cv, String TBL_NAME) {
		SQLiteDatabase myDb = this.getWritableDatabase();
		myDb.insert(TBL_NAME, null, cv);
		myDb.close();
	}

	public Cursor query(String TBL_NAME) {
		SQLiteDatabase myDb = this.getWritableDatabase();
		Cursor cursor = myDb.query(TBL_NAME, null, null, null, null, null, null);
		return cursor;
	}

	public Cursor query(String TBL_NAME, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		SQLiteDatabase myDb = this.getWritableDatabase();
		Cursor cursor = myDb.query(TBL_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
		return cursor;
	}

	/**
	 * Reuses the shared handle while it is open, so it can act on a connection opened by another
	 * instance.
	 */
	public void del(int id, String TBL_NAME) {
		if (myDb == null || !myDb.isOpen()) {
			myDb = this.getWritableDatabase();
		}
		myDb.delete(TBL_NAME, "id=?", new String[] {String.valueOf(id) });
	}

	@Override
	public void close() {
		// Closes the shared static handle before the helper's own connection.
		if (myDb != null) {
			myDb.close();
		}
		super.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase myDb, int oldVersion, int newVersion) {
		myDb.execSQL("DROP TABLE IF EXISTS notes");
		onCreate(myDb);
	}
}
