/*
 * Reports free and total storage in whole megabytes. It adds up the system root partition and,
 * only when external storage is mounted, the external storage partition, measuring each through
 * StatFs. getUsedSpace and isDiskInsufficient are built on the public getters, so every call
 * queries the file systems again.
 */
package com.norlelor.hcdndownloader.cleanassistant.utility;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class DiskStat {

    public static final int SUFFICIENT_DISK_SPACE = 600;
    public static final float SUFFICIENT_DISK_RATIO = 0.1f;

    public static long getAvailableSpace() {
        long availableSpace = getPathAvailableSpace(Environment.getRootDirectory().getPath());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            availableSpace += getPathAvailableSpace(Environment.getExternalStorageDirectory().getPath());
        }

        // 以M为单位
        return availableSpace / 1024 / 1024;
    }

    /**
     * Returns the free bytes as available blocks times block size. A null path or any exception
     * from StatFs yields 0, so a failed partition adds nothing to the sum.
     */
    private static long getPathAvailableSpace(String path) {
        if (null != path) {
            try {
                StatFs statFs = new StatFs(path);
                // API 18 and later supply long accessors; older levels only have int ones.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
                } else {
                    // The int accessors are widened to long before multiplying.
                    return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0L;
    }

    private static long getPathTotalSpace(String path) {
        if (null != path) {
            try {
                StatFs statFs = new StatFs(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
                } else {
                    return (long) statFs.getBlockCount() * statFs.getBlockSize();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0L;
    }

    public static long getTotalSpace() {
        long totalSpace = getPathTotalSpace(Environment.getRootDirectory().getPath());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            totalSpace += getPathTotalSpace(Environment.getExternalStorageDirectory().getPath());
        }

        return totalSpace / 1024 / 1024;
    }

    public static long getUsedSpace() {
        // The two getters query storage separately, so the difference can drift if usage changes
        // between the calls.
        return getTotalSpace() - getAvailableSpace();
    }

    public static boolean isDiskInsufficient() {
        long totalSize = getTotalSpace();
        long availSize = getAvailableSpace();
        // The threshold is in megabytes and inclusive: exactly 600 MB free counts as insufficient,
        // while 601 does not.
        if (availSize <= SUFFICIENT_DISK_SPACE) {
            // 容量小于阈值
            return true;
        }

        return false;
    }
}
