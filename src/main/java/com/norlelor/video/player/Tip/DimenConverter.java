/*
 * Converts dimension resource ids to pixel values through per-id caches, and scales raw sizes to
 * the screen width against a 1920-pixel reference. All methods read resources through the
 * ContextProvider context, which must already be set when the class first loads, because the scale
 * is computed at that point.
 */
package com.norlelor.video.player.Tip;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;

import com.norlelor.video.player.utils.ContextProvider;

public class DimenConverter {
    /**
     * Each cache maps a resource id to its value, and Integer.MIN_VALUE marks an id that is not
     * yet cached. The numbers given are only initial capacities.
     */
    private static final SparseIntArray dimensionCache = new SparseIntArray(80);
    private static final SparseIntArray dimensionPixelSizeCache = new SparseIntArray(45);

    private static float screenScale;

    static {
        // Computed once. On a 1280-pixel-wide display the scale is 1280 / 1920 ≈ 0.667, and later
        // width changes are not picked up.
        screenScale = getResources3().getDisplayMetrics().widthPixels / 1920f;
    }

    public static Context getContext() {
        return ContextProvider.getInstance().getContext();
    }

    public static int getDimension3(int dimenId) {
        if (dimenId == 0) {
            return 0;
        }
        int value = dimensionCache.get(dimenId, Integer.MIN_VALUE);
        if (value != Integer.MIN_VALUE) {
            return value;
        }
        // getDimension returns a float, and this cast drops the fraction; getDimensionPixelSize
        // below rounds instead.
        int dimension = (int) getResources3().getDimension(dimenId);
        dimensionCache.put(dimenId, dimension);
        return dimension;
    }

    public static int getDimensionPixelSize3(int dimenId) {
        if (dimenId == 0) {
            return 0;
        }
        int value = dimensionPixelSizeCache.get(dimenId, Integer.MIN_VALUE);
        if (value != Integer.MIN_VALUE) {
            return value;
        }
        int pixelSize = getResources3().getDimensionPixelSize(dimenId);
        dimensionPixelSizeCache.put(dimenId, pixelSize);
        return pixelSize;
    }

    public static int scaleSize(int value) {
        if (value == 0) {
            return 0;
        }
        // Rounds half up: at scale 0.667, a value of 100 becomes floor(66.7 + 0.5) = 67.
        return (int) Math.floor(((double) (value * screenScale)) + 0.5d);
    }

    public static Resources getResources3() {
        return getContext().getResources();
    }
}
