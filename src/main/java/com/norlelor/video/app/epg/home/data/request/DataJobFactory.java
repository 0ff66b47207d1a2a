/*
 * Builds two job requests: a repeating AiLiveNewsTask and a LiveDataInitTask whose start delay the
 * caller supplies.
 */
package com.norlelor.video.app.epg.home.data.request;

import com.norlelor.video.app.epg.home.data.hdata.task.AiLiveNewsTask;
import com.norlelor.video.app.epg.home.data.hdata.task.LiveDataInitTask;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.job.JobRequest.Builder;

public class DataJobFactory {
    public static JobRequest createThirtyMinuteJob() {
        AiLiveNewsTask request = new AiLiveNewsTask();
        Builder builder = new Builder();
        builder.setJob(request);
        // 1800000 is 30 minutes counted in milliseconds. No id or dependency is set on this job.
        builder.setRepeat(true, 1800000L);
        return builder.build();
    }

    public static JobRequest createLiveDataInitJob(long delay) {
        LiveDataInitTask request = new LiveDataInitTask();
        Builder builder = new Builder();
        builder.setJob(request);
        builder.setDelay(false, delay);
        return builder.build();
    }
}
