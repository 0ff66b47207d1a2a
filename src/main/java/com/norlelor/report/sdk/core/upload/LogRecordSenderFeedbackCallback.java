package com.norlelor.report.sdk.core.upload;

import android.util.Log;

import com.norlelor.report.sdk.core.upload.feedback.FeedbackCallback;

/**
 * Feedback upload callback. Only the failure path clears the feedback-sender state here; on
 * success that reset is left to the success runnable or the listener.
 */
class LogRecordSenderFeedbackCallback implements FeedbackCallback {
	final LogRecordSender sender;
	final UploadResult responseEntity;
	final IFeedbackResultListener feedbackResultListener;

	public void onFail(String info) {
		this.sender.resetFeedbackSenderValue();
		Log.v("LogRecordSender", " Feedback FAIL " + info);
		this.sender.notifyFeedbackFailed(info,
				this.feedbackResultListener);
	}

	public void onSuccess(String info) {
		Log.v("LogRecordSender", " Feedback SUCCESS");
		this.sender.notifyFeedbackSuccess(info,
				this.responseEntity.detail, this.responseEntity.data,
				this.feedbackResultListener);
	}

	LogRecordSenderFeedbackCallback(LogRecordSender sender, UploadResult responseEntity,
			IFeedbackResultListener feedbackResultListener) {
		this.sender = sender;
		this.responseEntity = responseEntity;
		this.feedbackResultListener = feedbackResultListener;
	}
}
