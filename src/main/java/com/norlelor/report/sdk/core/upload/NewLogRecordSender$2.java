package com.norlelor.report.sdk.core.upload;

import android.util.Log;

import com.norlelor.report.sdk.core.upload.tracker.TrackerCallback;

/**
 * Callback for one tracker upload; success and failure both free the tracker slot.
 */
class NewLogRecordSender$2 implements TrackerCallback {
    final /* synthetic */ IFeedbackResultListener val$feedbackResultListener;
    final /* synthetic */ NewLogRecordSender this$0;
    final /* synthetic */ UploadResult val$responseEntity;

    NewLogRecordSender$2(NewLogRecordSender this$0, UploadResult uploadResult, IFeedbackResultListener iFeedbackResultListener) {
        this.this$0 = this$0;
        this.val$responseEntity = uploadResult;
        this.val$feedbackResultListener = iFeedbackResultListener;
    }

    @Override
    public void onSuccess(String s) {
        // The tracker slot is released before the result is handed on, so a new upload may start
        // even if the handler below throws.
        this.this$0.resetTrackerSenderValue();
        Log.v("LogRecordSender", " Tacker SUCCESS");
        // On success the feedback id is this response text, the short id is empty and the ip comes
        // from the upload result captured at creation.
        NewLogRecordSender.notifyFeedbackSuccess(this.this$0, s, "", this.val$responseEntity.data, this.val$feedbackResultListener);
    }

    @Override
    public void onFail(String s) {
        this.this$0.resetTrackerSenderValue();
        Log.v("LogRecordSender", " Tacker FAIL " + s);
        NewLogRecordSender.notifyFeedbackFailed(this.this$0, s, this.val$feedbackResultListener);
    }
}
