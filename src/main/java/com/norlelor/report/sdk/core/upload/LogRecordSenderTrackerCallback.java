package com.norlelor.report.sdk.core.upload;

import android.util.Log;

import com.norlelor.report.sdk.core.upload.tracker.TrackerCallback;

/**
 * Tracker upload callback; both outcomes clear the tracker-sender state first, so a new tracker
 * upload can start even when reporting fails.
 */
class LogRecordSenderTrackerCallback implements TrackerCallback {
	final LogRecordSender sender;
	final UploadResult responseEntity;
	final IFeedbackResultListener feedbackResultListener;

	public void onFail(String info) {
		this.sender.resetTrackerSenderValue();
		Log.v("LogRecordSender", " Tacker FAIL " + info);
		this.sender.notifyFeedbackFailed(info,
				this.feedbackResultListener);
	}

	public void onSuccess(String info) {
		this.sender.resetTrackerSenderValue();
		Log.v("LogRecordSender", " Tacker SUCCESS");
		// A tracker upload has no detail text, so an empty string goes where the feedback path
		// passes responseEntity.detail.
		this.sender.notifyFeedbackSuccess(info, "",
				this.responseEntity.data,
				this.feedbackResultListener);
	}

	LogRecordSenderTrackerCallback(LogRecordSender sender, UploadResult responseEntity,
			IFeedbackResultListener feedbackResultListener) {
		this.sender = sender;
		this.responseEntity = responseEntity;
		this.feedbackResultListener = feedbackResultListener;
	}
}
