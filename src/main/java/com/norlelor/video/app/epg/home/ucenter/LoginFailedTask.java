/*
 * Runs on the main handler to close the login window once a failed check finds the user logged in.
 * Nulling popupHelper makes any later task skip the dismiss.
 */
package com.norlelor.video.app.epg.home.ucenter;

class LoginFailedTask implements Runnable {
    final LoginCallback callback;

    LoginFailedTask(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.callback.manager.popupHelper != null) {
            this.callback.manager.windowShowing = false;
            this.callback.manager.popupHelper.dismiss(this.callback.activity);
            this.callback.manager.popupHelper = null;
        }
    }
}
