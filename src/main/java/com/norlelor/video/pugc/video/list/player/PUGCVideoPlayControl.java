/*
 * Specializes BasePUGCPlayControl for IVideo items in the PUGC list. createPlayControlListener
 * supplies a PlayerCallback. That callback advances the controller on completion, forwards special
 * events to the shared PlayerEventHandler and registers that handler for progress-percent events.
 * The same handler is passed to the base constructor and also kept here. Scroll keys can also
 * produce AI-watch track strings, but only after setAIWatchEnabled(true).
 */
package com.norlelor.video.pugc.video.list.player;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IGalaVideoPlayerGenerator;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.pugc.play.BasePUGCPlayControl;
import com.norlelor.video.pugc.play.PlayControlListener;
import com.norlelor.video.pugc.play.BasePlayer.PlaySourceInfo;

class PUGCVideoPlayControl extends BasePUGCPlayControl<IVideo> {
    /**
     * Off by default; while false, buildAIWatchTrack returns an empty string.
     */
    private boolean aiWatchEnabled = false;
    private PlayerEventHandler eventHandler;

    private class PlayerCallback extends BasePUGCPlayControl<IVideo>.PlayControlCallbackAdapter {
        private PlayerCallback() {
            super();
        }

        @Override
        public void restoreState(Bundle bundle) {
        }

        @Override
        public void onVideoCompleted(IVideo video) {
            // Each completion hands the finished video to the controller's continue-next call with
            // true.
            PUGCVideoPlayControl.this.playController.continuePlayNextVideo(true, video);
        }

        @Override
        public void onSpecialEvent(SpecialEventConstants eventId, Object extra) {
            // Base handling runs first, then the event handler sees the same event.
            super.onSpecialEvent(eventId, extra);
            PUGCVideoPlayControl.this.eventHandler.onSpecialEvent(eventId, extra);
        }

        @Override
        public void setPlayerGenerator(IGalaVideoPlayerGenerator playerGenerator) {
            // Registers the event handler as the progress listener at the interval it was built
            // with, so percent events from this generator reach its onPercentReached.
            playerGenerator.setOnPlayProgressPercentListener(PUGCVideoPlayControl.this.eventHandler.percentInterval, PUGCVideoPlayControl.this.eventHandler);
        }
    }

    public PUGCVideoPlayControl(Context context, ViewGroup rootView, ViewGroup playerContainer, boolean supportRegainPlay, PlayerEventHandler eventHandler, PlaySourceInfo sourceInfo) {
        super(context, rootView, playerContainer, supportRegainPlay, sourceInfo, eventHandler);
        this.eventHandler = eventHandler;
    }

    // Walks up from the focused view to the nearest BlocksView ancestor.
    @Override
    protected View findFocusedView() {
        View focusedChild = this.rootView.findFocus();
        while (true) {
            // Returns null when nothing under rootView has focus; with no BlocksView ancestor, the
            // loop ends at the top-most View whose parent is not a View.
            if ((focusedChild instanceof BlocksView) || focusedChild == null || !(focusedChild.getParent() instanceof View)) {
                return focusedChild;
            }
            focusedChild = (View) focusedChild.getParent();
        }
    }

    @Override
    protected PlayControlListener createPlayControlListener() {
        return new PlayerCallback();
    }

    public String buildAIWatchTrack(int direction, int pageId, IVideo video) {
        if (this.aiWatchEnabled && this.playController.getPlayer() != null && video != null) {
            // Position is divided by 1000 in integer arithmetic, so 12345 becomes 12; album and tv
            // ids are parsed from strings to long.
            return GetInterfaceTools.getPlayerProvider().getAIWatchTrackRecorder().build(this.context, video.getContentType(), StringUtils.parseLong(video.getAlbumId()), StringUtils.parseLong(video.getTvId()), this.playController.getPlayer().getCurrentPosition() / 1000, DeviceUtils.getServerTimeMillis(), direction, pageId);
        }
        // Empty string when tracking is off, no player exists or video is null.
        return "";
    }

    // key is a focus direction: 33 is up, 130 is down.
    public void onScrollDirection(int key) {
        if (this.playController.getPlayer() != null && this.playController.getPlayer().getVideo() != null) {
            int direction;
            // Up maps to direction 1 and down to 2; any other key returns without tracking.
            if (key == 33) {
                direction = 1;
                LogUtils.i("PUGCVideoPlayControl", "scrollDirection, up");
            } else if (key != 130) {
                return;
            } else {
                direction = 2;
                LogUtils.i("PUGCVideoPlayControl", "scrollDirection, down");
            }
            // Tracks the player's current video rather than any list item; page id 4 is passed as
            // is.
            buildAIWatchTrack(direction, 4, this.playController.getPlayer().getVideo());
        }
    }

    public void setAIWatchEnabled(boolean enabled) {
        this.aiWatchEnabled = enabled;
    }
}
