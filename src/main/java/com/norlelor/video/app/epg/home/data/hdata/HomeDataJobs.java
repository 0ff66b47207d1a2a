package com.norlelor.video.app.epg.home.data.hdata;

import com.norlelor.video.app.epg.home.data.request.HomeDataRequests;
import com.norlelor.video.job.JobRequest;
import com.sccngitv.rzd.R;

/**
 * A group of home data jobs (addJobs), queued through HdataManager. startupEntry is the home's group at the
 * app's start: device check, tab info, theme, font, refresh strategy and the live-card data.
 */
public abstract class HomeDataJobs {
    public static final HomeDataJobs startupEntry = new HomeDataJobs() {
        @Override
        protected void addJobs() {
            fetchDeviceCheck();
            execute(HomeDataRequests.createTabInfoJob());
            execute(HomeDataRequests.createQuickJob());
            execute(HomeDataRequests.createStartJob());
            execute(HomeDataRequests.createTimeoutJob());
            execute(JobRequest.from(R.id.task_hdata, new HdataTask()));
        }
    };

    private int startedGeneration = -1;

    public static void execute(JobRequest request) {
        HdataManager.getInstance().addJob(request);
    }

    /** Checks the device's authorisation again (after the network came back). */
    public static void fetchDeviceCheck() {
        execute(HomeDataRequests.createDeviceCheckJob(R.id.task_device_check, 0));
    }

    protected abstract void addJobs();

    /** Queues the group's jobs, once per HdataManager generation (a home exit starts a new one). */
    public synchronized void runStartupEntry() {
        int generation = HdataManager.getInstance().getGeneration();
        if (startedGeneration != generation) {
            startedGeneration = generation;
            addJobs();
        }
    }
}
