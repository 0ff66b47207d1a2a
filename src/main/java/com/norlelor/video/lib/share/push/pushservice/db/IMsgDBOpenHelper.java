/*
 * Manages the SQLite file IMsg.db, which holds a single table, imsg, of pushed messages. Opening
 * and closing go through the shared MsgDatabaseManager instance rather than through this helper's
 * own getWritableDatabase. On a version increase, existing rows are read out with
 * IMsgDBUpgradeHelper, the table is rebuilt with the current schema, and the rows are written
 * back. On a downgrade, the table is dropped and recreated empty.
 */
package com.norlelor.video.lib.share.push.pushservice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlelor.video.lib.share.push.pushservice.TimeDataCache;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.List;

class IMsgDBOpenHelper extends SQLiteOpenHelper{

	private static final int VERSION = 10;

	private static final String DBNAME = "IMsg.db";

	private Context appContext;

	IMsgDBOpenHelper(Context context) {
		super(context.getApplicationContext(), DBNAME, null, VERSION);
		appContext = context.getApplicationContext();
	}

	/**
	 * Returns null instead of throwing if the manager fails, so callers must check for null before
	 * using the result.
	 */
	public SQLiteDatabase openDatabase(){
		try {
			return MsgDatabaseManager.getInstance(appContext).openDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	
	public synchronized void closeDatabase() {
		MsgDatabaseManager.getInstance(appContext).closeDatabase();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		 db.execSQL("create table if not exists imsg(_id integer primary key autoincrement," 
		            + " tid integer, title text, level integer," 
		            + " type integer, version text, pic text, des text,"
		            + " bname text, detail integer, jump integer,"
		            + " url text, plid text, aid text, tvid text,"
		            + " read integer, tv_type integer, series integer,"
		            + " source text, channel integer,"
					+ " VIP text, MSG_ID integer, localTime integer,"
					+ " album text, show integer, msgContent text,"
					+ " style integer, url_window text, coupon_key text,"
					+ " coupon_sign text, valid_till integer,contentType text)");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// SQLiteOpenHelper calls this only when oldVersion > newVersion, so the table is
			// dropped and all stored messages are lost.
			if(newVersion == 0 || oldVersion > newVersion){
				db.execSQL("DROP TABLE IF EXISTS imsg");
				onCreate(db);
			}else{
				onUpgrade(db, oldVersion, newVersion);
			}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Old rows must be read before the DROP, because afterwards they no longer exist.
		if (newVersion > oldVersion) {
			try {
				IMsgDBUpgradeHelper helper = new IMsgDBUpgradeHelper();
				List<IMsgContent> msgs = helper.getOldMessages(db);
				db.execSQL("DROP TABLE IF EXISTS imsg");
				onCreate(db);

				if (msgs != null && msgs.size() > 0) {
					// 15 days is 15 × 24 × 3600 × 1000 = 1,296,000,000 ms. This is computed in int
					// arithmetic and then added to the server time.
					long valid_till = TimeDataCache.INSTANCE.getServerTimeMillisecond() + 15 * 24 * 3600 * 1000; // current time + 15 day expire

					for (IMsgContent msg : msgs) {
						// Only rows with no expiry (0) get the new 15-day limit. Rows that already
						// have a valid_till keep it.
						if (msg.valid_till == 0) msg.valid_till = valid_till;
						helper.insertMessage(db, msg);
					}
				}
			} catch (Exception e) {
				// Any failure leaves an empty table with the current schema, so the open can still
				// succeed even though the old messages are discarded.
				e.printStackTrace();
				db.execSQL("DROP TABLE IF EXISTS imsg");
				onCreate(db);
			}
		}
	}
}
