/*
 * WeChat-binding callback: a success message from the page sets a flag on the window. Both the
 * page's close request and the popup's dismiss broadcast that flag under the constructor's action,
 * with key isBindWechatSuccess. The flag stays false unless notifyBindWeChatSuccessByWindow
 * arrived.
 */
package com.norlelor.video.app.epg.web.window.callback;

import android.app.Activity;

import com.norlelor.video.widget.util.LogUtils;

public class BindWeChatWindowCallback extends BaseWebWindowCallback {
    private final String broadcastAction;

    public BindWeChatWindowCallback(Activity activity, String action) {
        super(activity);
        logTag = "BindWeChatWindowCallback";
        this.broadcastAction = action;
    }

    @Override
    public void onH5Action(String methodName, String params, int requestCode) {
        // Other method names are ignored and leave the flag unchanged.
        if ("notifyBindWeChatSuccessByWindow".equals(methodName)) {
            LogUtils.i(logTag, "onBindWeChatSuccess");
            this.webWindow.savaData("isBindWechatSuccess", Boolean.valueOf(true));
        }
    }

    @Override
    public void onH5DismissWindow() {
        LogUtils.i(logTag, "bind wechat window, onH5DismissWindow");
        dismissWebWindow(this.webWindow);
        // The flag is read inside the UI-thread task, after the dismiss has been posted, not when
        // the close request arrives.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isBindWechatSuccess = BindWeChatWindowCallback.this.webWindow.getBooleanData("isBindWechatSuccess", false);
                BaseWebWindowCallback.broadcastBooleanResult(BindWeChatWindowCallback.this.activity, BindWeChatWindowCallback.this.broadcastAction, "isBindWechatSuccess", isBindWechatSuccess);
            }
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isBindWechatSuccess = BindWeChatWindowCallback.this.webWindow.getBooleanData("isBindWechatSuccess", false);
                BaseWebWindowCallback.broadcastBooleanResult(BindWeChatWindowCallback.this.activity, BindWeChatWindowCallback.this.broadcastAction, "isBindWechatSuccess", isBindWechatSuccess);
            }
        });
    }
}
