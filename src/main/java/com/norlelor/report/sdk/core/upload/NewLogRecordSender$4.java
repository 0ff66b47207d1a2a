package com.norlelor.report.sdk.core.upload;

/**
 * Posts a failed feedback report; the ip argument is always empty.
 */
class NewLogRecordSender$4 implements Runnable {
    final /* synthetic */ String val$finalTempinfo;
    final /* synthetic */ IFeedbackResultListener val$feedbackResultListener;
    final /* synthetic */ NewLogRecordSender this$0;

    NewLogRecordSender$4(NewLogRecordSender this$0, IFeedbackResultListener iFeedbackResultListener, String str) {
        this.this$0 = this$0;
        this.val$feedbackResultListener = iFeedbackResultListener;
        this.val$finalTempinfo = str;
    }

    @Override
    public void run() {
        // A null listener means the failure is dropped silently and no sender state is reset here.
        if (this.val$feedbackResultListener != null) {
            this.val$feedbackResultListener.sendReportFailed(this.val$finalTempinfo, "");
        }
    }
}
