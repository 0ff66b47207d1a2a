/*
 * Keeps one TaskHolder per download URL, builds a FileDownloadTask for each new URL and hands it
 * to DownloadDispatcher, then acts as the tasks' CallBack. Each callback looks up the holder by
 * URL, writes state and error code onto the holder's DownloadItem, and passes a copy to every
 * listener of that URL. An entry lives in the map from startDownload until onComplete removes it,
 * or until deleteDownload removes a task that was still pending. startDownload, deleteDownload and
 * the removal in onComplete lock the instance, so checking and changing an entry cannot interleave
 * between them.
 */
package com.norlelor.video.plugincenter.download.downloader;

import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.bean.download.Configuration;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.exception.DownloadException;
import com.norlelor.video.module.plugincenter.bean.download.listener.IDownloadListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述: 下载器控制中心
 * 内部会有一些下载任务callback的收集和转化，最后能进行下载任务生成，触发下载，停止和删除之类的;
 * 一个下载地址只能对应一个下载任务
 */
public class DownloadManager implements CallBack {
    private static final String TAG = "DownloadManager";

    /**
     * Set by the first init call with a non-null argument; later calls leave it unchanged.
     */
    private Configuration configuration;
    /**
     * Keyed by httpUrl; presence of a key is exactly what isDownloading reports, and it blocks a
     * second task for the same URL.
     */
    private Map<String, TaskHolder> taskMap = new ConcurrentHashMap<>();

    /**
     * Fills defaults in place on the caller's own item, before the task is built and before the
     * item is copied. For example, limitSpeed 5 becomes 500 and connectTimeOut 0 becomes 20000.
     */
    private void checkDownloadItem(DownloadItem downloadItem) {
        // Any value of 8 or less, including 0 and negatives, is replaced.
        if (downloadItem.limitSpeed <= 8) {
            downloadItem.limitSpeed = 500;
        }
        if (downloadItem.connectTimeOut <= 0) {
            downloadItem.connectTimeOut = 20000;
        }
        if (downloadItem.readTimeOut <= 0) {
            downloadItem.readTimeOut = 20000;
        }
        if (downloadItem.maxRetryCount <= 0) {
            downloadItem.maxRetryCount = 3;
        }
    }

    /**
     * The instance is created by class initialisation the first time getInstance touches this
     * holder, and only once.
     */
    private static class SingleHolder {
        private static final DownloadManager sInstance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return SingleHolder.sInstance;
    }

    /**
     * 删除下载任务
     */
    public void deleteDownload(final String httpUrl) {
        // Covers both null and "".
        if (TextUtils.isEmpty(httpUrl)) {
            PluginDebugLog.warn(TAG, "item or httpUrl is empty");
            return;
        }

        // Shares the instance lock with startDownload and onComplete, so the entry cannot be
        // replaced or removed between the lookup and the actions below.
        synchronized (this) {
            TaskHolder taskHolder = this.taskMap.get(httpUrl);
            if (taskHolder == null) {
                PluginDebugLog.runtimeLog(TAG, "there is no task with url " + httpUrl);
                return;
            }
            // True means the dispatcher still held the task as pending, so it will not run and no
            // task callback will remove the entry; the manager removes it itself.
            boolean cancelOk = DownloadDispatcher.getInstance().removePendingTask(taskHolder.task);
            if (cancelOk) {
                PluginDebugLog.runtimeLog(TAG, "remove task, url: " + httpUrl);
                this.taskMap.remove(httpUrl);
                // 4: 已取消
                taskHolder.downloadItem.downloadState = 4;
                // Listeners hear onComplete here, not onCanceled, with state 4 on the copy.
                taskHolder.complete(taskHolder.downloadItem.copy());
            } else {
                PluginDebugLog.runtimeLog(TAG, "cancell task, url: " + httpUrl);
                // The task is already running; the entry stays in the map until onComplete arrives
                // for this URL.
                taskHolder.task.cancel();
            }
        }
    }

    /**
     * 初始化
     */
    public void init(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        if (this.configuration == null) {
            this.configuration = configuration;
            // Pool size is read from the configuration only at this point.
            DownloadDispatcher.getInstance().setPoolSize(this.configuration.getDownloadPoolSize());
        }
    }

    /**
     * 该地址是否正在下载中
     */
    public boolean isDownloading(String httpUrl) {
        if (httpUrl == null) {
            return false;
        }
        // True for pending, running and cancelling tasks alike.
        return taskMap.containsKey(httpUrl);
    }

    // 当前下载任务被取消
    @Override
    public void onCanceled(final IDownloadTask task) {
        // The entry is left in the map; only onComplete removes it.
        String httpUrl = task.getDownloadHttpUrl();
        final TaskHolder cachedTask = taskMap.get(httpUrl);
        if (cachedTask != null) {
            DownloadItem dlItem = cachedTask.downloadItem;
            dlItem.downloadState = 4;
            dlItem.errorCode = 4101;
            cachedTask.canceled(dlItem.copy());
        }
    }

    // 当前下载任务结束
    @Override
    public void onComplete(final IDownloadTask task) {
        String httpUrl = task.getDownloadHttpUrl();
        TaskHolder cachedTask;
        synchronized (this) {
            // Removal under the lock means a startDownload for the same URL after this point
            // builds a fresh task rather than joining this one.
            cachedTask = taskMap.remove(httpUrl);
        }
        if (cachedTask != null) {
            // The item is not changed here, so listeners see the state from the last callback,
            // e.g. 3 after onSuccess or 5 after onError.
            cachedTask.complete(cachedTask.downloadItem.copy());
        }
    }

    // 下载失败
    @Override
    public void onError(final int errorCode, final IDownloadTask task, final DownloadException exception) {
        String httpUrl = task.getDownloadHttpUrl();
        TaskHolder cachedTask = taskMap.get(httpUrl);
        if (cachedTask != null) {
            DownloadItem dlItem = cachedTask.downloadItem;
            dlItem.downloadState = 5;
            // The stored code comes from the exception, while listeners also receive the separate
            // errorCode argument; both are passed on unchanged.
            dlItem.errorCode = exception.getErrorCode();
            cachedTask.error(errorCode, cachedTask.downloadItem.copy(), exception);
        }
    }

    // 当前下载任务已经存在
    @Override
    public void onExisted(final FileDownloadTask task) {
        String httpUrl = task.getDownloadHttpUrl();
        TaskHolder cachedTask = taskMap.get(httpUrl);
        if (cachedTask != null) {
            DownloadItem dp = cachedTask.downloadItem;
            // State 2 with errorCode 4096, the same code used by prepared, progress and success.
            dp.downloadState = 2;
            dp.errorCode = 4096;
            cachedTask.existed(dp.copy());
        }
    }

    // 当前下载任务被创建和准备
    @Override
    public void onPrepared(final IDownloadTask task) {
        String httpUrl = task.getDownloadHttpUrl();
        TaskHolder cachedTask = taskMap.get(httpUrl);
        if (cachedTask != null) {
            DownloadItem dp = cachedTask.downloadItem;
            dp.downloadState = 1;
            dp.errorCode = 4096;
            cachedTask.prepared(dp.copy());
        }
    }

    // 当前下载任务的进度
    @Override
    public void onProgress(final IDownloadTask task, final long totalPackageSize, final long fileSize, final long downloadRate, boolean isFinished) {
        // totalPackageSize is stored as downloadedSize and fileSize as fileSize, then all three
        // values are passed on raw as well.
        String httpUrl = task.getDownloadHttpUrl();
        TaskHolder cachedTask = taskMap.get(httpUrl);
        if (cachedTask != null) {
            DownloadItem dp = cachedTask.downloadItem;
            dp.downloadRate = downloadRate;
            dp.fileSize = fileSize;
            dp.downloadedSize = totalPackageSize;
            dp.downloadState = 1;
            dp.errorCode = 4096;
            cachedTask.progress(dp.copy(), totalPackageSize, fileSize, downloadRate, isFinished);
        }
    }

    // 当前下载任务已经成功
    @Override
    public void onSuccess(final IDownloadTask task) {
        String httpUrl = task.getDownloadHttpUrl();
        TaskHolder cachedTask = taskMap.get(httpUrl);
        if (cachedTask != null) {
            DownloadItem dp = cachedTask.downloadItem;
            dp.downloadState = 3;
            dp.errorCode = 4096;
            cachedTask.success(dp.copy());
        }
    }

    /**
     * 设置下载任务的限速
     */
    public void setDownloadSpeed(final String httpUrl, long speed) {
        // Does nothing when no task is registered for the URL.
        TaskHolder holder = taskMap.get(httpUrl);
        if (holder != null) {
            IDownloadTask task = holder.task;
            if (task != null) {
                task.setDownloadSpeed(speed);
            }
        }
    }

    /**
     * 触发下载
     */
    public void startDownload(DownloadItem downloadItem, IDownloadListener listener) {
        // Nothing is created or reported when any of the three is empty.
        if (downloadItem == null || TextUtils.isEmpty(downloadItem.httpUrl) || TextUtils.isEmpty(downloadItem.savePath)) {
            PluginDebugLog.error(TAG, "item/httpUrl/savePath is empty");
            return;
        }

        synchronized (this) {
            TaskHolder taskHolder = this.taskMap.get(downloadItem.httpUrl);
            // A repeated URL only gains the new listener; that listener hears callbacks from this
            // point on, and the new item's settings are ignored.
            if (taskHolder != null) {
                if (listener != null){
                    taskHolder.addListener(listener);
                }
                PluginDebugLog.warn(TAG, "there is already has task with url " + downloadItem.httpUrl);
                return;
            }

            // Runs after the duplicate check, so an item for a URL already in the map is left
            // unchanged.
            checkDownloadItem(downloadItem);

            FileDownloadTask task = new FileDownloadTask(downloadItem.httpUrl, downloadItem.savePath, downloadItem.maxRetryCount, downloadItem.limitSpeed, downloadItem.isUseExisted,
                    downloadItem.MD5, downloadItem.connectTimeOut, downloadItem.readTimeOut, downloadItem.loadStrategy, this);

            TaskHolder taskHolder1 = new TaskHolder();
            // The holder works on its own copy; callbacks change this copy and never the caller's
            // object.
            taskHolder1.downloadItem = downloadItem.copy();
            taskHolder1.task = task;
            taskHolder1.addListener(listener);
            // Registered before addTask so that any callback the task makes finds its holder.
            this.taskMap.put(downloadItem.httpUrl, taskHolder1);

            DownloadDispatcher.getInstance().addTask(task);
        }
    }


    private DownloadManager() {
    }

    /**
     * Groups one URL's stored item, its task and every listener attached by startDownload calls
     * for that URL.
     */
    private static class TaskHolder {
        DownloadItem downloadItem;
        IDownloadTask task;
        /**
         * Copy-on-write lets addListener run while a callback loop iterates; the loop sees the
         * list as it was when the loop began.
         */
        private List<IDownloadListener> listeners = new CopyOnWriteArrayList<>();

        public TaskHolder() {
        }

        public void addListener(IDownloadListener listener) {
            // Null is skipped, so a startDownload with a null listener still creates and runs a
            // task that reports to nobody.
            if (listener != null) {
                listeners.add(listener);
            }
        }

        void canceled(DownloadItem downloadItem) {
            // Each notifier below hands the same copy to every listener in turn.
            for (IDownloadListener listener : listeners) {
                listener.onCanceled(downloadItem);
            }
        }

        void complete(DownloadItem downloadItem) {
            for (IDownloadListener listener : listeners) {
                listener.onComplete(downloadItem);
            }

        }

        void error(int errorCode, DownloadItem downloadItem, DownloadException exception) {
            for (IDownloadListener listener : listeners) {
                listener.onError(errorCode, downloadItem, exception);
            }

        }

        void existed(DownloadItem downloadItem) {
            for (IDownloadListener listener : listeners) {
                listener.onExisted(downloadItem);
            }
        }

        void prepared(DownloadItem downloadItem) {
            for (IDownloadListener listener : listeners) {
                listener.onPrepared(downloadItem);
            }
        }

        void progress(DownloadItem downloadItem, long totalPackageSize, long fileSize, long downloadRate, boolean isFinished) {
            for (IDownloadListener listener : listeners) {
                listener.onProgress(downloadItem, totalPackageSize, fileSize, downloadRate, isFinished);
            }
        }

        void success(DownloadItem downloadItem) {
            for (IDownloadListener listener : listeners) {
                listener.onSuccess(downloadItem);
            }
        }
    }
}
