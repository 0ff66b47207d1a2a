/*
 * Claims the confirm key (D-pad center or Enter) for an interactive ad on the common overlay.
 * onInterceptKeyEvent claims a first press when the player isn't paused and the ad controller
 * accepts event 3305, and it also sets mIsSrollAd. dispatchKeyEvent then consumes one first
 * confirm press while that flag is set, and clears the flag. setPlayerStatus must be called before
 * any confirm key arrives, because both methods read mPlayerStatus without a null check.
 */
package com.norlelor.video.app.player.adkey;

import android.view.KeyEvent;

import player.ad.trunk.controller.api.AdController;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;

public class CommonAdKeyController implements KeyEventInterceptor {

    private AdController mAdController;
    /**
     * Starts true, so the first confirm press that reaches dispatchKeyEvent is consumed even if
     * onInterceptKeyEvent never succeeded.
     */
    private boolean mIsSrollAd = true;
    private PlayerStatusProvider mPlayerStatus;

    public CommonAdKeyController() {
        // Registers with the shared PlayerKeyController under this key as soon as the object is
        // built, so key events can arrive before the ad controller and player status are set.
        PlayerKeyController.getInstance().registerKeyController("KEY_AD_COMMONOVERLAY",
                this);
    }

    public void setAdController(AdController controller) {
        this.mAdController = controller;
    }

    public void setPlayerStatus(PlayerStatusProvider status) {
        this.mPlayerStatus = status;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN counts; key repeats and ACTION_UP fall through to false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                LogUtils.d("Player/Ui/CommonAdKeyController",
                        "<< dispatchKeyEvent:mAdController.clickInteractionAd() mPlayerStatus.getCurrentState() = ",
                        Integer.valueOf(this.mPlayerStatus.getCurrentState()));
                // consume a single confirm key while the flag is set
                if (this.mIsSrollAd) {
                    LogUtils.d("Player/Ui/CommonAdKeyController",
                            "<< dispatchKeyEvent:mAdController.clickInteractionAd() return true");
                    this.mIsSrollAd = false;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        boolean isFilterEvent = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                LogUtils.d("Player/Ui/CommonAdKeyController",
                        "<< onInterceptKeyEvent:mAdController.clickInteractionAd() mPlayerStatus.getCurrentState() = ",
                        Integer.valueOf(this.mPlayerStatus.getCurrentState()), ", mAdController = ", this.mAdController);
                // The pause check runs first, so no event 3305 is sent while the player is paused.
                // A false result from dispatchAdEvent leaves the key unclaimed.
                if (!(this.mPlayerStatus.isPaused() || this.mAdController == null || !this.mAdController.dispatchAdEvent(3305))) {
                    LogUtils.d("Player/Ui/CommonAdKeyController",
                            "<< onInterceptKeyEvent:mAdController.clickInteractionAd() return true");
                    this.mIsSrollAd = isFilterEvent;
                    return isFilterEvent;
                }
            }
        }
        isFilterEvent = false;
        return isFilterEvent;
    }
}
