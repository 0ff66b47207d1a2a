/*
 * Carnival half-screen callback: it ignores all page actions. When the page closes the window or
 * the popup is dismissed, it broadcasts, from the UI thread, an Intent with the constructor's
 * action and no extras.
 */
package com.norlelor.video.app.epg.web.window.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;

public class HalfCarnivalWindowCallback extends BaseWebWindowCallback {
    private final String broadcastAction;

    public HalfCarnivalWindowCallback(Activity mActivity, WebIntentModel mModel, String action) {
        super(mActivity);
        logTag = "HalfCarnivalWindowCallback";
        this.broadcastAction = action;
    }

    /**
     * Receivers learn only that the window closed; the Intent carries no result value.
     */
    private void notifyCarnivalDismissed(WebWindow webPopupWindow, Context mContext) {
        LogUtils.i(logTag, "notifyCarnivalWindowDismissed");
        Intent mIntent = new Intent(this.broadcastAction);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
    }

    @Override
    public void onH5DismissWindow() {
        LogUtils.i(logTag, "CarnivalWindow, onH5DismissWindow");
        dismissWebWindow(this.webWindow);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HalfCarnivalWindowCallback.this.notifyCarnivalDismissed(HalfCarnivalWindowCallback.this.webWindow, HalfCarnivalWindowCallback.this.activity);
            }
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HalfCarnivalWindowCallback.this.notifyCarnivalDismissed(HalfCarnivalWindowCallback.this.webWindow, HalfCarnivalWindowCallback.this.activity);
            }
        });
    }

    /**
     * Empty, so no page action changes state or closes this window. Only a close request, the back
     * key, a click or the system dismiss ends it.
     */
    @Override
    public void onH5Action(String action, String params, int value) {
    }
}
