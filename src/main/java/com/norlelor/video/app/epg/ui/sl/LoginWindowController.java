/*
 * Opens and closes a half-screen web login window for type 1 and reports what happens to two
 * optional listeners. The constructor registers a local broadcast receiver for
 * "action_half_login_window". When that broadcast arrives, the result listener gets the intent,
 * the stored window is dropped and the visibility listener is told the window is hidden. show and
 * dismiss ignore every type other than 1, and release must be called to undo the registration made
 * in the constructor.
 */
package com.norlelor.video.app.epg.ui.sl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentParams;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;

import java.util.HashMap;

public class LoginWindowController {
    private WebWindow loginWindow;
    private Context context;
    private String pageSource;
    private String loginSource;
    private LoginResultListener resultListener;
    private LoginVisibilityListener visibilityListener;
    /**
     * The result is sent before the hidden notice. SLHalfWindowManager clears its pending item
     * when the window hides, so reversing this order would discard the item before a successful
     * login could act on it.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (LoginWindowController.this.resultListener != null) {
                LoginWindowController.this.resultListener.onResult(1, intent);
            }

            // Only drops the reference without calling dismissWebWindow; a later dismiss(1) then
            // just sends another hidden notice.
            LoginWindowController.this.loginWindow = null;
            LoginWindowController.this.notifyHidden(1);
        }
    };

    public LoginWindowController(Context context) {
        this.context = context;
        // Registration happens in the constructor, so every instance needs a matching release
        // call.
        this.registerLoginReceiver();
    }

    private void notifyHidden(int type) {
        if (this.visibilityListener != null) {
            this.visibilityListener.onVisibilityChanged(type, false);
        }

    }

    private void notifyShown(int type) {
        if (this.visibilityListener != null) {
            this.visibilityListener.onVisibilityChanged(type, true);
        }

    }

    private void registerLoginReceiver() {
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.loginReceiver, new IntentFilter("action_half_login_window"));
    }

    private WebWindow showLoginWindow() {
        WebIntentParams params = new WebIntentParams();
        // pageSource and loginSource are read at show time, so their setters must be called before
        // show, or null values are passed on.
        params.businessParams = WebUtils.generateBusinessParams("wechatLogin", "pageSource", this.pageSource);
        HashMap<String, String> pingbackParams = new HashMap<>();
        pingbackParams.put("s1", this.loginSource);
        params.pageUrl = WebUtils.generateCommonPageUrl(2002, pingbackParams);
        // The context must be an Activity, or this cast throws ClassCastException.
        return GetInterfaceTools.getWebEntry().showHalfLoginWindow((Activity) this.context, params);
    }

    private void unregisterLoginReceiver() {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.loginReceiver);
    }

    public void release() {
        this.unregisterLoginReceiver();
    }

    /**
     * For type 1, listeners are told the window is hidden even when no window is held.
     */
    public void dismiss(int type) {
        if (type == 1) {
            if (this.loginWindow != null) {
                this.loginWindow.dismissWebWindow();
                this.loginWindow = null;
            }
            this.notifyHidden(type);
        }

    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }

    public void setResultListener(LoginResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setVisibilityListener(LoginVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void show(int type) {
        if (type == 1) {
            // Stores whatever window the web entry returns, then reports it as shown.
            this.loginWindow = this.showLoginWindow();
            this.notifyShown(type);
        }

    }

    public interface LoginVisibilityListener {
        void onVisibilityChanged(int type, boolean visible);
    }

    public interface LoginResultListener {
        void onResult(int type, Intent data);
    }
}
