/*
 * Turns each upload-progress callback into a Runnable posted to the main looper, so the toast
 * classes run on the UI thread whichever thread the sender reports from. Each runnable is handed
 * this listener, which carries the mContext field.
 */
package com.norlelor.report.sdk.core.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MainThreadFeedbackListener implements IFeedbackResultListener {
    /**
     * The class itself never assigns this field, so it has to be set from outside before the
     * toasts run.
     */
    Context mContext;

    @Override
    public final void sendReportFailed(final String tempinfo, final String ip) {
        // A new main-looper Handler is made per call; tempinfo and ip are not passed on to the
        // toast.
        new Handler(Looper.getMainLooper()).post(new LogSendFailedToast(this));
    }

    @Override
    public final void lastsendNotComplete() {
        new Handler(Looper.getMainLooper()).post(new LogUploadPendingToast(this));
    }

    @Override
    public final void beginsendLog() {
        new Handler(Looper.getMainLooper()).post(new LogSendingToast(this));
    }

    @Override
    public final void sendReportSuccess(final String fbid, final String filename, final String ip) {
        // fbid, filename and ip are likewise dropped; only the listener reaches the toast.
        new Handler(Looper.getMainLooper()).post(new LogSentToast(this));
    }
}
