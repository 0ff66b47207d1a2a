/*
 * Callback for the half-screen cashier for single-title purchases. It stores a result code and a
 * rights-changed flag on the window from page messages. It sends both in one
 * action_half_cashier_tvod_window broadcast when the page jumps to a purchase page, asks to close,
 * or the popup is dismissed.
 */
package com.norlelor.video.app.epg.web.window.callback;

import android.app.Activity;
import android.content.Intent;

import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;

public class HalfCashierTvodWindowCallback extends BaseWebWindowCallback {
    public HalfCashierTvodWindowCallback(Activity activity) {
        super(activity);
        logTag = "HalfCashierTvodWindowCallback";
    }

    /**
     * The result code goes under halfCashierTvodResult and the flag under
     * halfCashierTvodRightsChanged.
     */
    private void notifyHalfCashierDismissed(int resultCode, boolean rightsChanged) {
        LogUtils.i(logTag, "notifyLoginWindowDismissed, resultCode = " + resultCode, ", vipRightsChanged = ", Boolean.valueOf(rightsChanged));
        Intent mIntent = new Intent("action_half_cashier_tvod_window");
        mIntent.putExtra("halfCashierTvodResult", resultCode);
        mIntent.putExtra("halfCashierTvodRightsChanged", rightsChanged);
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(mIntent);
    }

    @Override
    public void onH5Action(String action, String args, int requestCode) {
        // Both jump actions report a fixed result of 2 with the current rights flag. The broadcast
        // is queued on the UI thread before the dismiss is posted to the content view.
        if ("gotoMemberPackage".equals(action) || "gotoCommonFullScreenWebPage".equals(action)) {
            LogUtils.i(logTag, "onJumpToPurchasePage");
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean rightsChanged = HalfCashierTvodWindowCallback.this.webWindow.getBooleanData("tvodRightsChanged", false);
                    HalfCashierTvodWindowCallback.this.notifyHalfCashierDismissed(2, rightsChanged);
                }
            });
            dismissWebWindow(this.webWindow);
        } else if ("setActivityResult".equals(action)) {
            // The int argument is stored as the result. A message routed through onH5Message
            // therefore stores 0, because that path always passes value 0.
            LogUtils.i(logTag, "onPurchaseSuccess, resultCode = " + requestCode);
            this.webWindow.savaData("resultCode", requestCode);
        } else if ("onTvodCashierRightsChanged".equals(action)) {
            LogUtils.i(logTag, "onTvodCashierRightsChanged");
            // Once set, the flag stays true for later reports; nothing here clears it.
            this.webWindow.savaData("tvodRightsChanged", Boolean.valueOf(true));
        }
    }

    @Override
    public void onH5DismissWindow() {
        dismissWebWindow(this.webWindow);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both values are read on the UI thread after the dismiss has been posted. Without
                // a setActivityResult, the result is 0.
                int resultCode = HalfCashierTvodWindowCallback.this.webWindow.getIntData("resultCode", 0);
                boolean rightsChanged = HalfCashierTvodWindowCallback.this.webWindow.getBooleanData("tvodRightsChanged", false);
                HalfCashierTvodWindowCallback.this.notifyHalfCashierDismissed(resultCode, rightsChanged);
            }
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int resultCode = HalfCashierTvodWindowCallback.this.webWindow.getIntData("resultCode", 0);
                boolean rightsChanged = HalfCashierTvodWindowCallback.this.webWindow.getBooleanData("tvodRightsChanged", false);
                HalfCashierTvodWindowCallback.this.notifyHalfCashierDismissed(resultCode, rightsChanged);
            }
        });
    }
}
