package com.norlelor.report.sdk.core.upload;

import android.util.Log;

import com.norlelor.report.sdk.core.upload.tracker.TrackerCallback;

/**
 * Callback for one tracker upload; success and failure both free the tracker slot.
 */
class NewLogRecordSenderTrackerCallback implements TrackerCallback {
    final IFeedbackResultListener feedbackResultListener;
    final NewLogRecordSender sender;
    final UploadResult responseEntity;

    NewLogRecordSenderTrackerCallback(NewLogRecordSender sender, UploadResult responseEntity, IFeedbackResultListener feedbackResultListener) {
        this.sender = sender;
        this.responseEntity = responseEntity;
        this.feedbackResultListener = feedbackResultListener;
    }

    @Override
    public void onSuccess(String s) {
        // The tracker slot is released before the result is handed on, so a new upload may start
        // even if the handler below throws.
        this.sender.resetTrackerSenderValue();
        Log.v("LogRecordSender", " Tacker SUCCESS");
        // On success the feedback id is this response text, the short id is empty and the ip comes
        // from the upload result captured at creation.
        NewLogRecordSender.notifyFeedbackSuccess(this.sender, s, "", this.responseEntity.data, this.feedbackResultListener);
    }

    @Override
    public void onFail(String s) {
        this.sender.resetTrackerSenderValue();
        Log.v("LogRecordSender", " Tacker FAIL " + s);
        NewLogRecordSender.notifyFeedbackFailed(this.sender, s, this.feedbackResultListener);
    }
}
