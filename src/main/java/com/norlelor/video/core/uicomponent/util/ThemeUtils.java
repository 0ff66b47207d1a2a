/*
 * Resolves theme attributes to ints, floats and ColorStateLists, following attribute references
 * until a concrete value appears. All methods reuse one static TypedValue, so each result must be
 * read before the next resolve call, including a recursive one, overwrites it.
 */
package com.norlelor.video.core.uicomponent.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;

import java.util.concurrent.ConcurrentHashMap;

public class ThemeUtils {
    static {
        new ConcurrentHashMap<>(64);
        new ConcurrentHashMap<>(64);
    }

    private static TypedValue sharedValue = null;

    /**
     * Returns 0 when the attribute is unresolved. Type 2 is TypedValue.TYPE_ATTRIBUTE, meaning the
     * data is another attribute id, so the method recurses on it.
     */
    public static int resolveThemeInt(Resources.Theme theme, int resId) {
        if (sharedValue == null) {
            sharedValue = new TypedValue();
        }
        if (!theme.resolveAttribute(resId, sharedValue, true)) {
            return 0;
        }
        if (sharedValue.type != 2) {
            return sharedValue.data;
        }
        return resolveThemeInt(theme, sharedValue.data);
    }

    @Nullable
    public static ColorStateList resolveColorStateList(Context ctx, Resources.Theme theme, int resId) {
        // Id 0 is no attribute, so null is returned at once.
        if (resId == 0) {
            return null;
        }
        if (sharedValue == null) {
            sharedValue = new TypedValue();
        }
        if (!theme.resolveAttribute(resId, sharedValue, true)) {
            return null;
        }
        // Types 28 to 31 are the TypedValue color-int range and are wrapped directly. A type 2
        // reference recurses. Anything else is loaded as a color resource by resourceId, and 0
        // gives null.
        if (sharedValue.type < 28 || sharedValue.type > 31) {
            if (sharedValue.type != 2) {
                int iD = sharedValue.resourceId;
                if (iD == 0) {
                    return null;
                }
                return getColorStateList(ctx, iD);
            }
            return resolveColorStateList(ctx, theme, sharedValue.data);
        }
        return ColorStateList.valueOf(sharedValue.data);
    }

    public static float resolveContextFloat(Context context, int attr) {
        return resolveThemeFloat(context.getTheme(), attr);
    }

    public static float resolveThemeFloat(Resources.Theme theme, int attr) {
        if (sharedValue == null) {
            sharedValue = new TypedValue();
        }
        if (!theme.resolveAttribute(attr, sharedValue, true)) {
            return 0.0f;
        }
        // getFloat reinterprets the data bits as a float whatever the type, so this fits only
        // float-typed attributes.
        return sharedValue.getFloat();
    }

    @Nullable
    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int id) {
        // From API 23 the Context method is used, which applies the context's theme; older levels
        // use the Resources method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(id);
        }
        return context.getResources().getColorStateList(id);
    }
}
