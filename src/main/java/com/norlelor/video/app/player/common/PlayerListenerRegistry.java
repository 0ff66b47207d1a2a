/*
 * Turns player state events and seek callbacks into periodic progress, duration and cache-percent
 * updates for registered ProgressListeners. The constructor registers three receivers on the
 * OverlayContext and publishes this object as its ProgressDataModel. A main-looper Handler runs a
 * self-rescheduling loop on message 1: startProgressUpdating sets keepProgressUpdating and posts
 * the first message, each tick calls updateProgress and schedules the next one, and
 * stopProgressUpdating clears the flag and drops pending messages. Stop, completion and error
 * events go through innerReset, which pushes zeroed values to listeners and ends the loop.
 */
package com.norlelor.video.app.player.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;
import com.norlelor.video.share.player.datamodel.ProgressDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnInteractBlockPlayEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

/**
 * Periodically reports playback progress, duration and cache percent to registered listeners.
 */
public class PlayerListenerRegistry implements IEventInput.EventViewListener, ProgressDataModel {
    private final String logTag = "Player/Lib/App/ProgressUpdater@" + Integer.toHexString(hashCode());
    private final OverlayContext overlayContext;
    /**
     * Last position from the seek callbacks, sent to listeners as the third argument of
     * onProgressUpdate; -1 means no seek position is known.
     */
    private int seekPosition = -1;
    /**
     * Last position reported by updateProgress, exposed through getPlayPosition; -1 until the
     * first tick.
     */
    private int playPosition = -1;
    private boolean seeking;
    /**
     * Gate for the update loop, checked in handleMessage and updateProgress; a message already in
     * the queue does nothing once this is false.
     */
    private boolean keepProgressUpdating;
    /**
     * Becomes true once a positive duration has been pushed, after which updateProgress stops
     * asking the player for the duration on every tick.
     */
    private boolean durationUpdated;
    /**
     * Counts consecutive ticks that landed less than 200 ms before a full second, so the loop can
     * skip ahead.
     */
    private int lagCount;
    private final ProgressListenerSet progressObservable = new ProgressListenerSet();
    private final PlayerEventDispatcher eventDispatcher = new PlayerEventDispatcher();

    /**
     * Runs on the main looper. arg1 carries a position to report instead of asking the player;
     * follow-up ticks always pass -1.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what != 1 || overlayContext.isReleased() || !keepProgressUpdating) {
                return;
            }
            int progress = msg.arg1;
            int res = updateProgress(progress);

            // Schedule the next update at the next full second; skip a second after repeated short intervals
            int interval = (1000 - (res % 1000));
            if (interval < 200) {
                if (lagCount > 2) {
                    interval += 1000;
                } else {
                    lagCount++;
                }
            } else if (lagCount > 0) {
                lagCount = 0;
            }

            // Clearing first keeps only one tick pending, even if startProgressUpdating posted
            // another in the meantime.
            removeMessages(1);
            sendMessageDelayed(obtainMessage(1, -1, -1), interval);
        }
    };
    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_SLEPT:
                    stopProgressUpdating();
                    break;
                case ON_AWAKE:
                case ON_RESUME:
                    resumeProgressUpdating();
                    break;
                // Sends the duration right away instead of waiting for the first tick. The second
                // argument is always duration - 3000, so 60000 gives 57000, and -1 gives -3001.
                case ON_STARTED: {
                    resumeProgressUpdating();
                    int duration = getVideoDuration();
                    LogUtils.i(logTag, "onStarted duration=", Integer.valueOf(duration));
                    PlayerListenerRegistry.this.progressObservable.onDurationUpdate(duration, duration - 3000);
                    durationUpdated = (duration > 0);
                    break;
                }
                // Unlike ON_STARTED, this leaves durationUpdated unchanged, so the next tick asks
                // the player for the duration again if no positive value has been pushed yet.
                case ON_AD_STARTED: {
                    int duration = getVideoDuration();
                    LogUtils.i(logTag, "onAdStarted duration=", Integer.valueOf(duration), " mOnPlayProgressObservable=", progressObservable.getListeners());
                    PlayerListenerRegistry.this.progressObservable.onDurationUpdate(duration, duration - 3000);
                    resumeProgressUpdating();
                    break;
                }
                case ON_STOPPED:
                case ON_COMPLETED:
                case ON_ERROR:
                    innerReset();
                    break;
            }
        }
    };

    /**
     * Hooks the receivers into the context's event dispatch and registers itself as the
     * ProgressDataModel, so its lifetime follows the context.
     */
    public PlayerListenerRegistry(OverlayContext context) {
        this.overlayContext = context;

        context.registerReceiver(OnInteractBlockPlayEvent.class, interactBlockReceiver);
        context.registerReceiver(OnLevelBitStreamChangedEvent.class, new LevelChangeReceiver());
        context.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);

        context.addDataModel(ProgressDataModel.class, this);

        LogUtils.d(logTag, "ProgressUpdater init ()");
    }

    /**
     * When an interaction block begins, listeners get the full duration with progress 0. When it
     * ends, they get -1, which clears durationUpdated so the next tick fetches the duration again.
     */
    private EventReceiver<OnInteractBlockPlayEvent> interactBlockReceiver = new EventReceiver<OnInteractBlockPlayEvent>() {
        public void onReceive(OnInteractBlockPlayEvent event) {
            if (event.getState() == NormalState.BEGIN) {
                PlayerListenerRegistry.this.updateMaxProgress(getVideoDuration());
            } else {
                PlayerListenerRegistry.this.updateMaxProgress(-1);
            }
        }
    };

    /**
     * Maps any non-positive player duration to -1, so callers test for "duration > 0" instead of
     * comparing with 0.
     */
    private int getVideoDuration() {

        int duration = overlayContext.getPlayerManager().getDuration();

        if (duration <= 0) {
            duration = -1;
        }
        return duration;
    }

    /**
     * Shared by stop, completion, error and release. Listeners get progress 0 and duration -1
     * before the loop stops.
     */
    private void innerReset() {
        LogUtils.d(logTag, "innerReset()");
        this.progressObservable.onProgressUpdate(0, false, -1);
        this.progressObservable.onDurationUpdate(-1, 0);
        this.seeking = false;
        this.seekPosition = -1;
        this.durationUpdated = false;
        stopProgressUpdating();
    }

    /**
     * Returns the position it reported, which the handler uses to line up the next tick. It
     * returns 0 when updating has been stopped.
     */
    private int updateProgress(int progress) {
        if (!this.keepProgressUpdating) {
            LogUtils.d(logTag, "onProgressUpdate()  mKeepProgressUpdating false");
            return 0;
        }

        if (!this.durationUpdated) {
            int duration = getVideoDuration();
            LogUtils.i(logTag, "onDurationUpdate  duration=", Integer.valueOf(duration));
            PlayerListenerRegistry.this.progressObservable.onDurationUpdate(duration, duration - 3000);

            this.durationUpdated = (duration > 0);
        }

        // A positive progress, such as the target passed by onSeekEnd, is reported as is. Zero or
        // -1 falls back to the player's current position.
        int position = progress;
        if (position <= 0) {
            position = overlayContext.getPlayerManager().getCurrentPosition();
        }

        this.playPosition = position;

        LogUtils.d(logTag, new Object[]{"onProgressUpdate() durationUpdated=", Boolean.valueOf(this.durationUpdated), ", position=", Integer.valueOf(position), ", isSeeking=", Boolean.valueOf(this.seeking), ", seekPosition=", Integer.valueOf(progress)});

        this.progressObservable.onProgressUpdate(position, this.seeking, this.seekPosition);

        this.progressObservable.onCachePercentUpdate(overlayContext.getPlayerManager().getCachePercent());

        return position;
    }

    /**
     * After a bitstream level change, restarts the loop and pushes one update at once.
     */
    private class LevelChangeReceiver implements EventReceiver<OnLevelBitStreamChangedEvent> {
        private LevelChangeReceiver() {
        }

        public void onReceive(OnLevelBitStreamChangedEvent event) {
            PlayerListenerRegistry.this.resumeProgressUpdating();

            // resumeProgressUpdating has just set this flag, so an update is sent here as well as
            // through the posted message.
            if (PlayerListenerRegistry.this.keepProgressUpdating) {
                updateProgress(-1);
            }
        }
    }

    private void resumeProgressUpdating() {
        startProgressUpdating(-1);
    }

    /**
     * Removing pending messages before posting keeps at most one tick queued, so repeated starts
     * do not run parallel loops.
     */
    private void startProgressUpdating(int position) {
        LogUtils.d(logTag, "startProgressUpdating()");
        this.keepProgressUpdating = true;
        this.progressHandler.removeMessages(1);
        this.progressHandler.sendMessage(this.progressHandler.obtainMessage(1, position, -1));
    }

    private void stopProgressUpdating() {
        LogUtils.d(logTag, "stopProgressUpdating()");
        this.keepProgressUpdating = false;
        this.progressHandler.removeMessages(1);
    }

    /**
     * Resets progress and cache percent to 0 and pushes the given duration, updating
     * durationUpdated the same way the state receiver does.
     */
    private void updateMaxProgress(int duration) {
        LogUtils.i(logTag, "updateMaxProgress duration=", Integer.valueOf(duration));
        this.progressObservable.onProgressUpdate(0, this.seeking, this.seekPosition);
        this.progressObservable.onCachePercentUpdate(0);
        this.progressObservable.onDurationUpdate(duration, duration - 3000);
        this.durationUpdated = (duration > 0);
    }

    @Override
    public void onSeekModeChanged(View view, IEventInput.SeekMode newMode) {
    }

    /**
     * Starts the loop so ticks carry seeking = true and the slider position while the user drags.
     */
    @Override
    public void onSeekBegin(View view, int newProgress) {
        LogUtils.d(logTag, "onSeekBegin progress=", Integer.valueOf(newProgress));
        this.seeking = true;
        this.seekPosition = newProgress;
        startProgressUpdating(-1);
    }

    @Override
    public void onSeekProgress(View view, int newProgress, int oldProgress, int direction) {
        LogUtils.d(logTag, "onSeekProgressChanged progress=", Integer.valueOf(newProgress));
        this.seekPosition = newProgress;
    }

    /**
     * Passes the seek target as arg1, so the first tick after the seek reports newProgress instead
     * of a player position that may not have caught up yet.
     */
    @Override
    public void onSeekEnd(View view, int newProgress, int direction) {
        LogUtils.d(logTag, "onSeekEnd progress=", Integer.valueOf(newProgress));
        this.seeking = false;
        this.seekPosition = newProgress;
        startProgressUpdating(newProgress);
    }

    /**
     * Unlike onSeekEnd, this keeps the last seekPosition and lets the next tick read the position
     * from the player.
     */
    @Override
    public void onSeekCancel(View view, int newProgress) {
        LogUtils.d(logTag, "onSeekCancel progress=", Integer.valueOf(newProgress));
        this.seeking = false;
        startProgressUpdating(-1);
    }

    @Override
    public void onSeekAbort(View view, int progress, int length, int direction) {
        LogUtils.d(logTag, "onSeekForbidden progress=", Integer.valueOf(progress));
    }

    public ListenerGroup<ProgressListener> getProgressObservable() {
        return this.progressObservable;
    }

    /** The listeners of the player's events on this page (the AI watch page's event overlay). */
    public ListenerGroup<Object> getPlayerEventDispatcher() {
        return this.eventDispatcher;
    }

    public void release() {
        LogUtils.d(logTag, "release()");
        innerReset();
        this.progressObservable.clear();
    }

    @Override
    public void addListener(ProgressListener listener) {
        this.progressObservable.addListener(listener);
    }

    @Override
    public void removeListener(ProgressListener listener) {
        this.progressObservable.removeListener(listener);
    }

    @Override
    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public void onDestroy() {
        release();
    }

    /**
     * Acts both as the listener container and as a single ProgressListener that forwards each call
     * to every member, which is how the outer class broadcasts.
     */
    private class ProgressListenerSet extends ListenerGroup<ProgressListener> implements ProgressListener {
        private ProgressListenerSet() {
        }

        /**
         * A listener added while a positive duration is known gets it at once. When
         * super.addListener returns false, nothing is sent.
         */
        @Override
        public boolean addListener(ProgressListener listener) {
            if (super.addListener(listener)) {
                notifyDurationToListener(listener);
                return true;
            }

            return false;
        }

        @Override
        public boolean addListener(int index, ProgressListener listener) {
            if (super.addListener(index, listener)) {
                notifyDurationToListener(listener);
                return true;
            }

            return false;
        }

        /**
         * Skips the call after the context is released, and when the duration is not yet positive.
         */
        void notifyDurationToListener(ProgressListener listener) {

            if (overlayContext.isReleased()) {
                LogUtils.e(logTag, "addProgressListener onDurationUpdate() player is null");
                return;
            }


            int duration = getVideoDuration();
            if (duration > 0) {
                listener.onDurationUpdate(duration, duration - 3000);
            }
        }

        /**
         * The outer progressObservable field refers to this same instance, so these loops go over
         * this group's own listeners.
         */
        @Override
        public void onCachePercentUpdate(int percent) {
            for (ProgressListener l : PlayerListenerRegistry.this.progressObservable.getListeners()) {
                l.onCachePercentUpdate(percent);
            }
        }

        @Override
        public void onDurationUpdate(int duration, int bufferDuration) {
            for (ProgressListener l : PlayerListenerRegistry.this.progressObservable.getListeners()) {
                l.onDurationUpdate(duration, bufferDuration);
            }
        }

        @Override
        public void onProgressUpdate(int progress, boolean sliding, int position) {
            for (ProgressListener l : PlayerListenerRegistry.this.progressObservable.getListeners())
                l.onProgressUpdate(progress, sliding, position);
        }
    }

    /**
     * The remaining EventViewListener callbacks are left empty, so these events do not change the
     * progress state.
     */
    @Override public void onSeekBegin(View view, IEventInput.SeekMode seekMode) { }
    @Override public void onSeekEnd(View view, int position, int duration, int maxPosition) { }
    @Override public void onSeekCancel(View view, int position, int duration) { }
    @Override public void onProgressChanged(View view, int position) { }
    @Override public void onSeekStep(View view, int step) { }
    @Override public void onTouchMove(View view, int progress, int direction, int max) { }
    @Override public void onAutoSeek(View view, int progress, int max) { }
    @Override public void onSeekEnd(View view, int progress) { }
    @Override public void onTouchEnd(View view, int progress, int direction, int max) { }
}
