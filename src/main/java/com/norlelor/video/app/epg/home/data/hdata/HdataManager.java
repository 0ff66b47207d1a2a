package com.norlelor.video.app.epg.home.data.hdata;

import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.widget.util.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queues the home's data jobs on the job manager and counts the tasks that finished (BaseTask reports each).
 */
public class HdataManager {
    private static final String TAG = "HdataManager";
    private static final HdataManager INSTANCE = new HdataManager();

    private final AtomicInteger finishedCount = new AtomicInteger();
    private final AtomicInteger generation = new AtomicInteger();

    public static HdataManager getInstance() {
        return INSTANCE;
    }

    public void addJob(JobRequest request) {
        JobManager.getInstance().enqueue(request);
    }

    /**
     * The home exits: the count starts over and a new generation begins (the start group may run again); the
     * tabs are forgotten, so a next home in this process (a hot start) builds its tabs anew.
     */
    public void release() {
        finishedCount.set(0);
        generation.incrementAndGet();
        TabDataProvider.getInstance().setTabs(null, null);
    }

    public int getGeneration() {
        return generation.get();
    }

    public void onTaskFinished() {
        LogUtils.d(TAG, "home data tasks finished: ", finishedCount.incrementAndGet());
    }
}
