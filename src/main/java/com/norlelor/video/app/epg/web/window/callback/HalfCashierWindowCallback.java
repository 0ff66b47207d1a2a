/*
 * Callback for the half-screen cashier: it keeps the page's result code on the window and
 * broadcasts it as halfCashierResult with action action_half_cashier_window. The value is a fixed
 * 2 when the page jumps to a purchase page. It is the stored code when the page closes the window
 * or the popup is dismissed.
 */
package com.norlelor.video.app.epg.web.window.callback;

import android.app.Activity;

import com.norlelor.video.widget.util.LogUtils;

public class HalfCashierWindowCallback extends BaseWebWindowCallback {
    public HalfCashierWindowCallback(Activity activity) {
        super(activity);
        logTag = "HalfCashierWindowCallback";
    }

    @Override
    public void onH5Action(String action, String args, int requestCode) {
        if ("gotoMemberPackage".equals(action) || "gotoCommonFullScreenWebPage".equals(action)) {
            LogUtils.i(logTag, "onJumpToPurchasePage");
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseWebWindowCallback.broadcastIntResult(HalfCashierWindowCallback.this.activity, "action_half_cashier_window", "halfCashierResult", 2);
                }
            });
            dismissWebWindow(this.webWindow);
        } else if ("setActivityResult".equals(action)) {
            LogUtils.i(logTag, "onPurchaseSuccess, resultCode = " + requestCode);
            // Stores the action's int argument. Through onH5Message that argument is always 0, so
            // only a caller passing its own value sets a non-zero result.
            this.webWindow.savaData("resultCode", requestCode);
        }
    }

    @Override
    public void onH5DismissWindow() {
        // Captured before the dismiss is posted, so the broadcast carries the value as it stood
        // when the page asked to close.
        final int resultCode = this.webWindow.getIntData("resultCode", 0);
        LogUtils.i(logTag, "onH5DismissWindow, resultCode = " + resultCode);
        dismissWebWindow(this.webWindow);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseWebWindowCallback.broadcastIntResult(HalfCashierWindowCallback.this.activity, "action_half_cashier_window", "halfCashierResult", resultCode);
            }
        });
    }

    @Override
    public void onDismiss() {
        // Read before the base handler runs and before the UI-thread task is queued.
        final int resultCode = this.webWindow.getIntData("resultCode", 0);
        super.onDismiss();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseWebWindowCallback.broadcastIntResult(HalfCashierWindowCallback.this.activity, "action_half_cashier_window", "halfCashierResult", resultCode);
            }
        });
    }
}
