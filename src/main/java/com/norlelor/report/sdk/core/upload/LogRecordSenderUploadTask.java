/*
 * Runnable that uploads one Recorder through LogRecordSender, choosing the send path by the
 * recorder's type. Crash, auto-feedback and error recorders go through sendTracker, and feedback
 * recorders go through sendFeedback. Each send is followed by the matching reset call on the
 * sender. A recorder of any other type does nothing.
 */
package com.norlelor.report.sdk.core.upload;

import android.text.TextUtils;
import android.util.Log;

import com.norlelor.report.sdk.core.upload.config.UploadExtraInfo;
import com.norlelor.report.sdk.core.upload.config.UploadOption;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackInfo;
import com.norlelor.report.sdk.core.upload.recorder.Recorder;
import com.norlelor.report.sdk.core.upload.recorder.RecorderLogType;
import com.norlelor.report.sdk.logrecord.ConfigHelper;

import java.io.File;

class LogRecordSenderUploadTask implements Runnable {
	final LogRecordSender sender;
	final Recorder recorder;
	final UploadExtraInfo extraInfo;
	final UploadOption option;
	final IFeedbackResultListener feedbackResultListener;

	public void run() {
		Log.v("LogRecordSender", ">>>>> Recorder.BizType = "
				+ this.recorder.getRecorderType().toString());
		switch (this.recorder.getRecorderType()) {
		case _CRASH:
		case _FEEDBACK_AUTO:
			this.sender.sendTracker(this.extraInfo,
					this.option, this.recorder.getTracker(),
					this.feedbackResultListener, this.recorder.getFile());

			this.sender.resetTrackerSenderValue();
			break;
		// _ERROR is sent only when the sender's canSendTracker accepts the tracker's macAddress; a
		// refusal returns before resetTrackerSenderValue runs.
		case _ERROR:
			if (!this.sender.canSendTracker(
					this.recorder.getTracker().macAddress)) {
				return;
			}
			this.sender.sendTracker(this.extraInfo,
					this.option, this.recorder.getTracker(),
					this.feedbackResultListener, this.recorder.getFile());

			this.sender.resetTrackerSenderValue();
			break;
		case _FEEDBACK:
			this.sender.sendFeedback(this.extraInfo,
					this.option, this.recorder.getFeedback(),
					this.feedbackResultListener);

			RecorderLogType logType = this.recorder.getLogType();

			// For manual and second feedback only, a leftover temp log file at
			// ConfigHelper.lastLogTempFilePath triggers one extra send.
			if ((logType == RecorderLogType.LOGRECORD_MANUAL_FEEDBACK)
					|| (logType == RecorderLogType.LOGRECORD_SECOND_FEEDBACK)) {
				String tempPath = ConfigHelper.lastLogTempFilePath;

				if (!TextUtils.isEmpty(tempPath)) {
					File file = new File(tempPath);

					if (file.exists()) {
						// This reuses and overwrites the recorder's own FeedbackInfo, so its
						// content becomes the LOGRECORD_LAST_FEEDBACK name after the first send
						// has used the original.
						FeedbackInfo fback = this.recorder.getFeedback();
						fback.content = RecorderLogType.LOGRECORD_LAST_FEEDBACK
								.toString();

						// No listener is passed, so the caller hears only about the first send;
						// the file is deleted once this call returns, so a later feedback finds no
						// file.
						this.sender.sendFeedback(
								this.extraInfo, this.option, fback, null);

						file.delete();
					}

				}

			}

			// Reached for every _FEEDBACK recorder, whether or not the extra send happened.
			this.sender.resetFeedbackSenderValue();
		}
	}

	LogRecordSenderUploadTask(LogRecordSender sender, Recorder recorder,
			UploadExtraInfo extraInfo, UploadOption option,
			IFeedbackResultListener feedbackResultListener) {

		this.sender = sender;
		this.recorder = recorder;
		this.extraInfo = extraInfo;
		this.option = option;
		this.feedbackResultListener = feedbackResultListener;
	}
}
