/*
 * Static helpers for the inspection flow. One combines the player's whitelist capability with a
 * stored inspection result, one maps feature names to display strings, and two read values from a
 * dynamically delivered JSON configuration. Missing data gives a fallback value: -1, a fixed
 * literal, or an empty string.
 */
package com.norlelor.video.app.player.inspectcap;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.player.PlayerCapabilityManager;
import com.sccngitv.rzd.R;

public class InspectCapConfig {

    /**
     * Returns only 1 or -1. Whitelist values 1 and 2 give 1 without reading storage. A value of 0
     * defers to the saved inspection result, and only a saved 1 gives 1. Any other whitelist value
     * gives -1.
     */
    public static int getCapabilityValue(Context context, String features) {
        int saveResult = -1;
        int whitelistResult = PlayerCapabilityManager.getInstance().getDefaultCapability(PlayerCapabilityManager.featureString2LongWhenGet(features));
        LogUtils.d("InspectCapConfig", "getDefaultCapabilityValue features = ", features, " whitelistResult = ", whitelistResult);
        if (whitelistResult == 1
                || whitelistResult == 2) {
            saveResult = 1;
        } else if (whitelistResult == 0) {
            saveResult = InspectCapPreference.getSaveResult(context, features);
            LogUtils.d("InspectCapConfig", "getDefaultCapabilityValue features = ", features, " getInspectResult = ", saveResult);
            if (saveResult == 1) {
                saveResult = 1;
            } else {
                saveResult = -1;
            }
        } else {
            saveResult = -1;
        }
        return saveResult;
    }

    /**
     * vodHdr10 and vodDolbyVision share one string; an unlisted or null feature gets a fixed
     * literal instead of a resource.
     */
    public static String getFeatureName(Context context, String feature) {
        String name;
        if ("vodHdr10".equals(feature)||
                "vodDolbyVision".equals(feature)) {
            name = context.getResources().getString(R.string.player_inspect_hdr);
        } else if ("vodDolby".equals(feature)) {
            name = context.getResources().getString(R.string.player_inspect_dolby);
        } else if ("vod4KH211".equals(feature)) {
            name = context.getResources().getString(R.string.player_inspect_4k);
        } else if ("PumaPlayer".equals(feature)) {
            name = context.getResources().getString(R.string.player_inspect_puma);
        } else if ("vodH211".equals(feature)) {
            name = context.getResources().getString(R.string.player_inspect_h265);
        } else if ("SpeedPlayback".equals(feature)) {
            name = context.getResources().getString(R.string.player_inspect_rate);
        } else {
            name = "以下";
        }
        return name;
    }

    /**
     * Looks up the key inside the images object of the configuration JSON. An empty configuration,
     * a missing images object or a missing key each give an empty string.
     */
    public static String getImageUrl(String key) {
        String result = "";
        String json = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getInspectCapTvid();
        LogUtils.d("InspectCapConfig", "type = ", key, "json = ", json);
        if (!StringUtils.isEmpty(json)) {
            JSONObject object = JSON.parseObject(json);
            if (object != null) {
                JSONObject image = object.getJSONObject("images");
                if (image != null) {
                    result = image.getString(key);
                }
            }
        }
        // fastjson's getString returns null for an absent key, so callers receive an empty string
        // instead.
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Works like getImageUrl but reads the key from the top level of the configuration JSON, with
     * the same empty-string fallback.
     */
    public static String getDynamicValue(String key) {
        String result = "";
        String json = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getInspectCapTvid();
        LogUtils.d("InspectCapConfig", json);
        if (!StringUtils.isEmpty(json)) {
            JSONObject object = JSON.parseObject(json);
            if (object != null) {
                result = object.getString(key);
            }

        }
        if (result == null) {
            result = "";
        }
        return result;
    }
}
