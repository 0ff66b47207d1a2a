package com.norlelor.video.app.epg.init.task;

import android.os.Build;
import android.webkit.WebView;

import com.norlelor.video.app.epg.utils.WebCacheClearChecker;
import com.norlelor.video.job.Job;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;

/**
 * Clears the WebView cache when the checker asks for it, except on blacklisted devices.
 */
public class DelayedTask30s extends Job {
    private boolean isBlackListDevice() {
        // Only the Allwinner brand on release 4.4.2 is blacklisted; other versions of that brand
        // still clear.
        boolean isBlack = "Allwinner".equals(Build.BRAND) && "4.4.2".equals(Build.VERSION.RELEASE);
        LogUtils.i("startup/ClearWebCacheTask", "isBlackListDevice : ", isBlack, ", BRAND = ", Build.BRAND, ", VERSION = ", Build.VERSION.RELEASE);
        return isBlack;
    }

    @Override
    public void doWork() {
        WebCacheClearChecker.getInstance().init(AppRuntimeEnv.get().getApplicationContext());
        if (WebCacheClearChecker.getInstance().shouldClearWebCache() && !isBlackListDevice()) {
            // WebView must be created on the UI thread, so the clear is posted there.
            RunUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed WebView creation is caught and printed so it cannot crash startup.
                    try {
                        WebView webView = new WebView(AppRuntimeEnv.get().getApplicationContext());
                        webView.clearCache(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
