/*
 * Builds the advertisement request parameters once, in the constructor. They come from device and
 * build information, the current account's ids and VIP state, and the ads SDK version. A fresh
 * random UUID is used as video_event_id, so each instance carries its own event id. Many keys are
 * deliberately set to empty strings. getParam only reads the resulting map, so values are a
 * snapshot taken at construction.
 */
package com.norlelor.video.app.epg.ui.search.ads;

import android.os.Build;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.share.vip.VipUserInfo;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norvabex.ads.AdsClient;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the parameters used for advertisement requests.
 */
public class AdRequestParams {
    protected Map<String, String> params;

    /**
     * Collects the parameters which the request of advertisements needs.
     */
    public AdRequestParams() {
        // Defaults to "0" when the account has no user type.
        boolean is_vip = false;
        String is_vip_user = "0";

        // Get current user type.
        VipUserInfo vipUserType = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        if (vipUserType != null) {
            // Any one of the three checks marks the user as VIP, which is sent as "1".
            is_vip = vipUserType.isTvUser() || vipUserType.isVipType4Active() || vipUserType.isVipType8Active();
            is_vip_user = is_vip ? "1" : "0";
        }

        params = new HashMap<String, String>(30);

        params.put("device_id", DeviceUtils.getDeviceId());
        params.put("tv_id", "");
        params.put("v_id", "");
        params.put("player_id", Project.getInstance().getBuild().getAdPlayerId());
        params.put("app version", Project.getInstance().getBuild().getVersionString());
        params.put("res_index", "16");
        params.put("g", "");
        params.put("album_id", "");
        params.put("client_type", "gtv");
        params.put("browser_info", "");
        params.put("channel_id", "");
        params.put("model_key", Project.getInstance().getBuild().getVrsUUID());
        params.put("user_agent", android.os.Build.MODEL);
        params.put("udid", DeviceUtils.getMd5FormatMacAddr());
        // A new value for every instance.
        params.put("video_event_id", UUID.randomUUID().toString());
        params.put("preroll_limit", "0");
        params.put("screen_index", "9");
        AdsClientUtils.getInstance();
        params.put("sdk_version", AdsClient.getSDKVersion());
        params.put("is_vip", is_vip_user);
        params.put("adType", "");
        params.put("APP ID", "1");
        params.put("video duration", "");
        params.put("ea", "1");
        params.put("nw", CreateInterfaceTools.createBannerAdProvider().getAdNetworkInfo());
        params.put("total viewed duration", "");
        params.put("total viewed video number", "");
        params.put("passportid", GetInterfaceTools.getIGalaAccountManager().getUID());
        params.put("passportCookie", GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
    }

    /**
     * Get specified param by key.
     *
     * @param key param key
     *
     * @return the specified param
     */
    public String getParam(String key) {
        // Keys must match exactly, including the spaces in names such as "app version". An unknown
        // key returns null.
        return params.get(key);
    }
}
