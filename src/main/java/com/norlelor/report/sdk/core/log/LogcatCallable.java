/*
 * Reads a segment of the configured log file sized by size, from the tail when isGetTail is true,
 * so getLog can run the read on an executor with a timeout.
 */
package com.norlelor.report.sdk.core.log;

import com.norlelor.report.sdk.logrecord.ConfigHelper;
import com.norlelor.report.sdk.logrecord.FileHelper;

import java.util.concurrent.Callable;

final class LogcatCallable implements Callable {

    final XLogCore core;
    final int size;
    final boolean isGetTail;

    LogcatCallable(XLogCore core, int size, boolean isGetTail) {
        this.core = core;
        this.size = size;
        this.isGetTail = isGetTail;
    }

    @Override
    public final Object call() {
        return FileHelper.readFileSegment(ConfigHelper.logFilePath, this.size, this.isGetTail);
    }
}
