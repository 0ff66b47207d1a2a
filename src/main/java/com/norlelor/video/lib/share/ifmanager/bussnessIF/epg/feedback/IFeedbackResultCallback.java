package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback;

/**
 * The feedback result callback's contract; SourceType tells the feedback sender where a feedback comes
 * from (failfb: a failure page's feedback entry).
 */
public interface IFeedbackResultCallback {
    enum SourceType {
        failfb
    }
}
