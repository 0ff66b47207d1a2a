package com.norlelor.download.base;

import android.content.Context;

import java.util.List;

/**
 * Downloads files and GIFs to local paths and keeps them in a file cache.
 */
public interface IDownloader {
    String getFileNamePrefix();

    String getFilePathFromUrl(String url, String folderName);

    String getFolderPathByFolderName(String folderName);

    String getLocalPath(FileRequest fileReq);

    void initialize(Context context);

    void initialize(Context context, String apkVersion);

    boolean isEnableFastSave();

    void loadFile(FileRequest fileReq, IFileCallback callback);

    void loadFiles(List<FileRequest> requests, IFileCallback callback);

    void loadGif(FileRequest fileReq, IGifCallback callback);

    void loadGifs(List<FileRequest> requests, IGifCallback callback);

    void removeFilesInFolder(String folder);

    void setEnableDebugLog(boolean enabled);

    void setEnableFastSave(boolean enabled);

    void setGifLimitSize(int gifLimitSize);

    void setDiskCacheCount(int cacheCount);

    void setDiskCacheSize(int maxByteSize);

    void setThreadSize(int threadSize);
}
