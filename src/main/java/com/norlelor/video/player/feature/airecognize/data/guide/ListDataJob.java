/*
 * Holds a recognition result that is set at construction and reports success as soon as it runs,
 * without fetching anything. RecognizeRequestJob extends it and replaces both onRun and getData.
 */
package com.norlelor.video.player.feature.airecognize.data.guide;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;

import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;

import java.util.List;

public class ListDataJob extends BaseDetailJobWithId<RequestResult<List<RecognizeResultBean>>> {
    public ListDataJob(String jobId, RequestResult<List<RecognizeResultBean>> data) {
        super(jobId, data);
    }

    @Override
    public void onRun(JobCallback callback) {
        notifyJobSuccess(callback);
    }
}
