/*
 * Runs one ad preload round on its own HandlerThread. run() creates the handler, whose constructor
 * refreshes the downloader's server time and sets the boot (1) and giant (4) cache sizes from the
 * ads client's config. It then queues three steps on that looper: an ad request at once, boot
 * screen creatives after 40 s and giant screen creatives after 60 s. Each creative step gives
 * video creatives to the ad cache manager and image creatives to AdImageDownloader, then posts a
 * sweep of that type's stale images.
 */
package com.norlelor.video.app.epg.ad.preload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.video.app.epg.ad.cache.AdCacheManagerProxy;
import com.norlelor.video.app.epg.ad.cache.AdImageDownloader;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.adcache.AdCacheManager;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.BootScreenBundle;
import com.norvabex.ads.constants.CupidConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PreloadRequestTask implements Runnable
{
    /**
     * Belongs to the current round, and each run() replaces it.
     */
    private PreloadHandler handler;

    public static class PreloadHandler extends Handler
    {
        private AdCacheManager cacheManager;
        /**
         * Counts the image preloads posted in the current step, and is reset at the start of every
         * preloadCreatives call.
         */
        private AtomicInteger downloadCount = new AtomicInteger(0);
        private AdsClient adsClient = AdsClientUtils.getInstance();
        /**
         * Each new handler gets a new downloader, so each round has its own server time stamp.
         */
        private AdImageDownloader downloader = new AdImageDownloader();

        PreloadHandler(Looper looper) {
            super(looper);
            // Runs on the thread that calls run(), before any step message is sent.
            initCacheConfig();
        }

        /**
         * cache creative ads according to adType.
         * @param bundle the ads to cache
         * @param adType 1 for boot screen, 4 for giant screen
         */
        private void preloadCreatives(BootScreenBundle bundle, int adType) {
            // The name is used only in logs, and types other than 1 and 4 leave it empty.
            String adTypeName = "";
            if (adType == 1) {
                adTypeName = "boot";
            } else if (adType == 4) {
                adTypeName = "giant";
            }
            
            downloadCount.set(0);
            List<Map<String, String>> creativeAd = null;
            if (bundle != null) {
                creativeAd = bundle.adCreatives;
                // Primary creatives come first, with the backup creatives appended to the bundle's
                // own list. When there are no primary creatives, the backup list is used on its
                // own.
                if (creativeAd == null) {
                    creativeAd = bundle.adBackupCreatives;
                } else {
                    creativeAd.addAll(bundle.adBackupCreatives);
                }
            }
            // A null or empty list preloads nothing and also posts no sweep.
            if (!ListUtils.isEmpty(creativeAd)) {
                LogUtils.i("ads/AdPreloadRequestTask", adTypeName + " ad -> creativeAd size -> ",
                        creativeAd.size());
                for (Map<String, String> ad : creativeAd) {
                    String url = ad.get("url");
                    String renderType = ad.get("renderType");
                    boolean addDelivery = false;
                    if (ad.containsKey("addDelivery")) {
                        try {
                            // Only "true", in any case, gives true, and any other value, including
                            // null, gives false.
                            addDelivery = Boolean.parseBoolean(ad.get("addDelivery"));
                        } catch (Exception e) {
                        }
                    }
                    String startTime = ad.get("startTime");
                    String endTime = ad.get("endTime");

                    StringBuilder sb = new StringBuilder();
                    sb.append(adTypeName).append(" ad -> preload renderType -> ").append(renderType)
                            .append(",");
                    if (adType == 1) {
                        sb.append(" addDelivery -> ").append(addDelivery).append(",");
                    }
                    sb.append(" url -> ").append(url).append(",");
                    sb.append(" startTime -> ").append(startTime).append(",");
                    sb.append(" endTime -> ").append(endTime);

                    LogUtils.d("ads/AdPreloadRequestTask", sb.toString());

                    sb.setLength(0);
                    // Creatives without a url are skipped and do not count toward the limit.
                    if (!StringUtils.isEmpty(url)) {
                        if ("video".equalsIgnoreCase(renderType)) {
                            // The start and end times are parsed from strings as seconds, and the
                            // delivery flag is set only for boot screen ads.
                            IAdCacheManager.AdCacheTaskInfo cacheTask = new IAdCacheManager.AdCacheTaskInfo();
                            cacheTask.setAdCacheType(adType);
                            cacheTask.setUrl(url);
                            if (adType == 1) {
                                cacheTask.setDelivery(addDelivery);
                            }
                            cacheTask.setStartTimeSecond(StringUtils.parseLong(startTime));
                            cacheTask.setEndTimeSecond(StringUtils.parseLong(endTime));

                            boolean isCached = cacheManager.isCached(cacheTask);

                            LogUtils.d("ads/AdPreloadRequestTask", adTypeName + " ad -> ", url,
                                    " hasCached -> ", isCached);

                            if (!isCached) {
                                cacheManager.addTask(cacheTask);
                            } else {
                                // An already cached video is reported as finished at once, with
                                // today's start time in seconds as the first argument.
                                AdsClientUtils.getInstance().onCreativeDownloadFinished(
                                        getTodayStartTimeSecond(), url, true);
                            }
                            
                            String imageUrl = ad.get("imageUrl");
                            // The cover image is passed with type 1, so it goes to the giant
                            // directory for both ad types.
                            if (!TextUtils.isEmpty(imageUrl)
                                    && downloadCount.get() < 20) {
                                LogUtils.d("ads/AdPreloadRequestTask", "开始缓存盖图 url -> ", imageUrl);
                                downloader.preloadImage(1, imageUrl);
                                downloadCount.incrementAndGet();
                            }
                        } else if ("image".equalsIgnoreCase(renderType)
                                && downloadCount.get() < 20) {
                            // Ad type 4 maps to the giant directory (1), and every other type maps
                            // to the boot directory (0).
                            int imgType = adType == 4 ? 1 : 0;
                            downloader.preloadImage(imgType, url);
                            downloadCount.incrementAndGet();
                        }
                    }
                }
                // The sweep is posted to the same serial queue after this step's preloads, so it
                // runs once their renames and downloads are done.
                if (adType == 1) {
                    downloader.deleteStaleImages(0);
                } else if (adType == 4) {
                    downloader.deleteStaleImages(1);
                }
            } else {
                LogUtils.d("ads/AdPreloadRequestTask", adTypeName + " ad -> creativeAd is empty");
            }
        }
        
        private void preloadBootScreen() {
            BootScreenBundle bootScreenBundle = adsClient.getBootScreenBundleByServerResponse(AppRuntimeEnv.get().getApplicationContext(), null);
            preloadCreatives(bootScreenBundle, 1);
        }

        private void preloadGiantScreen() {
            // resultId is read when this step runs, 60 s after run(), so it may differ from the
            // value read in initCacheConfig.
            final int giantReserveId = GiantAdManager.getInstance().resultId;
                LogUtils.i("ads/AdPreloadRequestTask", " giantResultId: ", giantReserveId);
            BootScreenBundle bundle = adsClient.getGiantScreenCreatives(giantReserveId);
            preloadCreatives(bundle, 4);
        }

        /**
         * Uses the default time zone. The millisecond field is not cleared, but dividing by 1000
         * drops it, so the result is today's local midnight in whole seconds, as a decimal string.
         */
        private String getTodayStartTimeSecond()
        {
            Calendar c = Calendar.getInstance();
            // Start of today
            c.setTime(new java.util.Date());
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);

            return c.getTime().getTime() / 1000 + "";
        }
        
        private void initCacheConfig() {
            // Runs before any preload, so all images of this round share one stamp.
            downloader.refreshServerTime();
            // get current giantResultId.
            final int giantReserveId = GiantAdManager.getInstance().resultId;
                LogUtils.i("ads/AdPreloadRequestTask", " giantResultId: ", giantReserveId);
            
            // Each size stays 0 when the config or its key is missing.
            int bootCacheNum = 0;
            int giantCacheNum = 0;
            Map<String, Object> cupidConfig = adsClient.getCupidConfig(giantReserveId);
            if(cupidConfig != null) {
                Object bootObj = cupidConfig.get(CupidConfig.KEY_BOOT_SCREEN_CACHE_SIZE.value());
                Object giantObj = cupidConfig.get(CupidConfig.KEY_GAINT_SCREEN_CACHE_SIZE.value());
                if (bootObj != null) {
                    bootCacheNum = StringUtils.parseInt(bootObj.toString());
                }
                if (giantObj != null) {
                    giantCacheNum = StringUtils.parseInt(giantObj.toString());
                }
            }
            LogUtils.d("ads/AdPreloadRequestTask", "preload bootCacheNum: ", bootCacheNum, " giantCacheNum: ", giantCacheNum);

            // The shared proxy receives both cache sizes each time a new handler is built.
            cacheManager = AdCacheManagerProxy.getInstance();
            cacheManager.setCacheSize(1, bootCacheNum);
            cacheManager.setCacheSize(4, giantCacheNum);
        }

        private void requestAd() {
            adsClient.requestAd(1, null);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs one step at a time on the looper thread, so a slow boot screen step delays the
            // giant screen step, and other message codes are ignored.
            switch (msg.what) {
                case 0:
                    requestAd();
                    break;
                case 1:
                    preloadBootScreen();
                    break;
                case 2:
                    preloadGiantScreen();
                    break;
            }
        }
    }
    
    public void reset() {
        // Called from AdPreloadManager.stop(), and has no effect if run() has never run.
        LogUtils.i("ads/AdPreloadRequestTask", "reset ");
        if (handler != null) {
            // Drops pending steps and quits the looper thread. A step already running finishes
            // first.
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
        }
    }

    @Override
    public void run() {
        if (handler != null) {
            // The previous round's looper thread is no longer needed once a new one starts.
            handler.getLooper().quit();
        }
        HandlerThread thread = new HandlerThread("AdPreloadRequestTask");
        thread.start();
        // The constructor loads the cache config on this thread before any message is queued.
        handler = new PreloadHandler(thread.getLooper());
        // 0: request ads, 1: preload boot screen, 2: preload giant screen
        handler.sendEmptyMessage(0);
        // The delays are in milliseconds, so these steps run 40 s and 60 s after run().
        handler.sendEmptyMessageDelayed(1, 40000L);
        handler.sendEmptyMessageDelayed(2, 60000L);
    }
}
