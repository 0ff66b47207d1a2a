package com.norlelor.report.sdk.core.upload;

import com.norlelor.report.sdk.core.upload.config.UploadExtraInfo;
import com.norlelor.report.sdk.core.upload.config.UploadOption;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackInfo;

/**
 * Runs one feedback upload off the calling thread, passing the captured option, extra info,
 * feedback and listener on unchanged.
 */
class LogRecordSenderFeedbackTask implements Runnable {
	final LogRecordSender sender;
	final UploadOption option;
	final UploadExtraInfo extraInfo;
	final FeedbackInfo feedback;
	final IFeedbackResultListener feedbackResultListener;

	public void run() {
		// Argument order here is extraInfo, option, feedback, listener, which differs from the
		// constructor's order.
		this.sender.sendFeedback(this.extraInfo,
				this.option, this.feedback,
				this.feedbackResultListener);
	}

	LogRecordSenderFeedbackTask(LogRecordSender sender, UploadExtraInfo extraInfo,
			UploadOption option, FeedbackInfo feedback,
			IFeedbackResultListener feedbackResultListener) {

		this.sender = sender;
		this.extraInfo = extraInfo;
		this.option = option;
		this.feedback = feedback;
		this.feedbackResultListener = feedbackResultListener;
	}
}
