/*
 * Shared base for the callbacks attached to a web window; it receives page messages, key presses,
 * clicks and the popup's dismiss event. Each subclass turns page actions into values stored on the
 * window through savaData, then reads them back to report a result. Dismiss requests are posted to
 * the window's content view, so the actual dismiss runs later on that view's thread.
 */
package com.norlelor.video.app.epg.web.window.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.norlelor.video.app.epg.web.window.listener.WebWindowCallback;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.WeakRunnableRef;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;

public abstract class BaseWebWindowCallback implements WebWindowCallback, PopupWindow.OnDismissListener {
    static String logTag;
    Activity activity;
    /**
     * Set by WebWindowManager right after the window is built. getRequestCode and getResultCode
     * read from it with no null check, so it must be set before they are called.
     */
    WebWindow webWindow;

    @Override
    public abstract void onH5Action(String action, String params, int value);

    BaseWebWindowCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * Back-key and click exit: it posts a plain popup dismiss, whereas dismissWebWindow posts the
     * window's own dismissWebWindow. A null window or content view makes either method a no-op.
     * The posted task also skips the call if get() returns null by the time it runs.
     */
    private synchronized static void dismissForBackKey(WebWindow window) {
        LogUtils.i(logTag, "dismissForBackKey");
        if (window != null) {
            if (window.getContentView() != null) {
                window.getContentView().post(new WeakRunnableRef<WebWindow>(window) {
                    @Override
                    public void run() {
                        WebWindow popupWindow = get();
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }
        }
    }

    static synchronized void dismissWebWindow(WebWindow window) {
        LogUtils.i(logTag, "dismissWebWindow");
        if (window != null) {
            if (window.getContentView() != null) {
                window.getContentView().post(new WeakRunnableRef<WebWindow>(window) {
                    @Override
                    public void run() {
                        WebWindow popupWindow = get();
                        if (popupWindow != null) {
                            popupWindow.dismissWebWindow();
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends an Intent with the given action and one int extra through LocalBroadcastManager;
     * broadcastBooleanResult does the same with a boolean extra.
     */
    static void broadcastIntResult(Context mContext, String action, String key, int value) {
        LogUtils.i(logTag, "notifyWindowDismissed, action = ", action, ", key = ", key, ", value = ", Integer.valueOf(value));
        Intent mIntent = new Intent(action);
        mIntent.putExtra(key, value);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
    }

    static void broadcastBooleanResult(Context mContext, String action, String key, boolean value) {
        LogUtils.i(logTag, "notifyWindowDismissed, action = ", action, ", key = ", key, ", value = ", Boolean.valueOf(value));
        Intent mIntent = new Intent(action);
        mIntent.putExtra(key, value);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
    }

    /**
     * Page messages carry no number, so they reach onH5Action with value 0.
     */
    @Override
    public void onH5Message(String actionId, String params) {
        onH5Action(actionId, params, 0);
    }

    /**
     * Reads back the code that setRequestCode stored, or 0 if none was stored.
     */
    @Override
    public int getRequestCode() {
        int requestCode = this.webWindow.getIntData("requestCode", 0);
        LogUtils.i(logTag, "getRequestCode, " + requestCode);
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        if (this.webWindow != null) {
            this.webWindow.savaData("requestCode", requestCode);
        }
    }

    public void setWebWindow(WebWindow window) {
        this.webWindow = window;
    }

    @Override
    public int getResultCode() {
        int resultCode = this.webWindow.getIntData("resultCode", 0);
        LogUtils.i(logTag, "getResultCode, " + resultCode);
        return resultCode;
    }

    @Override
    public void onClick(View v) {
        LogUtils.i(logTag, "clicked webview, exit WebWindow");
        dismissForBackKey(this.webWindow);
    }

    @Override
    public void onDismiss() {
        LogUtils.i(logTag, "Back key, system onDismiss, notify window dismiss");
    }

    /**
     * Only a key-down of key code 4, the back key named in the log below, is consumed and
     * dismisses the window. Every other event returns false and is left to the view.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != 0 || keyCode != 4) {
            return false;
        }
        LogUtils.i(logTag, "Intercept key back down, exit WebWindow");
        dismissForBackKey(this.webWindow);
        return true;
    }
}
