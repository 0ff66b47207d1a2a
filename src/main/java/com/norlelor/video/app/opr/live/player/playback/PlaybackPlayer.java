/*
 * Contract for the playback screen's player controller on top of LivePlayerController: position,
 * autoplay, playlist and task control, plus two callback hooks. PlaybackPlayerView hands such a
 * controller to its menu and reports feedback confirmations through FeedBackListener.
 */
package com.norlelor.video.app.opr.live.player.playback;

import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayerController;

import java.util.List;

public interface PlaybackPlayer extends LivePlayerController {
    int getCurrentPosition();

    void setAutoPlayEnabled(boolean enabled);

    void appendPlaylist(List<PlaybackData> playlist);

    void setPlaybackTask(PlaybackTask task);

    void playTask(PlaybackTask task);

    PlaybackTask getPlaybackTask();

    void setPlaybackCallback(PlaybackCallback callback);

    void setFeedBackListener(FeedBackListener feedBackListener);

    public interface FeedBackListener {
        void onFeedBackConfirmed();
    }

    public interface PlaybackCallback {
        void onPlaybackFinished();

    }
}
