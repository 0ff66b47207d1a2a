/*
 * Runs one fix-package download and install at a time as a process-wide singleton. startDownload
 * parses the version JSON and requires a strictly newer version than the build and enough writable
 * storage. It then deletes any previous file and starts DownloadManager2 with a speed limit and an
 * MD5 check. Progress from the download callback goes through a PublishSubject to the main thread,
 * where a lazily built UpdateProgressDialog shows it. On success the APK is installed, and cancel
 * tears down the subscription, the download, the version and the dialog together.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ProcessHelper;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.io.FileUtil;
import com.norlelor.video.lib.share.appdownload.DownloadPathUtils;
import com.norlelor.video.lib.share.plugin.DownloadManager2;
import com.norlelor.video.lib.share.plugin.download.DownloadCallback;
import com.norlelor.video.lib.share.plugin.download.DownloadCallback2;
import com.norlelor.video.lib.share.install.ApkInstaller;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.sccngitv.rzd.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Downloads and installs a special fix package.
 */
public class SpecialUpdateManager {

    private static final String TAG = "SpecialUpdateManager";

    /**
     * Version being downloaded; startDownload sets it and cancel clears it, after using its URL to
     * stop the download.
     */
    private AppVersion appVersion;
    /**
     * True from beginDownload until onComplete or cancel; a second startDownload while it is true
     * cancels instead of starting.
     */
    private boolean downloading;
    private UpdateProgressDialog progressDialog;

    /**
     * Held weakly so the singleton keeps no strong reference to the caller's context; showProgress
     * and onSuccess do nothing once it is cleared.
     */
    private WeakReference<Context> contextRef;

    private PublishSubject<Integer> progressSubject;
    private Disposable disposable;

    /**
     * check storage space availability
     */
    private boolean hasEnoughStorage() {
        // Storage space check limit 50M
        long limitSize = 50 * 1024 * 1024;
        LogUtils.i(TAG, "checkStorage: ", DeviceUtils.getSDCardSpareQuantity(), ", ", limitSize);
        // Both conditions must hold: the card is writable and its spare quantity is at least
        // 52,428,800, which is 50 x 1024 x 1024.
        return FileUtil.sdcardCanWrite() && DeviceUtils.getSDCardSpareQuantity() >= limitSize;
    }

    /**
     * compare version number, can compare multiple
     *
     * @return Current version less than new version, return -1
     * Return 1 if the current version is larger than the new version
     * Equal to return 0
     */
    private static int compareVersion(String currentVersion, String newVersion) {
        // Null versions are treated as empty strings so the equals and split calls below never see
        // null.
        if (currentVersion == null) {
            currentVersion = "";
        }

        if (newVersion == null) {
            newVersion = "";
        }

        LogUtils.i(TAG, "compareVersion: ", currentVersion, ", ", newVersion);

        if (currentVersion.equals(newVersion)) {
            return 0;
        }

        // Splits on literal dots; each part is then compared as a number through
        // StringUtils.parseLong.
        String[] v1 = currentVersion.split("[.]");
        String[] v2 = newVersion.split("[.]");

        int index = 0;
        long diff = 0;

        int minLen = Math.min(v1.length, v2.length);

        // find common prefix
        while (index < minLen && (diff = StringUtils.parseLong(v1[index]) - StringUtils.parseLong(v2[index])) == 0) {
            index++;
        }

        // Example: "3.1" against "3.1.0" matches on both shared parts, leaving diff at 0 and index
        // at 2; the extra part of v2 is 0, so the result is 0, while "3.1.2" would give -1.
        if (diff == 0) { // prefix common length, compare the remaining length

            // Check for some additional 0 such as 3.1 and 3.1.0
            for (int i = index; i < v1.length; i++) {
                if (StringUtils.parseLong(v1[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < v2.length; i++) {
                if (StringUtils.parseLong(v2[i]) > 0) {
                    return -1;
                }
            }

            return 0;
        } else { // prefix shared has difference, return to operator
            // Example: "3.10" against "3.9" stops at index 1 with diff 10 - 9 = 1, so 1 is
            // returned; comparing as numbers keeps 10 above 9.
            return diff > 0 ? 1 : -1;
        }
    }

    private void deleteOldApk() {
        File oldApk = new File(getApkPath());
        // The log reports whether a file existed and was deleted; a missing file is not treated as
        // an error.
        LogUtils.i(TAG, "deleteOldApk: ", (oldApk.exists() && oldApk.delete()), ", ", oldApk.getAbsolutePath());
    }

    private void beginDownload() {
        // A fresh subject is made for each download; its subscriber runs showProgress on the
        // Android main thread, whatever thread onProgress is called on.
        disposable = (progressSubject = PublishSubject.<Integer>create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        showProgress(integer);
                    }
                });

        // This is set before the download starts, so an onFailure raised during download still
        // shows the failure toast.
        downloading = true;

        // The file is written to getApkPath, the same path that deleteOldApk, getDownloadedSize
        // and installApk use.
        DownloadItem item = new DownloadItem.Builder(appVersion.getUrl(), getApkPath())
        		.setLimitSpeed(20 * 1024 * 1024) // Limit download speed
                .setMD5(appVersion.getMd5()) // Verification using md5
                .build();

        DownloadManager2.download(item, downloadCallback);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, guarded by class
     * initialization.
     */
    private static class Holder {
        static final SpecialUpdateManager instance = new SpecialUpdateManager();
    }

    private String getApkFileName() {
        // The name includes the build's package name, so each package gets its own file.
        return "GALASpecial_" + Project.getInstance().getBuild().getPackageName() + ".apk";
    }

    private long getDownloadedSize() {
        long downloadedSize = 0;
        File file = new File(getApkPath());
        if (file.exists()) {
            downloadedSize = file.length();
        }
        return downloadedSize;
    }

    private String getApkPath() {
        return DownloadPathUtils.resolveSavePath(getApkFileName());
    }

    public static SpecialUpdateManager getInstance() {
        return Holder.instance;
    }

    /**
     * Parses the version data.
     *
     * @param jsonStr the JSON produced
     * @return version message
     */
    private AppVersion parseVersion(String jsonStr) {
        LogUtils.i(TAG, "parseVersionData jsonStr: ", jsonStr);
        // Stays null if parsing throws JSONException; startDownload treats null as no fix version
        // being available.
        AppVersion version = null;
        try {
            version = JSON.parseObject(jsonStr, AppVersion.class);
            LogUtils.i(TAG, "parseVersionData parse: ", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return version;
    }

    private void showProgress(int progress) {
        // Without a context no dialog can be built, so the progress value is dropped.
        if (contextRef.get() == null) {
            return;
        }

        // Built lazily on the first progress after each cancel, since cancel dismisses the dialog
        // and sets the field to null.
        if (progressDialog == null) {
            progressDialog = new UpdateProgressDialog(contextRef.get());
            progressDialog.setMessage(ResourceUtil.getStr(R.string.download_app_message));
            progressDialog.setCancelable(false);
            progressDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling from the dialog also deletes the partly downloaded file, so the
                    // next attempt starts from an empty path.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        cancel();
                        deleteOldApk();
                    }
                }
            });
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        progressDialog.setProgress(progress);
    }

    private DownloadCallback2 downloadCallback = new DownloadCallback() {
        @Override
        public void onFailure(DownloadItem item) {
            LogUtils.i(TAG, "onError: ", item.getErrorCode());

            // After onComplete or cancel the flag is false, so a late failure shows no toast.
            if (downloading) {
                showToast("下载失败，请稍后重试");
            }
        }

        @Override
        public void onComplete(DownloadItem item) {
            LogUtils.i(TAG, "onComplete");
            downloading = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                // Calling cancel here dismisses the dialog and also resets appVersion, the
                // subscription and the flag.
                cancel();
            }
        }

        @Override
        public void onProgress(DownloadItem item, long current, long total, long speed, boolean isRangeSupported) {
            // Percent of total; for example, current 512 of total 2048 gives 51200 / 2048 = 25.
            int progress = (int) (current * 100 / total);
            LogUtils.i(TAG, "onProgress: ", progress);
            // The subject exists once beginDownload has run; before that, a progress report
            // cancels the download and deletes its file.
            if (progressSubject != null) {
                progressSubject.onNext(progress);
            } else {
                cancel();
                deleteOldApk();
            }
        }

        @Override
        public void onSuccess(DownloadItem item) {
            LogUtils.i(TAG, "onSuccess");
            // Installing needs a live context; if it has been cleared, the file stays on disk.
            if (contextRef.get() != null) {
                installApk(contextRef.get());
            }
        }

        @Override
        public void onPrepared(DownloadItem item) {
        }
    };

    private void showToast(String msg) {
        IQToast.showText(msg, 3500);
    }

    private void installApk(Context localContext) {
        // getDownloadedSize passes the current file length, or 0 if no file exists.
        if (ApkInstaller.install(localContext, getApkPath(), getDownloadedSize())) {
            if (FeatureSupportChecker.isHomeAiSupported()) {
                LogUtils.d(TAG, "installByPackage> VoiceTransClient.instance().registerPage(forceHidePage,\"\")");
                ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo("registerPage", "forceHidePage", "");
            }

            // On home builds, this process is killed after the install call returns true.
            if (Project.getInstance().getBuild().isHomeVersion()) {
                ProcessHelper.getInstance().killProcess(android.os.Process.myPid());
            }
        } else {
            showToast("安装失败，请稍后重新下载");
        }
    }

    /**
     * cancel download
     */
    public void cancel() {
        LogUtils.i(TAG, "cancel");
        // Order: stop UI updates first, then stop the download while appVersion still holds its
        // URL, then reset the state and remove the dialog.
        if (disposable != null) {
            disposable.dispose();
        }

        if (appVersion != null) {
            DownloadManager2.cancelDownload(appVersion.getUrl());
        }

        appVersion = null;
        downloading = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * start download
     *
     * @param context     Context
     * @param versionInfo version data as JSON
     */
    public void startDownload(Context context, String versionInfo) {
        LogUtils.i(TAG, "startDownload");
        // Calling startDownload again while a download runs acts as a toggle and only cancels.
        if (downloading) { // A download is already running: cancel it.
            cancel();
            return;
        }

        contextRef = new WeakReference<>(context);

        appVersion = parseVersion(versionInfo);
        if (appVersion == null) {
            showToast("没有最新修复版本可下载");
            LogUtils.i(TAG, "mVersion is null");
            return;
        }

        // Only a strictly newer version goes ahead: compareVersion must return -1, so an equal or
        // older version shows the no-version toast.
        boolean newerVersion = compareVersion(Project.getInstance().getBuild().getVersionString(), appVersion.getVersion()) < 0;
        if (!newerVersion) {
            showToast("没有最新修复版本可下载");
            LogUtils.i(TAG, "no new version");
            return;
        }

        if (!hasEnoughStorage()) {
            showToast("存储空间不足，请清理后重试");
            LogUtils.i(TAG, "no enough space");
            return;
        }

        // The previous file is removed first so that getDownloadedSize and the install later see
        // only the new download.
        deleteOldApk();
        beginDownload();
        // Shows the dialog at 0% at once instead of waiting for the first progress callback.
        showProgress(0);
    }
}
