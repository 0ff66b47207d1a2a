/*
 * Initializes the web cache once at startup, but only when the function mode supports it and the
 * cache has not been initiated yet. In that case it enables caching and debug, initializes with
 * the application context, and schedules an update check 5000 ms later. A successful update
 * (status 1) is reported through a pingback tagged "app_start", and a failure is only logged.
 */
package com.norlelor.video.app.epg.init.task;

import com.norlelor.video.job.Job;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.pingback.WebPingbackUtils;
import com.norlelor.video.webview.cache.WebCache;
import com.norlelor.video.webview.cache.WebCacheCheckUpdateListener;

public class DelayedHomeTask extends Job {
    @Override
    public void doWork() {
        boolean isEnableWebCache = FunctionModeTool.get().isSupportWebCache();
        LogUtils.i("InitWebCacheTask", "initWebCache, enableWebCache = ", isEnableWebCache);
        // The outer test decides whether to skip; the inner branches only pick the log message.
        // When the mode is disabled, the first message is logged even if the cache is already
        // initiated.
        if (!isEnableWebCache || WebCache.getsInstance().isInitiated()) {
            if (!isEnableWebCache) {
                LogUtils.i("InitWebCacheTask", "initWebCache, dynamic result config to close web cache. Init failed");
            } else if (WebCache.getsInstance().isInitiated()) {
                LogUtils.i("InitWebCacheTask", "initWebCache, WebCache has been initiated");
            }
        } else {
            WebCache webCache = WebCache.getsInstance();
            // Both flags are set before init is called.
            webCache.setCacheEnabled(true);
            webCache.setDebugEnabled(true);
            webCache.init(AppRuntimeEnv.get().getApplicationContext());
            webCache.startCheckAndUpdateDelayed(new WebCacheCheckUpdateListener() {
                @Override
                public void onUpdateFinished(int status, String version) {
                    LogUtils.i("InitWebCacheTask", "onUpdateFinished, status = ", status, ", version = ", version);
                    // Only status 1 triggers the success pingback; every other status is just
                    // logged.
                    if (status == 1) {
                        WebPingbackUtils.postWebCacheUpdateSuccess(version, "app_start");
                    }
                }

                @Override
                public void onUpdateFailed(Exception exc) {
                    LogUtils.e("InitWebCacheTask", "onUpdateFailed, e = ", exc.toString());
                }
            }, 5000L);
        }
    }
}
