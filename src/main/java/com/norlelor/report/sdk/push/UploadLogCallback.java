/*
 * Reacts to upload outcomes for one push session, touching the log only while that session is
 * still pushing.
 */
package com.norlelor.report.sdk.push;

import com.norlelor.video.log.ZipLog;

final class UploadLogCallback implements LogPushUploader.UploadCallback {
    final LogrecordPush push;

    UploadLogCallback(LogrecordPush push) {
        this.push = push;
    }

    @Override
    public final void onUploadFailed(ZipLog zipLog) {
        if (zipLog != null && push.pushing) {
            zipLog.reset();
        }

    }

    @Override
    public final void onUploadSuccess(ZipLog zipLog) {
        if (zipLog != null && push.pushing) {
            zipLog.reset();
        }
    }

    @Override
    public final void onRetry(ZipLog zipLog) {
        if (zipLog != null && push.pushing) {
            zipLog.posHead();
        }
    }
}
