package com.norlelor.imageprovider.internal;

import com.norlelor.download.base.FileRequest;

/**
 * A queued piece of download work for one request; it can be cancelled until it runs.
 */
public abstract class Task implements Runnable {
    public final FileRequest request;
    private volatile boolean canceled;

    protected Task(FileRequest request) {
        this.request = request;
    }

    public boolean matchesUrl(String url) {
        return request != null && url != null && url.equals(request.getUrl());
    }

    public boolean matchesRequest(FileRequest other) {
        return request != null && request.isSameTask(other);
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
