/*
 * Turns a bare file name into a full path under either external storage or the app's private files
 * directory, choosing by writability and spare space. A path that is empty or already contains a
 * slash is returned unchanged.
 */
package com.norlelor.video.lib.share.appdownload;

import android.os.Environment;
import android.util.Log;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.io.FileUtil;

public class DownloadPathUtils
{
    /**
     * 52428800 bytes is 50 MiB.
     */
    private static long minFreeSpace = 52428800L;

    /**
     * 104857600 bytes is 100 MiB.
     */
    private static long preferredFreeSpace = 104857600L;

    public static String resolveSavePath(String path)
    {
        String savePath = path;
        if ((!StringUtils.isEmpty(path)) && (!path.contains("/")))
        {
            savePath = chooseStorageDir() + "/" + path;
        }

        return savePath;
    }

    private static String chooseStorageDir()
    {
        String sandboxPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Internal storage is used when the SD card is not writable or when spare space minus 100
        // MiB is at most 50 MiB, that is 150 MiB or less spare; for example, 120 MiB spare gives
        // 20, which is below 50.
        if ((!FileUtil.sdcardCanWrite()) || (minFreeSpace >= DeviceUtils.getSDCardSpareQuantity() - preferredFreeSpace))
        {
            Log.d("DownloadUtils", "check mem dir data/data/***/ successfully.");

            sandboxPath = AppRuntimeEnv.get().getApplicationContext().getFilesDir().getAbsolutePath();
        }
        else
        {
            Log.d("DownloadUtils", "check sdcard successfully.");
        }
        return sandboxPath;
    }
}
