package com.norlelor.video.lib.share.ifimpl.netdiagnose.jobs;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobContext;
import com.norlelor.video.lib.framework.job.JobListener;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.model.NetDiagnoseInfo;

/**
 * A job of a network diagnosis: it runs (runDnsJob) on the diagnosis' info, writes its result
 * there and completes once.
 */
public abstract class BaseDiagnoseJob extends BaseDetailJobWithId<NetDiagnoseInfo> {
    protected volatile boolean finished;

    public BaseDiagnoseJob(NetDiagnoseInfo info) {
        this(info, null);
    }

    public BaseDiagnoseJob(NetDiagnoseInfo info, JobListener<BaseDetailJobWithId<NetDiagnoseInfo>> listener) {
        super("NetDiagnoseJob", info, listener);
    }

    @Override
    public void onRun(JobCallback callback) {
        runDnsJob(callback instanceof JobContext ? (JobContext) callback : null);
    }

    public void runDnsJob(JobContext context) {
        LogUtils.d("NetDiagnoseJob", "run ", this);
        finished = false;
    }

    public NetDiagnoseInfo getInfo() {
        return getData();
    }

    protected void complete(JobContext context) {
        notifyJobSuccess(context);
    }
}
