package com.norlelor.video.app.epg.ui.search.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search history database: one table, searchhistory, whose id grows with each saved search
 * (SearchHistoryDao orders by it, newest first).
 */
public class SearchHistoryDbHelper extends SQLiteOpenHelper
{
  private static final String DB_NAME = "search_history.db";
  private static final int DB_VERSION = 1;

  public SearchHistoryDbHelper(Context context)
  {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    db.execSQL("CREATE TABLE IF NOT EXISTS searchhistory (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, qpid TEXT, type TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }
}
