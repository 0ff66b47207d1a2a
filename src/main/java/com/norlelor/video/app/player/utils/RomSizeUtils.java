package com.norlelor.video.app.player.utils;

import android.os.Environment;
import android.os.StatFs;

import com.norlelor.video.widget.util.LogUtils;

/**
 * Sizes of the device's internal storage (the data partition) in MB, as text for the pingbacks;
 * empty when the size can't be read.
 */
public final class RomSizeUtils {
    private static final String TAG = "Player/Lib/Utils/RomSizeUtils";

    private RomSizeUtils() {
    }

    // total size of the data partition in MB
    public static String getRomSize() {
        long size = -1;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            size = stat.getTotalBytes() / 1048576;
        } catch (Exception ignore) {
        }
        LogUtils.d(TAG, "<< getRomSize return size=" + size);
        return (size < 0) ? "" : String.valueOf(size);
    }

    // available size of the data partition in MB
    public static String getRomRemainingSize() {
        long size = -1;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            size = stat.getAvailableBytes() / 1048576;
        } catch (Exception ignore) {
        }
        LogUtils.d(TAG, "<< getRomRemainingSize return size=" + size);
        return (size < 0) ? "" : String.valueOf(size);
    }
}
