package com.norlelor.video.app.player.ui.overlay;

import android.view.KeyEvent;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.OverlayContext;

/**
 * The player's bottom key layer: the keys no overlay above took (PlayerKeyController asks it last,
 * under "KEY_BACK"). A fresh MENU press opens the menu panel (view 5, type 11, as the carousel's
 * controller opens it); the other keys go to the player's input controller, which seeks on left and
 * right and pauses or plays on OK; a key the input does not use (back) goes on to the player page.
 * The VOD presenter builds it as KeyOverlay, the live presenter as BottomOverlay (one class).
 */
public class KeyOverlay implements KeyEventInterceptor {
    private final String logTag = "Player/Ui/KeyOverlay@" + Integer.toHexString(hashCode());
    private final OverlayContext overlayContext;
    private IEventInput inputController;

    public KeyOverlay(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        PlayerKeyController.getInstance().registerKeyController("KEY_BACK", this);
    }

    public void setInputController(IEventInput inputController) {
        this.inputController = inputController;
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        // the menu panel lets OK go on to its lists, which take it on release
        if (event.getAction() == KeyEvent.ACTION_UP
                && PlayerViewController.getInstance().getViewStatus(5) == IShowController.ViewStatus.STATUS_SHOW) {
            return false;
        }
        return inputController != null && !overlayContext.isReleased();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
                    && PlayerViewController.getInstance().getViewStatus(5) != IShowController.ViewStatus.STATUS_SHOW) {
                PlayerViewController.getInstance().showViewOfType(5, 11);
            }
            return true;
        }
        boolean handled = inputController.dispatchKeyEvent(event);
        LogUtils.d(logTag, "dispatchKeyEvent ", event.getKeyCode(), " handled=", handled);
        return handled;
    }
}
