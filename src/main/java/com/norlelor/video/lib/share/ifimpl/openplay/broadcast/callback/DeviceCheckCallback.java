package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.callback;

import android.content.Context;

import com.norlelor.video.api.ApiException;

import org.json.JSONObject;

/**
 * The answer of an open-play action's device check: the device's profile, or why it failed.
 */
public interface DeviceCheckCallback {
    void onSuccess(Context context, JSONObject device);

    void onException(ApiException e);
}
