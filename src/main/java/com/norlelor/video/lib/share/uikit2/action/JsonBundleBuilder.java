package com.norlelor.video.lib.share.uikit2.action;

import android.os.Bundle;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class JsonBundleBuilder {

    /**
     * Returns null when JSON extras are turned off (all builds but the sccn fusion non-home one), so the caller falls back to one string extra
     * per key. Otherwise the whole map goes into one "jsonData" string next to "packageName".
     */
    public Bundle toJsonBundle(String pkgName, HashMap<String, String> queryMap) {
        if (!GroupAccountUtils.isSccnFusionNotHome()) {
            return null;
        }

        Bundle data = new Bundle();

        JSONObject json = new JSONObject();
        Iterator<Map.Entry<String, String>> entries = queryMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            try {
                // A pair that fails to go in is logged and skipped; the other pairs are still
                // written.
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                LogUtils.e("UikitRouterCustom", "dispatch intent: occur exception when navigating, pkgName = ", pkgName, ", ", e.getMessage());
                e.printStackTrace();
            }
        }
        String jsonData = json.toString();
        LogUtils.d("UikitRouterCustom", "jsonData:" + jsonData);
        data.putString("packageName", pkgName);
        data.putString("jsonData", jsonData);
        return data;
    }
}
