/*
 * Translates player framework events into the callbacks of AIRecognizeAdapter and answers the
 * adapter's state queries from the player manager. The constructor registers one receiver per
 * event type with the OverlayContext and also registers a local broadcast receiver for a reset
 * action. Each receiver calls the matching superclass hook and passes null as its first argument.
 * When the release event arrives, the adapter forwards onReleased and unregisters the reset
 * receiver, so reset broadcasts are acted on only between construction and player release.
 */
package com.norlelor.video.app.player.airecognize;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.airecognize.AIRecognizeAdapter;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnInteractBlockPlayEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamListUpdatedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerReleasedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerSeekEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

public class AIRecognizeAdapterImpl extends AIRecognizeAdapter {
    private IPlayerManager playerManager;
    /**
     * The hex identity hash in the tag lets log lines from several adapter instances be told
     * apart.
     */
    private final String logTag = "Player/airecognize/AIRecognizeAdapterImpl@" + Integer.toHexString(hashCode());
    /**
     * The inherited controller is released and then re-initialised, in that order, so it starts
     * again from a fresh state. The broadcast is ignored while no controller is set.
     */
    private BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.norlelor.video.player.qiguan.reset".equals(intent.getAction()) && AIRecognizeAdapterImpl.this.controller != null) {
                AIRecognizeAdapterImpl.this.controller.release();
                AIRecognizeAdapterImpl.this.controller.init();
            }
        }
    };
    /**
     * Maps each player state to one superclass hook. Any state not listed here is dropped by the
     * default branch.
     */
    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_STARTED:
                    // ON_STARTED produces two calls in order: onPrepared first, then onStarted
                    // with false, the same call that a resume produces.
                    AIRecognizeAdapterImpl.this.onPrepared(null, event.getVideo());
                    // falls through: a start is also reported as started
                case ON_RESUME:
                    AIRecognizeAdapterImpl.this.onStarted(null, event.getVideo(), false);
                    return;
                case ON_AWAKE:
                    AIRecognizeAdapterImpl.this.onWakeuped(null, event.getVideo());
                    return;
                case ON_SLEPT:
                    AIRecognizeAdapterImpl.this.onSleeped(null, event.getVideo());
                    return;
                case ON_STOPPED:
                    AIRecognizeAdapterImpl.this.onStopping(null, event.getVideo());
                    return;
                case ON_COMPLETED:
                    AIRecognizeAdapterImpl.this.onCompleted(null, event.getVideo());
                    return;
                case ON_AD_STARTED:
                    AIRecognizeAdapterImpl.this.onAdStarted(null, event.getVideo(), event.getAdType(), event.hasAdData());
                    return;
                case ON_AD_END:
                    AIRecognizeAdapterImpl.this.onAdEnd(null, event.getVideo(), event.getAdType());
                    return;
                case ON_ERROR:
                    AIRecognizeAdapterImpl.this.onError(null, event.getVideo(), event.getError());
                    return;
                default:
                    return;
            }
        }
    };
    private final EventReceiver<OnPlayerSeekEvent> seekReceiver = new EventReceiver<OnPlayerSeekEvent>() {
        @Override
        public void onReceive(OnPlayerSeekEvent event) {
            // Only BEGIN counts as a seek start. Every other state is reported as a completed seek
            // at the event's position.
            if (event.getState() == NormalState.BEGIN) {
                AIRecognizeAdapterImpl.this.onSeekStarted(null, event.getVideo(), event.getPosition());
            } else {
                AIRecognizeAdapterImpl.this.onSeekCompleted(null, event.getVideo(), event.getPosition());
            }
        }
    };
    private final EventReceiver<OnInteractBlockPlayEvent> interactBlockReceiver = new EventReceiver<OnInteractBlockPlayEvent>() {
        @Override
        public void onReceive(OnInteractBlockPlayEvent event) {
            // Only the beginning of an interactive block is forwarded. Its end produces no
            // callback.
            if (event.getState() == NormalState.BEGIN) {
                AIRecognizeAdapterImpl.this.onPlayBlockStart(event.getVideo());
            }
        }
    };
    private final EventReceiver<OnPlayerReleasedEvent> releaseReceiver = new EventReceiver<OnPlayerReleasedEvent>() {
        @Override
        public void onReceive(OnPlayerReleasedEvent event) {
            AIRecognizeAdapterImpl.this.onReleased(null);
            // This must go through the same application-context LocalBroadcastManager used in
            // registerResetReceiver, or the receiver would stay registered.
            LocalBroadcastManager.getInstance(AppRuntimeEnv.get().getApplicationContext()).unregisterReceiver(AIRecognizeAdapterImpl.this.resetReceiver);
        }
    };

    public AIRecognizeAdapterImpl(OverlayContext context, ViewGroup root) {
        super(root, null);
        this.playerManager = context.getPlayerManager();
        context.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
        // This receiver is not kept in a field, so the adapter cannot unregister it later.
        context.registerReceiver(OnLevelBitStreamListUpdatedEvent.class, new LevelBitStreamReceiver());
        context.registerReceiver(OnPlayerSeekEvent.class, this.seekReceiver);
        context.registerReceiver(OnInteractBlockPlayEvent.class, this.interactBlockReceiver);
        context.registerReceiver(OnPlayerReleasedEvent.class, this.releaseReceiver);
        registerResetReceiver();
    }

    private void registerResetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norlelor.video.player.qiguan.reset");
        LocalBroadcastManager.getInstance(AppRuntimeEnv.get().getApplicationContext()).registerReceiver(this.resetReceiver, filter);
    }

    @Override
    protected boolean isAdPlaying() {
        return this.playerManager.isAdPlayingOrPausing();
    }

    @Override
    public boolean isLive() {
        IVideo video = this.playerManager.getVideo();
        return video != null && video.isLive();
    }

    @Override
    public boolean isEnabled() {
        return this.playerManager.isPlaying();
    }

    @Override
    protected boolean isPlayerReady() {
        // Ready only when the rate is exactly 100. Any other rate, for example 150, makes this
        // false.
        return this.playerManager.getRate() == 100;
    }

    @Override
    protected boolean isPaused() {
        // A sleeping player counts as paused.
        return this.playerManager.isSleeping();
    }

    @Override
    public boolean isRecognizeEnabled() {
        // With no current video the superclass rule is never consulted, so recognition stays off.
        if (this.playerManager.getVideo() == null) {
            return false;
        }
        return super.isRecognizeEnabled();
    }

    @Override
    public boolean isGuideEnabled() {
        // Same null-video short-circuit as isRecognizeEnabled, here for the guide.
        if (this.playerManager.getVideo() == null) {
            return false;
        }
        return super.isGuideEnabled();
    }

    @Override
    public long getDuration() {
        return this.playerManager.getDuration();
    }

    @Override
    public int getPlayMode() {
        IVideo video = this.playerManager.getVideo();
        if (video != null) {
            // Returns the current video's hashCode rather than a mode constant. When there is no
            // video it returns -1.
            return video.hashCode();
        }
        LogUtils.e(this.logTag, "getPlayerHashCode Video is null");
        return -1;
    }

    /**
     * An inner class, so it can forward the updated level bit-stream list to this adapter's hook.
     */
    private class LevelBitStreamReceiver implements EventReceiver<OnLevelBitStreamListUpdatedEvent> {
        @Override
        public void onReceive(OnLevelBitStreamListUpdatedEvent event) {
            AIRecognizeAdapterImpl.this.onLevelBitStreamListUpdated(null, event.getVideo(), event.getLevelBitStreamList());
        }
    }
}
