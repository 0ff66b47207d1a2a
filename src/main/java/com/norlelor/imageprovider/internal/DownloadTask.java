package com.norlelor.imageprovider.internal;

import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IFileCallback;
import com.norlelor.download.model.DownloadException;
import com.norlelor.download.model.ImageLoadException;
import com.norlelor.imageprovider.task.RequestConfig;
import com.norlelor.imageprovider.util.DebugLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one file to its local path, or finds it there already, and tells everyone waiting for
 * it. A file that could not be saved is downloaded again, at most twice, unless the request says
 * not to retry (e.g. it was over its size limit).
 */
public class DownloadTask extends Task {
    private static final String TAG = "ImageProvider/DownloadTask";
    private static final int TOTAL_RETRY_COUNT = 2;
    private static final int TIME_OUT = 10000;
    private int retryCount = 0;

    public DownloadTask(FileRequest request, IFileCallback callback) {
        this(request);
        if (callback != null) {
            request.getSameTaskQueue().addFileCallback(request, callback);
        }
    }

    protected DownloadTask(FileRequest request) {
        super(request);
        BaseDispatcher.sameTasks.add(request);
    }

    @Override
    public void run() {
        ImageDownloader.getInstance().addRunningTask(this);
        try {
            if (isCanceled()) {
                finish(null, new ImageLoadException(ImageLoadException.TASK_CANCELED));
                return;
            }
            String cached = ImageCache.getInstance().getPath(request);
            if (cached != null && new File(cached).isFile()) {
                finish(cached, null);
                return;
            }
            String path = download();
            if (path != null) {
                finish(path, null);
            } else if (!retry()) {
                finish(null, new DownloadException("save file failed, url = " + request.getUrl()));
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "download failed, url = " + request.getUrl(), e);
            if (!retry()) {
                finish(null, e);
            }
        } finally {
            ImageDownloader.getInstance().removeRunningTask(this);
        }
    }

    private String download() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            for (Map.Entry<String, String> header : RequestConfig.getInstance().getHeaders().entrySet()) {
                conn.addRequestProperty(header.getKey(), header.getValue());
            }
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                request.setShouldRetry(false);
                throw new DownloadException("response is not ok, code = " + code + ", url = " + request.getUrl());
            }
            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
            try {
                return ImageCache.getInstance().saveStream(request, bis);
            } finally {
                CacheUtils.closeQuietly(bis);
            }
        } finally {
            conn.disconnect();
        }
    }

    private boolean retry() {
        if (isCanceled() || !request.getShouldRetry() || retryCount >= TOTAL_RETRY_COUNT) {
            return false;
        }
        retryCount++;
        DebugLog.debug(TAG, "retry " + retryCount + ", url = " + request.getUrl());
        ImageDownloader.getInstance().addTask(this);
        return true;
    }

    /** Ends the download: a path for success, else the error; every waiter hears once. */
    void finish(String path, Exception error) {
        BaseDispatcher.sameTasks.remove(request);
        if (path != null) {
            request.getSameTaskQueue().dispatchSuccess(path);
        } else {
            request.getSameTaskQueue().dispatchFailure(error);
        }
    }
}
