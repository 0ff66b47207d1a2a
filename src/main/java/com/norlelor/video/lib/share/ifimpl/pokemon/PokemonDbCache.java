/*
 * Stores per-video show counts in the SQLite table pokemon_record: one row per qpid, plus a row
 * keyed '-1' that holds the counts over all videos. insert first trims the table to bound its
 * size, then rewrites the video's row and the '-1' row with incremented feature or trailer counts.
 * Each row's update_time holds the start of the day it was last written. Readers treat today's
 * counts as 0 when that stamp is not today's start, so daily counts reset without any scheduled
 * job. Every read method returns 0 when the database cannot be opened, the row is missing or the
 * query throws.
 */
package com.norlelor.video.lib.share.ifimpl.pokemon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;

import java.util.Calendar;

public class PokemonDbCache
{
    private Context context;
    /**
     * Created on the first open and shared by both open methods.
     */
    private SQLiteOpenHelper dbHelper;
    
    /**
     * Every schema change, up or down, drops the table and recreates it, so all stored counts are
     * lost on a version change.
     */
    private class PokemonDbHelper extends SQLiteOpenHelper
    {
        public PokemonDbHelper(Context context, String name, int version)
        {
            super(context, name, null, version);
        }
        
        /**
         * Runs when a database is first obtained from the helper and the file has no schema yet;
         * the drop makes the create start from an empty table either way.
         */
        public void onCreate(SQLiteDatabase db)
        {
            LogUtils.e("PokemonDBCache", "database on create!");
            db.execSQL("DROP TABLE IF EXISTS pokemon_record");
            db.execSQL(createTableSql());
        }
        
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            LogUtils.e("PokemonDBCache", " database downgrade!");
            try
            {
                db.execSQL("DROP TABLE IF EXISTS pokemon_record");
                db.execSQL(createTableSql());
            }
            catch (SQLException e)
            {
                LogUtils.e("PokemonDBCache", "on downgrade database exception ", e);
            }
        }
        
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            LogUtils.e("PokemonDBCache", new Object[] { " database upgrade!", Integer.valueOf(oldVersion), " to ", Integer.valueOf(newVersion) });
            try
            {
                db.execSQL("DROP TABLE IF EXISTS pokemon_record");
                db.execSQL(createTableSql());
            }
            catch (SQLException e)
            {
                LogUtils.e("PokemonDBCache", "on upgrade database exception ", e);
            }
        }
    }
    
    public PokemonDbCache()
    {
        context = AppRuntimeEnv.get().getApplicationContext();
    }
    
    /**
     * qpid is the primary key, so replace in updateTimes overwrites a video's row instead of
     * adding a second one. Counts are kept separately for type 1 (feature columns) and type 2
     * (trailer columns), both all-time and for the current day.
     */
    private String createTableSql()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("pokemon_record");
        sb.append("(");
        
        sb.append("qpid").append(" TEXT PRIMARY KEY,");
        sb.append("total_feature_times").append(" INTEGER,");
        sb.append("today_feature_times").append(" INTEGER,");
        sb.append("total_trailer_times").append(" INTEGER,");
        sb.append("today_trailer_times").append(" INTEGER,");
        // update_time stores the start-of-day millis from getTodayStartMillis, not the moment of
        // the write.
        sb.append("update_time").append(" INTEGER");
        
        sb.append(")");
        
        return sb.toString();
    }
    
    /**
     * Returns null instead of throwing when the database cannot be opened; callers treat null as
     * nothing stored or nothing to do.
     */
    private SQLiteDatabase openReadableDb()
    {
        try
        {
            if (dbHelper == null)
            {
                // Name and version must match openWritableDb, since whichever method runs first
                // creates the single helper that both use.
                dbHelper = new PokemonDbHelper(context, "pokemon.db", 1);
            }
            
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            return database;
        }
        catch (SQLException e)
        {
            LogUtils.e("PokemonDBCache", "getReadableDatabase exception ", e);
        }
        return null;
    }
    
    private SQLiteDatabase openWritableDb()
    {
        try
        {
            if (dbHelper == null)
            {
                dbHelper = new PokemonDbHelper(context, "pokemon.db", 1);
            }
            
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            return database;
        }
        catch (SQLException e)
        {
            LogUtils.e("PokemonDBCache", "getWritableDatabase exception ", e);
        }
        return null;
    }
    
    /**
     * Truncates the server time to midnight in the device's default time zone; fields 11 to 14 are
     * Calendar's HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Example: 14:30:15.250 becomes
     * 00:00:00.000 of the same day, so every call on that day returns the same value and an
     * equality test compares days.
     */
    private long getTodayStartMillis()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DeviceUtils.getServerTimeMillis());
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }
    
    // Once more than 100 records are stored, the least recently updated one is removed
    private void deleteOldestIfFull()
    {
        boolean isNeedDelete = false;
        String needdeleteQpid = null;
        
        // Runs before insert writes, so the count does not include the row about to be added.
        SQLiteDatabase database = openReadableDb();
        if (database == null)
        {
            return;
        }
        
        // update_time is only a day stamp, so rows written on the same day tie, and their order
        // among themselves is left to SQLite.
        String sql = "SELECT * FROM pokemon_record ORDER BY update_time ASC";
        
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery(sql, null);
            
            if ((cursor != null) && (cursor.moveToFirst()))
            {
                int count = cursor.getCount();
                // Only the first row, the one with the earliest day stamp, is removed, and only
                // one per insert. Trace: at 101 rows one is deleted to leave 100, then a new qpid
                // makes 101 again, so the table stays near 101 rows counting the '-1' row. If that
                // first row is '-1', deleteRecord skips it and nothing is removed this time.
                if (count > 100)
                {
                    isNeedDelete = true;
                    needdeleteQpid = cursor.getString(cursor.getColumnIndex("qpid"));
                    
                }
            }
        }
        catch (SQLiteException localSQLiteException)
        {
          
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonDBCache", "checkCount   isNeedDelete = ",
                Boolean.valueOf(isNeedDelete), ", needdeleteQpid = ", needdeleteQpid);
        }
        
        if (isNeedDelete)
        {
            deleteRecord(needdeleteQpid);
        }
    }
    
    private void deleteRecord(String qpid)
    {
        // Refuses empty keys and the '-1' overall row, so the overall counts survive trimming.
        if ((TextUtils.isEmpty(qpid)) || (qpid.equals("-1")))
        {
            return;
        }
        
        SQLiteDatabase database = openWritableDb();
        if (database == null)
        {
            return;
        }
        
        try
        {
            database.delete("pokemon_record", "qpid=?", new String[] { qpid });
        }
        catch (SQLiteException e)
        {
            LogUtils.e("PokemonDBCache", "delete exception ", e);
        }
    }
    
    /**
     * Read-modify-write for one row. It starts from this call's increment, always adds the stored
     * totals, adds the stored today counts only if the row was stamped today, then replaces the
     * row with today's stamp. Example: a stored feature total of 4 and today count of 2 stamped
     * yesterday, then type 1 now, gives total 5 and today 1.
     */
    private void updateTimes(String qpid, int type)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonDBCache", "updateTimes qpid = ", qpid);
        }
        
        SQLiteDatabase db = openWritableDb();
        if (db == null)
        {
            return;
        }
        
        String sql_query = "SELECT * FROM pokemon_record WHERE qpid = ?";
        
        int todayFeatureTimes = 0;
        int totalFeatureTimes = 0;
        int todayTrailerTimes = 0;
        int totalTrailerTimes = 0;
        // Type 1 counts as feature and type 2 as trailer; any other type adds nothing, but the row
        // is still restamped and stale today counts are dropped.
        switch (type)
        {
            case 1:
                todayFeatureTimes++;
                totalFeatureTimes++;
                break;
            case 2:
                todayTrailerTimes++;
                totalTrailerTimes++;
                break;
        }
        
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(sql_query, new String[] { qpid });
            if ((cursor != null) && (cursor.moveToFirst()))
            {
                int todayFeatureIndex = cursor.getColumnIndex("today_feature_times");
                int totalFeatureIndex = cursor.getColumnIndex("total_feature_times");
                int todayTrailerIndex = cursor.getColumnIndex("today_trailer_times");
                int totalTrailerIndex = cursor.getColumnIndex("total_trailer_times");
                int updateTimeIndex = cursor.getColumnIndex("update_time");
                
                long savedTime = cursor.getLong(updateTimeIndex);
                
                totalFeatureTimes += cursor.getInt(totalFeatureIndex);
                totalTrailerTimes += cursor.getInt(totalTrailerIndex);
                
                // A stamp from an earlier day means the stored today counts are stale, so they are
                // not carried over.
                if (savedTime == getTodayStartMillis())
                {
                    todayFeatureTimes += cursor.getInt(todayFeatureIndex);
                    todayTrailerTimes += cursor.getInt(todayTrailerIndex);
                }
            }
        }
        catch (Exception e)
        {
            // If the read throws, the counts stay at this call's increment, and the replace below
            // writes them over the stored ones.
            if (LogUtils.mIsDebug)
            {
                LogUtils.d("PokemonDBCache", "getCount failed ", e.getMessage());
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        
        ContentValues values = new ContentValues();
        values.put("qpid", qpid);
        // Every write restamps the row with today's start, which is how readers and the next
        // update recognise a new day.
        values.put("update_time", Long.valueOf(getTodayStartMillis()));
        values.put("today_feature_times", Integer.valueOf(todayFeatureTimes));
        values.put("total_feature_times", Integer.valueOf(totalFeatureTimes));
        values.put("today_trailer_times", Integer.valueOf(todayTrailerTimes));
        values.put("total_trailer_times", Integer.valueOf(totalTrailerTimes));
        
        try
        {
            // replace inserts the row, or overwrites the existing row with the same qpid key.
            db.replace("pokemon_record", null, values);
        }
        catch (SQLiteException e)
        {
            LogUtils.e("PokemonDBCache", "replace exception ", e);
        }
    }
    
    public void insert(String qpid, int type)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonDBCache", "insert qpid = ", qpid);
        }
        
        // '-1' is the key of the overall row, so an empty or '-1' video id is never stored as a
        // video.
        if ((TextUtils.isEmpty(qpid)) || (qpid.equals("-1")))
        {
            return;
        }
        
        // Trimming comes first; then the video's row and the overall '-1' row are each incremented
        // by one in the column for type.
        deleteOldestIfFull();
        updateTimes(qpid, type);
        // the "-1" record keeps the counts over all videos
        updateTimes("-1", type);
    }
    
    /**
     * Today's showings of all videos, feature plus trailer, read from the '-1' row; returns 0 when
     * that row was last stamped before today.
     */
    public int getTodayTotalShowTimes()
    {
        SQLiteDatabase database = openReadableDb();
        
        int times = 0;
        if (database != null)
        {
            String sql_query = "SELECT * FROM pokemon_record WHERE qpid = '-1'";
            Cursor cursor = null;
            try
            {
                cursor = database.rawQuery(sql_query, null);
                if ((cursor != null) && (cursor.moveToFirst()))
                {
                    int todayFeatureTimesIndex = cursor.getColumnIndex("today_feature_times");
                    int todayTrailerTimesIndex = cursor.getColumnIndex("today_trailer_times");
                    int updateTimeIndex = cursor.getColumnIndex("update_time");
                    
                    long savedTime = cursor.getLong(updateTimeIndex);
                    
                    if (savedTime == getTodayStartMillis())
                    {
                        times = cursor.getInt(todayFeatureTimesIndex) + cursor.getInt(todayTrailerTimesIndex);
                    }
                }
            }
            catch (Exception e)
            {
                if (LogUtils.mIsDebug)
                {
                    LogUtils.d("PokemonDBCache", "getCount failed ", e.getMessage());
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonDBCache", "getTodayTotalShowTimes times = ", Integer.valueOf(times));
        }
        
        return times;
    }
    
    /**
     * All-time showings of all videos, feature plus trailer, read from the '-1' row; there is no
     * day check, since totals reset only through clearAll or a schema change.
     */
    public int getTotalShowTimes()
    {
        SQLiteDatabase database = openReadableDb();
        
        int times = 0;
        if (database != null)
        {
            String sql_query = "SELECT * FROM pokemon_record WHERE qpid = '-1'";
            Cursor cursor = null;
            try
            {
                cursor = database.rawQuery(sql_query, null);
                if ((cursor != null) && (cursor.moveToFirst()))
                {
                    int totalFeatureTimesIndex = cursor.getColumnIndex("total_feature_times");
                    int totalTrailerTimesIndex = cursor.getColumnIndex("total_trailer_times");
                    
                    times = cursor.getInt(totalFeatureTimesIndex) + cursor.getInt(totalTrailerTimesIndex);
                }
            }
            catch (Exception e)
            {
                if (LogUtils.mIsDebug)
                {
                    LogUtils.d("PokemonDBCache", "getCount failed ", e.getMessage());
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonDBCache", "getTotalShowTimes times = ", Integer.valueOf(times));
        }
        
        return times;
    }
    
    /**
     * Today's feature count for one video; trailer showings are not included, and a row stamped
     * before today gives 0.
     */
    public int getTodayShowTimesByQpid(String qpid)
    {
        SQLiteDatabase database = openReadableDb();
        
        int times = 0;
        String sql_query = "SELECT * FROM pokemon_record WHERE qpid = ?";
        if (database != null)
        {
            Cursor cursor = null;
            try
            {
                cursor = database.rawQuery(sql_query, new String[] { qpid });
                if ((cursor != null) && (cursor.moveToFirst()))
                {
                    int todayFeatureTimesIndex = cursor.getColumnIndex("today_feature_times");
                    int updateTimeIndex = cursor.getColumnIndex("update_time");
                    
                    long savedTime = cursor.getLong(updateTimeIndex);
                    if (savedTime == getTodayStartMillis()) {
                        times = cursor.getInt(todayFeatureTimesIndex);
                    }
                }
            }
            catch (Exception e)
            {
                if (LogUtils.mIsDebug)
                {
                    LogUtils.d("PokemonDBCache", "getCount failed ", e.getMessage());
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonDBCache", "getTodayShowTimesByQpid times = ", Integer.valueOf(times));
        }
        
        return times;
    }
    
    /**
     * All-time feature count for one video; trailer showings are not included.
     */
    public int getTotalShowTimesByQpid(String qpid)
    {
        SQLiteDatabase database = openReadableDb();
        
        int times = 0;
        String sql_query = "SELECT * FROM pokemon_record WHERE qpid = ?";
        if (database != null)
        {
            Cursor cursor = null;
            try
            {
                cursor = database.rawQuery(sql_query, new String[] { qpid });
                if ((cursor != null) && (cursor.moveToFirst()))
                {
                    int totalFeatureTimesIndex = cursor.getColumnIndex("total_feature_times");
                    
                    times = cursor.getInt(totalFeatureTimesIndex);
                }
            }
            catch (Exception e)
            {
                if (LogUtils.mIsDebug)
                {
                    LogUtils.d("PokemonDBCache", "getCount failed ", e.getMessage());
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonDBCache", "getTotalShowTimesByQpid times = ", Integer.valueOf(times));
        }
        
        return times;
    }
    
    /**
     * Deletes every row, including '-1', inside a transaction. setTransactionSuccessful is reached
     * only if the delete succeeds; otherwise endTransaction rolls back and the rows stay.
     */
    public void clearAll()
    {
        SQLiteDatabase db = openWritableDb();
        if (db == null)
        {
            return;
        }
        
        db.beginTransaction();
        try
        {
            db.execSQL("DELETE FROM pokemon_record");
            db.setTransactionSuccessful();
            
        }
        catch (SQLiteException e)
        {
            LogUtils.e("PokemonDBCache", new Object[] { " database clear failed", e.getMessage() });
        }
        finally
        {
            db.endTransaction();
        }
    }
}
