/*
 * Callback with a single argument-free method, onLogRecord.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.logrecord;

public interface LogRecordCallback {
    void onLogRecord();
}
