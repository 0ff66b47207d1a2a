/*
 * Reports free space on the device's data partition in megabytes. It multiplies the StatFs block
 * size by the available block count and logs the figures.
 */
package com.norlelor.video.player.hdmap.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class DeviceUtils2 {
    // Available space on the data partition, in megabytes.
    public static int getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so large partitions do not overflow before the division.
        long availableSize = blockSize * availableBlocks;
        Log.d("DevicesUtils@", "getAvailableInternalMemorySize: blockSize -> " + blockSize + ", availableBlocks -> " + availableBlocks + ", availableSize -> " + availableSize);
        // Integer division by 1048576 (1024*1024) truncates, so 1,572,864 bytes gives 1.
        return (int) (availableSize / 1048576);
    }
}
