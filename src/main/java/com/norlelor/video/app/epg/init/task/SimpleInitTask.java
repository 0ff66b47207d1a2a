/*
 * Replaces the system default font with one loaded from the app's assets, logging before and after
 * the load.
 */
package com.norlelor.video.app.epg.init.task;

import com.norlelor.video.job.Job;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.FontManager;

public class SimpleInitTask extends Job {
    public SimpleInitTask() {
    }

    @Override
    public void doWork() {
        LogUtils.d("startup/LoadFondInitTask", ">>gala application font start load.");
        FontManager.getInstance().replaceSystemDefaultFontFromAsset();
        LogUtils.d("startup/LoadFondInitTask", "<<gala application font end load.");
    }
}
