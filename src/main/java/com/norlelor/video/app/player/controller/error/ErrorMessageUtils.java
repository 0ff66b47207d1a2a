package com.norlelor.video.app.player.controller.error;

import android.util.SparseArray;

import com.norlelor.sdk.player.ISdkError;

/**
 * The kind of a player error, as the error-code table files its messages: the SDK module's name
 * ("vrs", "boss", "passport", "coreplayer", "tvservice"), as ErrorCodeWrapper names them.
 */
public final class ErrorMessageUtils {
    private static final SparseArray<String> MODULE_KINDS = new SparseArray<String>();

    static {
        MODULE_KINDS.put(202, "vrs");
        MODULE_KINDS.put(201, "boss");
        MODULE_KINDS.put(203, "passport");
        MODULE_KINDS.put(106, "coreplayer");
        MODULE_KINDS.put(208, "tvservice");
    }

    private ErrorMessageUtils() {
    }

    /** Null for a module the table does not file by kind. */
    public static String getModuleKind(int module) {
        return MODULE_KINDS.get(module);
    }

    /** The kind to look the error's message up under; null without an error or for an unfiled module. */
    public static String getErrorMessage(ISdkError error) {
        return error == null ? null : getModuleKind(error.getModule());
    }
}
