package com.norlelor.report.sdk.core.upload;

/**
 * Posts a successful feedback report: id, short id and ip go to the listener.
 */
class NewLogRecordSenderSuccessReport implements Runnable {
    final IFeedbackResultListener feedbackResultListener;
    final String feedbackId;
    final String ip;
    final String shortFeedbackID;
    final NewLogRecordSender sender;

    NewLogRecordSenderSuccessReport(NewLogRecordSender sender, IFeedbackResultListener feedbackResultListener, String feedbackId, String shortFeedbackID, String ip) {
        this.sender = sender;
        this.feedbackResultListener = feedbackResultListener;
        this.feedbackId = feedbackId;
        this.shortFeedbackID = shortFeedbackID;
        this.ip = ip;
    }

    @Override
    public void run() {
        // With no listener nobody will report completion, so the feedback slot is released here;
        // with a listener it stays taken after the call.
        if (this.feedbackResultListener != null) {
            this.feedbackResultListener.sendReportSuccess(this.feedbackId, this.shortFeedbackID, this.ip);
        } else {
            this.sender.resetFeedbackSenderValue();
        }
    }
}
