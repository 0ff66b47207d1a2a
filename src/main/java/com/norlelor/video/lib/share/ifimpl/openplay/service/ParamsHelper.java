package com.norlelor.video.lib.share.ifimpl.openplay.service;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The keys of an open-API result bundle: its result code and the list it carries.
 */
public class ParamsHelper {
    private static final String KEY_RESULT_CODE = "result.code";
    private static final String KEY_STRING_LIST = "result.stringlist";
    private static final String KEY_PARCELABLE_LIST = "result.parcelablelist";

    public static void setResultCode(Bundle bundle, int code) {
        bundle.putInt(KEY_RESULT_CODE, code);
    }

    public static void setStringList(Bundle bundle, ArrayList<String> list) {
        bundle.putStringArrayList(KEY_STRING_LIST, list);
    }

    public static <T extends Parcelable> void setParcelableList(Bundle bundle, ArrayList<T> list) {
        bundle.putParcelableArrayList(KEY_PARCELABLE_LIST, list);
    }
}
