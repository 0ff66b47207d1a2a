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
}
