package com.norlelor.video.app.epg.startup;

import com.norlelor.video.lib.share.utils.ExitUtil;

/**
 * Start-up costs in ms (SystemClock.elapsedRealtime): ApplicationBinder sets mApplicationCostTime by
 * reflection, UiInitTask sets CopyCertCost, the home build and preview report when they complete;
 * StartUpCostUtils reads them. The home's build completing is marked for its hot exit too (ExitUtil).
 */
public class StartUpCostInfoProvider {
    public static volatile long CopyCertCost;
    public static volatile long mApplicationCostTime;
    public static volatile long mHomeBuildCompletedTime;
    public static volatile long mPreviewCompletedTime;

    private static final StartUpCostInfoProvider INSTANCE = new StartUpCostInfoProvider();

    public static StartUpCostInfoProvider getInstance() {
        return INSTANCE;
    }

    public void onHomeBuildCompleted(long time) {
        mHomeBuildCompletedTime = time;
        ExitUtil.markBuildComplete();
    }

    public void onPreviewCompleted(long time) {
        mPreviewCompletedTime = time;
    }

    /** Forgets the home's times when the home goes away; the application's costs stay. */
    public void clear() {
        mHomeBuildCompletedTime = 0;
        mPreviewCompletedTime = 0;
    }
}
