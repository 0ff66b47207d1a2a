/*
 * A video loader whose full-load step only logs and starts one AIWatchEventJob, built from the
 * loader's video and history proxy. The pre-load hook and what the job does come from VideoLoader
 * and the job class.
 */
package com.norlelor.video.app.player.data.aiwatch;

import com.norlelor.video.app.player.data.job2.AIWatchEventJob;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class AIWatchLoader extends VideoLoader {
    /**
     * Log tag; the hex identity-hash suffix tells instances apart in the log.
     */
    private final String tag = "Player/Lib/Data/loader/AIWatchLoader@" + Integer.toHexString(hashCode());

    public AIWatchLoader(LoaderContext loaderContext, IVideo iVideo) {
        super(loaderContext, iVideo);
    }

    @Override
    protected void onFullLoad2() {
        LogUtils.d(this.tag, "AIWatchLoader onFullLoad ");
        submitAIWatchJob();
    }

    private void submitAIWatchJob() {
        LogUtils.d(this.tag, "AIWatchEventJob");
        startJob(new AIWatchEventJob(getVideo2(), getHistoryProxy()));
    }
}
