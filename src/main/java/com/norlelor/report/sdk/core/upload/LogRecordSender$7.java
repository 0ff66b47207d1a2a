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

/**
 * Runs one recorder upload, sending it to the tracker or the feedback path according to its type.
 */
class LogRecordSender$7 implements Runnable {
	final LogRecordSender this$0;
	final Recorder val$recorder;
	final UploadExtraInfo val$extraInfo;
	final UploadOption val$option;
	final IFeedbackResultListener val$feedbackResultListener;

	public void run() {
		Log.v("LogRecordSender", ">>>>> Recorder.BizType = "
				+ this.val$recorder.getRecorderType().toString());
		switch (this.val$recorder.getRecorderType()) {
		case _CRASH:
		case _FEEDBACK_AUTO:
			this.this$0.sendTracker(this.val$extraInfo,
					this.val$option, this.val$recorder.getTracker(),
					this.val$feedbackResultListener, this.val$recorder.getFile());

			this.this$0.resetTrackerSenderValue();
			break;
		case _ERROR:
			// Error reports are sent only when the check on the device MAC address passes;
			// otherwise the tracker-sender state is not reset here.
			if (!this.this$0.canSendTracker(
					this.val$recorder.getTracker().macAddress)) {
				return;
			}
			this.this$0.sendTracker(this.val$extraInfo,
					this.val$option, this.val$recorder.getTracker(),
					this.val$feedbackResultListener, this.val$recorder.getFile());

			this.this$0.resetTrackerSenderValue();
			break;
		case _FEEDBACK:
			this.this$0.sendFeedback(this.val$extraInfo,
					this.val$option, this.val$recorder.getFeedback(),
					this.val$feedbackResultListener);

			// After a manual or second feedback, any saved log from the previous session is sent
			// as well, as a separate feedback.
			RecorderLogType logType = this.val$recorder.getLogType();

			if ((logType == RecorderLogType.LOGRECORD_MANUAL_FEEDBACK)
					|| (logType == RecorderLogType.LOGRECORD_SECOND_FEEDBACK)) {
				String tempPath = ConfigHelper.lastLogTempFilePath;

				if (!TextUtils.isEmpty(tempPath)) {
					File file = new File(tempPath);

					if (file.exists()) {
						FeedbackInfo fback = this.val$recorder.getFeedback();
						// This changes the recorder's own FeedbackInfo, so any later read of
						// getFeedback() sees the LAST_FEEDBACK content.
						fback.content = RecorderLogType.LOGRECORD_LAST_FEEDBACK
								.toString();

						// A null listener means this extra send produces no toasts or callbacks
						// for the user.
						this.this$0.sendFeedback(
								this.val$extraInfo, this.val$option, fback, null);

						// The file is deleted after the send call returns, so it is sent only
						// once.
						file.delete();
					}

				}

			}

			// Reached only in the _FEEDBACK case; any other recorder type falls out of the switch
			// with no upload and no reset.
			this.this$0.resetFeedbackSenderValue();
		}
	}

	LogRecordSender$7(LogRecordSender this$0, Recorder recorder,
			UploadExtraInfo extraInfo, UploadOption option,
			IFeedbackResultListener feedbackResultListener) {

		this.this$0 = this$0;
		this.val$recorder = recorder;
		this.val$extraInfo = extraInfo;
		this.val$option = option;
		this.val$feedbackResultListener = feedbackResultListener;
	}
}
