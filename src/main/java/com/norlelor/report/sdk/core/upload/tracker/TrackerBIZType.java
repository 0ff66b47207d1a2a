package com.norlelor.report.sdk.core.upload.tracker;

/**
 * Business type of a tracker record, sent as "_bizType" and at the head of its uploaded log.
 */
public enum TrackerBIZType {
    _BIZTYPE_CRASH,
    _BIZTYPE_ERROR,
    _BIZTYPE_FEEDBACK
}
