/*
 * Stores pingback records in one SQLite table through a single process-wide helper. Callers get
 * the helper from getInstance, then insert, update, delete and query rows. Write methods let
 * exceptions propagate, while the query methods catch and log them and return empty or zero
 * results.
 */
package com.norlelor.uniplayer;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PingbackSQLiteHelper extends SQLiteOpenHelper {

	private final String TAG = "PingbackSQLiteHelper.java";
	private static final String DB_NAME = "GalaUniplayer.db";
	private static final String TABLE_PINGBACK = "Pingback";
	private static final int DB_VERSION = 1;
 
	/**
	 * Created only in onCreate. With DB_VERSION fixed at 1 and an empty onUpgrade, schema changes
	 * are never applied to an existing database.
	 */
	private static final String CREATE_PINGBACK = new StringBuilder()
    .append("create table ").append(TABLE_PINGBACK).append("(")
    .append("id integer primary key autoincrement,")
    .append("pbId varchar(50),")
    .append("type int,")
    .append("content text,")
    .append("status int,")
    .append("recovertimes int,")
    .append("inittime varchar(20),")
    .append("updatetime varchar(20)")
    .append(")")
    .toString();
	
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built helper to
	 * other threads.
	 */
	private static volatile PingbackSQLiteHelper sPingbackSQLiteHelper = null;
	
	private PingbackSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		
	}
	
	/**
	 * Only the context given on the first successful call is kept. Later contexts are ignored, and
	 * a null context returns null without creating the helper.
	 */
	public static PingbackSQLiteHelper getInstance(Context context) {
		if (context == null) return null;
		
		if (sPingbackSQLiteHelper == null) {
			synchronized (PingbackSQLiteHelper.class) {
				if (sPingbackSQLiteHelper == null) {
					sPingbackSQLiteHelper = new PingbackSQLiteHelper(context, DB_NAME, null, DB_VERSION);
				}
			}
		}
		
		return sPingbackSQLiteHelper;
	}

	/**
	 * getWritableDatabase opens or creates the database on first use, so these write calls may do
	 * disk work and can throw.
	 */
	public void delete(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		
		db.delete(TABLE_PINGBACK, whereClause, whereArgs);
	}
	
	public void insert(ContentValues contentValues) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_PINGBACK, null, contentValues);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_PINGBACK);
	}

	@SuppressLint("LongLogTag")
	public Map<String, String> query(String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			SQLiteDatabase db = getWritableDatabase();
			Cursor cursor = db.query(TABLE_PINGBACK, columns, selection, selectionArgs, groupBy, having, orderBy);
			if (cursor.moveToFirst()) {
				// Because ++i runs before getString(i), columns 1 through count-1 are mapped and
				// column 0 is skipped. With three columns, the loop maps columns 1 and 2. A null
				// value becomes the text "null", and only the first row is read.
				for (int i = 0; i < cursor.getColumnCount() - 1;) {
					map.put(cursor.getColumnName(++i), cursor.getString(i) + "");
				}
			}
			cursor.close();
		}catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return map;
	}
	@SuppressLint("LongLogTag")
	public Map<String, String> queryCount() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			SQLiteDatabase db = getWritableDatabase();
			// The two single-row subqueries are cross-joined, so the result has exactly one row
			// holding the total count and the count of rows with status 1. SQLite matches column
			// names without regard to case, so STATUS finds the status column.
			Cursor cursor = db.rawQuery(
					"SELECT ALLCount.cnt AS totalcount,STATUSCount.cnt AS statuscount FROM (" +
						"SELECT count( * ) AS cnt FROM Pingback" + 
						") ALLCount," +
						"( SELECT count( * ) AS cnt FROM Pingback WHERE STATUS = 1 ) STATUSCount"
					, 
					null);
			if (cursor.moveToFirst()) {
				map.put("TotalCount", cursor.getInt(0) + "");
				map.put("StatusCount", cursor.getInt(1) + "");
			}else {
				map.put("TotalCount", "0");
				map.put("StatusCount", "0");
			}
			cursor.close();
		}catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
		return map;
	}
	
	@SuppressLint("LongLogTag")
	public int queryRecoverTimes(String pbId) {
		// Stays 0 when no row has this pbId or the query fails. When several rows match, the first
		// row's value is used.
		int recoverTimes = 0;
		try {
			SQLiteDatabase db = getWritableDatabase();
			String sql = "SELECT recovertimes FROM Pingback WHERE pbId = ?";
			
			Cursor cursor = db.rawQuery(sql, new String []{pbId});
			if (cursor.moveToFirst()) {
				recoverTimes = cursor.getInt(0);
			}
			cursor.close();
		}catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return recoverTimes;
	}

	public void updateData(ContentValues contentValues, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(TABLE_PINGBACK, contentValues, whereClause, whereArgs);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
