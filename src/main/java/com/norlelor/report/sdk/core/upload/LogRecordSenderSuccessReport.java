package com.norlelor.report.sdk.core.upload;

/**
 * Delivers a success result. With no listener it clears the feedback-sender state itself, because
 * nothing else would clear it.
 */
class LogRecordSenderSuccessReport implements Runnable {
	final LogRecordSender sender;
	final String feedbackId;
	final String shortFeedbackId;
	final String ip;
	final IFeedbackResultListener feedbackResultListener;

	public void run() {
		if (this.feedbackResultListener != null) {
			this.feedbackResultListener.sendReportSuccess(
					this.feedbackId, this.shortFeedbackId, this.ip);
		} else {
			// Without this reset, a send that has no listener would leave the sender marked busy.
			this.sender.resetFeedbackSenderValue();
		}
	}

	LogRecordSenderSuccessReport(LogRecordSender sender,
			IFeedbackResultListener feedbackResultListener, String feedbackId,
			String shortFeedbackId, String ip) {
		this.sender = sender;
		this.feedbackResultListener = feedbackResultListener;
		this.feedbackId = feedbackId;
		this.shortFeedbackId = shortFeedbackId;
		this.ip = ip;
	}
}
