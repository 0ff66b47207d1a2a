/*
 * Callback for an API request result: an ApiException on failure, or a Context and JSONObject on
 * success.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.d;

import android.content.Context;

import com.norlelor.video.api.ApiException;

import org.json.JSONObject;

public interface BroadcastCallback {
    void onError(ApiException apiException);

    void onSuccess(Context context, JSONObject jSONObject);
}
