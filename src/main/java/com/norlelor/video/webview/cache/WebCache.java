package com.norlelor.video.webview.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.webview.utils.FileUtils;
import com.norlelor.video.webview.utils.WebLog;

import java.io.File;

/**
 * The offline cache of web page resources, kept in the app's files under web_cache, with the
 * version of the installed package in its "version" file. An update check reports that version;
 * no package source is configured here, so the check reports status 0 (nothing updated).
 */
public class WebCache {
    private static final String TAG = "WebCache";
    private static final String DIR_NAME = "web_cache";
    private static final String VERSION_FILE = "version";
    public static final int STATUS_NO_UPDATE = 0;

    private static final WebCache INSTANCE = new WebCache();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean initiated;
    private boolean cacheEnabled;
    private File cacheDir;

    public static WebCache getsInstance() {
        return INSTANCE;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public void setDebugEnabled(boolean enabled) {
        WebLog.setDebug(enabled);
    }

    public synchronized void init(Context context) {
        if (initiated) {
            return;
        }
        cacheDir = new File(context.getFilesDir(), DIR_NAME);
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            WebLog.e(TAG, "init, cannot create " + cacheDir);
            return;
        }
        initiated = true;
    }

    public boolean isInitiated() {
        return initiated;
    }

    public void startCheckAndUpdateDelayed(final WebCacheCheckUpdateListener listener, long delayMillis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCheckAndUpdate(listener);
            }
        }, delayMillis);
    }

    public void startCheckAndUpdate(WebCacheCheckUpdateListener listener) {
        if (!cacheEnabled || !initiated) {
            listener.onUpdateFailed(new IllegalStateException("web cache " + (cacheEnabled ? "not initiated" : "disabled")));
            return;
        }
        String version = "";
        File versionFile = new File(cacheDir, VERSION_FILE);
        if (versionFile.isFile()) {
            byte[] bytes = FileUtils.readFileToBytes(versionFile);
            if (bytes != null) {
                version = new String(bytes).trim();
            }
        }
        WebLog.d(TAG, "check finished, version = " + version);
        listener.onUpdateFinished(STATUS_NO_UPDATE, version);
    }
}
