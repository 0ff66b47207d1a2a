/*
 * Acts as the entry point for live channel history. Every operation first checks that the user is
 * logged in, then forwards to the LiveChannelRecordCache singleton. Clear and delete run on the
 * shared background executor, while getAllRecords and saveRecord run on the caller's thread and
 * may touch disk there. Reads come back newest first, wrapped in an Observable. Plays shorter than
 * accessDuration are not saved.
 */
package com.norlelor.video.app.opr.live.player.recorder;

import android.os.SystemClock;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.history.LiveHistoryRecord;
import com.norlelor.video.app.opr.live.util.executor.DefaultExecutors;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class PlayBackRecordRepository {
    private long accessDuration = 300; // seconds; shorter plays are not saved
    /**
     * Fixed at false, so the constructor keeps the 300-second threshold; only when true is it
     * lowered to 30.
     */
    private boolean debug = false;

    private LiveChannelRecordCache cache;

    private static final class PlayBackRecordRepositoryHolder {
        private static final PlayBackRecordRepository instance = new PlayBackRecordRepository();

    }
    public static PlayBackRecordRepository getInstance() {
        return PlayBackRecordRepositoryHolder.instance;
    }

    private PlayBackRecordRepository() {
        cache = LiveChannelRecordCache.getInstance();
        if (debug) {
            accessDuration = 30;
        }
        LogUtils.d("live/record/PlayBackRecordRepository", "ACCESS_DURATION :" , accessDuration);
    }


    private boolean isLoggedIn() {
        return GetInterfaceTools.getIGalaAccountManager().isLogin(ResourceUtil.getContext());
    }

    /**
     * Returns silently when logged out. startTime is taken on the calling thread, so the logged
     * time includes time spent waiting in the executor queue.
     */
    public void clearAllRecords() {
        if (!isLoggedIn()) {
            return;
        }
        final long startTime = SystemClock.elapsedRealtime();

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                cache.clearCache();

                LiveLog.infoLog("live/record/PlayBackRecordRepository", "Delete all livechannel records success.", ", spend time=", (SystemClock.elapsedRealtime() - startTime));
            }

        };

        DefaultExecutors.getInstance().getExecutor().execute(task);
    }

    public void deleteRecord(final LiveChannelModel data) {
        // Null is rejected before the login check, so a null argument is logged even when the user
        // is logged out.
        if (data == null) {
            LiveLog.errorLog("live/record/PlayBackRecordRepository", "deleteLiveChannelRecord: data is null");
            return;
        }

        if (!isLoggedIn()) {
            return;
        }

        final long startTime = SystemClock.elapsedRealtime();

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                cache.removeRecord(data);
                LiveLog.infoLog("live/record/PlayBackRecordRepository", "Delete livechannel record success. data=", data, ",spend time=", (SystemClock.elapsedRealtime() - startTime));
            }
        };

        DefaultExecutors.getInstance().getExecutor().execute(task);
    }

    public Observable<List<LiveChannelModel>> getAllRecords() {
        if (!isLoggedIn()) {
            return ObservableHelper.createSuccess((Collections.<LiveChannelModel>emptyList()));
        }
        long startTime = SystemClock.elapsedRealtime();

        // Runs synchronously on the caller's thread and may read from disk when the memory cache
        // is empty or the user has changed.
        List<LiveChannelModel> recordList = cache.getAllRecords();

        if (ListUtils.isEmpty(recordList)) {
            recordList = Collections.emptyList();
        }

        LiveLog.infoLog("live/record/PlayBackRecordRepository", "Get all livechannel records success. recordList.size=", recordList.size(), ",spend time=", SystemClock.elapsedRealtime() - startTime);

        // The cache returns records least recent first, so reversing gives newest first: [A, B, C]
        // becomes [C, B, A]. Reversing the empty list does nothing, so the immutable empty list is
        // safe here.
        Collections.reverse(recordList);

        return ObservableHelper.createSuccess((recordList));
    }

    public void saveRecord(LiveHistoryRecord record) {
        if (!isLoggedIn()) {
            LogUtils.d("live/record/PlayBackRecordRepository", "no login");
            return;
        }
        // The millisecond difference is divided by 1000 with truncation. A start of 0 and an end
        // of 299999 gives 299, which is below 300 and skipped; an end of 300000 gives 300, which
        // is saved.
        long playTime = (record.getEndTime() - record.getStartTime()) / 1000L;
        LiveLog.infoLog("live/record/PlayBackRecordRepository", "save playTime:", playTime, ",record :" , record.getChannelModel());
        if (playTime < accessDuration) {
            LiveLog.infoLog("live/record/PlayBackRecordRepository", "saveLiveChannelRecord playTime < 5min ");
            return;
        }
        long startTime = SystemClock.elapsedRealtime();

        // A null channel model is logged and ignored by the cache.
        cache.saveRecord(record.getChannelModel());

        LiveLog.infoLog("live/record/PlayBackRecordRepository", "save livechannel record success." , " spend time=", SystemClock.elapsedRealtime() - startTime);
    }



}
