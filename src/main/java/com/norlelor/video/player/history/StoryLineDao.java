/*
 * Stores and reads the branching storyline for one album and launch tvid pair in the
 * active_story_line_history table of the SQLite database given at construction. Rows are keyed by
 * album_id plus launchtvid: insert and insertAll add rows, query rebuilds beans from them, and
 * deleteStoryline removes them. When the database is null, the write methods skip the SQL and
 * return 200, and query returns an empty list. Database exceptions are logged and rethrown as
 * IVRecordDbException, so callers see one exception type.
 */
package com.norlelor.video.player.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.interact.recorder.data.IVHistoryBlockInfo;
import com.norlelor.video.player.feature.interact.recorder.data.IVStoryLineBlockBean;
import com.norlelor.video.player.feature.interact.recorder.exception.IVRecordDbException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StoryLineDao
{
  /**
   * The tag carries this instance's identity hash in hex, so log lines from separate DAO objects
   * can be told apart.
   */
  private final String tag = "IVStoryLineDao@" + Integer.toHexString(hashCode());
  private SQLiteDatabase db;

  public StoryLineDao(SQLiteDatabase db)
  {
    this.db = db;
  }

  /**
   * Removes every row for the album and launch tvid pair. It returns 200 whether or not any row
   * matched, because the count that delete returns is not used.
   */
  public long deleteStoryline(String albumId, String launchTvid)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(new Object[] { this.tag, ">>deleteStoryline albumId = ", albumId, " launchtvid =", launchTvid });
    }
    try
    {
      if (this.db != null) {
        this.db.delete("active_story_line_history", "album_id = ? and launchtvid = ?", new String[] { albumId, launchTvid });
      }
      return 200L;
    } catch (Exception e) {
      LogUtils.e(this.tag, "storyline_history deleteAll", e);
      throw new IVRecordDbException("storyline_history deleteAll");
    }
  }

  /**
   * Writes one block as a new row with empty pre_block_id and next_block_id, so the row has no
   * links to neighbouring blocks. It returns 400 for a null blockInfo and 200 when there is no
   * database. Otherwise it returns the result of SQLiteDatabase.insert, which is the new row id,
   * or -1 when the row could not be added.
   */
  public long insert(IVHistoryBlockInfo blockInfo)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(new Object[] { this.tag, ">>insert ,blockInfo = ", blockInfo });
    }
    long l = 200L;

    if (blockInfo == null) return 400L;
    String albumId = blockInfo.getAlbumId();
    String launchTvid = blockInfo.getLaunchTvid();
    String tvid = blockInfo.getTvid();
    String blockId = blockInfo.getBlockId();
    String combineBlockId = blockInfo.getCombineBlockId();
    String playtime = blockInfo.getPlaytime();
    String type = blockInfo.getType();
    String des = blockInfo.getDes();
    int endingStatus = blockInfo.getEndingStatus();

    try {
      if (this.db != null) {
        ContentValues values = new ContentValues();
        values.put("album_id", albumId);
        values.put("launchtvid", launchTvid);
        values.put("tvid", tvid);
        values.put("block_id", blockId);
        values.put("combine_block_id", combineBlockId);
        values.put("playtime", playtime);
        values.put("type", type);
        values.put("title", des);
        values.put("ending_status", Integer.valueOf(endingStatus));
        values.put("pre_block_id", "");
        values.put("next_block_id", "");
        return this.db.insert("active_story_line_history", null, values);
      }
      return l;
    }
    catch (Exception e) {
      LogUtils.e(this.tag, "storyline_history insert", e);
      throw new IVRecordDbException("storyline_history insert");
    }
  }

  /**
   * Writes all beans in one transaction, including the neighbour ids each bean carries. Any
   * exception, such as a bean whose getBlockInfo returns null, skips setTransactionSuccessful, so
   * endTransaction in the finally rolls back the whole batch before IVRecordDbException reaches
   * the caller. Returns 200 for null or empty input and after a commit; the row ids from insert
   * are not checked, so a row that insert rejects with -1 does not stop the commit.
   */
  public long insertAll(List<IVStoryLineBlockBean> storylineBlockBeans) {
    if (LogUtils.mIsDebug) {
      LogUtils.d(new Object[] { this.tag, ">>insertAll ,storylineBlockBeans = ", storylineBlockBeans });
    }
    if ((storylineBlockBeans == null) || (storylineBlockBeans.isEmpty())) return 200L;

    if (this.db != null) {
      this.db.beginTransaction();
      try {
        Iterator iterator = storylineBlockBeans.iterator();
        IVStoryLineBlockBean bean;
        String albumId;
        String launchTvid;
        String tvid;
        String blockId;
        String combineBlockId;
        String playtime;
        String type;
        String des;
        String preBlockId;
        String nextBlockId;
        int endingStatus;
        while (iterator.hasNext()) {
          bean = (IVStoryLineBlockBean)iterator.next();
          ContentValues values = new ContentValues();

          albumId = bean.getBlockInfo().getAlbumId();
          launchTvid = bean.getBlockInfo().getLaunchTvid();
          tvid = bean.getBlockInfo().getTvid();
          blockId = bean.getBlockInfo().getBlockId();
          combineBlockId = bean.getBlockInfo().getCombineBlockId();
          playtime = bean.getBlockInfo().getPlaytime();
          type = bean.getBlockInfo().getType();
          des = bean.getBlockInfo().getDes();
          preBlockId = bean.getPreBlockId();
          nextBlockId = bean.getNextBlockId();
          endingStatus = bean.getBlockInfo().getEndingStatus();

          values.put("album_id", albumId);
          values.put("launchtvid", launchTvid);
          values.put("tvid", tvid);
          values.put("block_id", blockId);
          values.put("combine_block_id", combineBlockId);
          values.put("playtime", playtime);
          values.put("type", type);
          values.put("title", des);
          values.put("ending_status", Integer.valueOf(endingStatus));
          values.put("pre_block_id", preBlockId);
          values.put("next_block_id", nextBlockId);

          this.db.insert("active_story_line_history", null, values);
        }
        this.db.setTransactionSuccessful();
      } catch (Exception e) {
        LogUtils.e(this.tag, "storyline_history insertAll", e);
        throw new IVRecordDbException("storyline_history insertAll");
      } finally {
        // endTransaction runs on every path, committing only if setTransactionSuccessful was
        // reached and leaving no transaction open on the database.
        this.db.endTransaction(); } 
    }

    if (LogUtils.mIsDebug) LogUtils.d(this.tag, "<<insertAll ,storylineBlockBeans success ");
    return 200L;
  }

  /**
   * Rebuilds beans from every row matching the pair, in cursor order. albumId and launchTvid in
   * each bean come from the arguments, not from the row. String.valueOf turns a null argument into
   * the text "null", so a null id matches only rows stored with that literal text.
   */
  public List<IVStoryLineBlockBean> query(String albumId, String launchTvid) {
    if (LogUtils.mIsDebug) {
      LogUtils.d(new Object[] { this.tag, ">>query ,albumId = ", albumId, " launchtvid = ", launchTvid });
    }
    ArrayList result = new ArrayList();

    Cursor cursor = null;
    try
    {
      if (this.db != null) {
        cursor = this.db.rawQuery("select * from active_story_line_history where album_id = ? and launchtvid = ?", new String[] { String.valueOf(albumId), String.valueOf(launchTvid) });

        // The getCount check ends the loop at once on an empty cursor; moveToNext then advances
        // one row per pass until it returns false.
        while ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToNext())) {
          IVStoryLineBlockBean bean = new IVStoryLineBlockBean();
          IVHistoryBlockInfo blockInfo = new IVHistoryBlockInfo();

          blockInfo.setAlbumId(albumId);
          blockInfo.setLaunchTvid(launchTvid);
          blockInfo.setTvid(cursor.getString(cursor.getColumnIndex("tvid")));
          blockInfo.setBlockId(cursor.getString(cursor.getColumnIndex("block_id")));
          blockInfo.setCombineBlockId(cursor.getString(cursor.getColumnIndex("combine_block_id")));
          blockInfo.setPlaytime(cursor.getString(cursor.getColumnIndex("playtime")));
          blockInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
          blockInfo.setDes(cursor.getString(cursor.getColumnIndex("title")));
          blockInfo.setEndingStatus(cursor.getInt(cursor.getColumnIndex("ending_status")));

          bean.setBlockInfo(blockInfo);
          bean.setPreBlockId(cursor.getString(cursor.getColumnIndex("pre_block_id")));
          bean.setNextBlockId(cursor.getString(cursor.getColumnIndex("next_block_id")));

          result.add(bean);
        }
      }
    } catch (Exception e) {
      LogUtils.e(this.tag, "storyline_history query", e);
      throw new IVRecordDbException("storyline_history query");
    } finally {
      // Closing in finally releases the cursor both on success and when a column read throws.
      if (cursor != null) cursor.close(); 
    }

    if (LogUtils.mIsDebug) LogUtils.d(new Object[] { this.tag, "<<query ,result = ", result });
    return result;
  }
}
