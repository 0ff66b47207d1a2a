package com.norlelor.video.lib.share.ifimpl.netdiagnose.wrapper;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobListener;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.INetDiagnoseController;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.jobs.BaseDiagnoseJob;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.model.NetDiagnoseInfo;

/**
 * Builds one diagnose job for a diagnosis; the jobs it builds report to its listener.
 */
public abstract class NDBaseWrapper {
    protected JobListener<BaseDetailJobWithId<NetDiagnoseInfo>> mJobListener;

    public abstract BaseDiagnoseJob getJobEntity(INetDiagnoseController controller);
}
