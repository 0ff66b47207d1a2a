/*
 * Keeps daily play records in one SQLite table, with one row per insert holding video, channel,
 * album and user ids plus a play duration and a timestamp. Each write (insertPlayTime,
 * updatePlayTime, clearOldData2) runs in its own transaction and commits only if it reaches
 * setTransactionSuccessful. Failures are logged and not thrown. Each read queries the rows that
 * match one key, newest first by _id, then sums in Java the playtime of rows whose timestamp is on
 * the same day as the caller's time. All methods share the database that SQLiteOpenHelper opens on
 * the first getWritableDatabase call.
 */
package com.norlelor.video.app.player.utils.dayPlayTime;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.time.TimeUtils;

public class PlayTimeDBHelper extends SQLiteOpenHelper
{
    private final static String DB_NAME = "play_info.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion,
     * and onUpgrade only acts on the step from 1 to 2.
     */
    private final static int VERSION = 2;

    private final static String TABLE_NAME = "play_time";

    /**
     * AUTOINCREMENT key, so ids grow with insert order; every read sorts on it descending, which
     * puts the newest rows first.
     */
    private final static String CN_ID = "_id";

    /**
     * These column names are public so callers can use them as keys in the ContentValues they pass
     * to insertPlayTime and updatePlayTime.
     */
    public final static String CN_TVID = "tvid";

    public final static String CN_CHANNELID = "channelid";

    public final static String CN_ALBUMID = "albumid";

    /**
     * Compared with the caller's time through TimeUtils.isSameDay when reading, and against the
     * start of the day when clearOldData2 deletes rows.
     */
    public final static String CN_TIMESTAMP = "timestamp";

    /**
     * Stored as INTEGER and read back with getLong, so sums are built in a long; the unit is
     * whatever callers write.
     */
    public final static String CN_PLAYTIME = "playtime";

    public final static String CN_UID = "uid";

    public PlayTimeDBHelper(Context context)
    {
        // A null CursorFactory makes queries return the default cursor type.
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Adds one row built from values. Errors only reach the log, so callers get no sign that the
     * insert failed.
     */
    public void insertPlayTime(ContentValues values)
    {
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            db.beginTransaction();
            // 执行插入操作
            long id = db.insert(TABLE_NAME, null, values);
            // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so a
            // failed insert still reaches setTransactionSuccessful and only shows up here as id
            // -1.
            LogUtils.d("PlayTimeDBHelper","insert msg result id is " + id);
            // 标记事务成功
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            LogUtils.e("PlayTimeDBHelper","insert exception: ", e);
        }
        finally
        {
            try
            {
                // db stays null if getWritableDatabase threw, and then there is no transaction to
                // end; if setTransactionSuccessful was never reached, endTransaction rolls the
                // insert back.
                if(db != null)
                {
                    db.endTransaction();
                }
            }
            catch (Exception e)
            {
                LogUtils.e("PlayTimeDBHelper","insert exception: ", e);
            }
        }
    }

    /**
     * One schema is shared by onCreate and the rebuild path in onUpgrade, so a table made either
     * way has the uid column.
     */
    private String buildCreateTableSql()
    {
        return new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(TABLE_NAME)
                .append('(')
                .append(CN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(CN_TVID).append(" TEXT,")
                .append(CN_CHANNELID).append(" TEXT,")
                .append(CN_ALBUMID).append(" TEXT,")
                .append(CN_PLAYTIME).append(" INTEGER,")
                .append(CN_TIMESTAMP).append(" INTEGER,")
                .append(CN_UID).append(" TEXT")
                .append(')').toString();
    }


    /**
     * Overwrites the given columns on every row that matches both tvid and sUid, not only the
     * newest one; if no row matches, nothing changes and nothing is logged as an error.
     */
    public void updatePlayTime(ContentValues values, String tvid, String sUid)
    {
        LogUtils.d("PlayTimeDBHelper", "update tvid ", tvid);
        // The order must follow the placeholders in the where clause: tvid first, then uid.
        String[] args = {tvid, sUid};
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            db.beginTransaction();
            // 执行更新操作
            db.update(TABLE_NAME, values, CN_TVID + "=? and " + CN_UID + "=? ", args);

            // 标记事务成功
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            LogUtils.e("PlayTimeDBHelper","update exception: ", e);
        }
        finally
        {
            try
            {
                if(db != null)
                {
                    db.endTransaction();
                }
            }
            catch (Exception e)
            {
                LogUtils.e("PlayTimeDBHelper","update exception: ", e);
            }
        }
    }

    /**
     * Deletes every row stamped before the start of the day that contains time, as
     * TimeUtils.getDayStartTimeStamp2 computes it. For a time in the afternoon, rows from the day
     * before are removed and rows from that morning are kept.
     */
    public void clearOldData2(long time)
    {
        String[] args2 = new String[]{String.valueOf(TimeUtils.getDayStartTimeStamp2(time))};
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            db.beginTransaction();
            db.delete(TABLE_NAME, CN_TIMESTAMP + "< ?", args2);
            // reset the autoincrement sequence once the table is empty
            Cursor cursor = db.rawQuery(" select " + "count(*)" + " from " + TABLE_NAME, null);
            // count(*) with no GROUP BY always returns exactly one row, so moveToLast lands on it
            // and getInt(0) is the number of rows left.
            cursor.moveToLast();
            if(cursor.getInt(0) == 0)
                db.execSQL("delete from sqlite_sequence");
            cursor.close();
            // The delete and the sequence reset commit together; if either throws, endTransaction
            // rolls both back.
            db.setTransactionSuccessful();
            LogUtils.d("PlayTimeDBHelper","clearOldData()");
        }
        catch (Exception e)
        {
            LogUtils.e("PlayTimeDBHelper","clearOldData exception: ", e);
        }
        finally
        {
            try
            {
                if(db != null)
                {
                    db.endTransaction();
                }
            }
            catch (Exception e)
            {
                LogUtils.e("PlayTimeDBHelper","clearOldData exception: ", e);
            }
        }
    }




    /**
     * 获取当天保存的总播放时长
     * @return 无记录或异常时返回-1
     */
    public long getTotalPlayTime(long curTime)
    {
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // Queries every row with no filter and selects rows for the caller's day in the loop
            // below. For example, rows of (today, 30), (yesterday, 50) and (today, 20) give 50.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, CN_ID + " desc");
            // An empty table returns -1, while a table whose rows all come from other days returns
            // 0.
            if (cursor != null && cursor.getCount() != 0)
            {
                LogUtils.d("PlayTimeDBHelper"," getSavedPlayTime cousor.size is " + cursor.getCount());
                long playTime = 0;
                long savedPlayTime = 0;
                long timeStamp;
                // A new cursor sits before the first row, so this loop visits every row, starting
                // with the first.
                while(cursor.moveToNext())
                {
                    savedPlayTime  = cursor.getLong(cursor.getColumnIndex(CN_PLAYTIME));
                    timeStamp = cursor.getLong(cursor.getColumnIndex(CN_TIMESTAMP));
                    if(TimeUtils.isSameDay(timeStamp,curTime))
                    {
                        playTime = playTime + savedPlayTime;
                    }
                }
                cursor.close();
                return playTime;
            }
            else
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                return -1;
            }
        }
        catch (Exception e)
        {
            LogUtils.e("PlayTimeDBHelper","query exception: ", e);
            return -1;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * 获取tvid和uid对应的最近一条记录在当天的播放时长
     * @param tvid
     * @param uid
     * @return 无记录或不是当天时返回0，异常时返回-1
     */
    public long getTvIdAndUidPlayTime(String tvid, String uid, long curTime)
    {
        LogUtils.d("PlayTimeDBHelper", "getTvIdAndUidSavedPlayTime() tvId:", tvid, "; uid:", uid);
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // Rows are newest first, so only the latest record for this tvid and uid pair is read;
            // older rows for the pair are ignored even when they come from today.
            cursor = db.query(TABLE_NAME, null, CN_TVID + "=? and " + CN_UID + "=? ", new String[]{tvid,uid}, null, null, CN_ID + " desc");
            if (cursor != null && cursor.getCount() != 0)
            {
                cursor.moveToFirst();

                long playtime = cursor.getLong(cursor.getColumnIndex(CN_PLAYTIME));
                long timestamp = cursor.getLong(cursor.getColumnIndex(CN_TIMESTAMP));
                cursor.close();
                // The latest row counts only if it is from the same day as curTime. A row from
                // yesterday with playtime 120 gives 0, not 120.
                if (TimeUtils.isSameDay(timestamp, curTime))
                    return playtime;
                else
                    return 0;
            }
            else
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                return 0;
            }
        }
        catch (Exception e)
        {
            LogUtils.e("PlayTimeDBHelper","query exception: ", e);
            return -1;
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
    }

    /**
     * 获取专辑id对应的当天保存的播放时长
     * @param albumid
     * @return 无记录或异常时返回-1
     */
    public long getAlbumPlayTime(String albumid, long curTime)
    {
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // Works like getTotalPlayTime, but only on rows with this albumid. Matching rows from
            // other days add nothing, so the result can be 0, while no matching row at all gives
            // -1.
            cursor = db.query(TABLE_NAME, null, CN_ALBUMID + "=?", new String[]{albumid}, null, null, CN_ID + " desc");

            if (cursor != null && cursor.getCount() != 0)
            {
                LogUtils.d("PlayTimeDBHelper"," getAlbumIdSavedPlayTime cousor.size is " + cursor.getCount());
                long playtime = 0;
                long timestamp;
                long savedPlayTime = 0;
                while(cursor.moveToNext())
                {
                    savedPlayTime  = cursor.getLong(cursor.getColumnIndex(CN_PLAYTIME));
                    timestamp = cursor.getLong(cursor.getColumnIndex(CN_TIMESTAMP));
                    if(TimeUtils.isSameDay(timestamp, curTime))
                    {
                        playtime = playtime + savedPlayTime;
                    }
                }
                cursor.close();
                return playtime;
            }
            else
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                return -1;
            }
        }
        catch (Exception e)
        {
            LogUtils.e("PlayTimeDBHelper","query exception: ", e);
            return -1;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * 获取uid对应的当天保存的播放时长
     * @param uid
     * @return uid为空、无记录或异常时返回-1
     */
    public long getUidPlayTime(String uid , long curTime)
    {
        // A null or empty uid returns -1 before any query, the same value as no records or an
        // error.
        if(StringUtils.isEmpty(uid))
        {
            LogUtils.w("PlayTimeDBHelper","getUidSavedPlayTime() uid is null");
            return -1;
        }
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query(TABLE_NAME, null, CN_UID + "=?", new String[]{uid}, null, null, CN_ID + " desc");
            if (cursor != null && cursor.getCount() != 0)
            {
                LogUtils.d("PlayTimeDBHelper", " getUidSavedPlayTime cursor.size is ", cursor.getCount());
                long playtime = 0;
                long savedPlayTime = 0;
                long timestamp;
                while(cursor.moveToNext())
                {
                    savedPlayTime  = cursor.getLong(cursor.getColumnIndex(CN_PLAYTIME));
                    timestamp = cursor.getLong(cursor.getColumnIndex(CN_TIMESTAMP));
                    if(TimeUtils.isSameDay(timestamp,curTime))
                    {
                        playtime = playtime + savedPlayTime;
                    }
                }
                cursor.close();
                return playtime;
            }
            else
            {
                if (cursor != null)
                {
                    cursor.close();
                }

                return -1;
            }
        }
        catch (Exception e)
        {
            LogUtils.e("PlayTimeDBHelper","query exception: ", e);
            return -1;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * 获取渠道id对应的当天保存的播放时长
     * @param chnid
     * @return 无记录或异常时返回-1
     */
    public long getChannelPlayTime(String chnid, long curTime)
    {
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // Same summing as the album lookup, keyed on channelid: -1 when no row matches,
            // otherwise the sum for the day, which can be 0.
            cursor = db.query(TABLE_NAME, null, CN_CHANNELID + "=?", new String[]{chnid}, null, null, CN_ID + " desc");

            if (cursor != null && cursor.getCount() != 0)
            {
                LogUtils.d("PlayTimeDBHelper"," getChannelIdSavedPlayTime cousor.size is " + cursor.getCount());
                long playtime = 0;
                long timestamp;
                long savedPlayTime = 0;
                while(cursor.moveToNext())
                {
                    savedPlayTime  = cursor.getLong(cursor.getColumnIndex(CN_PLAYTIME));
                    timestamp = cursor.getLong(cursor.getColumnIndex(CN_TIMESTAMP));
                    if(TimeUtils.isSameDay(timestamp, curTime))
                    {
                        playtime = playtime + savedPlayTime;
                    }
                }
                cursor.close();
                return playtime;
            }
            else
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                return -1;
            }
        }
        catch (Exception e)
        {
            LogUtils.e("PlayTimeDBHelper","query exception: ", e);
            return -1;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * 获取视频tvid对应的当天保存的播放时长
     * @param tvId
     * @return 无记录或异常时返回-1
     */
    public long getTvIdPlayTime(String tvId,  long cutTime)
    {
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // Same summing keyed on tvid alone, so rows from every uid count toward the total.
            cursor = db.query(TABLE_NAME, null, CN_TVID + "=?", new String[]{tvId}, null, null, CN_ID + " desc");

            if (cursor != null && cursor.getCount() != 0)
            {
                LogUtils.d("PlayTimeDBHelper"," getTvIdSavedPlayTime cursor.size is " + cursor.getCount());
                long playtime = 0;
                long timestamp;
                long savedPlayTime = 0;
                while(cursor.moveToNext())
                {
                    savedPlayTime  = cursor.getLong(cursor.getColumnIndex(CN_PLAYTIME));
                    timestamp = cursor.getLong(cursor.getColumnIndex(CN_TIMESTAMP));
                    if(TimeUtils.isSameDay(timestamp,cutTime))
                    {
                        playtime = playtime + savedPlayTime;
                    }
                }
                cursor.close();
                return playtime;
            }
            else
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                return -1;
            }
        }
        catch (Exception e)
        {
            LogUtils.e("PlayTimeDBHelper","query exception: ", e);
            return -1;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * tvid和uid对应的记录是否存在
     * @param tvid
     * @param uid
     * @return true 存在，false不存在
     */
    public boolean isTvIdAndUidExist2(String tvid,String uid)
    {
        LogUtils.d("PlayTimeDBHelper", "isTvIdAndUidExist() tvId:", tvid, "; uid:", uid);
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // Only whether any row matches is used, and the row's date is not checked. An
            // exception gives false, the same as a missing record.
            cursor = db.query(TABLE_NAME, null, CN_TVID + "=? and " + CN_UID + "=? ", new String[]{tvid,uid}, null, null, CN_ID + " desc");
            if (cursor != null && cursor.getCount() != 0)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            LogUtils.e("PlayTimeDBHelper","query exception: ", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return false;
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        LogUtils.i("PlayTimeDBHelper","DB onCreate");
        // Dropping first means the create statement always builds a fresh table from
        // buildCreateTableSql.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL(buildCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        LogUtils.i("PlayTimeDBHelper", "DB onUpgrade oldVersion:", oldVersion, "; newVersion:", newVersion);
        // Only the step from 1 to 2 is handled; any other version pair leaves the schema as it is.
        if ((oldVersion == 1) && (newVersion == 2))
        {
            // version 2 adds the uid column
            try
            {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CN_UID + " TEXT ");
            }
            catch (SQLException e)
            {
                LogUtils.e("PlayTimeDBHelper", "DB onUpgrade database exception ", oldVersion, " to ", newVersion, e);
                try
                {
                    // If adding the column fails, the table is rebuilt with the current schema,
                    // and every stored record is lost.
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                    db.execSQL(buildCreateTableSql());
                }
                catch (Exception e_create)
                {
                    e_create.printStackTrace();
                }
            }
        }
    }
}
