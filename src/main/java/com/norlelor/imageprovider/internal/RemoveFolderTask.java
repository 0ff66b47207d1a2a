package com.norlelor.imageprovider.internal;

import com.norlelor.afinal.utils.Utils;

import java.io.File;

/**
 * Deletes the files of one folder and forgets them in the file cache.
 */
public class RemoveFolderTask implements Runnable {
    private final String folderPath;

    public RemoveFolderTask(String folderPath) {
        this.folderPath = folderPath;
    }

    @Override
    public void run() {
        File[] files = new File(folderPath).listFiles();
        if (files == null) {
            return;
        }
        String timeStamp = String.valueOf(System.currentTimeMillis());
        for (File file : files) {
            if (file.isFile()) {
                ImageCache.getInstance().putValue(file.getName(), file.getAbsolutePath());
                Utils.renameAndDelete(file, timeStamp);
            }
        }
    }
}
