package com.norlelor.report.sdk.core.upload;

/**
 * Delivers a failure result to the listener with an empty detail; with no listener it does
 * nothing.
 */
class LogRecordSenderFailureReport implements Runnable {
	final LogRecordSender sender;
	final String reason;
	final IFeedbackResultListener feedbackResultListener;

	public void run() {
		if (this.feedbackResultListener != null) {
			this.feedbackResultListener.sendReportFailed(
					this.reason, "");
		}
	}

	LogRecordSenderFailureReport(LogRecordSender sender,
			IFeedbackResultListener feedbackResultListener, String reason) {

		this.sender = sender;
		this.feedbackResultListener = feedbackResultListener;
		this.reason = reason;
	}
}
