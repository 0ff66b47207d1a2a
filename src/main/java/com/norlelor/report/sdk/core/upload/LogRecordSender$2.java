package com.norlelor.report.sdk.core.upload;

import com.norlelor.report.sdk.core.upload.config.UploadExtraInfo;
import com.norlelor.report.sdk.core.upload.config.UploadOption;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackInfo;

/**
 * Runs one feedback upload off the calling thread, passing the captured option, extra info,
 * feedback and listener on unchanged.
 */
class LogRecordSender$2 implements Runnable {
	final LogRecordSender this$0;
	final UploadOption val$option;
	final UploadExtraInfo val$extraInfo;
	final FeedbackInfo val$feedback;
	final IFeedbackResultListener val$feedbackResultListener;

	public void run() {
		// Argument order here is extraInfo, option, feedback, listener, which differs from the
		// constructor's order.
		this.this$0.sendFeedback(this.val$extraInfo,
				this.val$option, this.val$feedback,
				this.val$feedbackResultListener);
	}

	LogRecordSender$2(LogRecordSender this$0, UploadExtraInfo val$extraInfo,
			UploadOption val$option, FeedbackInfo val$feedback,
			IFeedbackResultListener val$feedbackResultListener) {

		this.this$0 = this$0;
		this.val$extraInfo = val$extraInfo;
		this.val$option = val$option;
		this.val$feedback = val$feedback;
		this.val$feedbackResultListener = val$feedbackResultListener;
	}
}
