/*
 * Copies a certificate file through the TV API data provider and stores the elapsed milliseconds
 * in the static StartUpCostInfoProvider.CopyCertCost for startup cost reporting.
 */
package com.norlelor.video.app.epg.init.task;

import android.os.SystemClock;

import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.video.app.epg.startup.StartUpCostInfoProvider;
import com.norlelor.video.job.Job;

public class UiInitTask extends Job {
    @Override
    public void doWork() {
        long copyCertFileTime = SystemClock.elapsedRealtime();
        ITVApiDataProvider.getInstance().copyCertFile();
        StartUpCostInfoProvider.CopyCertCost = SystemClock.elapsedRealtime() - copyCertFileTime;
    }
}
