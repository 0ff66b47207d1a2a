package com.norlelor.video.lib.share.ifimpl.openplay.service.utils;

import android.os.Bundle;

/**
 * The result bundle of an open-API command that answers only a result code.
 */
public class OpenApiResultCreator {
    public static Bundle createBundle(int code) {
        return BundleUtils.createResultBundle(code);
    }
}
