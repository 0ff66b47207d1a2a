package com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay;

import android.content.Context;

import java.util.List;

/**
 * A process's open-API side, started with the open-API features the build serves.
 */
public interface IOpenApiHelper {
    void init(Context context, List<String> features);
}
