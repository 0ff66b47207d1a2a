/*
 * Reads and writes the playback_block_history table for one database reference given at
 * construction. A null reference turns each method into a no-op. Any exception from the database
 * is logged and rethrown as IVRecordDbException. updateBlockInfo queries first, inserting through
 * the private insertBlockInfo only when no row is found and otherwise updating the rows that match
 * the album id and launch tvid.
 */
package com.norlelor.video.player.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.feature.interact.recorder.data.IVHistoryBlockInfo;
import com.norlelor.video.player.feature.interact.recorder.data.IVPlayBackHistoryBean;
import com.norlelor.video.player.feature.interact.recorder.exception.IVRecordDbException;

class IVHistoryDao {
    private final String logTag = "IVHistoryDao@" + Integer.toHexString(hashCode());
    private SQLiteDatabase database;
    public IVHistoryDao(SQLiteDatabase database){
        this.database = database;
    }
    /**
     * Inserts one row built from blockInfo plus the script url. Returns 400 for a null blockInfo,
     * 200 when there is no database, and otherwise the row id from SQLiteDatabase.insert, which is
     * -1 when the insert fails.
     */
    private long insertBlockInfo(IVHistoryBlockInfo blockInfo, String launchVideoScriptUrl){
        if (LogUtils.mIsDebug) {
            LogUtils.d(new Object[]{logTag,">> insert blockInfo = " ,blockInfo , " ,launchVideoScriptUrl = " ,launchVideoScriptUrl});
        }
        if(blockInfo == null){
            return 400L;
        }
        String albumId = blockInfo.getAlbumId();
        String launchTvid = blockInfo.getLaunchTvid();
        String tvid = blockInfo.getTvid();
        String blockId = blockInfo.getBlockId();
        String combineBlockId = blockInfo.getCombineBlockId();
        String playtime = blockInfo.getPlaytime();
        String type = blockInfo.getType();
        String des = blockInfo.getDes();
        try{
            if(database != null) {
                ContentValues values = new ContentValues();
                values.put("album_id", albumId);
                values.put("launchtvid", launchTvid);
                values.put("tvid", tvid);
                values.put("launchvideo_script_url", launchVideoScriptUrl);
                values.put("block_id", blockId);
                values.put("combine_block_id", combineBlockId);
                values.put("playtime", playtime);
                values.put("type", type);
                values.put("title", des);
                return database.insert("playback_block_history", null, values);
            }
            return 200L;//当前数据库为空
        }catch (Exception e){
            LogUtils.e(logTag, "playback_history insert", e);
            throw new IVRecordDbException("playback_history insert");
        }
    }

    /**
     * 删除指定albumId和launchtvid下的历史记录
     */
    public long deleteVideoHistory(String albumId,String launchTvid){
        if (LogUtils.mIsDebug) {
            LogUtils.d(new Object[]{logTag,">>deleteVideoHistory albumId = " , albumId , " launchtvid =" , launchTvid});
        }
        try{
            if(database != null){
                // The delete's row count is discarded, so 200 comes back whether zero or many rows
                // matched.
                database.delete("playback_block_history","album_id = ? and launchtvid = ?",new String[]{albumId,launchTvid});
            }
            return 200L;
        }catch (Exception e){
            LogUtils.e(logTag, "video_history deleteAll", e);
            throw new IVRecordDbException("video_history deleteAll");
        }
    }
    /**
     * 获取指定albumId和launchtvid的播放历史记录
     * */
    public IVPlayBackHistoryBean queryPlaybackHistory( String albumId, String launchTvid){
        IVPlayBackHistoryBean result = null;
        Cursor cursor = null;
        try {
            if (LogUtils.mIsDebug) {
                LogUtils.d(new Object[]{logTag, ">> query ", " ,albumid = ", albumId, " ,launchtvid = ", launchTvid});
            }
            if(database != null){
                // String.valueOf turns a null id into the text "null", so a null argument searches
                // for that literal text instead of failing.
                cursor = database.rawQuery("select * from playback_block_history where album_id = ? and launchtvid = ?",
                        new String[]{String.valueOf(albumId), String.valueOf(launchTvid)});
                // Only the first matching row is read, and albumId and launchTvid in the result
                // come from the arguments, not the cursor. When no row matches, result stays null,
                // and callers treat that as an absent record.
                if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
                    result = new IVPlayBackHistoryBean();
                    IVHistoryBlockInfo blockInfo = new IVHistoryBlockInfo();
                    blockInfo.setAlbumId(albumId);
                    blockInfo.setTvid(cursor.getString(cursor.getColumnIndex("tvid")));
                    blockInfo.setBlockId(cursor.getString(cursor.getColumnIndex("block_id")));
                    blockInfo.setCombineBlockId(cursor.getString(cursor.getColumnIndex("combine_block_id")));
                    blockInfo.setPlaytime(cursor.getString(cursor.getColumnIndex("playtime")));
                    blockInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
                    blockInfo.setDes(cursor.getString(cursor.getColumnIndex("title")));
                    blockInfo.setLaunchTvid(launchTvid);
                    result.setBlockInfo(blockInfo);
                    result.setLaunchVideoScriptUrl(cursor.getString(cursor.getColumnIndex("launchvideo_script_url")));
                }
            }
        } catch (Exception e) {
            //查询历史记录异常，返回请求本地数据库异常
            LogUtils.e(logTag, "playback_history query", e);
            throw new IVRecordDbException("playback_history query");
        }finally {
            // The cursor is closed on every path, including when reading it throws.
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 更新BlockInfo，或者当playbackhistory表中不存在时，新增一条记录
     */
    public int updateBlockInfo(IVHistoryBlockInfo blockInfo, String launchVideoScriptUrl){
        int result = 200;//表示更新成功
        if (LogUtils.mIsDebug) {
            LogUtils.d(new Object[]{logTag,">> update blockInfo = " ,blockInfo , " launchVideoScriptUrl = " ,launchVideoScriptUrl});
        }
        // This check does not require playtime; failing it returns 400 without touching the
        // database.
        if(blockInfo == null || StringUtils.isEmpty(blockInfo.getAlbumId()) || StringUtils.isEmpty(blockInfo.getLaunchTvid())
                || StringUtils.isEmpty(blockInfo.getTvid()) || StringUtils.isEmpty(blockInfo.getBlockId()) || StringUtils.isEmpty(launchVideoScriptUrl)){
            return 400;
        }
        String albumId = blockInfo.getAlbumId();
        String launchTvid = blockInfo.getLaunchTvid();
        String tvid = blockInfo.getTvid();
        String blockId = blockInfo.getBlockId();
        String combineBlockId = blockInfo.getCombineBlockId();
        String playtime = blockInfo.getPlaytime();
        String type = blockInfo.getType();
        String des = blockInfo.getDes();
        try {
            if(database!= null){
                // A prior query chooses between update and insert, and any IVRecordDbException it
                // throws is caught below and rethrown with this method's message.
                // insertBlockInfo's return value is ignored, so both branches return 200.
                if(queryPlaybackHistory(blockInfo.getAlbumId(), launchTvid) == null){
                    insertBlockInfo(blockInfo, launchVideoScriptUrl);
                }else {
                    ContentValues values = new ContentValues();
                    values.put("album_id", albumId);
                    values.put("launchtvid", launchTvid);
                    values.put("tvid", tvid);
                    values.put("launchvideo_script_url", launchVideoScriptUrl);
                    values.put("block_id", blockId);
                    values.put("combine_block_id", combineBlockId);
                    values.put("playtime", playtime);
                    values.put("type", type);
                    values.put("title", des);
                    // Every row matching the album and launch tvid is rewritten, including those
                    // two key columns with their same values.
                    database.update("playback_block_history", values, "album_id = ? and launchtvid = ? ", new String[]{blockInfo.getAlbumId(), launchTvid});
                }
            }
            return result;
        } catch (Exception e) {
            LogUtils.e(logTag, "playback_history update" , e);
            throw new IVRecordDbException("playback_history update" + e.getMessage());
        }
    }
}
