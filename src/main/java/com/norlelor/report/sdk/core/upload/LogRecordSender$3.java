package com.norlelor.report.sdk.core.upload;

import android.util.Log;

import com.norlelor.report.sdk.core.upload.tracker.TrackerCallback;

/**
 * Tracker upload callback; both outcomes clear the tracker-sender state first, so a new tracker
 * upload can start even when reporting fails.
 */
class LogRecordSender$3 implements TrackerCallback {
	final LogRecordSender this$0;
	final UploadResult val$responseEntity;
	final IFeedbackResultListener val$feedbackResultListener;

	public void onFail(String info) {
		this.this$0.resetTrackerSenderValue();
		Log.v("LogRecordSender", " Tacker FAIL " + info);
		this.this$0.notifyFeedbackFailed(info,
				this.val$feedbackResultListener);
	}

	public void onSuccess(String info) {
		this.this$0.resetTrackerSenderValue();
		Log.v("LogRecordSender", " Tacker SUCCESS");
		// A tracker upload has no detail text, so an empty string goes where the feedback path
		// passes responseEntity.detail.
		this.this$0.notifyFeedbackSuccess(info, "",
				this.val$responseEntity.data,
				this.val$feedbackResultListener);
	}

	LogRecordSender$3(LogRecordSender this$0, UploadResult responseEntity,
			IFeedbackResultListener feedbackResultListener) {
		this.this$0 = this$0;
		this.val$responseEntity = responseEntity;
		this.val$feedbackResultListener = feedbackResultListener;
	}
}
