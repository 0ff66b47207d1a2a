package com.norlelor.video.lib.share.ifimpl.netdiagnose.jobs;

import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDBasicResult;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDOperationCallback;
import com.norlelor.video.lib.framework.job.JobContext;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.model.NetDiagnoseInfo;

/**
 * A name-lookup job: runLookUpJob appends each lookup's result to output, which becomes the
 * info's lookup result when the job completes (once, whether the subclass or the run ends it).
 */
public abstract class BaseLookUpJob extends BaseDiagnoseJob {
    protected final JNDBasicResult nsLookupResult = new JNDBasicResult();
    protected final JNDOperationCallback callback = new JNDOperationCallback();
    protected final StringBuilder output = new StringBuilder();
    private JobContext mContext;

    public BaseLookUpJob(NetDiagnoseInfo info) {
        super(info);
    }

    protected abstract void runLookUpJob();

    @Override
    public void runDnsJob(JobContext context) {
        super.runDnsJob(context);
        mContext = context;
        runLookUpJob();
        complete();
    }

    protected void complete() {
        if (finished) {
            return;
        }
        finished = true;
        getInfo().setNsLookupResult(output.toString());
        complete(mContext);
    }
}
