/*
 * Keeps an in-memory list of kid history entries that mirrors the history_kid table. reload clears
 * the list and refills it with one HistoryInfoParser row per table row. removeAlbum and clear
 * delete from the table and drop matching entries from the list. getHistories and reload hand out
 * the same live list object, so callers see later changes. SQLite errors are logged and swallowed.
 */
package com.norlelor.video.lib.share.partnerhistory.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class KidHistoryDbCache
{
  private SQLiteOpenHelper dbHelper;
  /**
   * 200 is only the initial capacity and does not limit the number of entries.
   */
  private List<HistoryInfo> histories = new ArrayList<>(200);

  public KidHistoryDbCache(SQLiteOpenHelper helper)
  {
    this.dbHelper = helper;
  }

  public void clear()
  {
    try
    {
      if (this.dbHelper != null)
        this.dbHelper.getWritableDatabase().execSQL("DELETE FROM history_kid;");
    }
    catch (SQLiteException e)
    {
      LogUtils.e("KidHistoryDbCache", "clear error!", e);
    }
    // The list is cleared even if the DELETE failed or the helper is null, which can leave memory
    // and table out of step.
    this.histories.clear();
  }

  public List<HistoryInfo> getHistories()
  {
    return this.histories;
  }

  public void removeAlbum(String albumId)
  {
    if (StringUtils.isEmpty(albumId))
      return;
    // Stays MIN_VALUE in the debug log when the delete did not run or threw. Otherwise it holds
    // the number of rows deleted.
    int deleted = Integer.MIN_VALUE;
    try
    {
      if (this.dbHelper != null)
        deleted = this.dbHelper.getWritableDatabase().delete("history_kid", "albumid=?", new String[] { albumId });
    }
    catch (SQLiteException e)
    {
      LogUtils.e("KidHistoryDbCache", "removeAlbum(" + albumId + ") error!", e);
    }
    if (!ListUtils.isEmpty(this.histories))
    {
      // The loop runs backwards so remove(j) never shifts an entry that is still to be visited.
      // With matches at 3 and 4, it removes 4, then 3.
      for (int j = this.histories.size() - 1; j >= 0; j--)
      {
        // The list is matched on getQpId, while the table delete uses the albumid column.
        if (albumId.equals(this.histories.get(j).getQpId()))
          this.histories.remove(j);
      }
    }
    if (LogUtils.mIsDebug)
      LogUtils.d("KidHistoryDbCache", "removeAlbum(" + albumId + ") " + deleted);
  }

  public List<HistoryInfo> reload()
  {
    Cursor cursor = null;
    try
    {
      if (this.dbHelper != null)
      {
        // The list is cleared only when a helper exists. If parsing throws a SQLiteException
        // partway through, the list keeps the rows read so far.
        this.histories.clear();
        cursor = this.dbHelper.getWritableDatabase().query("history_kid", null, null, null, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst()))
        {
          do
          {
            this.histories.add(HistoryInfoParser.toHistoryInfo(cursor));
          }
          while (cursor.moveToNext());
        }
      }
    }
    catch (SQLiteException e)
    {
      LogUtils.e("KidHistoryDbCache", "load() error! ", e);
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    if (LogUtils.mIsDebug)
      LogUtils.d("KidHistoryDbCache", "reload() return " + this.histories.size());
    return this.histories;
  }
}
