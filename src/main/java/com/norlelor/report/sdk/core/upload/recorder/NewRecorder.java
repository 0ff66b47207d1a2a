package com.norlelor.report.sdk.core.upload.recorder;

import com.norlelor.report.sdk.core.upload.feedback.FeedbackForm;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackEntry;
import com.norlelor.report.sdk.core.upload.tracker.Tracker;

import org.json.JSONObject;

import java.io.File;

/**
 * A report for the new senders (NewLogRecordSender): a tracker, or a feedback form with its entry.
 */
public class NewRecorder {
    private final RecorderType recorderType;
    private final NewFeedbackEntry feedbackEntry;
    private final FeedbackForm feedback;
    private final Tracker tracker;
    private final File file;

    private NewRecorder(RecorderType recorderType, NewFeedbackEntry feedbackEntry, FeedbackForm feedback, Tracker tracker, File file) {
        this.recorderType = recorderType;
        this.feedbackEntry = feedbackEntry;
        this.feedback = feedback;
        this.tracker = tracker;
        this.file = file;
    }

    public RecorderType getRecorderType() {
        return recorderType;
    }

    public NewFeedbackEntry getFeedbackEntry() {
        return feedbackEntry;
    }

    public FeedbackForm getFeedback() {
        return feedback;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public File getFile() {
        return file;
    }

    public static class RecorderBuilder {
        private final NewRecorder recorder;

        public RecorderBuilder(RecorderType recorderType, NewFeedbackEntry feedbackEntry, FeedbackForm feedback, Tracker tracker, File file) {
            recorder = new NewRecorder(recorderType, feedbackEntry, feedback, tracker, file);
        }

        /**
         * The attached info goes with the feedback form as its attachedInfo (keys errorCode, errorMsg).
         */
        public RecorderBuilder setAttachInfo(JSONObject attachInfo) {
            if (recorder.feedback != null && attachInfo != null) {
                recorder.feedback.attachedInfo = attachInfo.toString();
            }
            return this;
        }

        public NewRecorder build() {
            return recorder;
        }
    }
}
