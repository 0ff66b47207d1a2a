/*
 * Receives the download result of one StartupImageAd's image and carries the download start time
 * for later timing logs. A failure is reported on the spot. A success passes the file path to an
 * ImageDecodeTask, queued on the JobManager, which decodes the image and stores the bitmap.
 */
package com.norlelor.video.app.epg.ads.startup;

import android.os.SystemClock;

import com.norlelor.video.app.epg.ad.cache.AdImageDownloader;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.job.Priority;
import com.norlelor.video.job.RunnableJob;
import com.norlelor.video.widget.util.LogUtils;
import com.norvabex.ads.constants.EventProperty;

import java.util.HashMap;
import java.util.Map;

class ImageLoadCallback implements AdImageDownloader.DownloadCallback {
    final StartupImageAd imageAd;
    final long startTime;

    ImageLoadCallback(StartupImageAd ad, long startTime) {
        this.imageAd = ad;
        this.startTime = startTime;
    }

    @Override
    public void onFailed() {
        LogUtils.e(this.imageAd.logTag, "request image failed");
        Map<String, Object> properties = new HashMap<>();
        // The cache flag is "1" when the ad is marked as locally cached and "2" otherwise.
        properties.put(EventProperty.KEY_CACHE_CREATIVE.value(), this.imageAd.fromLocalCache ? "1" : "2");
        this.imageAd.adsClient.onAdError(this.imageAd.adData.mAdId, 13, properties);
        this.imageAd.adsClient.sendAdPingBacks();
        // Passing isError as true makes reportLoadResult record "error" and leaves fromLocalCache
        // unchanged.
        this.imageAd.reportLoadResult(SystemClock.elapsedRealtime() - this.startTime, true);
    }

    @Override
    public void onSuccess(String filePath) {
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setTaskPriority(Priority.PRIORITY_URGENT);
        // Decoding does not run inside this callback. It runs later as an urgent job.
        builder.setJob(new RunnableJob(new ImageDecodeTask(this, filePath)));
        JobManager.getInstance().enqueue(builder.build());
    }
}
