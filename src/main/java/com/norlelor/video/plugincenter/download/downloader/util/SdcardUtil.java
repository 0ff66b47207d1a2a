/*
 * Reports the free bytes on the filesystem that holds a path. When the path does not exist yet, it
 * measures a nearby existing directory instead, and it returns 0 on any error.
 */
package com.norlelor.video.plugincenter.download.downloader.util;

import android.os.Environment;
import android.os.StatFs;

import com.norlelor.basecore.utils.PluginEnv;

import java.io.File;

public class SdcardUtil {
    private static final String TAG = "SdcardUtil";

    public static long getAvailableCapacityInPath(String path) {
        long availableBlocks = 0;
        try {
            File file = new File(path);
            if (!file.exists()) {
                // The parent of getFilesDir is the app's private data directory, so paths under it
                // are measured there.
                String appDir = PluginEnv.getApplication().getFilesDir().getParent();
                if (path.startsWith(appDir)) {
                    path = appDir;
                } else {
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        path = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        path = file.getParent();
                    }
                }
            }
            StatFs fs = new StatFs(path);
            // Casting to long before multiplying keeps the product from overflowing an int:
            // 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000.
            availableBlocks = ((long) fs.getBlockSize()) * ((long) fs.getAvailableBlocks());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableBlocks;
    }
}
