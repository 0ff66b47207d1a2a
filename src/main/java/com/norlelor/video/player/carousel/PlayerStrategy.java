/*
 * Common contract for player strategies: accepts reports whether an implementation handles a
 * media, and the remaining methods mirror IMediaPlayer calls, which each implementation may
 * forward or ignore.
 */
package com.norlelor.video.player.carousel;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IPlayRateInfo;

interface PlayerStrategy {

    boolean accepts(IMedia media);

    IMedia getDataSource();

    IMedia getNextDataSource();

    void pause();

    void prepareAsync();

    void release();

    void seekTo(long msec);

    void setDataSource(IMedia media);

    void setNextDataSource(IMedia media);

    void setOnSeekPreviewListener(IMediaPlayer.OnSeekPreviewListener listener);

    void setOnStateChangedListener(IMediaPlayer.OnStateChangedListener listener);

    IPlayRateInfo setRate(int rate);

    void sleep();

    void stop();
}
