package com.norlelor.report.sdk.core.upload.recorder;

/**
 * What a recorder reports: a crash, an error or an automatic feedback go out as trackers, a
 * feedback through the feedback sender.
 */
public enum RecorderType {
    _CRASH,
    _ERROR,
    _FEEDBACK,
    _FEEDBACK_AUTO
}
