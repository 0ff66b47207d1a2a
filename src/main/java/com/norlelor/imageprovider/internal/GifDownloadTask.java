package com.norlelor.imageprovider.internal;

import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IGifCallback;

/**
 * Downloads a GIF like any file; its waiters get the GIF decoded from the saved file.
 */
public class GifDownloadTask extends DownloadTask {
    public GifDownloadTask(FileRequest request, IGifCallback callback) {
        super(request);
        if (callback != null) {
            request.getSameTaskQueue().addGifCallback(request, callback);
        }
    }
}
