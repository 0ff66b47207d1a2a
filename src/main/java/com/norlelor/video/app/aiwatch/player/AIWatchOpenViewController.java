/*
 * Maps remote keys to player actions while the AI watch view is open. Menu opens a menu overlay,
 * up and down ask the bound video listener for a previous or next switch, left and right open a
 * station overlay, and confirm pauses playback. The constructor registers it with the shared key
 * controller. onInterceptKeyEvent claims key downs of exactly those seven keys, and
 * dispatchKeyEvent then acts on them.
 */
package com.norlelor.video.app.aiwatch.player;

import android.view.KeyEvent;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.module.aiwatch.AIWatchListenerBinder;
import com.norlelor.video.share.player.module.aiwatch.AIWatchVideoListener;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;

/**
 * 播放器界面控制器
 */
public class AIWatchOpenViewController implements KeyEventInterceptor, AIWatchListenerBinder {
    private final String logTag = "AIWatchOpenViewController@" + Integer.toHexString(hashCode());

    private final OverlayContext overlayContext;
    /**
     * Null until bindVideoCallback is called; before then, up and down keys are still consumed but
     * do nothing.
     */
    private AIWatchVideoListener videoListener;

    public AIWatchOpenViewController(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        PlayerKeyController.getInstance()
                .registerKeyController("KEY_OPEN_VIEW", this);
    }

    @Override
    public void bindVideoCallback(AIWatchVideoListener listener) {
        videoListener = listener;
    }

    private void showMenuOverlay() {
        LogUtils.d(logTag, "showMenuOverlay()");
        overlayContext.showOverlay(10, 1003, null);
    }

    private void showStationOverlay(int keyCode) {
        LogUtils.d(logTag, "showStationOverlay()");
        // Left and right open the same overlay type with different arguments. Any key other than
        // left takes the second branch.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            overlayContext.showOverlay(11, 10001, null);
        } else {
            overlayContext.showOverlay(11, 10002, null);
        }
    }

    private void showSwitchOverlay(int keyCode) {
        LogUtils.d(logTag, "showSwitchOverlay()");
        if (videoListener == null) {
            return;
        }
        // Up maps to the previous video and every other key that reaches here to the next one;
        // both pass a null video.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            videoListener.onVideoChanged(OnAIProgramChangeListener.Type.USER_PLAY_PREV, null);
        } else {
            videoListener.onVideoChanged(OnAIProgramChangeListener.Type.USER_PLAY_NEXT, null);
        }
    }

    /**
     * Unlisted keys return false so they pass on to other handlers; the listed keys always return
     * true.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
                showMenuOverlay();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                showSwitchOverlay(event.getKeyCode());
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                showStationOverlay(event.getKeyCode());
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Confirm key pauses the player
                overlayContext.getPlayerManager().pause();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Intercept key downs of the direction, confirm and menu keys
     */
    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        // Only key downs are claimed; key ups and every other key, back included, pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
             switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
            }
        }
        return false;
    }
}
