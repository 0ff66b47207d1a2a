package com.norlelor.report.sdk.core.upload.recorder;

/**
 * How a feedback log came about; after a manual or second feedback the previous session's log is
 * sent as a last feedback.
 */
public enum RecorderLogType {
    LOGRECORD_MANUAL_FEEDBACK,
    LOGRECORD_SECOND_FEEDBACK,
    LOGRECORD_LAST_FEEDBACK
}
