/*
 * Mutable event holding a PlaybackTask; the no-argument constructor leaves it null, so
 * getPlaybackTask returns null until setPlaybackTask is called, and toString prints whatever is
 * currently held.
 */
package com.norlelor.video.app.opr.live.player.controller.event;

import com.norlelor.video.app.opr.live.data.model.PlaybackTask;

public class StartPlaybackEvent {

    private PlaybackTask playbackTask;

    public StartPlaybackEvent() {

    }

    public PlaybackTask getPlaybackTask() {
        return playbackTask;
    }

    public void setPlaybackTask(PlaybackTask playbackTask) {
        this.playbackTask = playbackTask;
    }

    @Override
    public String toString() {
        return "StartPlaybackEvent{" + "playbackTask=" + playbackTask + '}';
    }
}
