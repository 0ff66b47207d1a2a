/*
 * A singleton store of playback resume records that wraps PlaybackRecordCache and acts only while
 * an account is logged in. Saving wraps PlaybackData in a timestamped PlaybackRecord on the
 * caller's thread. Both deletes are queued on a shared executor and return at once. Reads go
 * through getAllPlaybackData, a cold Observable that loads all records on subscription and emits
 * their data newest first. getLastPlayedPosition builds on it to look up one program's seek
 * position. When logged out, reads yield 0 or an empty list and writes are dropped.
 */
package com.norlelor.video.app.opr.live.player.playback.recorder;

import android.os.SystemClock;

import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.util.executor.DefaultExecutors;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 回看断点记录
 */
public class PlaybackRecordRepository implements PlaybackRecordStore {

    private static final String TAG = "Live/Cache/PlayBackRecordRepository";

    private PlaybackRecordCache recordCache;

    /**
     * The holder class defers creating the instance until getInstance first runs, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class SingletonHolder {

        private static final PlaybackRecordRepository INSTANCE = new PlaybackRecordRepository();
    }

    public static PlaybackRecordRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean isLoggedIn() {
        return GetInterfaceTools.getIGalaAccountManager().isLogin(ResourceUtil.getContext());
    }

    private PlaybackRecordRepository() {
        this.recordCache = PlaybackRecordCache.getInstance();
    }

    /**
     * Sorts in place, newest first. For times 100 and 200, comparing the 100 record with the 200
     * record returns 1, so the 200 record comes first. Records with equal times keep their
     * relative order because Collections.sort is stable.
     */
    private void sortByUpdateTime(List<PlaybackRecord> recordList) {
        Collections.sort(recordList, new Comparator<PlaybackRecord>() {
            @Override
            public int compare(PlaybackRecord name, PlaybackRecord name1) {
                if (name1.getLastUpdateTime() > name.getLastUpdateTime()) {
                    return 1;
                } else {
                    return (name1.getLastUpdateTime() == name.getLastUpdateTime()) ? 0 : -1;
                }
            }
        });
    }

    @Override
    public Observable<Integer> getLastPlayedPosition(final PlaybackData playbackData) {
        // Null data or a logged-out account returns a ready value of 0, the same result as having
        // no saved position.
        if (playbackData == null || !isLoggedIn()) {
            return ObservableHelper.createSuccess(0);
        }
        // beginTime is taken here, so the logged time also counts any delay before the Observable
        // is subscribed.
        final long beginTime = SystemClock.elapsedRealtime();
        return getAllPlaybackData()
                .concatMap(new Function<List<PlaybackData>, ObservableSource<? extends Integer>>() {
                    @Override
                    public ObservableSource<? extends Integer> apply(
                            List<PlaybackData> playbackDataList) {
                        int seekPosition = 0;
                        // contains and indexOf match by PlaybackData.equals. Because the list is
                        // newest first, indexOf picks the most recently saved match.
                        if (!ListUtils.isEmpty(playbackDataList) && playbackDataList
                                .contains(playbackData)) {
                            PlaybackData lastPlayedData = playbackDataList
                                    .get(playbackDataList.indexOf(playbackData));
                            seekPosition = lastPlayedData.getSeekPosition();
                        }
                        LogUtils.d(TAG,
                                "getLastPlayedPosition success. seekPosition=", seekPosition,
                                ",programName=", playbackData.getProgramName());
                        LiveLog.logPlaybackRecord(
                                "PlayBackRecordRepository: getLastPlayedPosition success. "
                                        + " spend time=",
                                SystemClock.elapsedRealtime() - beginTime);
                        return ObservableHelper.createSuccess(seekPosition);
                    }
                });
    }

    @Override
    public void saveRecord(PlaybackData data) {
        if (data == null) {
            LiveLog.errorLog(TAG, "savePlaybackRecord: data is null");
            return;
        }
        if (!isLoggedIn()) {
            return;
        }
        final long beginTime = SystemClock.elapsedRealtime();
        final PlaybackRecord playbackRecord = new PlaybackRecord(data);
        playbackRecord.setLastUpdateTime(System.currentTimeMillis());
        recordCache.saveRecord(playbackRecord);
        LiveLog.logPlaybackRecord("PlayBackRecordRepository: Save playback record success.",
                " spend time=", SystemClock.elapsedRealtime() - beginTime);
    }

    /**
     * Returns at once, and clearing runs later on the shared executor. A read made right after
     * this call may still see the old records, and the logged time includes the queue wait.
     */
    public void deleteAllRecords() {
        if (!isLoggedIn()) {
            return;
        }
        final long beginTime = SystemClock.elapsedRealtime();
        Runnable clearCacheRunnable = new Runnable() {
            @Override
            public void run() {
                recordCache.clearCache();
                LiveLog.logPlaybackRecord(
                        "PlayBackRecordRepository: Delete all playback records success.",
                        ", spend time=", SystemClock.elapsedRealtime() - beginTime);
            }
        };
        DefaultExecutors.getInstance().getExecutor().execute(clearCacheRunnable);
    }

    /**
     * Removal is queued on the same executor, so the record can still appear in reads until the
     * task runs.
     */
    public void deleteRecord(final PlaybackData playbackData) {
        if (playbackData == null) {
            LiveLog.errorLog(TAG, "deletePlaybackRecord: data is null");
            return;
        }
        if (!isLoggedIn()) {
            return;
        }
        final long beginTime = SystemClock.elapsedRealtime();
        Runnable clearCacheRunnable = new Runnable() {
            @Override
            public void run() {
                recordCache.removeRecord(playbackData);
                LiveLog.debugLog(TAG, "Delete playback record success. data=",
                        playbackData);
                LiveLog.logPlaybackRecord("PlayBackRecordRepository: Delete playback record success. ",
                        "spend time=", SystemClock.elapsedRealtime() - beginTime);
            }
        };
        DefaultExecutors.getInstance().getExecutor().execute(clearCacheRunnable);
    }

    public Observable<List<PlaybackData>> getAllPlaybackData() {

        // Observable.create defers all work, the login check included, until subscription. That
        // work runs on the subscribing thread unless a scheduler is applied downstream.
        return Observable.create(new ObservableOnSubscribe<List<PlaybackData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PlaybackData>> emitter) {

                if (!isLoggedIn()) {
                    ObservableHelper.emitSuccess(emitter, Collections.<PlaybackData>emptyList());
                    return;
                }
                final long beginTime = SystemClock.elapsedRealtime();
                List<PlaybackRecord> recordList = recordCache.getAllRecords();
                List<PlaybackData> playbackDataList;
                if (ListUtils.isEmpty(recordList)) {
                    // An empty result is an immutable list, so subscribers must not add to it.
                    playbackDataList = Collections.emptyList();
                } else {
                    playbackDataList = new ArrayList<>(recordList.size());

                    sortByUpdateTime(recordList);

                    for (PlaybackRecord record : recordList) {
                        playbackDataList.add(record.getPlaybackData());
                    }
                }
                LiveLog.debugLog(TAG, "Get all playback records success. "
                        + "playbackDataList.size=", playbackDataList.size());
                LiveLog.logPlaybackRecord(
                        "PlayBackRecordRepository: Get all playback records success. spend time=",
                        SystemClock.elapsedRealtime() - beginTime);
                ObservableHelper.emitSuccess(emitter, playbackDataList);
            }
        });
    }

}
