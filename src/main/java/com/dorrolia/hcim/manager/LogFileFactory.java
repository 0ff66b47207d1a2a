/*
 * Creates each new log file for RollingFileCache. The file goes in dir, named hermes-<creation
 * time>-<bizTag>-<index>, and receives the Quill JSON header line before being returned.
 */
package com.dorrolia.hcim.manager;

import java.io.File;
import java.util.Date;
import java.util.Locale;

class LogFileFactory implements RollingFileCache.FileFactory<Integer, File> {

    final LogInitTask logInitTask;

    final File dir;

    LogFileFactory(LogInitTask logInitTask, File dir) {
        this.logInitTask = logInitTask;
        this.dir = dir;
    }

    @Override
    public final File invoke(Integer index) {
        // The index is zero-padded to four digits, so 7 becomes "0007".
        String suffix = String.format(Locale.getDefault(), "%04d", index);
        String created;
        // The shared formatter is locked because SimpleDateFormat keeps mutable state between
        // calls.
        synchronized (Quill.FILE_NAME_FORMAT) {
            created = Quill.FILE_NAME_FORMAT.format(new Date());
        }
        File logFile = new File(dir, "hermes"
                + "-" + created
                + "-" + Quill.bizTag
                + "-" + suffix);
        LogInitTask logTask = this.logInitTask;
        Quill hermesInstance = logTask.quill;
        String header = hermesInstance.buildHeader(logTask.context);
        RollingFileCache.appendText(logFile, header);
        return logFile;
    }
}
