/*
 * Player for pages without a small window: window mode is never used or supported, non-forced
 * switches are ignored, and key events go through its own handler. A non-finishing pause while a
 * player exists sets pausedInFullScreen, and the next tryStartPlay then proceeds even when not
 * forced; every tryStartPlay clears the flag. In full screen, a back or escape key the player
 * leaves unhandled releases the player and reports windowed mode.
 */
package com.norlelor.video.pugc.play;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.pugc.input.KeyHandler;

/**
 * 不支持小窗
 */
public class UnsupportedSmallWindowPlayControl extends BasePlayer {



    public UnsupportedSmallWindowPlayControl(Context context, ViewGroup rootView, ViewGroup playerContainer, BasePlayer.PlaySourceInfo playerSourceInfo, PlayControlListener listener) {
        super(context, rootView, playerContainer, playerSourceInfo, listener);

    }

    private boolean pausedInFullScreen = false;


    @Override
    protected boolean isWindowModeUsed() {
        return false;
    }

    @Override
    protected boolean isWindowModeSupported() {
        return false;
    }

    @Override
    public void switchVideoForce(boolean isForcePlay, int index) {
        if (!isForcePlay) {
            LogUtils.i("UnSupportSmallWindowPlay", "switchVideo, force: false, UnSupportSmallWindowPlay do nothing");
            return;
        }
        super.switchVideoForce(isForcePlay, index);
    }

    @Override
    public void tryStartPlay(boolean isForce) {
        // Example: after a pause with a player, tryStartPlay(false) starts; a second
        // tryStartPlay(false) does nothing, because the first cleared the flag.
        if (isForce || pausedInFullScreen) {
            super.tryStartPlay(isForce);
        }

        pausedInFullScreen = false;
    }

    private KeyHandler keyListener = new KeyHandler() {
        @Override
        public boolean onKeyEvent(KeyEvent keyEvent) {
            boolean handled = false;
            boolean needStopPlay;
            int keyCode;
            if (mVideoPlayer != null) {
                if (ScreenMode.FULLSCREEN.equals(mVideoPlayer.getScreenMode())) {
                    needStopPlay = false;
                    // The player gets the key first; only a key it leaves unhandled is checked for
                    // back or escape.
                    handled = mVideoPlayer.handleKeyEvent(keyEvent);
                    if (!handled) {
                        // Unhandled events other than ACTION_DOWN return false, so back acts on
                        // its down event only.
                        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                            return handled;
                        }
                        keyCode = keyEvent.getKeyCode();
                        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) {
                            return handled;
                        }
                        needStopPlay = true;
                    }
                    // Reached with needStopPlay false only when the player handled the key, so the
                    // key is consumed.
                    if (!needStopPlay) {
                        return true;
                    }
                    // back in full screen stops the player and returns to the windowed page
                    LogUtils.i("UnSupportSmallWindowPlay", "isSupportSmallWindowPlay: false, back to stop player, event: ", keyEvent.toString());
                    releasePlay();
                    // The release is followed by a WINDOWED screen-mode callback to the page.
                    mCallback.onScreenModeSwitched(ScreenMode.WINDOWED);
                    return true;
                }
            }
            // With no player or outside full screen, handled is still false and the key passes on.
            return handled;
        }
    };

    @Override
    public KeyHandler getKeyHandler() {
        return keyListener;
    }

    @Override
    public void sleepPlay() {
        super.sleepPlay();

        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            // Set whenever a player exists at a non-finishing pause, whatever its screen mode.
            pausedInFullScreen = mVideoPlayer != null;
        }
    }

    @Override
    public void resumePlay() {
        super.resumePlay();
    }
}
