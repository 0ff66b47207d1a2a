/*
 * Builds reply Bundles that carry a result code, written through ParamsHelper, with an optional
 * list of strings or Parcelables added after it.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.utils;

import android.os.Bundle;
import android.os.Parcelable;

import com.norlelor.video.lib.share.ifimpl.openplay.service.ParamsHelper;

import java.util.ArrayList;

public class BundleUtils {
    public static <T extends Parcelable> Bundle createResultBundle(int resultCode) {
        Bundle bundle = new Bundle();
        ParamsHelper.setResultCode(bundle, resultCode);
        return bundle;
    }

    /**
     * Each call makes a new Bundle, so no reply shares state with another; the list goes in under
     * whatever key ParamsHelper uses.
     */
    public static Bundle createStringListBundle(int resultCode, ArrayList<String> list) {
        Bundle bundle = new Bundle();
        ParamsHelper.setResultCode(bundle, resultCode);
        ParamsHelper.setStringList(bundle, list);
        return bundle;
    }

    public static <T extends Parcelable> Bundle createParcelableListBundle(int resultCode, ArrayList<T> list) {
        Bundle bundle = new Bundle();
        ParamsHelper.setResultCode(bundle, resultCode);
        ParamsHelper.setParcelableList(bundle, list);
        return bundle;
    }
}
