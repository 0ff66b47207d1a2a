package com.norlelor.report.sdk.core.upload;

/**
 * Delivers a failure result to the listener with an empty detail; with no listener it does
 * nothing.
 */
class LogRecordSender$6 implements Runnable {
	final LogRecordSender this$0;
	final String val$finalTempinfo;
	final IFeedbackResultListener val$feedbackResultListener;

	public void run() {
		if (this.val$feedbackResultListener != null) {
			this.val$feedbackResultListener.sendReportFailed(
					this.val$finalTempinfo, "");
		}
	}

	LogRecordSender$6(LogRecordSender this$0,
			IFeedbackResultListener feedbackResultListener, String finalTempinfo) {

		this.this$0 = this$0;
		this.val$feedbackResultListener = feedbackResultListener;
		this.val$finalTempinfo = finalTempinfo;
	}
}
