package com.norlelor.video.app.epg.home.data.hdata.task;

import android.app.Activity;

import com.norlelor.video.app.epg.home.data.HomeDataHelper;
import com.norlelor.video.widget.util.LogUtils;

/**
 * The normal home's start work, run off the UI thread when the home is created: queues the home's
 * start group of data jobs (HomeDataJobs.startupEntry, once per home generation), while the UI
 * thread builds the tabs for the target tab.
 */
public class StartHomeTask implements Runnable {
    private static final String TAG = "StartHomeTask";
    private final int targetIndex;

    public StartHomeTask(int targetIndex, Activity activity) {
        this.targetIndex = targetIndex;
    }

    @Override
    public void run() {
        LogUtils.i(TAG, "start home data, target tab index = " + targetIndex);
        HomeDataHelper.init();
    }
}
