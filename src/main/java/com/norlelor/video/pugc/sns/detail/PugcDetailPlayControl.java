/*
 * Plays albums on the detail screen through the shared PUGC play base and adds two reporting paths
 * on top of it. When rendering starts, a main-thread Handler begins a chain of message 100. Each
 * message reports the album and the play position to onPlaySaved, then queues the next one a
 * second later. The chain ends when the player is gone, the player has completed, or
 * cancelProgressUpdate removes the pending message. A separate progress listener, registered on
 * the player generator at 70, forwards the album, the reached percent and the current screen mode
 * to onProgressPercent.
 */
package com.norlelor.video.pugc.sns.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.PlayerScene;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IGalaVideoPlayerGenerator;
import com.norlelor.video.lib.share.sdk.event.PlayProgressEventListener;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;
import com.norlelor.video.pugc.play.BasePUGCPlayControl;
import com.norlelor.video.pugc.play.BasePlayer;
import com.norlelor.video.pugc.play.PUGCPlayerStateListener;

public class PugcDetailPlayControl extends BasePUGCPlayControl<Album> {

    private PlayControlListener listener;
    // message 100 saves the current play progress
    private final Handler progressHandler;
    /**
     * Registered with the player generator in PlayerAdapter.setPlayerGenerator, at 70.
     */
    private final PlayProgressEventListener progressPercentListener;

    public static abstract class PlayControlListener extends PUGCPlayerStateListener {
        public abstract void onPlaySaved(Album album, int seconds);

        public abstract void onProgressPercent(Album album, int percent, ScreenMode screenMode);
    }

    @Override
    protected com.norlelor.video.pugc.play.PlayControlListener createPlayControlListener() {
        return new PlayerAdapter();
    }

    @Override
    protected View findFocusedView() {
        return super.findFocusedView();
    }

    public PugcDetailPlayControl(Context context, ViewGroup viewGroup, ViewGroup viewGroup2, boolean autoPlay, BasePlayer.PlaySourceInfo playSourceInfo, PlayControlListener playControlListener) {
        super(context, viewGroup, viewGroup2, autoPlay, playSourceInfo, playControlListener);
        this.progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Only message 100 with a live player and video is handled; otherwise the chain
                // stops here.
                if (message.what == 100 && PugcDetailPlayControl.this.playController.getPlayer() != null && PugcDetailPlayControl.this.playController.getPlayer().getVideo() != null) {
                    // The position is divided by 1000 with integer division, so 65432 becomes 65.
                    PugcDetailPlayControl.this.listener.onPlaySaved(PugcDetailPlayControl.this.playController.getPlayer().getVideo().getAlbum(), PugcDetailPlayControl.this.playController.getPlayer().getCurrentPosition() / 1000);
                    // Queues the next save one second later, which keeps the chain running while
                    // playback lasts.
                    PugcDetailPlayControl.this.scheduleProgressSave(true);
                }
            }
        };
        this.progressPercentListener = new PlayProgressEventListener() {
            @Override
            public void onPercentReached(int percent, IVideo iVideo) {
                LogUtils.i("PUGCDetailPlayControl", "onPlayProgressPercent, percent: ", Integer.valueOf(percent));
                PugcDetailPlayControl.this.listener.onProgressPercent(iVideo.getAlbum(), percent, PugcDetailPlayControl.this.playController.getPlayer().getScreenMode());
            }
        };
        this.listener = playControlListener;
    }

    /**
     * Removing any pending message first keeps at most one save queued. A missing or completed
     * player queues nothing, which ends the chain.
     */
    private void scheduleProgressSave(boolean delayed) {
        IGalaVideoPlayer player = this.playController.getPlayer();
        if (player != null && !player.isCompleted()) {
            this.progressHandler.removeMessages(100);
            this.progressHandler.sendEmptyMessageDelayed(100, delayed ? 1000L : 0L);
        }
    }

    public void cancelProgressUpdate() {
        this.progressHandler.removeMessages(100);
    }

    private class PlayerAdapter extends BasePUGCPlayControl<Album>.PlayControlCallbackAdapter {
        private PlayerAdapter() {
            super();
        }

        @Override
        public void onStartRending(IVideo iVideo) {
            super.onStartRending(iVideo);
            // The first save is sent with no delay as soon as rendering starts.
            PugcDetailPlayControl.this.scheduleProgressSave(false);
        }

        @Override
        public void setPlayerGenerator(IGalaVideoPlayerGenerator iGalaVideoPlayerGenerator) {
            iGalaVideoPlayerGenerator.setOnPlayProgressPercentListener(70, PugcDetailPlayControl.this.progressPercentListener);
        }

        @Override
        public void restoreState(Bundle bundle) {
            // Turns off history recording and window loading, and sets the short-video ad scene,
            // in the feature bundle taken from the saved state.
            Bundle featureBundle = FeatureConfigs.getFeatureBundleFromBundle(bundle);
            featureBundle.putBoolean("support_history_record", false);
            featureBundle.putSerializable("player_ad_scene", PlayerScene.SHORT_VIDEO);
            featureBundle.putBoolean("no_window_loading", true);
        }
    }
}
