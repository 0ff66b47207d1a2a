package com.norlelor.video.lib.share.ifmanager.bussnessIF.logrecord;

import com.norlelor.report.sdk.core.upload.config.UploadExtraInfo;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.logrecord.collection.UploadExtraMap;

/**
 * The app's log recorder: writes the log file out, stops recording, and builds the extra
 * sections of a log upload.
 */
public interface ILogRecordProvider extends IInterfaceWrapper {
    abstract class Stub implements ILogRecordProvider {
        public static ILogRecordProvider asInterface(Object object) {
            if (object instanceof ILogRecordProvider) {
                return (ILogRecordProvider) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    void notifySaveLogFile();

    void release();

    void releaseNoDeleteFile();

    void reHookIfDirectWriteLog();

    void resetFeedbackValue();

    UploadExtraInfo getUploadExtraInfoAndParse(UploadExtraMap map);
}
