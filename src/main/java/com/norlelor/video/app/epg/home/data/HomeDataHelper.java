package com.norlelor.video.app.epg.home.data;

import com.norlelor.video.app.epg.home.data.hdata.HomeDataJobs;

/**
 * Starts the normal home's data: the same start group of jobs the elder home runs (queued once).
 */
public class HomeDataHelper {
    public static void init() {
        HomeDataJobs.startupEntry.runStartupEntry();
    }
}
