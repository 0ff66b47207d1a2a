/*
 * Names each thread of the single-thread executor that getLog creates for main-thread log reads
 * "logrecord-getlog".
 */
package com.norlelor.report.sdk.core.log;

import java.util.concurrent.ThreadFactory;

final class LogcatThreadFactory implements ThreadFactory {

    final XLogCore core;

    LogcatThreadFactory(XLogCore core) {
        this.core = core;
    }

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "logrecord-getlog");
    }
}
