/*
 * Tracks how long videos play during the current day and keeps running totals in a local database
 * through PlayTimeDBHelper. attachVideo and detachVideo post start and finish steps to a private
 * HandlerThread, which set and clear startTime. The public getters return either stored totals or
 * a live figure: startTime's span plus the stored value. Every path that reads or writes startTime
 * runs inside a method synchronized on the single instance. Rows are keyed by tvid plus account
 * UID, and a day change clears older data through clearOldData2.
 */
package com.norlelor.video.app.player.utils.dayPlayTime;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.ISingleDayPlayTimeRecorder;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.time.TimeUtils;

import java.lang.ref.WeakReference;

public final class SingleDayPlayTimeRecorder implements ISingleDayPlayTimeRecorder {
    private static String TAG = "player/SingleDayPlayTimeRecorder";

    /**
     * Selects which stored total getSavedPlayTime reads: the overall total, or one filtered by
     * tvid, channel id, album id, account UID, or tvid with UID.
     */
    enum DataExchangeMode {
        DATA_NORMAL,
        DATA_TVID,
        DATA_CHANNELID,
        DATA_ALBUMID,
        DATA_UID,
        DATA_TVID_UID
    }

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile SingleDayPlayTimeRecorder sInstance = null;

    private final Handler handler;
    private final PlayTimeDBHelper playTimeDao;
    /**
     * Server-clock millis when the current recording span began; -1 means not recording. It is
     * moved past each partial save so the same span is not counted twice.
     */
    private long startTime = -1;
    /**
     * Time of the previous query, used to detect a day change while not recording; stays -1 until
     * the first query.
     */
    private long lastQueryTime = -1;
    /**
     * Weak, so a collected video reads as null, which skips saving and the per-video lookups.
     */
    private WeakReference<IVideo> videoRef;

    private SingleDayPlayTimeRecorder() {
        HandlerThread thread = new HandlerThread("singledayplaytimerecorder");
        thread.start();
        handler = new Handler(thread.getLooper());
        playTimeDao = new PlayTimeDBHelper(AppRuntimeEnv.get().getApplicationContext());
    }

    /**
     * Only the first caller that finds no instance builds one, so the thread and database helper
     * are created once.
     */
    public static SingleDayPlayTimeRecorder getInstance() {
        if(sInstance == null) {
            synchronized (SingleDayPlayTimeRecorder.class) {
                if(sInstance == null) {
                    sInstance = new SingleDayPlayTimeRecorder();
                }
            }
        }
        return sInstance;
    }

    /**
     * Called only while recording, under the lock held by getSingleDayPlayTime. Example: startTime
     * 1000, now 16000, stored 5000 gives 20000; because 15000 ms exceed 10000, the span is saved
     * and startTime becomes 16001, so the next call adds only time after this save.
     */
    private long getCalculateRecordAndSaved(final DataExchangeMode mode) {
        long retTime = 0;
        long currentTime = DeviceUtils.getServerTimeMillis();

        // An unset or future startTime ends recording and makes the query answer -1.
        if (!isTimeValid(startTime, currentTime)) {
            LogUtils.d(TAG, "checkTimeValidity fail, mStartTime=", startTime,
                    ", currentTime=", currentTime);
            startTime = -1;
            return -1;
        }

        // The stored value can be -1 when no video or database is available, and it is added as
        // is.
        if (TimeUtils.isSameDay(startTime, currentTime)) {
            long savedSingleDayPlayTime = getSavedPlayTime(mode, currentTime);
            retTime = currentTime - startTime + savedSingleDayPlayTime;
            // 最多1天的时间
            if (retTime > 86400000L) {
                retTime = 86400000L;
            }

        } else {
            // The span crossed midnight, so only time since the current day's start counts and the
            // stored total is ignored.
            retTime = currentTime - TimeUtils.getDayStartTimeStamp2(currentTime);
        }
        // 存库触发条件
        if ((currentTime - startTime) > 10000L) {
            IVideo video = null;
            if (null != videoRef) {
                video = videoRef.get();
            }
            savePlayTime(currentTime, video);
            startTime = currentTime + 1;
        }

        LogUtils.d(TAG, "getCalculateRecordAndSaved(), ", retTime);
        return retTime;
    }

    /**
     * Returns -1 when the database helper is missing or when a per-video mode has no attached
     * video.
     */
    private long getSavedPlayTime(final DataExchangeMode mode, long time) {
        long savedSingleDayPlayTime = -1;
        IVideo video =  null;
        if (null != videoRef) {
            video = videoRef.get();
        }
        if (playTimeDao == null) {
            LogUtils.d(TAG, "getSavedPlayTime  db is null");
            return -1;
        }
        switch (mode) {
            case DATA_NORMAL:
                savedSingleDayPlayTime = playTimeDao.getTotalPlayTime(time);
                break;
            case DATA_TVID:
                if (null != video) {
                    savedSingleDayPlayTime =
                            playTimeDao.getTvIdPlayTime(video.getTvId(), time);
                }
                break;
            case DATA_CHANNELID:
                if (null != video) {
                    savedSingleDayPlayTime =
                            playTimeDao.getChannelPlayTime(String.valueOf(video.getChannelId()),
                                    time);
                }
                break;
            case DATA_ALBUMID:
                if (null != video) {
                    savedSingleDayPlayTime =
                            playTimeDao.getAlbumPlayTime(video.getAlbumId(), time);
                }
                break;
            // UID mode needs no video, only the current account's UID.
            case DATA_UID:
                String uid = GetInterfaceTools.getIGalaAccountManager().getUID();
                savedSingleDayPlayTime =
                        playTimeDao.getUidPlayTime(uid, time);
                break;
            case DATA_TVID_UID:
                if(null != video){
                    String uid2 = GetInterfaceTools.getIGalaAccountManager().getUID();
                    savedSingleDayPlayTime = playTimeDao.getTvIdAndUidPlayTime(video.getTvId(),
                            uid2, time);
                }
                break;
        }
        LogUtils.d(TAG, "getSavedPlayTime, savedPlayTime=", savedSingleDayPlayTime);
        return savedSingleDayPlayTime;
    }

    /**
     * For channel, tvid and album queries, an id that differs from the attached video, or no video
     * at all, is answered straight from the database for today, or with 0 when there is no
     * database.
     */
    private synchronized long getSingleDayPlayTime(final DataExchangeMode mode, String id) {
        long ret = 0;

        LogUtils.d(TAG, ">> getSingleDayPlayTime, mStartTime=", startTime,
                ", dataMode=", mode, ", id=", id);
        long currentTime = DeviceUtils.getServerTimeMillis();

        IVideo video = null;
        if(null != videoRef) {
            video = videoRef.get();
        }
        switch (mode) {
            case DATA_CHANNELID:
                if(null == video || !id.equals(String.valueOf(video.getChannelId()))) {
                    LogUtils.d(TAG, "getChannelIdSingleDayPlayTime from db");
                    return playTimeDao !=
                            null ? playTimeDao.getChannelPlayTime(id, currentTime) : 0;
                }
                break;
            case DATA_TVID:
                if(null == video || !id.equals(video.getTvId())) {
                    LogUtils.d(TAG, "getTvIdSingleDayPlayTime from db");
                    return playTimeDao != null ? playTimeDao.getTvIdPlayTime(id, currentTime) : 0;
                }
                break;
            case DATA_ALBUMID:
                if(null == video || !id.equals(video.getAlbumId())) {
                    LogUtils.d(TAG, "getAlbumIdSingleDayPlayTime from db");
                    return playTimeDao != null ? playTimeDao.getAlbumPlayTime(id, currentTime) : 0;
                }
                break;
        }
        // 计算单日播放时间
        if (startTime == -1) {
            // 查询时需要确认时间是否是同一天的，如果不是的话，那么之前存库的时候记录的是昨天的数据，需要清除
            if(lastQueryTime > 0 && !TimeUtils.isSameDay(lastQueryTime, currentTime)){
                // Not recording, and the last query was on an earlier day: old rows are cleared
                // and 0 is returned instead of yesterday's total.
                playTimeDao.clearOldData2(currentTime);
                LogUtils.d(TAG, "getSingleDayPlayTime, clear local saved playtime, lastGetSavedSingleDayPlayTimeTimeStamp=",
                        lastQueryTime, ", currentTime=", currentTime);
            }else {
                // Not recording on the same day, or this is the first query: the stored total is
                // returned.
                ret = getSavedPlayTime(mode, currentTime);
            }
        } else { // 正在统计，需要计算并按条件存库
            ret = getCalculateRecordAndSaved(mode);
        }
        // Set after live answers too, so the next idle query can tell whether the day has changed.
        lastQueryTime = currentTime;

        LogUtils.d(TAG, "<< getSingleDayPlayTime, return playTime=", ret);
        return ret;
    }

    /**
     * 开启统计
     */
    private synchronized void startRecord2() {
        // A span that is already running is replaced, not saved.
        startTime = DeviceUtils.getServerTimeMillis();
        LogUtils.d(TAG, "startRecord(), mStartTime=" + startTime);
    }

    /**
     * 结束统计，并触发存库
     * @param video IVideo
     */
    private synchronized void finishRecord(IVideo video) {
        // Runs on the handler thread through detachVideo. Without a valid span, it only resets
        // startTime.
        long currentTime = DeviceUtils.getServerTimeMillis();
        if (!isTimeValid(startTime, currentTime)) {
            LogUtils.d(TAG, "checkTimeValidity fail, mStartTime=", startTime,
                    ", currentTime=", currentTime);
            startTime = -1;
            return;
        }
        savePlayTime(currentTime, video);
        startTime = -1;
    }

    /**
     * Needs startTime set and the instance lock held, which both callers provide. Builds the day's
     * total for the tvid and UID pair and stores it.
     */
    private void savePlayTime(long saveTime, IVideo video) {
        if (video == null) {
            LogUtils.d(TAG, "savePlayTime  video is null");
            return;
        }
        long playTime;
        // Stored tvid and UID total plus the span since startTime, capped at one day; for example,
        // stored 60000 with a span of 30000 gives 90000.
        if (TimeUtils.isSameDay(startTime, saveTime)) {
            long savedSingleDayPlayTime = playTimeDao == null ? -1
                    : playTimeDao.getTvIdAndUidPlayTime(video.getTvId(),
                            GetInterfaceTools.getIGalaAccountManager().getUID(), saveTime);
            playTime = saveTime - startTime + savedSingleDayPlayTime;

            // 最多1天的时间
            if(playTime > 86400000L){
                playTime = 86400000L;
            }
        } else {
            // The span crossed into a new day: previous data is cleared and only time since the
            // new day's start is stored.
            if(playTimeDao != null) {
                playTimeDao.clearOldData2(saveTime);
            }
            playTime = saveTime - TimeUtils.getDayStartTimeStamp2(saveTime);
        }
        //如果是连续播放，断点在同一天，则播放时间正常叠加
        LogUtils.d(TAG, ">> savePlayTime, playTime=", playTime,
                ", saveTime=", saveTime);
        if (playTimeDao != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("tvid", video.getTvId());
            contentValues.put("channelid", String.valueOf(video.getChannelId()));
            contentValues.put("albumid", video.getAlbumId());
            contentValues.put("playtime", playTime);
            contentValues.put("timestamp", saveTime);
            contentValues.put("uid",
                    GetInterfaceTools.getIGalaAccountManager().getUID());
            // One row per tvid and UID: it is updated when present and inserted otherwise, so
            // repeated saves replace the total rather than adding rows.
            if (playTimeDao.isTvIdAndUidExist2(video.getTvId(),
                    GetInterfaceTools.getIGalaAccountManager().getUID())) {
                playTimeDao.updatePlayTime(contentValues, video.getTvId(),
                        GetInterfaceTools.getIGalaAccountManager().getUID());
            } else {
                playTimeDao.insertPlayTime(contentValues);
            }
        }
    }

    @Override
    public long getUidPlayTime() {
        // UID and overall queries skip the id check, so the empty id is never compared.
        return getSingleDayPlayTime(DataExchangeMode.DATA_UID, "");
    }

    @Override
    public long getAlbumPlayTime(final String albumId) {
        return getSingleDayPlayTime(DataExchangeMode.DATA_ALBUMID, albumId);
    }

    @Override
    public long getTvIdPlayTime(final String tvId) {
        return getSingleDayPlayTime(DataExchangeMode.DATA_TVID, tvId);
    }

    @Override
    public long getChannelPlayTime(final String channelId) {
        return getSingleDayPlayTime(DataExchangeMode.DATA_CHANNELID, channelId);
    }

    @Override
    public long getPlayTime() {
        return getSingleDayPlayTime(DataExchangeMode.DATA_NORMAL, "");
    }

    /**
     * Null is ignored, leaving any earlier reference in place. The reference is set at once on the
     * caller's thread, while recording starts later on the handler thread.
     */
    void attachVideo(IVideo video){
        if (video == null) {
            return;
        }
        videoRef = new WeakReference<>(video);
        handler.post(new Runnable() {
            @Override
            public void run() {
                startRecord2();
            }
        });
    }

    /**
     * finishRecord saves against the video passed here, not videoRef. The same handler runs it
     * after any earlier attach's start step.
     */
    void detachVideo(final IVideo video){
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishRecord(video);
            }
        });
    }

    /**
     * Callers pass (startTime, now) despite the parameter names. The check fails when either value
     * is negative or the start lies after now, so an unset startTime of -1 is always rejected.
     */
    private boolean isTimeValid(long currentTime, long saveTime) {
        if (currentTime < 0 || saveTime < 0 || currentTime > saveTime) {
            return false;
        }
        return true;
    }

}
