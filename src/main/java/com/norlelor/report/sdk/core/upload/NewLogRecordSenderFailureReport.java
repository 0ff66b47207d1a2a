package com.norlelor.report.sdk.core.upload;

/**
 * Posts a failed feedback report; the ip argument is always empty.
 */
class NewLogRecordSenderFailureReport implements Runnable {
    final String reason;
    final IFeedbackResultListener feedbackResultListener;
    final NewLogRecordSender sender;

    NewLogRecordSenderFailureReport(NewLogRecordSender sender, IFeedbackResultListener feedbackResultListener, String reason) {
        this.sender = sender;
        this.feedbackResultListener = feedbackResultListener;
        this.reason = reason;
    }

    @Override
    public void run() {
        // A null listener means the failure is dropped silently and no sender state is reset here.
        if (this.feedbackResultListener != null) {
            this.feedbackResultListener.sendReportFailed(this.reason, "");
        }
    }
}
