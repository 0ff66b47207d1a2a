/*
 * Receives each zip log XLog exports during a push and hands it to the uploader's worker thread,
 * or stops the push when the session has timed out.
 */
package com.norlelor.report.sdk.push;

import com.norlelor.report.sdk.core.upload.recorder.Recorder;
import com.norlelor.report.sdk.core.upload.tracker.Tracker;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.log.ZipLog;
import com.norlelor.video.log.ZipLogListener;

final class PushZipLogListener implements ZipLogListener {
    final LogrecordPush push;

    PushZipLogListener(LogrecordPush push) {
        this.push = push;
    }

    @Override
    public final void exportZipLog(ZipLog log) {
        LogUtils.d(push.TAG, "--- outputZipLog");
        if (log == null) {
            LogUtils.e(push.TAG, "ziplog is null");
        } else if (push.isTimedOut()) {
            LogUtils.e(push.TAG, "push time out!");
            push.stopPush(true);
        } else {
            int errCode = 1;
            // The uploader and its thread are created on the first export and then reused for
            // later ones.
            if (push.uploader == null) {
                push.uploader = new LogPushUploader(this.push);
            }

            final Recorder recorder = push.listener.getRecoder();

            final LogPushUploader uploader = push.uploader;
            final Tracker tracker = recorder == null ? null : recorder.getTracker();
            final LogrecordPush.Param param = push.currentParam;
            final LogPushUploader.UploadCallback callback = this.push.uploadCallback;

            // Only one upload runs at a time: a log that arrives without a tracker (errCode 1) or
            // while the previous task is unfinished (errCode 2) is not sent.
            if (tracker == null) {
                LogUtils.e(uploader.TAG, "tracker is null");
            } else if (uploader.uploadFuture != null && !uploader.uploadFuture.isDone()) {
                LogUtils.e(uploader.TAG, "current has file upload");
                errCode = 2;
            } else {
                uploader.uploadFuture = uploader.executor.submit(new UploadTask(uploader, callback, log, tracker, param));
                errCode = 0;
            }

            // An unsent log is reset right away; a submitted one is reset later by the upload
            // callbacks.
            if (errCode != 0 && log != null) {
                log.reset();
            }
        }

    }
}
