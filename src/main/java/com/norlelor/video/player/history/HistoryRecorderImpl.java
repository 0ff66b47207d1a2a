/*
 * Runs interactive-video history reads, writes and deletes on a background thread and reports the
 * results through callbacks. Each public call packs its arguments into a Bundle under fixed keys
 * and sends the work handler a message that carries a request code, with the callback in obj. The
 * work handler calls IVDaoHelper, turns an IVRecordBaseException into its category code, and posts
 * a result message to the main-thread notify handler with the status in arg1 and the same
 * callback. The notify handler calls onSuccess when arg1 is 200 and onError with the code
 * otherwise. The constructor must run initHandler, initDb and initDao in that order, and release
 * clears both handlers and closes the DAO.
 */
package com.norlelor.video.player.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.interact.recorder.data.IVHistoryBlockInfo;
import com.norlelor.video.player.feature.interact.recorder.data.IVPlayBackHistoryBean;
import com.norlelor.video.player.feature.interact.recorder.data.IVStoryLineBlockBean;
import com.norlelor.video.player.feature.interact.recorder.data.PlayBackHistoryItem;
import com.norlelor.video.player.feature.interact.recorder.exception.IVRecordBaseException;
import com.norlelor.video.player.feature.interact.recorder.exception.IVRecordIllegalArgumentException;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecorderImpl implements IVRecordService {
    private final String tag = "IVHistoryRecorder@" + Integer.toHexString(hashCode());
    /**
     * Created by initDao, used on the work thread for every query, and closed by release.
     */
    private IVDaoHelper dao;
    /**
     * Bound to workThread's looper, so all database work runs one message at a time in queue
     * order.
     */
    private Handler workHandler;
    /**
     * Bound to the main looper; every callback except the one answered for request 4005 is invoked
     * through it.
     */
    private Handler notifyHandler;
    private SQLiteOpenHelper dbHelper;
    private Context context;
    private HandlerThread workThread;

    @Override
    public void saveStoryLineCurrentNode(IVHistoryBlockInfo currentNode, String preBlockId,
            ResultCallback<Void> callback) {
        // A null callback is rejected at once on the caller's thread, before anything is queued;
        // each public request method does the same.
        if (callback == null) {
            throw new IVRecordIllegalArgumentException("null callback");
        }
        // obtainMessage sets workHandler as the message's target, which is what lets
        // dispatchMessage rely on sendToTarget.
        Message msg = workHandler.obtainMessage(2001);
        Bundle data = new Bundle();
        data.putParcelable("playback_block_info", currentNode);
        data.putString("pre_playblock_id", preBlockId);
        msg.setData(data);
        // The callback travels in obj so the worker can hand it on unchanged to the result
        // message.
        msg.obj = callback;
        dispatchMessage(msg);
    }

    @Override
    public void setPlaybackHistory(IVHistoryBlockInfo currentNode, String launchVideoScriptUrl,
            ResultCallback<Void> callback) {
        if (callback == null) {
            throw new IVRecordIllegalArgumentException("null callback");
        }
        Message msg = workHandler.obtainMessage(2003);
        Bundle data = new Bundle();
        data.putParcelable("playback_block_info", currentNode);
        data.putString("launchvideo_script_url", launchVideoScriptUrl);
        msg.setData(data);
        msg.obj = callback;
        dispatchMessage(msg);
    }

    @Override
    public void getStoryLineActivePath(String albumId, String launchTvid,
            ResultCallback<List<IVStoryLineBlockBean>> callback) {
        if (callback == null) {
            throw new IVRecordIllegalArgumentException("null callback");
        }
        Message msg =
                workHandler.obtainMessage(4001);
        Bundle data = new Bundle();
        // The keys albumId and playback_film_launchtvid must match those read back in the handle
        // methods; every lookup and delete request uses this same pair.
        data.putString("albumId", albumId);
        data.putString("playback_film_launchtvid", launchTvid);
        msg.setData(data);
        msg.obj = callback;
        dispatchMessage(msg);
    }

    @Override
    public void getPlaybackHistory(String albumId, String launchTvid,
            ResultCallback<PlayBackHistoryItem> callback) {
        if (callback == null) {
            throw new IVRecordIllegalArgumentException("null callback");
        }
        Message msg = workHandler.obtainMessage(4003);
        Bundle data = new Bundle();
        data.putString("albumId", albumId);
        data.putString("playback_film_launchtvid", launchTvid);
        msg.setData(data);
        msg.obj = callback;
        dispatchMessage(msg);
    }

    @Override
    public void deleteVideoHistory(String albumId, String launchTvid, ResultCallback<Void> callback) {
        if (callback == null) {
            throw new IVRecordIllegalArgumentException("null callback");
        }
        Message msg =
                workHandler.obtainMessage(6003);
        Bundle data = new Bundle();
        data.putString("albumId", albumId);
        data.putString("playback_film_launchtvid", launchTvid);
        msg.setData(data);
        msg.obj = callback;
        dispatchMessage(msg);
    }

    @Override
    public void deleteStoryline(String albumId, String launchTvid, ResultCallback<Void> callback) {
        if (callback == null) {
            throw new IVRecordIllegalArgumentException("null callback");
        }
        Message msg =
                workHandler.obtainMessage(6001);
        Bundle data = new Bundle();
        data.putString("albumId", albumId);
        data.putString("playback_film_launchtvid", launchTvid);
        msg.setData(data);
        msg.obj = callback;
        dispatchMessage(msg);
    }

    /**
     * workThread is started before its looper is read, since HandlerThread.getLooper returns null
     * for a thread that was never started.
     */
    private void initHandler() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, ">>initHandler");
        }
        workThread = new HandlerThread("IVHistoryRecorder_workthread");
        workThread.start();
        workHandler = new WorkHandler(workThread.getLooper());
        notifyHandler = new NotifyHandler(Looper.getMainLooper());
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "<<initHandler");
        }
    }

    private void initDb() {
        context = AppRuntimeEnv.get().getApplicationContext();
        // The database file is opened at schema version 2, so HistoryDbHelper rebuilds any store
        // still at version 1.
        dbHelper = new HistoryDbHelper(context, "ivrecorder.db", 2);

    }

    /**
     * getWritableDatabase creates or upgrades the file through HistoryDbHelper on the calling
     * thread. If the returned database is not open, dao stays null.
     */
    private void initDao() {
        if (dbHelper == null) {
            throw new IllegalStateException("Error get Writable Database in initDao()");
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database != null && database.isOpen()) {
            dao = new IVDaoHelper(database);
        }
    }


    private class NotifyHandler extends Handler {
        public NotifyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "IVRecorderNotifyHandler msg.what = ", msg.what);
            }
            // Result codes pair with request codes: 4001 is answered with 4002, 4003 with 4004,
            // 6001 with 6002 and 6003 with 6004.
            switch (msg.what) {
                case 2002: {
                    notifySaveStoryLineNodeResult(msg);
                    break;
                }

                case 2004: {
                    notifySaveVideoHistoryResult(msg);
                    break;
                }

                case 4002: {
                    notifyGetActiveStoryLine(msg);
                    break;
                }
                case 4004: {
                    notifyGetVideoHistory(msg);
                    break;
                }
                case 6002: {
                    notifyDeleteStoryLineResult(msg);
                    break;
                }
                case 6004: {
                    notifyDeleteVideoHistoryResult(msg);
                    break;
                }

                default:
                    break;
            }

        }
    }

    private void notifySaveStoryLineNodeResult(Message msg) {
        @SuppressWarnings("unchecked")
        ResultCallback<Void> callback =
                msg.obj == null ? null : (ResultCallback<Void>) msg.obj;
        if (callback == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "notifySaveStoryLineNodeResult null callback");
            }
            return;
        }
        // 200 means success; any other value, such as an exception's category, goes to onError
        // with no data.
        if (msg.arg1 == 200) {
            callback.onSuccess(null);
        } else {
            callback.onError(msg.arg1, null);
        }
    }

    private void notifySaveVideoHistoryResult(Message msg) {
        @SuppressWarnings("unchecked")
        ResultCallback<Void> callback = msg.obj == null ? null :
                (ResultCallback<Void>) msg.obj;
        if (callback == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "notifySaveVideoHistoryResult null callback");
            }
            return;
        }
        if (msg.arg1 == 200) {
            callback.onSuccess(null);
        } else {
            callback.onError(msg.arg1, null);
        }

    }

    private void notifyGetActiveStoryLine(Message msg) {
        Bundle data = msg.getData();
        // Read under the same key that postActiveStoryLineResult writes it with.
        ArrayList<IVStoryLineBlockBean> resultList =
                data.getParcelableArrayList("storyline_list");

        @SuppressWarnings("unchecked")
        ResultCallback<ArrayList<IVStoryLineBlockBean>> callback =
                msg.obj == null ? null : (ResultCallback<ArrayList<IVStoryLineBlockBean>>) msg.obj;
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyGetActiveStoryLine code = ", msg.arg1, " Result = ",
                    "" + resultList);
        }
        if (msg.arg1 == 200) {
            callback.onSuccess(resultList);
        } else {
            callback.onError(msg.arg1, null);
        }
    }

    private void notifyGetVideoHistory(Message msg) {
        Bundle data = msg.getData();
        IVPlayBackHistoryBean result =
                data.getParcelable("playback_history_bean");
        @SuppressWarnings("unchecked")
        ResultCallback<IVPlayBackHistoryBean> callback =
                msg.obj == null ? null : (ResultCallback<IVPlayBackHistoryBean>) msg.obj;
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyGetVideoHistory code = ", msg.arg1, " Result = ", "" + result);
        }
        if (msg.arg1 == 200) {
            callback.onSuccess(result);
        } else {
            callback.onError(msg.arg1, null);
        }

    }

    private void notifyDeleteStoryLineResult(Message msg) {
        Bundle data = msg.getData();
        @SuppressWarnings("unchecked")
        ResultCallback<Void> callback =
                msg.obj == null ? null : (ResultCallback<Void>) msg.obj;
        if (msg.arg1 == 200) {
            callback.onSuccess(null);
        } else {
            callback.onError(msg.arg1, null);
        }
    }

    private void notifyDeleteVideoHistoryResult(Message msg) {
        Bundle data = msg.getData();
        @SuppressWarnings("unchecked")
        ResultCallback<Void> callback =
                msg.obj == null ? null : (ResultCallback<Void>) msg.obj;
        if (msg.arg1 == 200) {
            callback.onSuccess(null);
        } else {
            callback.onError(msg.arg1, null);
        }

    }

    private class WorkHandler extends Handler {
        private WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "IVRecorderWorkHandler msg.what = ", msg.what);
            }
            // Each request code selects one handle method, and codes without a case are dropped.
            switch (msg.what) {
                case 2001:
                    handleSaveStoryLineNode(msg);
                    break;
                case 2003:
                    handleSaveVideoHistory(msg);
                    break;
                case 4001:
                    handleGetActiveStoryLineNodes(msg);
                    break;
                case 4003:
                    handleGetVideoHistory(msg);
                    break;
                case 6001:
                    handleDeleteStoryLine(msg);
                    break;
                case 6003:
                    handleDeleteVideoHistory(msg);
                    break;
                case 4005:
                    handleGetVideoHistoryDirectly(msg);
                    break;
                default:
                    break;
            }

        }
    }

    private void handleSaveStoryLineNode(Message msg) {
        // The starting 200 is replaced by whatever the DAO returns, so the DAO's own status code
        // is what the callback sees.
        int code = 200;
        Bundle bundle = msg.getData();

        IVHistoryBlockInfo blockInfo =
                bundle.getParcelable("playback_block_info");

        String preBlockId = bundle.getString("pre_playblock_id");
        try {
            code = dao.saveStoryLineCurrentNode(blockInfo, preBlockId);
        } catch (IVRecordBaseException e) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "exception in saveStoryLineNodeAsync:", e);
            }
            // The exception's category replaces the status, so the caller's callback receives
            // onError with that value.
            code = e.getCategory();
        }
        postSaveResult(code, msg);
    }

    private void handleSaveVideoHistory(Message msg) {
        int code = 200;
        Bundle bundle = msg.getData();
        IVHistoryBlockInfo blockInfo =
                bundle.getParcelable("playback_block_info");

        String launchVideoScriptUrl = bundle.getString("launchvideo_script_url");
        try {
            code = dao.setPlaybackHistory(blockInfo, launchVideoScriptUrl);
        } catch (IVRecordBaseException e) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "exception in handleSaveVideoHistoryMessage:", e);
            }
            code = e.getCategory();
        }

        postSaveResult(code, msg);

    }

    private void handleGetVideoHistory(Message msg) {
        Bundle bundle = msg.getData();
        IVPlayBackHistoryBean videoHistoryBean = null;
        String albumId = bundle.getString("albumId");
        String launchTvid = bundle.getString("playback_film_launchtvid");
        int code = 200;

        try {
            videoHistoryBean = dao.getPlaybackHistory(albumId, launchTvid);
            // Unlike the save and delete paths, any normal return counts as 200, even a null bean,
            // which is then delivered as it is.
            code = 200;
        } catch (IVRecordBaseException e) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "exception in getVideoHistoryAsync:", e);
            }
            code = e.getCategory();
        }
        postVideoHistoryResult(code, videoHistoryBean, msg);
    }

    private void handleGetVideoHistoryDirectly(Message msg) {
        Bundle bundle = msg.getData();
        IVPlayBackHistoryBean videoHistoryBean = null;
        String albumId = bundle.getString("albumId");
        String launchTvid = bundle.getString("playback_film_launchtvid");
        int code = 200;

        try {
            videoHistoryBean = dao.getPlaybackHistory(albumId, launchTvid);
            code = 200;
        } catch (IVRecordBaseException e) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "exception in getVideoHistoryAsyncWorkthreadDirectly:", e);
            }
            code = e.getCategory();
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyGetVideoHistoryWorkthreadDirectly code = ", msg.arg1,
                    " Result = ", "" + videoHistoryBean);
        }
        // Answers the callback on the work thread instead of posting to the notify handler
        @SuppressWarnings("unchecked")
        ResultCallback<IVPlayBackHistoryBean> callback =
                msg.obj == null ? null : (ResultCallback<IVPlayBackHistoryBean>) msg.obj;
        if (code == 200) {
            callback.onSuccess(videoHistoryBean);
        } else {
            callback.onError(msg.arg1, null);
        }
    }

    private void handleDeleteStoryLine(Message msg) {
        Bundle bundle = msg.getData();
        String albumId = bundle.getString("albumId");
        String launchTvid = bundle.getString("playback_film_launchtvid");

        int code = 200;
        try {
            // The DAO's return value becomes the status, so the callback's onSuccess runs only
            // when that value is 200.
            code = dao.deleteStoryline(albumId, launchTvid);
        } catch (IVRecordBaseException e) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "exception in handleDoDeleteStoryLineMessage:", e);
            }
            code = e.getCategory();
        }
        postDeleteStoryLineResult(code, msg);
    }

    private void handleDeleteVideoHistory(Message msg) {
        Bundle bundle = msg.getData();
        String albumId = bundle.getString("albumId");
        String launchTvid = bundle.getString("playback_film_launchtvid");
        int code = 200;
        try {
            code = dao.deleteVideoHistory(albumId, launchTvid);
        } catch (IVRecordBaseException e) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "exception in deleteVideoHistoryAsync:", e);
            }
            code = e.getCategory();
        }

        postDeleteVideoHistoryResult(code, msg);
    }

    private void handleGetActiveStoryLineNodes(Message msg) {
        Bundle bundle = msg.getData();
        String albumId = bundle.getString("albumId");
        String launchTvid = bundle.getString("playback_film_launchtvid");
        ArrayList<IVStoryLineBlockBean> result = null;
        int code = 200;
        try {
            // The result must be an ArrayList because it is put into the result Bundle as a
            // parcelable array list.
            result = dao.getStoryLineActivePath(albumId, launchTvid);
            code = 200;
        } catch (IVRecordBaseException e) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "exception in getActiveStoryLineAsync:", e);
            }
            code = e.getCategory();
        }
        postActiveStoryLineResult(code, result, msg);
    }

    /**
     * Queued requests and undelivered results are removed first, so their callbacks are not
     * called. The thread then quits, and the DAO is closed on the caller's thread.
     */
    void release() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, ">>release");
        }
        workHandler.removeCallbacksAndMessages(null);
        notifyHandler.removeCallbacksAndMessages(null);
        // quitSafely exists from API 18 on; older devices fall back to quit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            workThread.quitSafely();
        } else {
            workThread.quit();
        }
        dao.close();
    }

    /**
     * Every message here comes from obtainMessage on one of the two handlers, so sendToTarget puts
     * it on that handler's queue.
     */
    private void dispatchMessage(Message msg) {
        msg.sendToTarget();
    }

    // Both save operations report through the video history save notification
    private void postSaveResult(int code, Message originMsg) {
        final Message msg = notifyHandler.obtainMessage(2004,
                originMsg.obj);
        // arg1 holds the status code that the notify methods compare with 200.
        msg.arg1 = code;
        dispatchMessage(msg);
    }

    private void postActiveStoryLineResult(int code,
            ArrayList<IVStoryLineBlockBean> result, Message originMsg) {
        final Message msg = notifyHandler.obtainMessage(
                4002, originMsg.obj);
        msg.arg1 = code;
        Bundle data = new Bundle();
        // The key storyline_list must match the one notifyGetActiveStoryLine reads.
        data.putParcelableArrayList("storyline_list", result);
        msg.setData(data);
        dispatchMessage(msg);
    }

    private void postVideoHistoryResult(int code, IVPlayBackHistoryBean videoHistoryBean, Message originMsg) {
        final Message msg = notifyHandler.obtainMessage(
                4004, originMsg.obj);
        msg.arg1 = code;
        Bundle data = new Bundle();
        // The key playback_history_bean must match the one notifyGetVideoHistory reads.
        data.putParcelable("playback_history_bean", videoHistoryBean);
        msg.setData(data);
        dispatchMessage(msg);
    }

    private void postDeleteVideoHistoryResult(int code, Message originMsg) {
        final Message msg = notifyHandler.obtainMessage(
                6004, originMsg.obj);
        msg.arg1 = code;
        // The empty Bundle carries nothing; the delete result is only the code in arg1.
        Bundle data = new Bundle();
        msg.setData(data);
        dispatchMessage(msg);
    }

    private void postDeleteStoryLineResult(int code, Message originMsg) {
        final Message msg = notifyHandler.obtainMessage(
                6002, originMsg.obj);
        msg.arg1 = code;
        Bundle data = new Bundle();
        msg.setData(data);
        dispatchMessage(msg);
    }

    /**
     * The handlers come first so the object can take messages. initDb must run before initDao,
     * which throws IllegalStateException when dbHelper is missing and opens the database on the
     * constructing thread.
     */
    public HistoryRecorderImpl() {
        initHandler();
        initDb();
        initDao();
    }

}
