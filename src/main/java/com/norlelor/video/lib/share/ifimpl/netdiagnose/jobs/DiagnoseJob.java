/*
 * Declares a listener type for detailed jobs that carry a NetDiagnoseInfo, and adds no members of
 * its own.
 */
package com.norlelor.video.lib.share.ifimpl.netdiagnose.jobs;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobListener;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.model.NetDiagnoseInfo;

public interface DiagnoseJob extends JobListener<BaseDetailJobWithId<NetDiagnoseInfo>> {

}
