/*
 * Decodes the downloaded startup ad image and either hands the bitmap to its StartupImageAd or
 * reports the load as failed. It runs as a job queued by ImageLoadCallback.onSuccess, and reads
 * the ad, its ads client and the start time through that callback.
 */
package com.norlelor.video.app.epg.ads.startup;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norvabex.ads.constants.EventProperty;

import java.util.HashMap;
import java.util.Map;

class ImageDecodeTask implements Runnable {
    final ImageLoadCallback callback;
    final String filePath;

    ImageDecodeTask(ImageLoadCallback cb, String path) {
        this.callback = cb;
        this.filePath = path;
    }

    @Override
    public void run() {
        // Both costs are measured from the callback's start time, so they add up: the first covers
        // the download and the wait in the queue, and the second adds the decoding.
        long t = SystemClock.elapsedRealtime() - this.callback.startTime;
        LogUtils.i(this.callback.imageAd.logTag, new Object[]{"request image timecost=", Long.valueOf(t)});
        Bitmap img = BitmapUtils.get565BitmapFromFile(this.filePath);
        long cost = SystemClock.elapsedRealtime() - this.callback.startTime;
        LogUtils.i(this.callback.imageAd.logTag, new Object[]{"load image timecost=", Long.valueOf(cost)});
        // If the shared StartScreenSaver skipReset flag is already set, a successfully decoded
        // image is thrown away. It is reported as error 14, the same as a null decode.
        boolean sTimeOutOverAlready = StartScreenSaver.getInstance().skipReset;
        LogUtils.i(this.callback.imageAd.logTag, new Object[]{"load image isTimeOutAlready=", Boolean.valueOf(sTimeOutOverAlready), ", bitmap = ", img});
        if (sTimeOutOverAlready || img == null) {
            Map<String, Object> properties = new HashMap<>();
            properties.put(EventProperty.KEY_CACHE_CREATIVE.value(), this.callback.imageAd.fromLocalCache ? "1" : "2");
            this.callback.imageAd.adsClient.onAdError(this.callback.imageAd.adData.mAdId, 14, properties);
            this.callback.imageAd.adsClient.sendAdPingBacks();
            return;
        }
        // The bitmap is stored before onDataPrepared fires, so the listener can read it from
        // imageAd.
        this.callback.imageAd.imageBitmap = img;
        if (this.callback.imageAd.callback != null) {
            this.callback.imageAd.callback.onDataPrepared();
        }
    }
}
