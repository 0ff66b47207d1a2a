/*
 * Decodes an image file into a Bitmap scaled down toward a requested size, using two BitmapFactory
 * passes: one reads only the bounds, and one decodes at the chosen sample size.
 * decodeSampledBitmap fixes the pixel format at RGB_565 and delegates to decodeBitmap. After a
 * successful decode, the load time and the bitmap's details are logged. The static startTime is
 * written at the start of each decodeBitmap call and read when logging.
 */
package com.norlelor.video.app.epg.ui.bgplay.pingback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.io.File;

/**
 * BgPlay图片工具
 * <p>
 * decodeSampledBitmap 默认采用RGB_565格式解码，decodeBitmap 可指定解码格式
 */
public class BgPlayBitmapUtils {
    private static final String TAG = "BgPlayBitmapUtils";

    private static long startTime = 0;

    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        return decodeBitmap(filePath, Bitmap.Config.RGB_565, reqWidth, reqHeight);
    }

    public static Bitmap decodeBitmap(String filePath, Bitmap.Config config, int reqWidth, int reqHeight) {
        startTime = SystemClock.elapsedRealtime();
        Bitmap target = null;
        if(StringUtils.isEmpty(filePath)){
            return target;
        }

        // A missing file, like an empty path, yields null without any decode attempt.
        if (new File(filePath).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = true;
            try {
                // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth
                // and outHeight, which the sample-size calculation reads.
                BitmapFactory.decodeFile(filePath, options);
                // A sample size of 2 halves each dimension, so the decoded bitmap uses about a
                // quarter of the full-size pixels.
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                target = BitmapFactory.decodeFile(filePath, options);
                logLoadTime(startTime);
                printBitmapInfo(target, config, options.inSampleSize);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
        return target;
    }

    private static void printBitmapInfo(Bitmap bitmap, Bitmap.Config config, int inSampleSize) {
        if (bitmap != null) {
            LogUtils.d(TAG, "printBitmapInfo： width = ", bitmap.getWidth(), ", height = ", bitmap.getHeight(), ", ByteCount=", bitmap.getByteCount(), ", config=", config, ", inSampleSize=", inSampleSize);
        }

    }

    private static void logLoadTime(long time) {
        long endTime = SystemClock.elapsedRealtime();
        LogUtils.d(TAG, "get565BitmapFromFile: took time =", (endTime - time));
    }
}
