/*
 * Declares playback-style controls (start, stop, pause, resume, seek to start, mute, source) along
 * with completion and error callbacks and a six-argument pingback sender.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback;

public interface ILoginCodePresenter {
    void onComplete();

    void onError();

    void onStart();

    void onStop();

    void pause();

    void release();

    void resume();

    void seekToStart();

    void sendPingback(String page, String block, String seat, String type, Boolean flag, String value);

    void setMuted(boolean muted);

    void setSource(String source);
}
