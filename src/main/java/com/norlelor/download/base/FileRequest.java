package com.norlelor.download.base;

import com.norlelor.afinal.utils.Utils;
import com.norlelor.download.model.RequestCallbackDispatcher;
import com.norlelor.imageprovider.base.ImageRequest;

/**
 * A file or GIF to download: the url, where to save it (the cache when no folder is set), a size
 * limit in KB, and everyone waiting for the same download.
 */
public class FileRequest extends ImageRequest {
    private String savePath;
    private int limitSize;
    private volatile boolean shouldRetry = true;
    private final RequestCallbackDispatcher sameTaskQueue = new RequestCallbackDispatcher();

    public FileRequest(String url) {
        super(url);
    }

    public FileRequest(String url, Object cookie) {
        super(url, cookie);
    }

    /** Saves into the named folder of the app's files instead of the cache. */
    public void setSaveFolderName(String folderName) {
        this.savePath = Utils.getSaveFolderPath(folderName);
    }

    public String getSavePath() {
        return savePath;
    }

    public int getLimitSize() {
        return limitSize;
    }

    /** Largest file in KB; 0 means no limit. */
    public void setLimitSize(int limitSize) {
        this.limitSize = limitSize;
    }

    public boolean getShouldRetry() {
        return shouldRetry;
    }

    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    public RequestCallbackDispatcher getSameTaskQueue() {
        return sameTaskQueue;
    }

    /** The same download: same url saved to the same place. */
    public boolean isSameTask(FileRequest other) {
        return other != null && getUrl() != null && getUrl().equals(other.getUrl())
                && (savePath == null ? other.savePath == null : savePath.equals(other.savePath));
    }

    @Override
    public String toString() {
        return "FileRequest{url=" + getUrl() + ", savePath=" + savePath + ", limitSize=" + limitSize + "}";
    }
}
