/*
 * Mutable holder that carries an upload option, extra upload info and a recorder together for a
 * feedback report. Each field is null until its setter runs, and each getter returns the stored
 * reference.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback;

import com.norlelor.report.sdk.core.upload.config.UploadExtraInfo;
import com.norlelor.report.sdk.core.upload.config.UploadOption;
import com.norlelor.report.sdk.core.upload.recorder.NewRecorder;

/**
 * 反馈数据类
 *
 */
public class FeedbackData {
    private UploadOption uploadOption;
    private UploadExtraInfo uploadExtraInfo;
    private NewRecorder newRecorder;

    public NewRecorder getNewRecorder() {
        return newRecorder;
    }

    public UploadExtraInfo getUploadExtraInfo() {
        return uploadExtraInfo;
    }

    public UploadOption getUploadOption() {
        return uploadOption;
    }

    /**
     * Each setter stores the given reference without a null check, so later changes to that object
     * show through the matching getter.
     */
    public void setNewRecorder(NewRecorder newRecorder) {
        this.newRecorder = newRecorder;
    }

    public void setUploadExtraInfo(UploadExtraInfo uploadExtraInfo) {
        this.uploadExtraInfo = uploadExtraInfo;
    }

    public void setUploadOption(UploadOption uploadOption) {
        this.uploadOption = uploadOption;
    }

}
