package com.norlelor.video.app.player.common;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Receives player lifecycle events forwarded by PlayerEventReporter. ON_RESUME arrives as
 * onStarted and ON_STOPPED as onStopping.
 */
public interface EventReporter
{
    /**
     * Report OnError event
     */
    void onError();

    /**
     * Report OnStopping event
     */
    void onStopping();

    /**
     * Report OnCompleted event
     */
    void onCompleted();

    /**
     * Report OnPaused event
     */
    void onPaused();

    /**
     * Report OnStarted event
     */
    void onStarted();

    /**
     * Report OnPrepared event
     */
    void onPrepared();

    /**
     * Report OnPreparing event
     */
    void onPreparing(IVideo video);
}
