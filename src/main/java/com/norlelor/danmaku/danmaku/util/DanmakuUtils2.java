package com.norlelor.danmaku.danmaku.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * The bitmaps (avatars, emoji images) that danmakus show, by address. Nothing is fetched here: a
 * bitmap is ready once it has been put in.
 */
public final class DanmakuUtils2 {
    private static final Map<String, Bitmap> BITMAPS = new HashMap<>();
    private static Bitmap defaultBitmap;
    private static int textScale = 1;
    private static int maxImageHeight;

    private DanmakuUtils2() {
    }

    public static synchronized void putBitmap(String url, Bitmap bitmap) {
        BITMAPS.put(url, bitmap);
    }

    public static synchronized boolean isBitmapReady(String url) {
        return url != null && BITMAPS.containsKey(url);
    }

    /**
     * The bitmap of the address, or null while it is not there.
     */
    public static synchronized Bitmap loadBitmap(String url, boolean isText, int toast) {
        return url == null ? null : BITMAPS.get(url);
    }

    /**
     * A plain grey square that stands where an image is not there yet.
     */
    public static synchronized Bitmap getDefaultBitmap(Context context) {
        if (defaultBitmap == null) {
            defaultBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            defaultBitmap.eraseColor(Color.GRAY);
        }
        return defaultBitmap;
    }

    /**
     * The downloaded bitmap of the address, or null.
     */
    public static Bitmap getNetBitmap(String url) {
        Bitmap bitmap = loadBitmap(url, false, 0);
        if (bitmap != null && maxImageHeight > 0 && bitmap.getHeight() > maxImageHeight) {
            return scaleBitmap(bitmap, maxImageHeight);
        }
        return bitmap;
    }

    /**
     * Images taller than this (px) are scaled down to it; 0 keeps them as they are.
     */
    public static void setMaxImageHeight(int height) {
        maxImageHeight = height;
    }

    /**
     * A copy of the bitmap with the overlay drawn in its bottom right corner.
     */
    public static Bitmap overlayBitmap(Bitmap bitmap, Bitmap overlay) {
        if (bitmap == null || overlay == null) {
            return bitmap;
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(overlay, out.getWidth() - overlay.getWidth(), out.getHeight() - overlay.getHeight(), null);
        return out;
    }

    /**
     * A copy of the bitmap inside a border of the color, or of the gradient's first color when
     * one is given.
     */
    public static Bitmap addBorder(Bitmap bitmap, int borderColor, int[] gradientColors) {
        if (bitmap == null) {
            return null;
        }
        int border = 2;
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth() + border * 2, bitmap.getHeight() + border * 2, Bitmap.Config.ARGB_8888);
        out.eraseColor(gradientColors != null && gradientColors.length > 0 ? gradientColors[0] : borderColor);
        new Canvas(out).drawBitmap(bitmap, border, border, null);
        return out;
    }

    /**
     * The bitmap scaled to size pixels high, keeping its ratio; size 0 keeps it as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        if (bitmap == null || size <= 0 || bitmap.getHeight() == 0) {
            return bitmap;
        }
        return scaleBitmap(bitmap, bitmap.getWidth() * size / bitmap.getHeight(), size);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static void setTextScale(int scale) {
        textScale = scale;
    }

    public static synchronized void clearCache() {
        BITMAPS.clear();
    }
}
