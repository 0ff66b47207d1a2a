/*
 * Plays a carousel live channel on an IMediaPlayer. It asks the shared carousel data provider
 * which program is airing now, plays that program, and queues the program that follows as the
 * player's next data source. Provider lookups run through ThreadUtils2.execute2, and their results
 * are posted to a main-looper Handler, where the program media fields are written.
 * SyncStateListener sits between the player and the caller's listener: each start schedules a
 * refresh two minutes before the end, and each completion either schedules a follow-up fetch or
 * ends playback with NoScheduleError. Without setOnStateChangedListener, no refresh or continue is
 * ever scheduled.
 */
package com.norlelor.video.player.carousel;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.data.carousel.CarouselProgram;
import com.norlelor.data.carousel.ICarouselDataProvider;
import com.norlelor.data.carousel.OnCarouselDataListener;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMediaPlayer.OnSeekPreviewListener;
import com.norlelor.sdk.player.IMediaPlayer.OnStateChangedListener;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.carousel.CarouselDataProvider;
import com.norlelor.sdk.player.carousel.CarouselProgramMedia;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.player.error.DelegatingSdkError;
import com.norlelor.video.player.error.NoScheduleError;
import com.norlelor.video.player.feature.airecognize.utils.ThreadUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class CarouselPlayerStrategy implements PlayerStrategy {

    /**
     * Delivers an asynchronous lookup result through the main-thread handler; fetchCurrentProgram
     * passes null when no program matched, and on a provider error the callback is never invoked.
     */
    private interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * Holds the caller's listener through a WeakReference and forwards each callback only while
     * the referent is alive. It adds the carousel bookkeeping on start, completion, stop and
     * error.
     */
    private class SyncStateListener implements OnStateChangedListener {

        /**
         * True from a completion until the next stop or error, so that the onStarted that follows
         * a completion runs syncStartPosition2.
         */
        private boolean started = false;
        private final WeakReference<OnStateChangedListener> listenerRef;

        public SyncStateListener(OnStateChangedListener listener) {
            this.listenerRef = new WeakReference<OnStateChangedListener>(listener);
        }

        @Override public void onAdEnd(IMediaPlayer player, IMedia media, int reason) {
            OnStateChangedListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdEnd(player, media, reason);
            }
        }

        @Override public void onAdPaused(IMediaPlayer player, IMedia media) {
            OnStateChangedListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdPaused(player, media);
            }
        }

        @Override public void onAdResumed(IMediaPlayer player, IMedia media) {
            OnStateChangedListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdResumed(player, media);
            }
        }

        @Override public void onAdStarted(IMediaPlayer player, IMedia media, int index, boolean skippable) {
            OnStateChangedListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdStarted(player, media, index, skippable);
            }
        }

        @Override public void onCompleted(IMediaPlayer player, IMedia media) {
            OnStateChangedListener listener = listenerRef.get();
            if (listener != null) {
                listener.onCompleted(player, media);
            }
            // The flag is set before scheduling so the next start sees it; scheduleContinue either
            // waits 60 s for the next fetch or, with no queued next source, releases and reports
            // NoScheduleError.
            started = true;
            scheduleContinue();
        }

        @Override public boolean onError(IMediaPlayer player, IMedia media, ISdkError error) {
            // Clears the flag so a later start does not resync; returns false once the caller's
            // listener has been garbage collected.
            started = false;
            OnStateChangedListener listener = listenerRef.get();
            return listener != null && listener.onError(player, media, error);
        }

        @Override public void onPaused(IMediaPlayer player, IMedia media) {
            OnStateChangedListener listener = listenerRef.get();
            if (listener != null) {
                listener.onPaused(player, media);
            }
        }

        @Override public void onPrepared(IMediaPlayer player, IMedia media) {
            OnStateChangedListener listener = listenerRef.get();
            if (listener != null) {
                listener.onPrepared(player, media);
            }
        }

        @Override public void onPreparing(IMediaPlayer player, IMedia media) {
            OnStateChangedListener listener = listenerRef.get();
            if (listener != null) {
                listener.onPreparing(player, media);
            }
        }

        @Override public void onSleeped(IMediaPlayer player, IMedia media) {
            OnStateChangedListener listener = listenerRef.get();
            if (listener != null) {
                listener.onSleeped(player, media);
            }
        }

        @Override public void onStarted(IMediaPlayer player, IMedia media, boolean fromStart) {
            OnStateChangedListener listener = listenerRef.get();
            if (listener != null) {
                listener.onStarted(player, media, fromStart);
            }
            // Every start replaces any pending refresh with one computed from the player's current
            // duration and position.
            scheduleRefresh();
            if (this.started) {
                syncStartPosition2();
            }
        }

        @Override public void onStopped(IMediaPlayer player, IMedia media) {
            this.started = false;
            OnStateChangedListener listener = listenerRef.get();
            if (listener != null) {
                listener.onStopped(player, media);
            }
        }

        @Override public void onStopping(IMediaPlayer player, IMedia media) {
            OnStateChangedListener listener = listenerRef.get();
            if (listener != null) {
                listener.onStopping(player, media);
            }
        }

        @Override public void onWakeuped(IMediaPlayer player, IMedia media) {
            OnStateChangedListener listener = listenerRef.get();
            if (listener != null) {
                listener.onWakeuped(player, media);
            }
        }

        /**
         * Realigns playback with the schedule after a program switch. It first promotes the queued
         * next program to current, then, if the player's media matches that program, seeks forward
         * when playback lags the program's scheduled start position.
         */
        private void syncStartPosition2() {
            // A player that is not playing is left alone, and the current program is not promoted
            // either.
            if (!player.isPlaying()) {
                return;
            }
            // Must run before getCurrentProgram, since it makes the queued next program the
            // current one; with nothing queued, the previous current program stays.
            updateProgramDataSource2();

            final CarouselProgram program = getCurrentProgram();
            String playingTvId;
            if (player.getDataSource() != null) {
                playingTvId = player.getDataSource().getTvId();
            } else {
                playingTvId = null;
            }
            LogUtils.d(TAG,
                    "syncStartPosition(),playing media id=" + playingTvId);
            // Matches the playing media's tv id against the program's vod qid; a mismatch or a
            // null on either side only logs a warning.
            if (playingTvId != null && program != null && playingTvId.equals(program.getVodQid())) {
                CarouselProgramMedia carouselMedia = new CarouselProgramMedia(program, dataSource);
                long playPosition = player.getCurrentPosition();
                long startPosition = carouselMedia.getStartPosition();
                long diff = startPosition - playPosition;
                // seek only when more than 30s behind the schedule and not within the last 2 minutes
                if (diff > 30 * 1000) {
                    long duration = player.getDuration();
                    long limitPosition = duration - 120 * 1000;
                    // When playback is already within the last two minutes, no seek happens,
                    // however far behind it is.
                    if (limitPosition > playPosition) {
                        // Example: start 600000 and position 500000 give diff 100000 > 30000; with
                        // duration 1800000 the limit is 1680000, so the seek goes to min(600000,
                        // 1680000) = 600000. A later start position is clamped to the limit.
                        long newPos = Math.min(startPosition, limitPosition);
                        player.seekTo(newPos);
                        LogUtils.d(TAG,
                                "syncStartPosition(),playPosition=" + playPosition
                                        + ",startPosition=" + startPosition
                                        + ",limitPosition=" + limitPosition
                                        + ",seekTo=" + newPos);
                    }
                }
            } else {
                LogUtils.w(TAG,
                        "syncStartPosition(),playing media and current media are not consistent!");
            }
        }

        /**
         * Replaces currentProgramMedia with new media built from the next program and the channel
         * data source; nextProgramMedia is left unchanged, so getNextProgram keeps returning the
         * same program until a new one is parsed.
         */
        private void updateProgramDataSource2() {
            CarouselProgram nextProgram = getNextProgram();
            LogUtils.d(TAG,
                    "updateProgramDataSource(),localNext=" + nextProgram);
            if (nextProgram != null) {
                CarouselProgramMedia programMedia = new CarouselProgramMedia(nextProgram, dataSource);
                setProgramDataSource2(programMedia);
            }
        }
    }

    private static final String TAG = "Carousel/CarouselPlayerStrategy";

    private final IMediaPlayer player;

    /**
     * Holds the SyncStateListener wrapper, not the caller's object, so fetch errors and
     * NoScheduleError pass through the wrapper and reset its started flag.
     */
    private OnStateChangedListener listener;
    /**
     * Channel media set by setDataSource; the fetch helpers read its live channel id on a worker
     * thread, and every program media is built from it.
     */
    private IMedia dataSource;
    /**
     * Written only through setters that log an error off the main thread; current is the program
     * the player should be on, next is what was last handed to player.setNextDataSource.
     */
    private CarouselProgramMedia currentProgramMedia;
    private CarouselProgramMedia nextProgramMedia;

    private final ICarouselDataProvider dataProvider = CarouselDataProvider.getInstance();
    /**
     * Volatile because release sets it and the fetch callbacks read it; the prepare callbacks
     * check it so that results arriving after release do not restart the player.
     */
    private volatile boolean released = false;

    /**
     * Runs 60 s after a completion that had a queued next source: it looks up the program airing
     * now and, if one exists, fetches the list to queue that program's successor.
     */
    private Runnable continueRunnable = new Runnable() {
        @Override public void run() {
            LogUtils.d(TAG, "continueRunnable run()");
            fetchCurrentProgram(new ResultCallback<CarouselProgram>() {
                @Override
                public void onResult(CarouselProgram localCurrent) {
                    LogUtils.d(TAG,
                            "continueRunnable(),serverCurrent=" + localCurrent);
                    if (localCurrent != null) {
                        prepareNextProgramAsync2(localCurrent);
                    }
                }
            });
        }
    };

    /**
     * Runs two minutes before the current item ends (see scheduleRefresh) and performs the same
     * lookup, renewing the queued next program before the switch.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override public void run() {
            LogUtils.d(TAG, "refreshRunnable run()");

            fetchCurrentProgram(new ResultCallback<CarouselProgram>() {
                @Override
                public void onResult(CarouselProgram serverCurrent) {
                    LogUtils.d(TAG,
                            "refreshRunnable(),serverCurrent=" + serverCurrent);
                    if (serverCurrent != null) {
                        prepareNextProgramAsync2(serverCurrent);
                    }
                }
            });
        }
    };

    /**
     * Receives all fetch results and both delayed runnables; release removes all of its callbacks
     * and messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    CarouselPlayerStrategy(IMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean accepts(IMedia media) {
        // Accepts only live media with live type 3; DefaultPlayerStrategy accepts exactly the
        // other non-null media.
        return media != null && media.isLive()
                && media.getLiveType() == 3;
    }

    @Override
    public IMedia getDataSource() {
        return dataSource;
    }

    @Override
    public IMedia getNextDataSource() {
        // Always null: the next program is handled internally and given to the player directly.
        return null;
    }

    @Override
    public void pause() {
        LogUtils.w(TAG, "can't pause in carousel player");
    }

    @Override
    public void prepareAsync() {
        LogUtils.d(TAG, "prepareAsync()");
        // Does not call player.prepareAsync here; preparation happens in the fetch callback once
        // the current program is known.
        prepareCurrentProgram();
    }

    @Override
    public void release() {
        LogUtils.d(TAG, "release()");
        // The player is stopped and released first, then released is set so in-flight prepare
        // results bail out, then pending runnables are dropped.
        player.stop();
        player.release();
        released = true;

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void seekTo(long msec) {
        LogUtils.w(TAG, "can't seekTo in carousel player");
    }

    @Override
    public void setDataSource(IMedia media) {
        LogUtils.d(TAG, "setDataSource(),media=" + media);
        this.dataSource = media;
    }

    @Override
    public void setNextDataSource(IMedia media) {
        LogUtils.w(TAG, "can't setNextDataSource in carousel player");
    }

    @Override
    public void setOnSeekPreviewListener(OnSeekPreviewListener listener) {
        LogUtils.w(TAG, "can't seek preview in carousel player");
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        // The caller's listener is held only weakly by the wrapper, so the caller must keep its
        // own reference or callbacks stop once it is collected.
        this.listener = new SyncStateListener(listener);
        player.setOnStateChangedListener(this.listener);
    }

    @Override
    public IPlayRateInfo setRate(int rate) {
        LogUtils.w(TAG, "can't setRate in carousel player");
        return null;
    }

    @Override
    public void sleep() {
        LogUtils.w(TAG, "can't sleep in carousel player");
    }

    @Override
    public void stop() {
        LogUtils.w(TAG, "can't stop in carousel player");
    }

    /**
     * Returns quietly without a data source. Otherwise, on the main thread, a found program
     * becomes current, is set on the player, prepared and started, and then its successor is
     * looked up; with no program, the strategy releases and reports NoScheduleError.
     */
    private void prepareCurrentProgram() {
        if (dataSource == null) {
            return;
        }

        fetchCurrentProgram(new ResultCallback<CarouselProgram>() {
            @Override public void onResult(CarouselProgram carouselProgram) {
                LogUtils.d(TAG, "current program is:" + carouselProgram);
                if (released) {
                    LogUtils.e(TAG, "player was released!");
                    return;
                }

                if (carouselProgram != null) {
                    CarouselProgramMedia media =
                            new CarouselProgramMedia(carouselProgram, dataSource);
                    setProgramDataSource2(media);

                    player.setDataSource(media);
                    player.prepareAsync();
                    player.start();
                    LogUtils.d(TAG,
                            "prepare async,start position=" + media.getStartPosition());
                    prepareNextProgramAsync2(carouselProgram);
                } else {
                    handleNoProgram2();
                }
            }
        });
    }

    /**
     * Example: duration 1800000 and position 300000 leave 1500000 ms, so the refresh runs in
     * 1380000 ms; with 120000 ms or less left, any pending refresh is cancelled and none is
     * posted.
     */
    private void scheduleRefresh() {
        long playTime = player.getDuration() - player.getCurrentPosition();
        long delay = playTime - 120 * 1000;
        handler.removeCallbacks(refreshRunnable);
        if (delay > 0) {
            handler.postDelayed(refreshRunnable, delay);
            LogUtils.d(TAG, "refreshNextDataSourceDelay(),after " + delay);
        }
    }

    private void postToMain(Runnable r) {
        handler.post(r);
    }

    /**
     * Records the next program and hands it to the player as its next data source, which
     * scheduleContinue later checks.
     */
    private void setNextProgramDataSource2(CarouselProgramMedia media) {
        checkUiThread();
        LogUtils.d(TAG,
                "setNextProgramDataSource(),program=" + media.getProgram());
        this.nextProgramMedia = media;
        player.setNextDataSource(media);
    }

    /**
     * Only records the current program; unlike the next-program setter, it does not touch the
     * player.
     */
    private void setProgramDataSource2(CarouselProgramMedia media) {
        checkUiThread();
        LogUtils.d(TAG,
                "setProgramDataSource(),program=" + media.getProgram());
        currentProgramMedia = media;
    }

    /**
     * Only logs; it neither throws nor reposts the work to the main thread.
     */
    private void checkUiThread() {
        if (!ThreadUtils2.isMainThread()) {
            LogUtils.e(TAG, "must run at ui thread!");
        }
    }

    /**
     * Decides from the player's next data source, not from nextProgramMedia; a missing next source
     * ends the carousel.
     */
    private void scheduleContinue() {
        if (player.getNextDataSource() != null) {
            handler.removeCallbacks(continueRunnable);
            handler.postDelayed(continueRunnable, 60 * 1000);
            LogUtils.d(TAG, "postContinueDelay(),after " + (60 * 1000));
        } else {
            handleNoProgram2();
        }
    }

    /**
     * Loads the channel's full program list on a worker thread and posts the list unchanged to the
     * main thread. On error the callback never runs: a null error is only logged, and any other
     * error is wrapped in DelegatingSdkError and sent to the listener directly, without posting to
     * the main thread.
     */
    private void fetchProgramList(final ResultCallback<List<CarouselProgram>> callback) {
        ThreadUtils2.execute2(new Runnable() {
            @Override public void run() {
                String liveChannelId = dataSource.getLiveChannelId();
                dataProvider.getCarouselProgramsOf(liveChannelId,
                        new OnCarouselDataListener<List<CarouselProgram>>() {
                            @Override public void onSuccess(final List<CarouselProgram> data) {
                                postToMain(new Runnable() {
                                    @Override public void run() {
                                        callback.onResult(data);
                                    }
                                });
                            }

                            @Override public void onError(ISdkError error) {
                                if (error == null) {
                                    LogUtils.e(TAG,
                                            "carousel data source error but no error info");
                                    return;
                                }
                                ISdkError sdkError = new DelegatingSdkError(error);
                                LogUtils.e(TAG, sdkError.getString());
                                if (listener != null) {
                                    listener.onError(player, getDataSource(), sdkError);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Requests current programs for a one-element channel list and keeps this channel's entry. It
     * posts the first program of that list to the main thread, or null when the map or the list is
     * empty. Errors are handled as in fetchProgramList and skip the callback.
     */
    private void fetchCurrentProgram(final ResultCallback<CarouselProgram> callback) {
        ThreadUtils2.execute2(new Runnable() {
            @Override public void run() {
                final String liveChannelId = dataSource.getLiveChannelId();
                List<String> channelIdList = Collections.singletonList(liveChannelId);
                dataProvider.getCurrentProgramsOf(channelIdList,
                        new OnCarouselDataListener<Map<String, List<CarouselProgram>>>() {
                            @Override
                            public void onSuccess(Map<String, List<CarouselProgram>> result) {
                                List<CarouselProgram> programs = new ArrayList<CarouselProgram>();
                                if (!ListUtils.isEmpty(result)) {
                                    List<CarouselProgram> value = result.get(liveChannelId);
                                    if (!ListUtils.isEmpty(value)) {
                                        programs.addAll(value);
                                    }
                                }
                                final List<CarouselProgram> data = programs;
                                postToMain(new Runnable() {
                                    @Override public void run() {
                                        callback.onResult(ListUtils.isEmpty(data) ? null : data.get(0));
                                    }
                                });
                            }

                            @Override public void onError(ISdkError error) {
                                if (error == null) {
                                    LogUtils.e(TAG,
                                            "carousel data source error but no error info");
                                    return;
                                }
                                ISdkError sdkError = new DelegatingSdkError(error);
                                LogUtils.e(TAG, sdkError.getString());
                                if (listener != null) {
                                    listener.onError(player, getDataSource(), sdkError);
                                }
                            }
                        });
            }
        });
    }

    private CarouselProgram getNextProgram() {
        return nextProgramMedia != null ? nextProgramMedia.getProgram() : null;
    }

    private CarouselProgram getCurrentProgram() {
        return currentProgramMedia != null ? currentProgramMedia.getProgram() : null;
    }

    /**
     * release runs first, so the player is already stopped when the listener receives
     * NoScheduleError.
     */
    private void handleNoProgram2() {
        LogUtils.e(TAG, "handleNoProgram()");
        release();

        if (listener != null) {
            listener.onError(player, dataSource, new NoScheduleError());
        }
    }

    /**
     * Picks the first non-null program, in list order, that begins no earlier than the current
     * end. Example: a current end of 3600000 accepts begin times 3600000 to 3605000, so a program
     * at 3606000 is skipped; with no match, null is returned and nothing is queued.
     */
    private CarouselProgram parseNextProgram2(List<CarouselProgram> programList,
            CarouselProgram current) {
        checkUiThread();
        if (current == null) {
            return null;
        }

        CarouselProgram nextProgram = null;
        if (!ListUtils.isEmpty(programList)) {
            long currentEndTime = current.getEndTime();
            long maxEndTime = currentEndTime + 5 * 1000;// 最晚的start time为currentEndTime+5s
            for (CarouselProgram program : programList) {
                if (program == null) {
                    continue;
                }
                long currentStartTime = program.getBeginTime();
                if (currentStartTime >= currentEndTime && currentStartTime <= maxEndTime) {
                    nextProgram = program;
                    break;
                }
            }
        }
        LogUtils.d(TAG,
                "parseNextProgram(),program=" + nextProgram);
        return nextProgram;
    }

    /**
     * Fetches the full list and then, unless the strategy has been released, queues the successor
     * of current as the next data source; when no successor is found, the previously queued next
     * program stays.
     */
    private void prepareNextProgramAsync2(final CarouselProgram current) {
        if (current == null) {
            LogUtils.e(TAG, "prepareNextProgramAsync(),current program is null!");
            return;
        }

        fetchProgramList( new ResultCallback<List<CarouselProgram>>() {
            @Override public void onResult(List<CarouselProgram> allPrograms) {
                if (released) {
                    LogUtils.e(TAG, "player was released!");
                    return;
                }
                CarouselProgram next = parseNextProgram2(allPrograms, current);
                if (next != null) {
                    CarouselProgramMedia media = new CarouselProgramMedia(next, dataSource);
                    setNextProgramDataSource2(media);
                }
            }
        });
    }
}
