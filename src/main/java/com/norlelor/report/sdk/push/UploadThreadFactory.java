/*
 * Creates the uploader's worker threads, each named logrecord-push-upload so they can be told
 * apart in thread listings.
 */
package com.norlelor.report.sdk.push;

import java.util.concurrent.ThreadFactory;

final class UploadThreadFactory implements ThreadFactory {
    final LogPushUploader uploader;

    UploadThreadFactory(LogPushUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        final Thread thread = new Thread(runnable);
        thread.setName("logrecord-push-upload");
        return thread;
    }
}
