/*
 * Maps a font size to a track height through four tiers: findHeight returns the height of the
 * first tier whose size plus one is at least the font size, so 18 gives 31, 21 gives 35 and
 * anything above 24 gives 38.
 */
package com.renberia.sdk.displayconfig;

import android.content.Context;

public enum LocalTrackHeight {
    HEIGHT_MIN(16, 25 + 3),
    HEIGHT_NORMAL(19, 28 + 3),
    HEIGHT_BIG(23, 32 + 3),
    HEIGHT_BIGGER(26, 35 + 3);

    public int size;
    public int height;

    LocalTrackHeight(int size, int height) {
        this.size = size;
        this.height = height;
    }

    public static int findHeight(int fontSize) {
        if (fontSize <= HEIGHT_MIN.size + 1) {
            return HEIGHT_MIN.height;
        }

        if (fontSize <= HEIGHT_NORMAL.size + 1) {
            return HEIGHT_NORMAL.height;
        }

        if (fontSize <= HEIGHT_BIG.size + 1) {
            return HEIGHT_BIG.height;
        }

        return HEIGHT_BIGGER.height;
    }

    /**
     * The context is not used; the result is findHeight converted to a float.
     */
    public static float getCacheHeight(Context context, int fontSize) {
        return (float) findHeight(fontSize);
    }
}
