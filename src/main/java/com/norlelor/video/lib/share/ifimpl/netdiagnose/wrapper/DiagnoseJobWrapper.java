/*
 * Builds the network diagnosis job that checks playback and can upload the result. The constructor
 * fixes a stream-type code and an upload switch, and an upload callback can be set afterwards.
 * getJobEntity combines these with the controller's diagnosis info and player diagnose into an
 * UploadDiagnoseJob.
 */
package com.norlelor.video.lib.share.ifimpl.netdiagnose.wrapper;

import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDFileType;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.INDUploadCallback;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.INetDiagnoseController;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.jobs.BaseDiagnoseJob;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.jobs.UploadDiagnoseJob;

public class DiagnoseJobWrapper extends NDBaseWrapper {
    private INDUploadCallback uploadCallback = null;
    private boolean uploadEnabled = false;
    private int jobType;

    public DiagnoseJobWrapper(int jobType, boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
        this.jobType = jobType;
    }

    public void setUploadCallback(INDUploadCallback callback) {
        uploadCallback = callback;
    }

    @Override
    public BaseDiagnoseJob getJobEntity(INetDiagnoseController iNetDiagnoseController) {
        // Only jobType 1 selects HLS; any other value, such as 0 or 2, falls back to F4V.
        JNDFileType type = JNDFileType.FILE_TYPE_F4V;
        if (jobType == 1) {
            type = JNDFileType.FILE_TYPE_HLS;
        }
        // The callback is read at this point, so setUploadCallback must run before getJobEntity
        // for the job to receive it; otherwise the job gets null.
        UploadDiagnoseJob job = new UploadDiagnoseJob(iNetDiagnoseController.getNDInfo(), mJobListener, iNetDiagnoseController.getPlayerDiagnose(), uploadCallback, type);
        job.setUploadEnabled(uploadEnabled);
        return job;
    }
}
