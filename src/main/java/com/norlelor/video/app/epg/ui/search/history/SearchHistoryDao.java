/*
 * Stores search keywords in a local SQLite table and reads them back newest first, ordered by
 * descending id. Each method opens its own database from the helper and closes it in finally. Any
 * exception is only printed, so on failure a caller gets an empty or partial list or no effect at
 * all. save trims the keyword, prunes the table to a size limit and optionally drops earlier
 * copies of the keyword before inserting the new row.
 */
package com.norlelor.video.app.epg.ui.search.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norlelor.video.app.epg.ui.search.data.QueryItem;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao
{
  private SearchHistoryDbHelper dbHelper;

  public SearchHistoryDao(Context context)
  {
    this.dbHelper = new SearchHistoryDbHelper(context);
  }

  public void clear()
  {
    SQLiteDatabase db = null;
    try
    {
      db = this.dbHelper.getWritableDatabase();
      // Removes every row but keeps the table.
      db.execSQL("DELETE  FROM searchhistory");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (db != null)
        db.close();
    }
  }

  public List<SearchRequest> getHistory(int maxCount)
  {
    List<SearchRequest> list = new ArrayList<SearchRequest>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try
    {
      db = this.dbHelper.getReadableDatabase();
      // a non-positive maxCount returns the whole history
      cursor = db.rawQuery("SELECT DISTINCT id, keyword, qpid, type FROM searchhistory ORDER BY id DESC" + (maxCount > 0 ? " LIMIT " + maxCount : ""), null);
      while (cursor.moveToNext())
      {
        // Columns are read in SELECT order: id, keyword, qpid, type. DISTINCT includes id, so two
        // rows with the same keyword and different ids both come back.
        list.add(new SearchRequest(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null)
        cursor.close();
      if (db != null)
        db.close();
    }
    return list;
  }

  /** The newest keywords of the history (at most maxCount; all when it is not positive), as query items. */
  public List<QueryItem> queryHistory(int maxCount)
  {
    List<QueryItem> items = new ArrayList<QueryItem>();
    for (SearchRequest request : getHistory(maxCount)) {
      items.add(new QueryItem(request.getQuery()));
    }
    return items;
  }

  public void save(SearchRequest keyword, int maxCount, boolean clearDuplicate)
  {
    if ((keyword == null) || (TextUtils.isEmpty(keyword.getQuery())))
      return;
    // The trimmed keyword is used both to match duplicates and as the stored query, so a keyword
    // with spaces around it is matched later.
    String kw = keyword.getQuery().trim();
    SQLiteDatabase db = null;
    try
    {
      db = this.dbHelper.getWritableDatabase();
      if ((maxCount > 0) && (clearDuplicate))
      {
        // One statement deletes every earlier copy of kw and every row outside the newest maxCount
        // rows holding other keywords. With maxCount 3 and rows a, b, c, d newest first, saving b
        // keeps a, c, d, and the insert then makes four rows.
        String s = "DELETE FROM searchhistory WHERE keyword=? OR id NOT IN (SELECT id FROM searchhistory WHERE keyword!=? ORDER BY id DESC LIMIT " + maxCount + ")";
        db.execSQL(s, new Object[] { kw, kw });
      }
      else
      {
        if (maxCount > 0)
        {
          // Keeps the newest maxCount rows before the insert, so afterwards the table holds up to
          // maxCount + 1 rows.
          String s = "DELETE FROM searchhistory WHERE id NOT IN (SELECT id FROM searchhistory ORDER BY id DESC LIMIT " + maxCount + ")";
          db.execSQL(s);
        }
        if (clearDuplicate)
        {
          // Runs after pruning, so removing copies here can leave fewer than maxCount rows.
          String s = "DELETE FROM searchhistory WHERE keyword=?";
          db.execSQL(s, new Object[] { kw });
        }
      }
      // No id is supplied, so the table assigns it; only the keyword is trimmed, and qpid and type
      // are stored as given.
      db.execSQL("INSERT INTO searchhistory (keyword,qpid,type) VALUES(?,?,?)", new Object[] { kw, keyword.getQpid(), keyword.getType2() });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (db != null)
        db.close();
    }
  }
}
