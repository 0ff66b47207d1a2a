/*
 * Callbacks a push session fires on start, update, stop and error, plus the supplier of the
 * Recorder that uploads need.
 */
package com.norlelor.report.sdk.push;

import com.norlelor.report.sdk.core.upload.recorder.Recorder;

public interface ILogrecordPush {
    public interface LogrecordPushListener {
        Recorder getRecoder();

        void onPushUpdate(LogrecordPush.Param param);

        void onPushStart(LogrecordPush.Param param);

        void onPushStop(LogrecordPush.Param param, boolean isTimeout);

        void onPushError();
    }
}
