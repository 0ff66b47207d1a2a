package com.norlelor.tvapi.data;

import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.ResourceResult;

/**
 * Shortcuts over ITVApi for the apps.
 */
public class TVApiHelper {
    private static final TVApiHelper instance = new TVApiHelper();

    public static TVApiHelper get() {
        return instance;
    }

    /** The items of a VIP channel resource, from pos, num of them, of any purchase type. */
    public void vipChannelData(IApiCallback<ResourceResult> callback, String resId, int pos, int num) {
        ITVApi.resourceApi().callAsync(callback, resId, String.valueOf(pos), String.valueOf(num), "0");
    }
}
