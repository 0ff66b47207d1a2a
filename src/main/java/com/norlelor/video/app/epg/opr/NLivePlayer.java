/*
 * Drives playback of a live channel inside a FrameLayout on the home page, using a screen
 * controller from LiveModuleAccessor. startPlay() builds a new controller in windowed mode,
 * attaches playerListener and hands it the task. pause() and stopPlay() detach or release it, and
 * stopPlay() drops the reference, so most calls do nothing until the next startPlay(). Screen-mode
 * callbacks update the local mode and are passed to the registered listener, ExtendDataBus and
 * TabUpdateState, which keeps tabs from updating while playback is fullscreen. Key events reach
 * the controller only outside windowed mode.
 */
package com.norlelor.video.app.epg.opr;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.app.epg.opr.item.LivePresenter;
import com.norlelor.video.app.epg.opr.item.NLiveItem;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayerController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenModeHolder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePosition;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;

public class NLivePlayer {
    private static final String TAG = "Live/NLivePlayer";

    public enum PlayStatus {
        IDLE, STARTED, PLAYING, ERROR, PAUSED, STOPPED
    }

    /**
     * Last mode reported by the controller's callback. toFullScreen() and toWindowed() do not
     * change it directly.
     */
    private OprLiveScreenMode screenMode = OprLiveScreenMode.WINDOWED;
    /**
     * Set to STARTED by startPlay(), and to PAUSED, STOPPED or ERROR by pause(), stopPlay() and
     * the listener callbacks.
     */
    private PlayStatus playStatus = PlayStatus.IDLE;
    public interface ChannelSelectListener {
        void onChannelSelected(LiveChannelModel channel);
    }

    public interface ScreenModeListener {
        void onScreenModeChanged(OprLiveScreenMode screenMode);
    }

    /**
     * Position handle taken from the controller in startPlay(). pause() and stopPlay() use it to
     * detach or reattach.
     */
    private LivePosition playerControl;
    private FrameLayout.LayoutParams layoutParams;
    private Context context;
    private LivePresenter container;
    private FrameLayout playView;
    private LiveScreenController livePlayer;

    /**
     * True while windowed and false in other modes. It decides whether pause() hides the view and
     * whether stopPlay() removes its child views.
     */
    private boolean shouldHidePlayViewWhenStop = true;

    private ChannelSelectListener channelListener;

    private ScreenModeListener screenModeListener;

    private LivePlayerController.LivePlayerListener playerListener = new LivePlayerController.LivePlayerListener() {
        @Override
        public void onScreenModeChanged(OprLiveScreenMode screenMode) {
            LogUtils.i(TAG, "---onScreenModeSwitched() newMode=", screenMode);

            if (screenMode == OprLiveScreenMode.WINDOWED) {
                // Returning to the window refreshes the presenter's cover. Outside the window, the
                // view is kept when playback pauses or stops.
                container.refreshCover();
                shouldHidePlayViewWhenStop = true;
            } else {
                shouldHidePlayViewWhenStop = false;
            }

            NLivePlayer.this.screenMode = screenMode;
            if(screenModeListener != null) {
                screenModeListener.onScreenModeChanged(NLivePlayer.this.screenMode);
            }

            ExtendDataBus.getInstance().postValue(new LiveScreenModeHolder(NLivePlayer.this.screenMode));

            TabUpdateState.updateTabState(screenMode);
        }

        @Override
        public void onMessage(Object o) {
            // Only LiveChannelModel messages reach the channel listener, but every message marks
            // the live data provider as not playing.
            if (channelListener != null && (o instanceof LiveChannelModel)) {
                channelListener.onChannelSelected((LiveChannelModel) o);
            }

            LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().setPlaying(false);
        }

        @Override
        public boolean onError() {
            LogUtils.e(TAG, "onError ");
            playStatus = PlayStatus.ERROR;
            // Re-enables tab updates, so an error during fullscreen does not leave the tab bar
            // frozen.
            TabUpdateState.enableTabUpdate();

            LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().setPlaying(false);
            return false;
        }

        @Override
        public void onStopPlay() {
            LogUtils.i(TAG, "onStopPlay");
            playStatus = PlayStatus.STOPPED;
            // A stop re-enables tab updates just as an error does.
            TabUpdateState.enableTabUpdateOnStop();
            LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().setPlaying(false);
        }
    };

    public NLivePlayer(FrameLayout surfaceView, LivePresenter livePresenter, Context context, FrameLayout.LayoutParams layoutParams) {
        this.playView = surfaceView;
        this.layoutParams = layoutParams;
        this.context = context;
        this.container = livePresenter;
    }

    private LiveScreenController createLivePlayer() {
        LivePlayState livePlayState = new LivePlayState(this.context, this.playView);
        livePlayState.setLayoutParams(layoutParams);
        // Every new controller starts windowed, whatever mode the previous one ended in. The live
        // mode is then taken from later callbacks.
        livePlayState.setScreenMode(OprLiveScreenMode.WINDOWED);
        livePlayState.setPlayMode(LivePlayMode.WINDOW_MODE);
        livePlayState.setZoomRatio(new WindowZoomRatio(true, 0.54f));
        livePlayState.setFlag(container.isPlaying());
        livePlayState.setIndex(NLiveItem.getDefaultCoverImage());
        // May return null; startPlay() checks for this and leaves playView visible.
        return LiveModuleAccessor.getLiveCustomProviderApi().createLivePlayer(livePlayState);
    }

    public boolean isPlaying() {
        if (livePlayer != null) {
            // With a controller present this is the negation of isCheckRightsFailed(). Without one
            // it is false.
            return !livePlayer.isPlayerReady();
        }
        return false;
    }

    /** The live controller's state 4: the play-rights check failed (its isPlayerReady reports it). */
    public boolean isCheckRightsFailed() {
        return livePlayer != null && livePlayer.isPlayerReady();
    }

    public boolean isStarted() {
        // True from startPlay() until pause, stop or an error changes the status.
        return playStatus == PlayStatus.STARTED || playStatus == PlayStatus.PLAYING;
    }

    public void notifyActivityPause() {
        LogUtils.i(TAG, "onActivityPause");
        if (livePlayer != null) {
            livePlayer.onActivityPause();
        }
    }

    public void setSoundEnabled(final boolean enabled) {
        if (livePlayer != null) {
            livePlayer.setLocked(enabled);
        }
    }

    public boolean onKeyEvent(KeyEvent keyEvent) {
        LogUtils.i(TAG, "onKeyEvent() keycode=", keyEvent.getKeyCode(), ", action=", keyEvent.getAction(), ", screenMode=", screenMode);

        // Key code 82 is KeyEvent.KEYCODE_MENU and action 0 is ACTION_DOWN. On a menu press the
        // video URL is logged in any screen mode.
        if (livePlayer != null && keyEvent.getKeyCode() == 82) {
            if (keyEvent.getAction() == 0) {
                livePlayer.printVideoUrl();
            }
        }

        // In windowed mode keys are never passed on and false is returned, so the page handles
        // focus. In other modes the menu key is always consumed, whatever the controller returns.
        if (livePlayer != null && screenMode != OprLiveScreenMode.WINDOWED) {
            boolean handled = livePlayer.handleKeyEvent(keyEvent);
            if(keyEvent.getKeyCode() == 82) {
                return true;
            }

            LogUtils.i(TAG, "video player handle key event result ", Boolean.valueOf(handled));
            return handled;
        }

        return false;
    }

    public void pause() {
        // Does nothing until playback has added a child view to playView.
        if (livePlayer != null && playView.getChildCount() > 0) {
            LogUtils.i(TAG, "live player paused,player is playing = ", livePlayer.isPositionAllowed(playerControl), ",shouldHidePlayViewWhenStop = ", shouldHidePlayViewWhenStop);
            if (playView != null && shouldHidePlayViewWhenStop) {
                playView.setVisibility(View.GONE);
            }

            // Detaches the position only when the controller allows it. Status becomes PAUSED
            // either way.
            if (livePlayer.isPositionAllowed(playerControl)) {
                livePlayer.detachPosition(playerControl);
            }
            playStatus = PlayStatus.PAUSED;
        }
    }

    public void setChannelListener(ChannelSelectListener channelListener) {
        this.channelListener = channelListener;
    }

    public void setScreenModeListener(ScreenModeListener screenModeListener) {
        this.screenModeListener = screenModeListener;
    }

    public void refreshPlayer() {
        if (livePlayer != null) {
            // Stops playback but keeps the controller and leaves playStatus unchanged.
            livePlayer.stopPlayback();
        }
    }

    public void startPlay(LivePlayTask playTask) {
        if (playTask == null) {
            LogUtils.e(TAG, "startPlay: playTask is null");
            return;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.i(TAG, "startPlay() playTask: ", playTask);
        }

        // The host view is made visible and raised before the controller is created, so playback
        // has somewhere to draw.
        playView.setVisibility(View.VISIBLE);
        playView.bringToFront();

        // A new controller is created on every call.
        livePlayer = createLivePlayer();
        if (livePlayer == null) {
            LogUtils.e(TAG, "livePlayer is null");
            return;
        }

        // The position is captured before the task is set, so pause() and stopPlay() can use it
        // later.
        playerControl = livePlayer.getPosition();
        livePlayer.addListener(playerListener);
        livePlayer.setPlayTask(playTask);

        playStatus = PlayStatus.STARTED;

        // Announces the task's requested screen mode right away, before any mode callback arrives.
        ExtendDataBus.getInstance().postValue(new LiveScreenModeHolder(playTask.getScreenMode()));
    }

    public void stopPlay(boolean forceRemoveTextureViews) {
        LogUtils.i(TAG, "stop live player shouldHidePlayViewWhenStop = ", this.shouldHidePlayViewWhenStop);
        if (livePlayer != null) {
            playStatus = PlayStatus.STOPPED;
            // Child views are removed only while windowed, or when the caller forces it. In
            // fullscreen they stay unless forced.
            if (shouldHidePlayViewWhenStop || forceRemoveTextureViews) {
                playView.removeAllViews();
            }
            livePlayer.updatePosition(playerControl);
            livePlayer.attachPosition(playerControl);
            // Dropping the reference turns all other controller calls into no-ops until
            // startPlay() runs again.
            livePlayer = null;
        }
    }

    public void toFullScreen() {
        if (livePlayer != null) {
            // Only asks for the change. screenMode and the tab state update when the controller
            // calls onScreenModeChanged.
            livePlayer.setScreenMode(OprLiveScreenMode.FULLSCREEN);
        }
    }

    public void toWindowed() {
        if (livePlayer != null) {
            livePlayer.setScreenMode(OprLiveScreenMode.WINDOWED);
        }
    }

    public void updatePlayTask(LivePlayTask livePlayTask) {
        if(livePlayer != null) {
            // Reuses the current controller, unlike startPlay(), which creates a new one.
            livePlayer.startPlayTask(livePlayTask);
        }
    }
}
