package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.util;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.callback.DeviceCheckCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks, before an open-play action runs, that this device is registered with the TV API server:
 * the device profile is the action's parameters plus the registration's authorization and unique id.
 */
public class DeviceCheckHelper {
    public static void checkDevice(Context context, JSONObject params, DeviceCheckCallback callback) {
        String authorization = ApiDataCache.getRegisterDataCache().getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            callback.onException(new ApiException("device is not registered", "-100"));
            return;
        }
        JSONObject device = new JSONObject();
        try {
            if (params != null) {
                device = new JSONObject(params.toString());
            }
            device.put("authorization", authorization);
            device.put("uniqueId", ApiDataCache.getRegisterDataCache().getUniqueId());
        } catch (JSONException e) {
            callback.onException(new ApiException(e.getMessage(), "-101"));
            return;
        }
        callback.onSuccess(context, device);
    }

    /**
     * A profile from checkDevice carries the device's authorization.
     */
    public static boolean isDeviceValid(JSONObject profile) {
        return profile != null && !TextUtils.isEmpty(profile.optString("authorization"));
    }
}
