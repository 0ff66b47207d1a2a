/*
 * Turns message 100, which a logcat worker posts one hour after finishing its sessions, into a new
 * "T-logrecord" thread running RestartRunnable; other messages get Handler's default handling.
 */
package com.norlelor.report.sdk.core.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ControllerHandler extends Handler {

    final LogController controller;

    ControllerHandler(LogController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 100) {
            this.controller.logcatThread = new Thread(new RestartRunnable(this), "T-logrecord");
            this.controller.logcatThread.start();
        }

        super.handleMessage(msg);
    }
}
