/*
 * Reports the outcome of a purchase web page to a PurchaseListener, always on the activity's UI
 * thread: jump actions report 2 and close the window, setActivityResult stores the page's code, a
 * page-requested close reports that stored code, and onDismiss reports 0.
 */
package com.norlelor.video.app.epg.web.window.callback;

import android.app.Activity;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.listener.PurchaseListener;

/**
 * WebWindow of purchase callback.
 */
public class PurchaseWindowCallback extends BaseWebWindowCallback {

    /**
     * May be null; every notification checks it before calling.
     */
    private PurchaseListener purchaseListener;

    public PurchaseWindowCallback(Activity activity, PurchaseListener purchase) {
        super(activity);
        logTag = "PurchaseWindowCallback";
        purchaseListener = purchase;
    }

    @Override
    public void onH5Action(String action, String param, int keycode) {
        if (("gotoMemberPackage".equals(action))
            || "gotoCommonFullScreenWebPage".equals(action)) {
            LogUtils.i(logTag, "onJumpToPurchasePage");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (purchaseListener != null) {
                        purchaseListener.onPurchaseFinished(2);
                    }
                }
            });
            // Dismissal happens whether or not a listener is set.
            dismissWebWindow(webWindow);
        } else if ("setActivityResult".equals(action)) {
            LogUtils.i(logTag, "onPurchaseSuccess, resultCode = " + keycode);
            // Stored under resultCode for onH5DismissWindow to report; a later call overwrites it.
            webWindow.savaData("resultCode", keycode);
        }
    }

    @Override
    public void onH5DismissWindow() {
        // Read before dismissing and held in a final local so the Runnable can report it; 0 if the
        // page never set one.
        final int resultCode = webWindow.getIntData(
            "resultCode", 0);
        LogUtils.i(logTag, "onH5DismissWindow, resultCode = " + resultCode);
        dismissWebWindow(webWindow);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseFinished(resultCode);
                }
            }
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseFinished(0);
                }
            }
        });
    }

}
