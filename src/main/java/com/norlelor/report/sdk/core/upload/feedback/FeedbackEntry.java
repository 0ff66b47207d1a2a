package com.norlelor.report.sdk.core.upload.feedback;

/**
 * Where a feedback (FeedbackInfo) was started; feedback is off for the system player.
 */
public enum FeedbackEntry {
    DEFAULT,
    SYSTEM_PLAYER
}
