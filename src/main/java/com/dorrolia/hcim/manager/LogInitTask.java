/*
 * Sets up Quill's shared RollingFileCache in the app's external "Quill" directory with a 2 MB size
 * limit, then deletes expired log files. Exceptions are only printed.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;

import java.io.File;

/**
 * 创建日志文件
 */
class LogInitTask implements Runnable {
    final Quill quill;

    final Context context;

    LogInitTask(Quill quill, Context context) {
        this.quill = quill;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            File dir = context.getExternalFilesDir("Quill");
            // Does nothing if external storage is unavailable or the cache already exists, so
            // repeated init calls keep the first cache.
            if (dir == null || Quill.logFileCache != null) {
                return;
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String dirPath = dir.getAbsolutePath();
            // 2 MB
            long mxSize = 2097152L;
            HermesFileFilter hff = new HermesFileFilter(this);
            LogFileFactory lff = new LogFileFactory(this, dir);
            Quill.logFileCache = new RollingFileCache(dirPath, mxSize, hff, lff);
            quill.deleteExpiredFiles();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
