package com.norlelor.video.lib.share.ifimpl.logrecord;

import com.norlelor.report.sdk.core.log.XLogCore;
import com.norlelor.report.sdk.core.upload.config.UploadExtraInfo;
import com.norlelor.report.sdk.core.upload.config.UploadExtraInfoImpl;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.logrecord.ILogRecordProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.logrecord.collection.UploadExtraMap;

/**
 * The log recorder over the report SDK's XLogCore; while recording is off (LogRecordUtils) there
 * is no log file to write or stop, and only the upload extras are built.
 */
public class LogRecordProvider extends ILogRecordProvider.Stub {
    @Override
    public void notifySaveLogFile() {
        if (!LogRecordUtils.isDisabled()) {
            XLogCore.getInstance().sync();
        }
    }

    @Override
    public void release() {
        if (!LogRecordUtils.isDisabled()) {
            XLogCore.getInstance().release();
        }
    }

    @Override
    public void releaseNoDeleteFile() {
        if (!LogRecordUtils.isDisabled()) {
            XLogCore.getInstance().releaseNoDeleteFile();
        }
    }

    @Override
    public void reHookIfDirectWriteLog() {
        if (!LogRecordUtils.isDisabled()) {
            XLogCore.getInstance().reHookIfDirectWriteLog();
        }
    }

    /** The recorder keeps no feedback state while recording is off. */
    @Override
    public void resetFeedbackValue() {
    }

    @Override
    public UploadExtraInfo getUploadExtraInfoAndParse(UploadExtraMap map) {
        UploadExtraInfoImpl info = new UploadExtraInfoImpl();
        info.parseUploadExtraInfoMap(map);
        return info;
    }
}
