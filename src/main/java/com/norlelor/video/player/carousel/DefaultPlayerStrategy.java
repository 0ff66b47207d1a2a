/*
 * Passes every PlayerStrategy call straight through to the wrapped IMediaPlayer, keeping no state
 * of its own, for media the carousel strategy does not accept.
 */
package com.norlelor.video.player.carousel;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMediaPlayer.OnSeekPreviewListener;
import com.norlelor.sdk.player.IMediaPlayer.OnStateChangedListener;
import com.norlelor.sdk.player.IPlayRateInfo;

class DefaultPlayerStrategy implements PlayerStrategy {

    private final IMediaPlayer player;

    DefaultPlayerStrategy(IMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean accepts(IMedia media) {
        // Accepts any non-null media except live media of live type 3, the exact complement of
        // CarouselPlayerStrategy.accepts, so each non-null media matches exactly one of the two.
        return media != null && !(media.isLive() && media.getLiveType() == 3);
    }

    @Override
    public IMedia getDataSource() {
        // Data sources are read back from the player itself rather than from a field here.
        return player.getDataSource();
    }

    @Override
    public IMedia getNextDataSource() {
        return player.getNextDataSource();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void seekTo(long msec) {
        player.seekTo(msec);
    }

    @Override
    public void setDataSource(IMedia media) {
        player.setDataSource(media);
    }

    @Override
    public void setNextDataSource(IMedia media) {
        player.setNextDataSource(media);
    }

    @Override
    public void setOnSeekPreviewListener(OnSeekPreviewListener listener) {
        player.setOnSeekPreviewListener(listener);
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        // Registers the listener as given, without the weak wrapper the carousel strategy uses.
        player.setOnStateChangedListener(listener);
    }

    @Override
    public IPlayRateInfo setRate(int rate) {
        return player.setRate(rate);
    }

    @Override
    public void sleep() {
        player.sleep();
    }

    @Override
    public void stop() {
        player.stop();
    }
}
