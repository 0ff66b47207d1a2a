package com.norlelor.report.sdk.core.upload;

/**
 * Delivers a success result. With no listener it clears the feedback-sender state itself, because
 * nothing else would clear it.
 */
class LogRecordSender$5 implements Runnable {
	final LogRecordSender this$0;
	final String val$feedbackId;
	final String val$shortFeedbackId;
	final String val$ip;
	final IFeedbackResultListener val$feedbackResultListener;

	public void run() {
		if (this.val$feedbackResultListener != null) {
			this.val$feedbackResultListener.sendReportSuccess(
					this.val$feedbackId, this.val$shortFeedbackId, this.val$ip);
		} else {
			// Without this reset, a send that has no listener would leave the sender marked busy.
			this.this$0.resetFeedbackSenderValue();
		}
	}

	LogRecordSender$5(LogRecordSender this$0,
			IFeedbackResultListener feedbackResultListener, String feedbackId,
			String shortFeedbackId, String ip) {
		this.this$0 = this$0;
		this.val$feedbackResultListener = feedbackResultListener;
		this.val$feedbackId = feedbackId;
		this.val$shortFeedbackId = shortFeedbackId;
		this.val$ip = ip;
	}
}
