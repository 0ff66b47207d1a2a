package com.norlelor.report.sdk.core.upload;

import android.util.Log;

import com.norlelor.report.sdk.core.upload.feedback.FeedbackCallback;

/**
 * Feedback upload callback. Only the failure path clears the feedback-sender state here; on
 * success that reset is left to the success runnable or the listener.
 */
class LogRecordSender$4 implements FeedbackCallback {
	final LogRecordSender this$0;
	final UploadResult val$responseEntity;
	final IFeedbackResultListener val$feedbackResultListener;

	public void onFail(String info) {
		this.this$0.resetFeedbackSenderValue();
		Log.v("LogRecordSender", " Feedback FAIL " + info);
		this.this$0.notifyFeedbackFailed(info,
				this.val$feedbackResultListener);
	}

	public void onSuccess(String info) {
		Log.v("LogRecordSender", " Feedback SUCCESS");
		this.this$0.notifyFeedbackSuccess(info,
				this.val$responseEntity.detail, this.val$responseEntity.data,
				this.val$feedbackResultListener);
	}

	LogRecordSender$4(LogRecordSender this$0, UploadResult responseEntity,
			IFeedbackResultListener feedbackResultListener) {
		this.this$0 = this$0;
		this.val$responseEntity = responseEntity;
		this.val$feedbackResultListener = feedbackResultListener;
	}
}
