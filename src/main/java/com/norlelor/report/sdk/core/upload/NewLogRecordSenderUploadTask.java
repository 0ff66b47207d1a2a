/*
 * Runs one upload on the sender's executor after XUploadCore.sendRecorder has accepted the
 * recorder and cleared the matching ready flag. It dispatches on the recorder type to the static
 * sendTracker or sendFeedback helpers of NewLogRecordSender. After a send, it calls the matching
 * reset method on the sender, so the next request of that kind can pass the gate.
 */
package com.norlelor.report.sdk.core.upload;

import android.text.TextUtils;
import android.util.Log;

import com.norlelor.report.sdk.core.log.XLogCore;
import com.norlelor.report.sdk.core.upload.config.UploadExtraInfo;
import com.norlelor.report.sdk.core.upload.config.UploadOption;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackForm;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackEntry;
import com.norlelor.report.sdk.core.upload.recorder.NewRecorder;
import com.norlelor.report.sdk.core.upload.recorder.RecorderType;
import com.norlelor.report.sdk.logrecord.ConfigHelper;

import java.io.File;

class NewLogRecordSenderUploadTask implements Runnable {
    final UploadExtraInfo extraInfo;
    final IFeedbackResultListener feedbackResultListener;
    final UploadOption option;
    final NewRecorder recorder;
    final NewLogRecordSender sender;

    NewLogRecordSenderUploadTask(NewLogRecordSender sender, NewRecorder recorder, UploadExtraInfo extraInfo, UploadOption option, IFeedbackResultListener feedbackResultListener) {
        this.sender = sender;
        this.recorder = recorder;
        this.extraInfo = extraInfo;
        this.option = option;
        this.feedbackResultListener = feedbackResultListener;
    }

    @Override
    public void run() {
        Log.v("LogRecordSender", ">>>>> Recorder.BizType = " + this.recorder.getRecorderType().toString());
        RecorderType recorderType = this.recorder.getRecorderType();
        // _CRASH and _FEEDBACK_AUTO send unconditionally; _ERROR also has to pass a per-tracker
        // limit keyed by the tracker's macAddress; any other type does nothing.
        switch (recorderType) {
            case _CRASH:
            case _FEEDBACK_AUTO:
                // The recorder's file goes with the tracker; for _CRASH, sendRecorder has already
                // checked that it exists and is not empty.
                NewLogRecordSender.sendTracker(this.sender, this.extraInfo, this.option, this.recorder.getTracker(), this.feedbackResultListener, this.recorder.getFile());
                // Reset comes only after sendTracker returns, so the tracker gate stays closed for
                // the whole send.
                this.sender.resetTrackerSenderValue();
                return;
            case _ERROR:
                if (NewLogRecordSender.checkTrackerLimit(this.sender, this.recorder.getTracker().macAddress)) {
                    NewLogRecordSender.sendTracker(this.sender, this.extraInfo, this.option, this.recorder.getTracker(), this.feedbackResultListener, this.recorder.getFile());
                    this.sender.resetTrackerSenderValue();
                    return;
                }
                // When the limit check fails, nothing is sent and no reset happens in this method.
                return;
            case _FEEDBACK:
                XLogCore.getInstance().snapShot();
                NewLogRecordSender.sendFeedback(this.sender, this.extraInfo, this.option, this.recorder.getFeedback(), this.feedbackResultListener);
                NewFeedbackEntry entry = this.recorder.getFeedbackEntry();
                // Only the four click and menu entries also pick up a log temp file left by an
                // earlier run; other entries send just the one feedback.
                if (entry == NewFeedbackEntry.CLICK_FEEDBACK || entry == NewFeedbackEntry.MENU_FEEDBACK || entry == NewFeedbackEntry.CLICK_FEEDBACK_CHILD || entry == NewFeedbackEntry.MENU_FEEDBACK_CHILD) {
                    String lastLogPath = ConfigHelper.lastLogTempFilePath;
                    if (!TextUtils.isEmpty(lastLogPath)) {
                        File lastLogFile = new File(lastLogPath);
                        if (lastLogFile.exists()) {
                            FeedbackForm feedbackTemp = this.recorder.getFeedback();
                            boolean isClickFeedback = entry == NewFeedbackEntry.CLICK_FEEDBACK || entry == NewFeedbackEntry.MENU_FEEDBACK;
                            // CLICK_FEEDBACK and MENU_FEEDBACK map to ADDTIONAL_FEEDBACK, the two
                            // child entries to ADDTIONAL_FEEDBACK_CHILD; this changes the same
                            // FeedbackForm object that was just sent.
                            feedbackTemp.entranceId = (isClickFeedback ? NewFeedbackEntry.ADDTIONAL_FEEDBACK : NewFeedbackEntry.ADDTIONAL_FEEDBACK_CHILD).toString();
                            // A null listener means this extra send raises no toast or callback.
                            NewLogRecordSender.sendFeedback(this.sender, this.extraInfo, this.option, feedbackTemp, null);
                            // The file is deleted after the extra send, so the same leftover log
                            // is not attached on the next click feedback.
                            lastLogFile.delete();
                        }
                    }
                }
                // The feedback gate reopens only after both sends have finished.
                this.sender.resetFeedbackSenderValue();
                return;
            default:
                return;
        }
    }
}
