package com.norlelor.video.lib.share.sdk.player;

import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;

import java.util.List;

/**
 * Takes key and seek input for playback and also receives progress updates through
 * ProgressListener.
 */
public interface IEventInput extends ProgressListener {

    public enum EventMode {
        MODE_NORMAL,
        MODE_LIVE,
        MODE_CAROUSEL,
        MODULE_INTERACT
    }

    public enum SeekMode {
        MODE_NORMAL,
        MODE_AISEEK
    }

    /**
     * Seek lifecycle: begin, then step or progress updates, ending in either end or cancel.
     * Positions and durations are ints.
     */
    public interface OnUserSeekListener {
        void onSeekBegin(View view, SeekMode seekMode);

        void onSeekEnd(View view, int position, int duration, int maxPosition);

        void onSeekCancel(View view, int position, int duration);

        void onProgressChanged(View view, int position);

        void onSeekStep(View view, int step);

        void onSeekProgress(View view, int position, int duration, int maxPosition);

        /** The seek events as UserSeekHandler hears them (begin, end, cancel, abort: a seek not allowed, mode). */
        void onSeekBegin(View view, int progress);

        void onSeekEnd(View view, int progress, int seekMode);

        void onSeekCancel(View view, int progress);

        void onSeekAbort(View view, int progress, int offset, int seekMode);

        void onSeekModeChanged(View view, SeekMode seekMode);

        /** The seek bar's own (TimedSeekBar): progress, end, cancel and abort. */
        void onTouchMove(View view, int progress, int direction, int max);

        void onAutoSeek(View view, int progress, int max);

        void onSeekEnd(View view, int progress);

        void onTouchEnd(View view, int progress, int direction, int max);
    }

    /** The same seek events, as the seek bar overlay and the pingbacks hear them. */
    public interface OnSeekListener extends OnUserSeekListener {
    }

    /** The same seek events, as the progress model hears them (seeking state and seek position). */
    public interface EventViewListener extends OnUserSeekListener {
    }

    void setSeekRange(int start, int end);

    void setSeekLimit(int position);

    boolean dispatchKeyEvent(KeyEvent keyEvent);

    void setEnabled(boolean enabled);

    /**
     * Controls seeking and key handling separately, whereas setEnabled takes a single flag.
     */
    void setInputEnabled(boolean seekEnabled, boolean keyEnabled);

    void setSeekEnabled(boolean enabled);

    void setKeyPoints(List<Long> points);

    void setEventMode(EventMode eventMode);

    /**
     * Whether the seek shows preview pictures (1) or not (0), as SeekPreviewController learns it.
     */
    void setSeekPreviewState(int state);

    /** A seek to a position (ms), as the seek bar's AI points ask it; maxPosition -1 means none. */
    void seekTo(int position, int maxPosition);

    /**
     * The seek bar entering (true) or leaving AI seek mode, and whether play resumes.
     */
    void updateState(boolean aiSeekMode, boolean resume);

    /** The title and seek bar were hidden. */
    void notifySeekBarHidden(boolean hidden);
}
