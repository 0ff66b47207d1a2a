package com.norlelor.video.app.player.input;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.BitstreamEventListener;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's event input: turns keys (left/right seek, center play/pause), touch taps and slides and
 * direct seek requests into seeks and play/pause on the player, telling the registered seek listeners.
 * A left or right key-down (the first and each repeat while held) begins and moves a seek; the key's
 * release seeks the player and ends it, and so does the end of the key-downs: while the seek bar shows,
 * its SeekBarController takes the release. A touch slide step or direct request seeks at once.
 */
public class PlayerInputController implements IEventInput {
    private static final String TAG = "Player/Input/PlayerInputController";
    // one key-down or touch slide step seeks this far (ms)
    private static final int SEEK_STEP = 10000;
    // a key seek ends this long after its last key-down (ms), past the first key repeat's delay
    private static final int KEY_SEEK_END_DELAY = 1000;

    private final OverlayContext overlayContext;
    private final Listeners listeners = new Listeners();
    private EventMode eventMode;
    private boolean seekEnabled = true;
    private boolean keyEnabled = true;
    private int seekStart = 0;
    private int seekEnd = -1;
    private int seekLimit = -1;
    private int duration;
    // the position of the seek under way (ms), -1 when none
    private int seekPosition = -1;
    // the play position where the seek under way began (ms)
    private int seekFrom;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable keySeekEnd = new Runnable() {
        @Override
        public void run() {
            if (seekPosition >= 0) {
                endSeek();
            }
        }
    };

    public PlayerInputController(OverlayContext overlayContext, EventMode eventMode) {
        this.overlayContext = overlayContext;
        this.eventMode = eventMode;
    }

    /** The listeners told of user seeks (IEventInput.OnUserSeekListener) and of progress (ProgressListener). */
    public Listeners getListeners() {
        return listeners;
    }

    /**
     * Nothing here reads the player's events, key points, seek preview state, AI seek mode and its resume flag
     * (updateState, which TimedSeekBar passes on) or hidden seek bar.
     */
    public void setPlayerEventListener(BitstreamEventListener listener) {
    }

    /** A tap on the player view: pause when playing, else play. */
    public void onSingleTap() {
        if (!keyEnabled) {
            return;
        }
        IPlayerManager player = overlayContext.getPlayerManager();
        if (player.isPlaying()) {
            player.pause();
        } else if (player.isPaused()) {
            player.start();
        }
    }

    /** One step of a horizontal slide on the player view: seeks a step forward or back. */
    public void onHorizontalSlide(boolean forward) {
        seekBy(forward ? SEEK_STEP : -SEEK_STEP, -1);
    }

    public void seekBy(int delta, int maxPosition) {
        seekTo(overlayContext.getPlayerManager().getCurrentPosition() + delta, maxPosition);
    }

    /** Seeks to the position (ms), kept inside the seek range and limit; maxPosition -1 means none given. */
    @Override
    public void seekTo(int target, int maxPosition) {
        if (moveSeek(target, maxPosition)) {
            endSeek();
        }
    }

    /** Begins a seek, or again the one under way, and moves it, kept in range; false when seeks are off. */
    private boolean moveSeek(int target, int maxPosition) {
        if (!seekEnabled || eventMode == EventMode.MODE_LIVE || eventMode == EventMode.MODE_CAROUSEL) {
            LogUtils.d(TAG, "seekTo ignored, mode=", eventMode, " seekEnabled=", seekEnabled);
            return false;
        }
        IPlayerManager player = overlayContext.getPlayerManager();
        int total = player.getDuration() > 0 ? player.getDuration() : duration;
        int max = total;
        if (seekEnd >= 0 && (max <= 0 || seekEnd < max)) {
            max = seekEnd;
        }
        if (seekLimit >= 0 && (max <= 0 || seekLimit < max)) {
            max = seekLimit;
        }
        if (maxPosition >= 0 && (max <= 0 || maxPosition < max)) {
            max = maxPosition;
        }
        int pos = Math.max(target, seekStart);
        if (max > 0) {
            pos = Math.min(pos, max);
        }
        View view = overlayContext.getRootView();
        if (seekPosition < 0) {
            seekFrom = player.getCurrentPosition();
        }
        // each move begins again (the seek bar shows anew and reports the position at once), from the seek's start
        for (OnUserSeekListener l : listeners.of(OnUserSeekListener.class)) {
            l.onSeekBegin(view, seekFrom);
        }
        seekPosition = pos;
        for (OnUserSeekListener l : listeners.of(OnUserSeekListener.class)) {
            l.onSeekProgress(view, pos, total, pos - seekFrom);
        }
        return true;
    }

    /** Seeks the player to the seek's position and ends the seek. */
    private void endSeek() {
        int pos = seekPosition;
        seekPosition = -1;
        overlayContext.getPlayerManager().seekTo(pos);
        for (OnUserSeekListener l : listeners.of(OnUserSeekListener.class)) {
            l.onSeekEnd(overlayContext.getRootView(), pos, SeekMode.MODE_NORMAL.ordinal());
        }
    }

    @Override
    public void setSeekRange(int start, int end) {
        this.seekStart = Math.max(start, 0);
        this.seekEnd = end;
    }

    @Override
    public void setSeekLimit(int position) {
        this.seekLimit = position;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (!keyEnabled) {
            return false;
        }
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!seekEnabled || eventMode == EventMode.MODE_LIVE || eventMode == EventMode.MODE_CAROUSEL) {
                    return false;
                }
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // a repeat moves on from the seek under way, the first key-down from the play position
                    int step = keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ? SEEK_STEP : -SEEK_STEP;
                    moveSeek(step + (seekPosition >= 0 ? seekPosition
                            : overlayContext.getPlayerManager().getCurrentPosition()), -1);
                    handler.removeCallbacks(keySeekEnd);
                    handler.postDelayed(keySeekEnd, KEY_SEEK_END_DELAY);
                } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    handler.removeCallbacks(keySeekEnd);
                    keySeekEnd.run();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    onSingleTap();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        setInputEnabled(enabled, enabled);
    }

    @Override
    public void setInputEnabled(boolean seekEnabled, boolean keyEnabled) {
        this.seekEnabled = seekEnabled;
        this.keyEnabled = keyEnabled;
    }

    @Override
    public void setSeekEnabled(boolean enabled) {
        this.seekEnabled = enabled;
    }

    @Override
    public void setKeyPoints(List<Long> points) {
    }

    @Override
    public void setEventMode(EventMode eventMode) {
        this.eventMode = eventMode;
    }

    @Override
    public void onProgressUpdate(int curPosition, boolean isSeek, int seekPosition) {
        for (ProgressListener l : listeners.of(ProgressListener.class)) {
            l.onProgressUpdate(curPosition, isSeek, seekPosition);
        }
    }

    @Override
    public void onCachePercentUpdate(int percent) {
        for (ProgressListener l : listeners.of(ProgressListener.class)) {
            l.onCachePercentUpdate(percent);
        }
    }

    @Override
    public void onDurationUpdate(int duration, int maxProgress) {
        this.duration = duration;
        for (ProgressListener l : listeners.of(ProgressListener.class)) {
            l.onDurationUpdate(duration, maxProgress);
        }
    }

    /** The input's listeners; each is told the events of the listener types it implements. */
    public static class Listeners {
        private final List<Object> list = new ArrayList<Object>();

        public boolean addListener(Object listener) {
            if (listener == null || list.contains(listener)) {
                return false;
            }
            return list.add(listener);
        }

        public boolean removeListener(Object listener) {
            return list.remove(listener);
        }

        <T> List<T> of(Class<T> type) {
            List<T> out = new ArrayList<T>();
            for (Object o : list) {
                if (type.isInstance(o)) {
                    out.add(type.cast(o));
                }
            }
            return out;
        }
    }

    @Override
    public void setSeekPreviewState(int state) {
    }

    @Override
    public void updateState(boolean aiSeekMode, boolean resume) {
    }

    @Override
    public void notifySeekBarHidden(boolean hidden) {
    }
}
