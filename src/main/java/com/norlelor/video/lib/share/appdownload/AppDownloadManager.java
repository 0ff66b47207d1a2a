package com.norlelor.video.lib.share.appdownload;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.IAppDownloadManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionAppInfo;
import com.norlelor.video.lib.share.install.ApkInstaller;
import com.norlelor.video.lib.share.system.preference.AppPreference;

import java.io.File;

/**
 * The promoted app's download (AppDownloadHelper, the epg interface "AppDownloadManager"): one
 * downloader a package from SharedAppDownloadManager, which records the finished apk's path in
 * the "app_save_path" preference; that path tells whether the apk is there and what to install.
 */
public class AppDownloadManager extends IAppDownloadManager.Wrapper {
    private static final AppDownloadManager INSTANCE = new AppDownloadManager();
    private volatile PromotionAppInfo current;

    public static AppDownloadManager getInstance() {
        return INSTANCE;
    }

    private AppDownloadManager() {
    }

    /** Starts downloading info's apk unless it is there already; false without a package or url. */
    public boolean downloadApp(Context context, PromotionAppInfo info) {
        String packageName = SharedAppDownloadManager.getPackageName(info);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(info.getAppDownloadUrl())) {
            return false;
        }
        current = info;
        if (!isFileExist(info)) {
            SharedAppDownloadManager.getInstance().getDownloader(packageName)
                    .download(info, DownloadPathUtils.resolveSavePath(packageName + ".apk"));
        }
        return true;
    }

    /** The apk of info was downloaded whole (its path recorded) and is still there. */
    public boolean isFileExist(PromotionAppInfo info) {
        String path = savedPath(info);
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** The last app asked for is downloaded. */
    public boolean isComplete() {
        return current != null && isFileExist(current);
    }

    /** Installs the last app asked for, once it is downloaded. */
    public void startInstall() {
        if (isComplete()) {
            ApkInstaller.installApk(AppRuntimeEnv.get().getApplicationContext(), new File(savedPath(current)));
        }
    }

    private static String savedPath(PromotionAppInfo info) {
        String packageName = SharedAppDownloadManager.getPackageName(info);
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        return AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "app_save_path").get(packageName, "");
    }
}
