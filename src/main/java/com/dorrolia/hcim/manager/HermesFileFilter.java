/*
 * Accepts only file names starting with "hermes", the prefix LogFileFactory gives log files.
 * accept does not use the stored task.
 */
package com.dorrolia.hcim.manager;

import java.io.File;
import java.io.FilenameFilter;

class HermesFileFilter implements FilenameFilter {

    final LogInitTask logInitTask;

    HermesFileFilter(LogInitTask logInitTask) {
        this.logInitTask = logInitTask;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("hermes");
    }
}
