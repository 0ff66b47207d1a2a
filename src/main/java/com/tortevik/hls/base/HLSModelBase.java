/*
 * A no-op base for playback models: each method does nothing or returns 0 or false, so a subclass
 * overrides only what it supports. The listener given at construction receives model events until
 * unresigisterListener drops it.
 */
package com.tortevik.hls.base;

import android.view.SurfaceHolder;

public class HLSModelBase {
    protected IHLSListener listener;

    public HLSModelBase(IHLSListener listener) {
        this.listener = listener;
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        //override
    }

    public void feed(String url, boolean isHEVC, boolean isDolby) {
        // override
    }

    public void seekTo(long time, int taskId) {

    }

    public void start() {
        // override
    }

    public void pause() {
        // override
    }

    public void reset(boolean onStop, int taskId) {

    }

    public void destroy() {
        // override
    }

    public int getDuration() {
        return 0;
    }

    public int getPlayTime() {
        return 0;
    }

    public int getBufferTime() {
        return 0;
    }

    protected void unresigisterListener() {
        listener = null;
    }

    /**
     * HLSProxy reads this before falling back to the system model, to decide whether to seek back
     * to the last play position.
     */
    public boolean isVOD() {
        return false;
    }
}
