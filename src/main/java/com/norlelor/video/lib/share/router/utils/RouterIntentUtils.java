/*
 * Reads Intent extras so that a null Intent gives a fallback value instead of failing. The
 * two-argument Parcelable, Serializable and String overloads delegate to the three-argument forms
 * with a null class or a null default. The typed forms can also reject an extra whose runtime
 * class does not match.
 */
package com.norlelor.video.lib.share.router.utils;

import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.io.Serializable;

public class RouterIntentUtils {
    /**
     * A null intent gives defaultValue; otherwise Intent itself supplies defaultValue when the key
     * is missing.
     */
    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        return intent == null ? defaultValue : intent.getIntExtra(key, defaultValue);
    }

    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        return intent == null ? defaultValue : intent.getLongExtra(key, defaultValue);
    }

    @Nullable
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key) {
        // Passing a null classType skips the type check. The result is then cast unchecked to T,
        // so a mismatch shows up only as a ClassCastException at the caller's assignment.
        return getParcelableExtra(intent, key, null);
    }

    @Nullable
    public static <T extends Serializable> T getSerializableExtra(Intent intent, String key) {
        return getSerializableExtra(intent, key, null);
    }

    @Nullable
    public static String getStringExtra(Intent intent, String key) {
        return getStringExtra(intent, key, null);
    }

    /**
     * isAssignableFrom also accepts subclasses, so an instance of a subclass passes a check
     * against its base class.
     */
    @Nullable
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key, Class<T> classType) {
        if (intent == null) {
            return null;
        }

        Parcelable object = intent.getParcelableExtra(key);
        if (object == null) {
            return null;
        }

        // A value that is not of classType yields null; without a classType the extra is
        // returned as is.
        if (classType != null && !classType.isAssignableFrom(object.getClass())) {
            return null;
        }
        // The cast is backed by the check above only when classType was given.
        return (T) object;
    }

    @Nullable
    public static <T extends Serializable> T getSerializableExtra(Intent intent, String key, Class<T> classType) {
        if (intent == null) {
            return null;
        }

        Serializable object = intent.getSerializableExtra(key);
        if (object == null) {
            return null;
        }

        // As with the Parcelable variant, a value that is not of classType yields null.
        if (classType != null && !classType.isAssignableFrom(object.getClass())) {
            return null;
        }
        return (T) object;
    }

    /**
     * A null intent returns null, not defaultValue. defaultValue is used only when the Intent
     * gives null for key.
     */
    @Nullable
    public static String getStringExtra(Intent intent, String key, String defaultValue) {
        if (intent == null) {
            return null;
        }

        String object = intent.getStringExtra(key);
        if (object == null) {
            return defaultValue;
        }
        return object;
    }
}
