package com.norlelor.report.sdk.core.upload.recorder;

import com.norlelor.report.sdk.core.upload.feedback.FeedbackInfo;
import com.norlelor.report.sdk.core.upload.tracker.Tracker;

import java.io.File;

/**
 * One report handed to XUploadCore.sendRecorder: a tracker (crash file for crashes) or a feedback.
 */
public class Recorder {
    private final RecorderType recorderType;
    private final RecorderLogType logType;
    private final Tracker tracker;
    private final FeedbackInfo feedback;
    private final File file;

    public Recorder(RecorderType recorderType, RecorderLogType logType, Tracker tracker, FeedbackInfo feedback, File file) {
        this.recorderType = recorderType;
        this.logType = logType;
        this.tracker = tracker;
        this.feedback = feedback;
        this.file = file;
    }

    public RecorderType getRecorderType() {
        return recorderType;
    }

    public RecorderLogType getLogType() {
        return logType;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public FeedbackInfo getFeedback() {
        return feedback;
    }

    public File getFile() {
        return file;
    }
}
