package com.norlelor.video.lib.share.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norlelor.video.widget.util.LogUtils;

import java.io.File;

/**
 * Hands a downloaded apk to the system's package installer (a view intent of the apk type); from an
 * activity with a request code, so the activity hears when the installer is done.
 */
public class ApkInstaller {
    private static final String TAG = "ApkInstaller";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    public static void installApk(Context context, File apkFile) {
        Intent intent = installIntent(apkFile);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void installApk(Activity activity, File apkFile, int requestCode) {
        activity.startActivityForResult(installIntent(apkFile), requestCode);
    }

    /** Installs the apk at path when it is there whole (its length the size downloaded); false if not or it fails. */
    public static boolean install(Context context, String path, long size) {
        File apkFile = path == null ? null : new File(path);
        if (apkFile == null || !apkFile.isFile() || apkFile.length() != size) {
            LogUtils.w(TAG, "install: no whole apk at ", path, ", size ", size);
            return false;
        }
        try {
            installApk(context, apkFile);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "install failed: ", e);
            return false;
        }
    }

    private static Intent installIntent(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), APK_TYPE);
        return intent;
    }
}
