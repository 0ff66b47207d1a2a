package com.norlelor.video.app.epg.home.ucenter;

import com.norlelor.video.core.uicomponent.toast.IQToast;

class LoginSuccessTask implements Runnable {
    final LoginCallback callback;

    LoginSuccessTask(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The toast and the manager's success handling run only while an activity is held.
        if (this.callback.activity != null) {
            IQToast.showText("登录成功", 3500);
            this.callback.manager.onLoginSuccess(this.callback.activity);
        }
        // The popup helper is cleared after the dismiss, so a later success or failure task
        // finds it null and does not dismiss twice.
        if (this.callback.manager.popupHelper != null) {
            this.callback.manager.windowShowing = false;
            this.callback.manager.popupHelper.dismiss(this.callback.activity);
            this.callback.manager.popupHelper = null;
        }
    }
}
