package com.norlelor.report.sdk.core.log;

/**
 * Told by XLogCore how init, start and stop of the log recording went.
 */
public interface ILogListener {
    void initSuccess();

    void initFail();

    void onStartRecordSuccess();

    void onStopRecordSuccess();
}
