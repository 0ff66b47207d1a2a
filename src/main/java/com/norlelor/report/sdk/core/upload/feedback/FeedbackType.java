/*
 * Feedback categories whose toString returns a Chinese label rather than the constant name;
 * FeedbackInfo stores that label.
 */
package com.norlelor.report.sdk.core.upload.feedback;

public enum FeedbackType {
    PLAYER_ERROR("播放器报错"),
    CLIENT_CRASH("客户端异常"),
    SUGGEST("改善建议"),
    COMMON("普通问题");

    private final String mShortName;

    private FeedbackType(String name) {
        this.mShortName = name;
    }

    public final String toString() {
        return this.mShortName;
    }
}
