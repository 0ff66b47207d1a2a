/*
 * Public download entry point. It is a lazily created singleton that validates requests, honours
 * the global ImageConfig.noOp switch, and forwards work to a single DownloadDispatcher, while path
 * lookups go through the ImageCache singleton. Load methods check validity first and noOp second,
 * and report either problem through the callback's onFailure. Task, running-task and folder
 * methods simply return under noOp. initialize sets up the cache, the GIF library loader,
 * AppInitializer and Utils with the given context. GIF requests get the configured size limit
 * filled in before validation.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.afinal.utils.Utils;
import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IDownloader;
import com.norlelor.download.base.IFileCallback;
import com.norlelor.download.base.IGifCallback;
import com.norlelor.download.model.DownloadException;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.util.DebugLog;
import com.norlelor.imageprovider.util.ImageConfig;

import java.util.List;

import pl.droidsonroids.gif.LibraryLoader;

public class ImageDownloader implements IDownloader
{
    private static final String LOG_TAG = "ImageProvider/GD";
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object.
     */
    private static volatile ImageDownloader instance = null;
    /**
     * Default GIF size limit for requests that carry none; zero or less applies nothing.
     */
    private int gifLimitSize;
    private ImageCache cache = ImageCache.getInstance();

    private DownloadDispatcher dispatcher = new DownloadDispatcher();
    private boolean fastSaveEnabled = true;

    static
    {
        ImageCache.getInstance();
    }

    private ImageDownloader() { }

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check under the class lock stops two threads from both constructing it.
     */
    public static ImageDownloader getInstance()
    {
        if (instance == null)
        {
            synchronized (ImageDownloader.class)
            {
                if (instance == null) {
                    instance = new ImageDownloader();
                }
            }
        }
        return instance;
    }

    public void addRunningTask(Runnable r)
    {
        if (ImageConfig.noOp)
        {
            if (DebugLog.debugEnabled) {
                DebugLog.error("ImageProvider/GD", ">>>>> addRunningTask NO_OP");
            }
            return;
        }
        this.dispatcher.addRunningTask(r);
    }

    public void removeRunningTask(Runnable r)
    {
        if (ImageConfig.noOp)
        {
            if (DebugLog.debugEnabled) {
                DebugLog.error("ImageProvider/GD", ">>>>> removeRunningTask NO_OP");
            }
            return;
        }
        this.dispatcher.removeRunningTask(r);
    }

    @Override
    public String getFileNamePrefix()
    {
        return this.cache.getCacheDir();
    }

    @Override
    public String getFilePathFromUrl(String url, String folderName)
    {
        // Returns null when the URL yields no file name or the chosen directory is empty. The
        // directory and the name are joined with no separator added.
        String filename = CacheUtils.getFileNameFromUrl(url);
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        String path = null;
        // Without a folder name the file goes under the cache's temp directory; otherwise it goes
        // under the named save folder.
        if (TextUtils.isEmpty(folderName)) {
            path = ImageCache.getInstance().getTempDir();
        } else {
            path = Utils.getSaveFolderPath(folderName);
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path + filename;
    }

    @Override
    public String getFolderPathByFolderName(String foldeName)
    {
        if (TextUtils.isEmpty(foldeName)) {
            return null;
        }
        // Rejecting both separators keeps the name a single path segment.
        if ((foldeName.contains("/")) || (foldeName.contains("\\"))) {
            return null;
        }
        return Utils.getSaveFolderPath(foldeName);
    }

    @Override
    public String getLocalPath(FileRequest fileReq)
    {
        return this.cache.getPath(fileReq);
    }

    @Override
    public void initialize(Context context)
    {
        this.cache.init(context);
        LibraryLoader.initialize(context);
        AppInitializer.init(context);
        Utils.init(context);
    }

    @Override
    public boolean isEnableFastSave()
    {
        return this.fastSaveEnabled;
    }

    @Override
    public void loadFile(FileRequest fileReq, IFileCallback callback)
    {
        // Validity is checked before noOp, so an invalid request reports "Params is wrong!" even
        // while noOp is on.
        if (!FileRequest.checkRequestValid(fileReq))
        {
            if (DebugLog.debugEnabled) {
                DebugLog.error("ImageProvider/GD", ">>>>> loadFile: invalid request: " + fileReq);
            }
            if (callback != null) {
                callback.onFailure(fileReq, new DownloadException("Params is wrong!"));
            }
            return;
        }
        if (ImageConfig.noOp)
        {
            if (callback != null) {
                callback.onFailure(fileReq, ImageProviderException.getCanceledNoOp());
            }
            if (DebugLog.debugEnabled) {
                DebugLog.error("ImageProvider/GD", ">>>>> loadFile: NO_OP request: " + fileReq);
            }
            return;
        }
        this.dispatcher.loadFile(fileReq, callback);
    }

    @Override
    public void loadFiles(List<FileRequest> requests, IFileCallback callback)
    {
        // Each request is validated and dispatched on its own, so one bad entry fails only its own
        // callback call. A null or empty list produces one failure with a null request.
        if ((requests != null) && (requests.size() > 0))
        {
            int taskSize = requests.size();
            for (int i = 0; i < taskSize; i++) {
                loadFile(requests.get(i), callback);
            }
            return;
        }
        if (callback != null) {
            callback.onFailure(null, new DownloadException("Params is wrong!"));
        }
    }

    @Override
    public void loadGif(FileRequest fileReq, IGifCallback callback)
    {
        // Runs before validation, so the filled-in limit is part of the request that is checked
        // and dispatched.
        applyGifLimit(fileReq);
        if (!FileRequest.checkRequestValid(fileReq))
        {
            // Unlike loadFile, this logs an invalid GIF request even when debug logging is off.
            DebugLog.error("ImageProvider/GD", ">>>>> loadGif: invalid request: " + fileReq);
            if (callback != null) {
                callback.onFailure(fileReq, new DownloadException("Params is wrong!"));
            }
            return;
        }
        if (ImageConfig.noOp)
        {
            if (callback != null) {
                callback.onFailure(fileReq, ImageProviderException.getCanceledNoOp());
            }
            if (DebugLog.debugEnabled) {
                DebugLog.error("ImageProvider/GD", ">>>>> loadGif: NO_OP request: " + fileReq);
            }
            return;
        }
        this.dispatcher.loadGif(fileReq, callback);
    }

    @Override
    public void loadGifs(List<FileRequest> requests, IGifCallback callback)
    {
        if ((requests != null) && (requests.size() > 0))
        {
            int taskSize = requests.size();
            for (int i = 0; i < taskSize; i++) {
                loadGif(requests.get(i), callback);
            }
            return;
        }
        if (callback != null) {
            callback.onFailure(null, new DownloadException("Params is wrong!"));
        }
    }

    @Override
    public void removeFilesInFolder(String folder)
    {
        // The folder name is resolved and validated before the noOp check, so a bad name is warned
        // about in either mode.
        String path = getFolderPathByFolderName(folder);
        if (path == null)
        {
            DebugLog.warn("ImageProvider/GD", "remove files in folder error:folderName=" + folder);
            return;
        }
        if (ImageConfig.noOp)
        {
            if (DebugLog.debugEnabled) {
                DebugLog.error("ImageProvider/GD", ">>>>> removeFilesInFolder: NO_OP folderName: " + folder);
            }
            return;
        }
        this.dispatcher.removeFolder(path);
    }

    @Override
    public void setEnableDebugLog(boolean enabled)
    {
        DebugLog.info("ImageProvider/GD", "setEnableDebugLog: " + enabled);
        DebugLog.debugEnabled = enabled;
    }

    @Override
    public void setEnableFastSave(boolean enabled)
    {
        this.fastSaveEnabled = enabled;
    }

    @Override
    public void setGifLimitSize(int gifLimitSize)
    {
        this.gifLimitSize = gifLimitSize;
    }

    /**
     * Performs the same set-up as initialize(Context).
     */
    @Override
    public void initialize(Context context, String apkVersion)
    {
        this.cache.init(context);
        LibraryLoader.initialize(context);
        AppInitializer.init(context);
        Utils.init(context);
    }

    @Override
    public void setDiskCacheCount(int cacheCount) {}

    @Override
    public void setDiskCacheSize(int maxByteSize) {}

    @Override
    public void setThreadSize(int threadSize) {}

    public void setCacheEnabled(boolean cacheEnabled)
    {
        this.cache.setEnabled(cacheEnabled);
    }

    public void addTask(Task task)
    {
        if (ImageConfig.noOp)
        {
            if (DebugLog.debugEnabled) {
                DebugLog.error("ImageProvider/GD", ">>>>> addTask NO_OP");
            }
            return;
        }
        this.dispatcher.addTask(task);
    }

    public void addSaveTask(Runnable task)
    {
        if (ImageConfig.noOp)
        {
            if (DebugLog.debugEnabled) {
                DebugLog.error("ImageProvider/GD", ">>>>> addSaveTask NO_OP");
            }
            return;
        }
        this.dispatcher.addSaveTask(task);
    }

    /**
     * Only a positive configured limit is applied, and only to a request whose own limit is zero;
     * a nonzero limit on the request is kept. The value feeds the same getLimitSize that
     * CacheFile.writeToFile compares in kilobytes.
     */
    private void applyGifLimit(FileRequest fileReq)
    {
        if ((fileReq != null) && (this.gifLimitSize > 0) && (fileReq.getLimitSize() == 0)) {
            fileReq.setLimitSize(this.gifLimitSize);
        }
    }
}
