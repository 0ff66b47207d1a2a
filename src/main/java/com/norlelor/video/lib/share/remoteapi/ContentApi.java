/*
 * Static helpers that each build one GET request and hand the result to the caller's callback.
 * Channel list, EPG info and episode list share the server base URL from ServerUrlHelper, with the
 * album id appended to the path where needed. The upgrade check instead uses a fixed host and path
 * chosen by whether the build is an operator project. In each method, the boolean argument is
 * passed unchanged to async(...).
 */
package com.norlelor.video.lib.share.remoteapi;

import android.os.Build;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.result.ChnListResult;
import com.norlelor.tvapi.tv3.result.EpisodeListResult;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;

public class ContentApi {
    public static void requestChannelList(boolean syncRequest, HttpCallBack<ChnListResult> callback, String pos, String num) {
        HttpFactory.get(ServerUrlHelper.getBaseUrl() + "api/chnList")
                   .async(syncRequest)
                   .requestName("channel_list")
                   .param("pos", pos)
                   .param("num", num)
                   .param("tagTypes", "1")
                   .execute(callback);
    }

    /**
     * The album id goes into the URL path rather than a query parameter.
     */
    public static void requestEpgInfo(boolean syncRequest, HttpCallBack<String> callback, String albumId) {
        HttpFactory.get(ServerUrlHelper.getBaseUrl() + "api/epgInfo/" + albumId)
                   .requestName("epginfo")
                   .async(syncRequest)
                   .param("drmEnabled", String.valueOf(ITVApiDataProvider.getInstance().getDrmEnableFlag()))
                   .execute(callback);
    }

    public static void requestEpisodeList(boolean syncRequest, HttpCallBack<EpisodeListResult> callback, String albumId, String pos, String num, String qualityDimension, String showForecast) {
        // The account's auth cookie is sent under the name userToken.
        String userToken = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();

        HttpFactory.get(ServerUrlHelper.getBaseUrl() + "api/episodeList/" + albumId)
                   .async(syncRequest)
                   .requestName("episode_list")
                   .param("userToken", userToken)
                   .param("drmEnabled", String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()))
                   .param("pos", pos)
                   .param("num", num)
                   .param("status", qualityDimension)
                   .param("showForecast", showForecast)
                   .execute(callback);
    }

    public static void requestAppUpgrade(boolean syncRequest, HttpCallBack<String> callback, String currentVersionName) {
        // One flag picks both host and path: operator builds query api/ota/upgrade on the OEM
        // host, and other builds query api/upgrade on the OTA host.
        boolean isOperatorProject = Project.getInstance().getBuild().isOprProject();
        String domain = isOperatorProject ? "https://oem.tvservice.example/" : "https://ota.tvservice.example/";
        String path_version_3 = isOperatorProject ? "api/ota/upgrade" : "api/upgrade";
        HttpFactory.get(domain + path_version_3)
                   .param("opVer", Build.VERSION.RELEASE)
                   .param("chip", DeviceUtils.getHardwareInfo())
                   .param("platformModel", Build.MODEL.replace(" ", "-"))
                   .param("productModel", Build.PRODUCT)
                   .param("mem", String.valueOf(DeviceUtils.getTotalMemory()))
                   .param("sdkVer", String.valueOf(Build.VERSION.SDK_INT))
                   .param("apkVer", currentVersionName)
                   .async(syncRequest)
                   .requestName("app_upgrade")
                   .execute(callback);
    }
}
