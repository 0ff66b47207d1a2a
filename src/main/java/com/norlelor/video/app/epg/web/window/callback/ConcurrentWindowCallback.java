/*
 * Callback for the concurrent-login window: an onLogout message from the page stores 1 as
 * concurrentResult. Both the page's close request and the popup's dismiss broadcast that value
 * from the UI thread with action action_concurrent_window.
 */
package com.norlelor.video.app.epg.web.window.callback;

import android.app.Activity;

import com.norlelor.video.widget.util.LogUtils;

public class ConcurrentWindowCallback extends BaseWebWindowCallback {
    public ConcurrentWindowCallback(Activity mActivity) {
        super(mActivity);
        logTag = "ConcurrentWindowCallback";
    }

    @Override
    public void onH5Action(String action, String args, int requestCode) {
        // Any other action leaves the stored result unchanged.
        if ("onLogout".equals(action)) {
            LogUtils.i(logTag, "ConcurrentWindow, onLogout");
            this.webWindow.savaData("concurrentResult", 1);
        }
    }

    @Override
    public void onH5DismissWindow() {
        LogUtils.i(logTag, "ConcurrentWindow, onH5DismissWindow");
        dismissWebWindow(this.webWindow);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value is 0 when the page never sent onLogout and 1 after it. It is read on
                // the UI thread after the dismiss was posted.
                int resultCode = ConcurrentWindowCallback.this.webWindow.getIntData("concurrentResult", 0);
                BaseWebWindowCallback.broadcastIntResult(ConcurrentWindowCallback.this.activity, "action_concurrent_window", "concurrentResult", resultCode);
            }
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int resultCode = ConcurrentWindowCallback.this.webWindow.getIntData("concurrentResult", 0);
                BaseWebWindowCallback.broadcastIntResult(ConcurrentWindowCallback.this.activity, "action_concurrent_window", "concurrentResult", resultCode);
            }
        });
    }
}
