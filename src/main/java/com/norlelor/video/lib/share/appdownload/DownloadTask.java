/*
 * A Runnable that, when run, either launches an already installed matching version of a package or
 * passes the package name and saved APK path to SharedAppUtils.startEmptyActivity.
 */
package com.norlelor.video.lib.share.appdownload;

import android.content.Context;

import java.lang.ref.WeakReference;

public class DownloadTask
        implements Runnable
{
    /**
     * Held weakly so a queued task does not keep the context alive; if it has been collected, run
     * does nothing.
     */
    private final WeakReference<Context> contextRef;

    private final String packageName;
    private final String versionName;
    private final int versionCode;
    private final String savePath;
    private final boolean skipCheck;

    public DownloadTask(Context context, String packageName, String versionName, int versionCode, String savePath, boolean targetInstall)
    {
        this.contextRef = new WeakReference<>(context);
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.savePath = savePath;
        // The targetInstall argument is stored as skipCheck; when true the installed-version check
        // is bypassed and the saved path is always handed on.
        this.skipCheck = targetInstall;
    }

    @Override
    public void run()
    {
        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        if (!this.skipCheck) {
            // A null package name skips the check and goes straight to startEmptyActivity.
            if ((this.packageName != null) && (SharedAppUtils.isInstalledWithVersion(context, this.packageName, this.versionName, this.versionCode)))
            {
                SharedAppUtils.launchApp(context, this.packageName);
                return;
            }
        }
        SharedAppUtils.startEmptyActivity(context, this.packageName, this.savePath);
    }
}
