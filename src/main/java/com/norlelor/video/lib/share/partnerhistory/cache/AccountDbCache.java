/*
 * Stores a login cookie in the SQLite table "account" and reads it back, treating the table as a
 * key-value store whose rows are keyed by the pair (class, key). createTable supplies the table's
 * schema string, and the instance methods work through the injected SQLiteOpenHelper. putCookie
 * writes the cookie row and then an update_time row, both under class "login", while getCookie
 * reads only the cookie row. SQLite errors are logged and swallowed, so callers get an empty
 * string or an unchanged table instead of an exception.
 */
package com.norlelor.video.lib.share.partnerhistory.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;

public class AccountDbCache
{
  /**
   * When null, getCookie returns "" and putCookie writes nothing.
   */
  private SQLiteOpenHelper dbHelper;

  public AccountDbCache(SQLiteOpenHelper helper)
  {
    this.dbHelper = helper;
  }

  /**
   * The composite primary key lets each (class, key) pair hold one value, and IF NOT EXISTS makes
   * the statement harmless to run on a database that already has the table.
   */
  public static String createTable()
  {
    StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
    builder.append("account").append("(").append("class").append(" TEXT,").append("key").append(" TEXT,").append("value").append(" TEXT,").append("PRIMARY KEY(").append("class").append(",").append("key").append("))");
    return builder.toString();
  }

  public String getCookie()
  {
    Cursor cursor = null;
    // Stays "" when the helper is null, no row matches, or the query throws.
    String cookie = "";
    try
    {
      if (this.dbHelper != null)
      {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        String[] selectionArgs = new String[2];
        selectionArgs[0] = "login";
        selectionArgs[1] = "cookie";
        cursor = database.query("account", null, "class=? and key=?", selectionArgs, null, null, null);
        // The primary key allows at most one matching row, and an empty result leaves cookie as
        // "".
        if ((cursor != null) && (cursor.moveToFirst()))
        {
          int valueIndex = cursor.getColumnIndex("value");
          cookie = cursor.getString(valueIndex);
        }
      }
    }
    catch (SQLiteException e)
    {
      LogUtils.e("AccountDbCache", "query cookie error! ", e);
    }
    catch (CursorIndexOutOfBoundsException e)
    {
      LogUtils.e("AccountDbCache", "query cookie error!  CursorIndexOutOfBoundsException", e);
    }
    finally
    {
      // Runs on success and on both caught exceptions, so the cursor is closed on every path.
      if (cursor != null)
        cursor.close();
    }
    if (LogUtils.mIsDebug)
    {
      // Only whether a cookie exists is logged, never its value.
      LogUtils.d("AccountDbCache", "query cookie " + (TextUtils.isEmpty(cookie) ? "empty" : "found"));
    }
    return cookie;
  }

  /**
   * replace inserts or overwrites on the (class, key) key, so a second call replaces the earlier
   * cookie. The two writes are separate, so a failed cookie write still records a new update_time.
   */
  public void putCookie(String cookie)
  {
    ContentValues cookieValues = new ContentValues();
    cookieValues.put("class", "login");
    cookieValues.put("key", "cookie");
    cookieValues.put("value", cookie);
    try
    {
      if (this.dbHelper != null)
      {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        database.replace("account", null, cookieValues);
      }
    }
    catch (SQLiteException e)
    {
      LogUtils.e("AccountDbCache", "put(cookie) error! ", e);
    }
    // The time is stored as decimal text because the value column is TEXT. It is computed even
    // when the helper is null.
    String updateTime = String.valueOf(DeviceUtils.getServerTimeMillis());
    ContentValues timeValues = new ContentValues();
    timeValues.put("class", "login");
    timeValues.put("key", "update_time");
    timeValues.put("value", updateTime);
    try
    {
      if (this.dbHelper != null)
      {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        database.replace("account", null, timeValues);
      }
    }
    catch (SQLiteException e)
    {
      LogUtils.e("AccountDbCache", "put(" + updateTime + ") error! ", e);
    }
  }
}
