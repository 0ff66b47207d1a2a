package com.norlelor.video.lib.share.ifimpl.openplay.service.utils;

import android.os.Bundle;
import android.os.Parcelable;

import com.norlelor.video.lib.share.ifimpl.openplay.service.ParamsHelper;

import java.util.ArrayList;

public class BundleUtils {
    /**
     * The type parameter is unused here; the bundle carries only the result code.
     */
    public static <T extends Parcelable> Bundle createResultBundle(int i) {
        Bundle bundle = new Bundle();
        ParamsHelper.setResultCode(bundle, i);
        return bundle;
    }

    public static Bundle createStringListBundle(int i, ArrayList<String> arrayList) {
        Bundle bundle = new Bundle();
        ParamsHelper.setResultCode(bundle, i);
        ParamsHelper.setStringList(bundle, arrayList);
        return bundle;
    }

    /**
     * The result code is written before the list, so callers always get a code even when the list
     * is empty.
     */
    public static <T extends Parcelable> Bundle createParcelableListBundle(int i, ArrayList<T> arrayList) {
        Bundle bundle = new Bundle();
        ParamsHelper.setResultCode(bundle, i);
        ParamsHelper.setParcelableList(bundle, arrayList);
        return bundle;
    }
}
