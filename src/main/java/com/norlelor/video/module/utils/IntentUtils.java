/*
 * Reads String or Serializable extras from an Intent, turning any exception thrown during the read
 * into a printed stack trace and a null result.
 */
package com.norlelor.video.module.utils;

import android.content.Intent;
import android.support.annotation.Nullable;

import java.io.Serializable;

public final class IntentUtils {

    @Nullable
    public static Serializable getSerializableExtra(final Intent intent, final String name) {
        Serializable serializable;
        try {
            // A null intent raises NullPointerException here, which the catch below also turns
            // into a null return.
            serializable = intent.getSerializableExtra(name);
        } catch (final Exception e) {
            e.printStackTrace();
            serializable = null;
        }
        return serializable;
    }

    @Nullable
    public static String getStringExtra(final Intent intent, final String name) {
        String str;
        try {
            str = intent.getStringExtra(name);
        } catch (final Exception e) {
            e.printStackTrace();
            str = null;
        }
        return str;
    }

}
