/*
 * Singleton that posts one PreloadRequestTask on an async job per start(); stop() resets and drops
 * that task, so a later start() builds a fresh one.
 */
package com.norlelor.video.app.epg.ad.preload;

import com.norlelor.video.job.JM;

public class AdPreloadManager {
    private static final AdPreloadManager instance = new AdPreloadManager();
    private boolean started;
    private PreloadRequestTask task;
    
    public static AdPreloadManager getInstance() {
        return instance;
    }
    
    private AdPreloadManager() {
    }
    
    public void start() {
        // While started is true, repeated start() calls post nothing more until stop() is called.
        if (!started) {
            started = true;
            if (task == null) {
                task = new PreloadRequestTask();
            }
            JM.postAsync(task);
        }
    }
    
    public void stop() {
        started = false;
        if (task != null) {
            task.reset();
            task = null;
        }
    }
}
