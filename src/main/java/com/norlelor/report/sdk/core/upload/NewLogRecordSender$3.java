package com.norlelor.report.sdk.core.upload;

/**
 * Posts a successful feedback report: id, short id and ip go to the listener.
 */
class NewLogRecordSender$3 implements Runnable {
    final /* synthetic */ IFeedbackResultListener val$feedbackResultListener;
    final /* synthetic */ String val$feedbackId;
    final /* synthetic */ String val$ip;
    final /* synthetic */ String val$shortFeedbackID;
    final /* synthetic */ NewLogRecordSender this$0;

    NewLogRecordSender$3(NewLogRecordSender this$0, IFeedbackResultListener iFeedbackResultListener, String str, String str2, String str3) {
        this.this$0 = this$0;
        this.val$feedbackResultListener = iFeedbackResultListener;
        this.val$feedbackId = str;
        this.val$shortFeedbackID = str2;
        this.val$ip = str3;
    }

    @Override
    public void run() {
        // With no listener nobody will report completion, so the feedback slot is released here;
        // with a listener it stays taken after the call.
        if (this.val$feedbackResultListener != null) {
            this.val$feedbackResultListener.sendReportSuccess(this.val$feedbackId, this.val$shortFeedbackID, this.val$ip);
        } else {
            this.this$0.resetFeedbackSenderValue();
        }
    }
}
