/*
 * Downloads an interactive-script zip over HTTP into a per-id directory under a root and reports
 * the result through an IDownloadCallback. downloadFile packs the inputs into a DownloadParam and
 * runs a ZipDownloadJob with a lazily created shared JobCallback. The job passes its work to
 * ThreadUtils2.execute2, where it validates the inputs and prunes the root. It then calls
 * downloadRealy up to the retry count, pausing longer after each failure. When FeatureFlag is
 * enabled and a zip already sits in the save directory, that file is reported with no network
 * call.
 */
package com.norlelor.video.player.feature.interact.model;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.job.DefaultJobCallback;
import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.hdmap.util.DeviceUtils2;
import com.norlelor.video.player.hdmap.util.FeatureFlag;
import com.norlelor.video.player.feature.airecognize.utils.ThreadUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class InteractDataZipDownloader {
    /**
     * 10 MiB (10 × 1024 × 1024 bytes), the free internal memory that
     * checkInternalAvailableStorageSize requires.
     */
    private static final int AVAILABLE_STORAGE_MIN_SIZE = 10485760;
    private static final int BUFFER_SIZE = 32768;
    /**
     * Milliseconds; serves both as the connect and read timeout and as the cap on the pause
     * between attempts.
     */
    private static final int CONNECTION_TIMEOUT = 10000;
    private static String TAG = "interact/model/PlayerInteractVideoZipDownloader@";
    private static JobCallback mController;

    public static void downloadFile(Context context, ZipParam zipParam, String rootPath, IDownloadCallback downloadCallback) {
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setZipParam(zipParam);
        downloadParam.setRetryCount(2);
        downloadParam.setRootPath(rootPath);
        // For root /data/x and id 42 this gives /data/x/42/.
        downloadParam.setSavePath(rootPath + "/" + zipParam.getId() + "/");
        downloadParam.setDownloadCallback(downloadCallback);
        BaseDetailJobWithId<DownloadParam> job = new ZipDownloadJob("ZipDownloadJob", downloadParam);
        if (mController == null) {
            mController = new DefaultJobCallback();
        }
        job.run(mController);
    }

    private static class ZipDownloadJob extends BaseDetailJobWithId<DownloadParam> {
        private static final String TAG = "ZipDownloadJob@";
        private DownloadParam mDownloadParam;

        public ZipDownloadJob(String id, DownloadParam input) {
            super(id, input);
            this.mDownloadParam = input;
        }

        @Override
        public void onRun(JobCallback callback) {
            // downloadOnRun's boolean result is discarded here, so callers learn the outcome only
            // through the IDownloadCallback.
            ThreadUtils2.execute2(new Runnable() {
                @Override
                public void run() {
                    ZipDownloadJob.this.downloadOnRun();
                }
            });
        }

        private boolean downloadOnRun() {
            ZipParam zipParam = this.mDownloadParam.getZipParam();
            IDownloadCallback callback = this.mDownloadParam.getDownloadCallback();
            // The failure is reported with a null URL and path because validation failed before
            // either was used.
            if (zipParam == null || TextUtils.isEmpty(zipParam.getUrl()) || TextUtils.isEmpty(this.mDownloadParam.getSavePath()) || callback == null) {
                if (FeatureFlag.isEnabled()) {
                    // An empty save path alone logs the empty message, since this chain tests only
                    // the zip, the URL and the callback.
                    LogUtils.d(TAG, zipParam == null ? "zip download mZipParam null !" : TextUtils.isEmpty(zipParam.getUrl()) ? "zip download mZipParam url null !" : callback == null ? "zip download downloadcallback null !" : "");
                }
                if (callback != null) {
                    callback.onDownloadFail(null, null, "zip download params error !");
                }
                return false;
            }
            // Outside FeatureFlag this deletes every other entry under the root, which removes
            // earlier downloads for other ids.
            boolean hasZipFile = InteractDataZipDownloader.checkFileExists(this.mDownloadParam.getRootPath(), zipParam.getId());
            File file = new File(this.mDownloadParam.getSavePath());
            // With FeatureFlag on, the first name containing .zip becomes the data file. If no
            // name matches, null is reported instead, and no download happens.
            if (FeatureFlag.isEnabled() && hasZipFile && !StringUtils.isEmpty(file.list())) {
                ArrayList<String> files = new ArrayList<>(Arrays.asList(file.list()));
                String zipPath = null;
                Iterator<String> it = files.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String fileName = it.next();
                    if (fileName.contains(".zip")) {
                        zipPath = this.mDownloadParam.getSavePath() + fileName;
                        LogUtils.d(TAG, "测试环境下，由于本地直接上传zip包，不走下载");
                        break;
                    }
                }
                callback.onDownloadSuccess(zipParam.getUrl(), this.mDownloadParam.getSavePath(), zipPath);
                return true;
            }
            // With a count of 2, a first failure sleeps 3000 ms and a second sleeps 4000 ms before
            // failure is reported; the min caps later pauses at 10000 ms.
            for (int i = 0; i < this.mDownloadParam.getRetryCount(); i++) {
                if (downloadReally(zipParam, this.mDownloadParam.getSavePath(), callback)) {
                    if (callback != null) {
                        LogUtils.d(TAG, "zip download success !");
                        // The data file name is rebuilt from the same save path and URL that
                        // downloadReally used, so it names the file just written.
                        callback.onDownloadSuccess(zipParam.getUrl(), this.mDownloadParam.getSavePath(), InteractFileUtils.getInteractZipWholeFileName(this.mDownloadParam.getSavePath(), zipParam.getUrl()));
                        return true;
                    }
                } else {
                    int sleepTime = ((i + 1) * 1000) + 2000;
                    try {
                        Thread.sleep((long) Math.min(sleepTime, InteractDataZipDownloader.CONNECTION_TIMEOUT));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (callback != null) {
                LogUtils.d(TAG, "zip download failed, has retry max count !");
                callback.onDownloadFail(zipParam.getUrl(), this.mDownloadParam.getSavePath(), "zip download failed, has retry max count !");
            }
            return false;
        }

        private boolean downloadReally(ZipParam zipParam, String path, IDownloadCallback callback) {
            String zipFileName = InteractFileUtils.getInteractZipWholeFileName(path, zipParam.getUrl());
            File dir = new File(path);
            // The per-id directory is created here, since checkFileExists recreates only the root.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return InteractDataZipDownloader.downloadRealy(zipParam.getUrl(), zipFileName, callback);
        }
    }

    /**
     * Returns true only for HTTP 200 with the body read to its end; other codes and any exception
     * return false. The body is copied in 1024-byte chunks, reporting the running total each time:
     * a 2548-byte body reports 1024, 2048, then 2548. Any old file is deleted first, so a failed
     * attempt does not leave the earlier copy.
     */
    public static boolean downloadRealy(String downloadUrl, String fileName, IDownloadCallback callback) {
        LogUtils.e(TAG, "downloadRealy downloadUrl="+downloadUrl+",fileName="+fileName);
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        InputStream is = null;
        FileOutputStream os = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(CONNECTION_TIMEOUT);
            try {
                int resCode = conn.getResponseCode();
                if (resCode == 200) {
                    is = conn.getInputStream();
                    os = new FileOutputStream(fileName);
                    byte[] buffer = new byte[1024];
                    long sumLen = 0;
                    while (true) {
                        int len = is.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        sumLen += len;
                        os.write(buffer, 0, len);
                        if (callback != null) {
                            callback.onDownloadSizeChange(downloadUrl, sumLen);
                        }
                    }
                    // The outer finally still closes the file stream before the caller receives
                    // true.
                    return true;
                }
                LogUtils.e(TAG, "downloadRealy error", Integer.valueOf(resCode));
                return false;
            } finally {
                // Runs on every exit from this inner try, before the outer finally closes the
                // streams.
                conn.disconnect();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "downloadRealy exception:", e.getMessage());
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Keeps only the entry named fileName under path; in test builds an existing directory is reused as is.
    private static boolean checkFileExists(String path, String fileName) {
        // An empty root counts as no cached zip, and nothing is deleted or created.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // Any existing root counts as cached here, even without the per-id folder; the caller also
        // requires a non-empty save directory.
        if (FeatureFlag.isEnabled() && dir.exists()) {
            return true;
        }
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.getName().equals(fileName)) {
                        deleteDir(file.getAbsolutePath());
                    }
                }
            }
        }
        // Recreates the root and returns false, so the caller goes on to download.
        dir.mkdirs();
        return false;
    }

    /**
     * Deletes depth-first, since File.delete removes only empty directories. A null listFiles
     * result, as for a missing path, goes straight to a delete attempt.
     */
    public static void deleteDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.isFile()) {
                File[] temps = file.listFiles();
                if (temps == null) {
                    file.delete();
                    return;
                }
                for (int i = 0; i < temps.length; i++) {
                    deleteDir(temps[i].getAbsolutePath());
                }
                file.delete();
                return;
            }
            file.delete();
        }
    }

    private static boolean checkInternalAvailableStorageSize() {
        if (DeviceUtils2.getAvailableInternalMemorySize() >= AVAILABLE_STORAGE_MIN_SIZE) {
            return true;
        }
        return false;
    }
}
