package com.norlelor.imageprovider.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.norlelor.afinal.FinalBitmap;
import com.norlelor.imageprovider.logic.ImageProviderImpl;
import com.sccngitv.rzd.R;

/**
 * Bitmap helpers of the image provider and the key under which a view holds its ImageRequest.
 */
public class ImageUtils {
    private static volatile int cacheKeyTagId = R.id.imageprovider_view_tag;

    /** The key must be an id resource, as View.setTag(int, Object) requires. */
    public static void setCacheKeyTagId(int tagId) {
        cacheKeyTagId = tagId;
    }

    public static int getCacheKeyTagId() {
        return cacheKeyTagId;
    }

    /**
     * Scales and center-crops the bitmap to exactly width x height; a bitmap of that size already
     * is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(width, height, config);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * The caller gives up its hold on a bitmap it got from the provider; the bitmap itself stays
     * usable, and the cache may recycle it once nothing else holds it.
     */
    public static void releaseBitmapReference(Bitmap bitmap) {
        if (bitmap == null || ImageProviderImpl.getInstance().getContext() == null) {
            return;
        }
        FinalBitmap.create(ImageProviderImpl.getInstance().getContext()).releaseBitmapReference(bitmap);
    }
}
