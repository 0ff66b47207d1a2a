/*
 * Returns a view's minimum height or width. On Jelly Bean and later the public getters are used;
 * below that, the private View fields are looked up by reflection once, the Field is cached in a
 * static, and a flag records that the lookup ran. When the field is missing or cannot be read, 0
 * is returned.
 */
package com.norlelor.video.core.uicomponent.barrage;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class ViewMinSizeCompat {
    private static Field minWidthFieldCache;
    private static Field minHeightField;
    private static boolean minHeightResolved;
    private static boolean minWidthField;

    public static int getMinHeight(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) return view.getMinimumHeight();

        // The lookup runs at most once; the flag is set even when the field is not found, so later
        // calls go straight to returning 0.
        if (!minHeightResolved) {
            try {
                minWidthFieldCache = View.class.getDeclaredField("mMinHeight");
                minWidthFieldCache.setAccessible(true);
            } catch (NoSuchFieldException e) {
                // Couldn't find the field. Abort
            }
            minHeightResolved = true;
        }

        if(minWidthFieldCache != null) try {
            return (int) minWidthFieldCache.get(view);
        } catch (Exception e) {
            // Field get failed. Abort
        }

        return 0;
    }

    public static int getMinWidth(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) return view.getMinimumWidth();

        // Same one-time lookup for the width field, with its own cache and flag separate from the
        // height ones.
        if (!minWidthField) {
            try {
                minHeightField = View.class.getDeclaredField("mMinWidth");
                minHeightField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                // Couldn't find the field. Abort
            }
            minWidthField = true;
        }

        if(minHeightField != null) try {
            return (int) minHeightField.get(view);
        } catch (Exception e) {
            // Field get failed. Abort
        }

        return 0;
    }
}
