/*
 * Relays a login result from a web page: a setActivityResult action stores a success flag and
 * result code in the web window's data, and each dismissal path later reads them back and sends
 * them as a local broadcast on the intent action given at construction.
 */
package com.norlelor.video.app.epg.web.window.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;

/**
 * WebWindow of login callback.
 */
public class LoginWindowCallback extends BaseWebWindowCallback {

    private final WebIntentModel intentModel;
    private final String intentAction;

    /**
     * The model may be null, in which case the page's keycode is stored unchanged.
     */
    public LoginWindowCallback(Activity activity, WebIntentModel model, String intentAction) {
        super(activity);
        logTag = "LoginWindowCallback";
        intentModel = model;
        this.intentAction = intentAction;
    }

    @Override
    public void onH5Action(String action, String param, int keycode) {
        if ("setActivityResult".equals(action)) {
            LogUtils.i(logTag, "onLoginSuccess, resultCode = ", keycode);
            int resultCode = keycode;
            if (intentModel != null) {
                // A non-zero result code on the intent model overrides the page's: keycode 5 with
                // model code 0 stores 5, with model code 3 stores 3.
                if (intentModel.getResultCode() != 0) {
                    resultCode = intentModel.getResultCode();
                }
            }
            webWindow.savaData("isLoginSuccess", Boolean.TRUE);
            webWindow.savaData("loginResultCode", resultCode);
        }
    }

    @Override
    public void onH5DismissWindow() {
        LogUtils.i(logTag, "LoginWindow, onH5DismissWindow");
        dismissWebWindow(webWindow);
        // The broadcast runs on the activity's UI thread and reads the window's stored data at
        // that time.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendLoginResultBroadcast(webWindow, activity);
            }
        });
    }

    @Override
    public void onDismiss() {
        // Each dismissal path posts its own broadcast; the parent's onDismiss runs first.
        super.onDismiss();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendLoginResultBroadcast(webWindow, activity);
            }
        });
    }

    private void sendLoginResultBroadcast(WebWindow webWindow, Context context) {
        // Keys match those written in onH5Action; missing values fall back to 0 and false.
        int loginResultCode = webWindow.getIntData("loginResultCode", 0);
        boolean isLoginSuccess = webWindow.getBooleanData("isLoginSuccess",
            false);
        LogUtils.i(logTag, "notifyWindowDismissed, loginResultCode = ", loginResultCode,
            ", isLoginSuccess = ", isLoginSuccess);
        Intent intent = new Intent(intentAction);
        intent.putExtra("isLoginSuccess", isLoginSuccess);
        intent.putExtra("loginResultCode", loginResultCode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
