/*
 * Wraps a BasePlayer for a page that plays a list of items of type T, and connects it to the
 * activity lifecycle and to a PUGCPlayerStateListener. The constructor picks the player type by
 * the supportSmallWindow flag; list, index, screen-mode and play calls then pass straight through
 * to it. Activity callbacks map to player calls: pause sleeps the player, resume resumes it,
 * destroy resets it, and a new intent counts as a resume. Player events come back through the
 * listener a subclass builds in createPlayControlListener, which may be based on
 * PlayControlCallbackAdapter; that adapter relays them to the page listener.
 */
package com.norlelor.video.pugc.play;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.IExtendedActivityLifeCycle;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.pugc.input.KeyHandler;

import java.util.List;

public class BasePUGCPlayControl<T> implements IExtendedActivityLifeCycle {
    private static final String TAG = "BasePUGCPlayControl";

    protected PUGCPlayerStateListener listener;
    protected ViewGroup rootView;
    /**
     * Assigned once in the constructor to one of the two player types; every method below calls it
     * without a null check.
     */
    protected BasePlayer playController;
    protected Context context;

    public BasePUGCPlayControl(Context context, ViewGroup rootView, ViewGroup playContainer, boolean supportSmallWindow, BasePlayer.PlaySourceInfo playSourceInfo, PUGCPlayerStateListener listener) {
        this.context = context;
        this.listener = listener;
        this.rootView = rootView;
        // The listener is built before the player so it can be passed to the player's constructor;
        // an override runs before the subclass's own field initializers, so it must not rely on
        // them.
        PlayControlListener playControlListener = createPlayControlListener();
        // true gives SmallWindowPlayControl, which supports window mode; false gives
        // UnsupportedSmallWindowPlayControl, which never uses window mode and ignores non-forced
        // switches.
        if (supportSmallWindow) {
            playController = new SmallWindowPlayControl(context, rootView, playContainer, playSourceInfo, playControlListener);
        } else {
            playController = new UnsupportedSmallWindowPlayControl(context, rootView, playContainer, playSourceInfo, playControlListener);
        }
    }

    public void addVideoInPosition(T data, int position) {
        LogUtils.i(TAG, "addVideoInPosition, video: ", data);
        playController.addVideoAt(data, position);
    }

    public void appendVideoList(List<T> items) {
        LogUtils.i(TAG, "appendVideoList, size: ", ListUtils.getCount(items));
        playController.appendVideoList(items);
    }

    protected View findFocusedView() {
        // Returns whichever view under rootView holds focus, or null when none does; the adapter
        // hands this to the player as its view.
        return rootView.findFocus();
    }

    public KeyHandler getKeyListener() {
        return playController.getKeyHandler();
    }

    public BasePlayer.PlayerLayout getPlayParams() {
        return playController.getPlayerLayout();
    }

    public int getVideoIndex() {
        return playController.getPlayingIndex();
    }

    /** The player now made, or null before the first start. */
    public IGalaVideoPlayer getPlayer() {
        return playController.getPlayer();
    }

    public int getAlbumIndex(Album album){
        return playController.getAlbumIndex(album);
    }

    public ScreenMode getPlayerScreenMode() {
        // Falls back to ScreenMode.UNKNOWN while no player has been made yet.
        return playController.getPlayer() != null ? playController.getPlayer().getScreenMode() : ScreenMode.UNKNOWN;
    }

    public void setContainer(ViewGroup container) {
        playController.setPlayContainer(container);
    }

    public void setPlayParams(BasePlayer.PlayerLayout params) {
        playController.setPlayerLayout(params);
    }


    public void setVideoIndex(int index) {
        playController.setPlayingIndex(index);
    }

    public void setVideoList(List<T> items) {
        LogUtils.i(TAG, "setVideoList, size: ", ListUtils.getCount(items));
        playController.setVideoList(items);
    }

    public void stopPlay() {
        LogUtils.i(TAG, "stopPlay");
        playController.stopPlay();
    }

    public void switchToFullScreen() {
        LogUtils.i(TAG, "switchToFullScreen");
        playController.switchToFullScreen();
    }

    public void switchToWindow() {
        LogUtils.i(TAG, "switchToWindow");
        playController.switchToWindow();
    }

    public void switchVideo(int index) {
        // Always forced, so UnsupportedSmallWindowPlayControl does not drop this switch.
        playController.switchVideoForce(true, index);
    }

    public void tryStartPlay(boolean force) {
        playController.tryStartPlay(force);
    }


    // IActivityLifecycle

    @Override
    public void onActivityStart() {
    }

    // subclasses supply the listener
    protected PlayControlListener createPlayControlListener(){
        // throw null raises a NullPointerException, so building this class without overriding the
        // method fails inside the constructor.
        throw null;
    }


    @Override
    public void onActivityDestroy() {
        playController.resetPlay();
    }

    @Override
    public void onActivityPause() {
        // Pause calls sleepPlay, where both player types record state that decides what the next
        // tryStartPlay does.
        playController.sleepPlay();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        playController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume() {
        playController.resumePlay();
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent is treated as a return to the page, which in SmallWindowPlayControl also
        // clears its paused-in-full-screen flag.
        playController.onActivityResumed();
    }

    public void pausePlay() {
        LogUtils.i(TAG, "pausePlay");
        playController.pausePlay();
    }

    public void releasePlay() {
        LogUtils.i(TAG, "releasePlay");
        playController.releasePlay();
    }

    /**
     * Default relay from player callbacks to the page listener; as a protected-constructor inner
     * class it is bound to this control and meant to be extended.
     */
    public class PlayControlCallbackAdapter implements PlayControlListener {

        protected PlayControlCallbackAdapter() {
        }

        @Override
        public View getPlayerView() {
            return findFocusedView();
        }

        @Override
        public void onVideoIndexChanged(int index) {
            listener.onVideoIndexChanged(index);
        }

        @Override
        public void onSpecialEvent(SpecialEventConstants eventType, Object object) {
            if (eventType == SpecialEventConstants.TINY_BUY_SUCCESS_CODE) {
                LogUtils.i(TAG, " mOnSpecialEventListener, type = TINY_BUY_SUCCESS_CODE, value = ", object);
                // replay once the purchase has succeeded
                playController.replay();
            }
        }

        @Override
        public boolean onError(IVideo video, ISdkError error) {
            LogUtils.i(TAG, "onError");
            listener.onError(video, error);
            // Returns false after notifying the page listener, ignoring that listener's own return
            // value.
            return false;
        }

        @Override
        public void onPlaybackFinished() {
            LogUtils.i(TAG, "onPlaybackFinished");
            listener.onPlaybackFinished();
        }

        @Override
        public void onScreenModeSwitched(ScreenMode mode) {
            LogUtils.i(TAG, "onScreenModeSwitched, newMode=", mode);
            listener.onScreenModeSwitched(mode);
        }

        @Override
        public void onStartRending(IVideo video) {
            LogUtils.i(TAG, "onStartRending and setPreLoadAlbums");
            listener.onStartRending(video);
        }

        @Override
        public void onVideoCompleted(IVideo video) {
            // Completion is not relayed to the page listener; instead the player is asked to
            // continue to the next item, with false as its first argument.
            playController.continuePlayNextVideo(false, video);
        }

        @Override
        public void onVideoStarted(IVideo video) {
            LogUtils.i(TAG, "onVideoStarted");
            listener.onVideoStarted(video);
        }

        @Override
        public void onVideoSwitched(IVideo video, boolean isAutoSwitch, VideoSource videoSource, VideoSource videoSource2) {
            LogUtils.i(TAG, "onVideoSwitched");
            listener.onVideoSwitched(video, isAutoSwitch, videoSource, videoSource2);
        }

        @Override
        public void onPlayerReset() {
            listener.onPlayerReset();
        }

        /**
         * Ad start and end are dropped here and never reach the page listener.
         */
        @Override
        public void onAdEnd(boolean isSuccess, int total) {
        }

        @Override
        public void onAdStarted(IVideo video, boolean isPreAd) {
        }
    }
}
