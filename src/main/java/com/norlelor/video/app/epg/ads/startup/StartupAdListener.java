/*
 * Callbacks by which a startup ad reports its load, finish, error or absence.
 */
package com.norlelor.video.app.epg.ads.startup;

public interface StartupAdListener {
    void onTimeout();

    void onFinished(int state, int flag);

    void onDataPrepared();

    void onError(int flag, boolean finish);

    void onNoAd();
}
