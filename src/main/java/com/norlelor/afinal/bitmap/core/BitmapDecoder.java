package com.norlelor.afinal.bitmap.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlelor.afinal.utils.Utils;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.internal.BitmapResult;

/**
 * Decodes image bytes for a request, sampled down to the smallest power of two that still covers
 * the target size, in the request's decode config, into a pooled bitmap where one fits.
 */
public class BitmapDecoder {
    public static BitmapResult decodeSampledBitmapFromByteArray(byte[] data, int offset, int length,
            int reqWidth, int reqHeight, ImageRequest request) {
        return decode(data, offset, length, reqWidth, reqHeight, request, false);
    }

    /** As decodeSampledBitmapFromByteArray, with purgeable bitmaps kept in ashmem. */
    @SuppressWarnings("deprecation")
    public static BitmapResult decodeByteArrayInAshmem(byte[] data, int offset, int length,
            int reqWidth, int reqHeight, ImageRequest request) {
        return decode(data, offset, length, reqWidth, reqHeight, request, true);
    }

    @SuppressWarnings("deprecation")
    private static BitmapResult decode(byte[] data, int offset, int length, int reqWidth, int reqHeight,
            ImageRequest request, boolean inAshmem) {
        if (data == null || length <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        if (request.getDecodeConfig() != null) {
            options.inPreferredConfig = request.getDecodeConfig();
        }
        options.inPurgeable = inAshmem;
        options.inInputShareable = inAshmem;
        int width = (options.outWidth + options.inSampleSize - 1) / options.inSampleSize;
        int height = (options.outHeight + options.inSampleSize - 1) / options.inSampleSize;
        int bytesPerPixel = options.inPreferredConfig == Bitmap.Config.RGB_565 ? 2 : 4;
        options.inMutable = true;
        options.inBitmap = BitmapCache.POOL.take((long) width * height * bytesPerPixel, options.inPreferredConfig);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
        } catch (IllegalArgumentException e) {
            // the pooled bitmap did not fit this image: decode into a new one
            BitmapCache.POOL.put(options.inBitmap);
            options.inBitmap = null;
            bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        return bitmap == null ? null : BitmapResult.fromRequest(bitmap, request);
    }

    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        if (Utils.FORCE_SET_SAMPLE_RATIO && width >= Utils.FORCE_SET_SAMPLE_MIN_WIDTH
                && height >= Utils.FORCE_SET_SAMPLE_MIN_HEIGHT) {
            return Math.max(1, Utils.FORCE_IN_SAMPLE_SIZE);
        }
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }
}
