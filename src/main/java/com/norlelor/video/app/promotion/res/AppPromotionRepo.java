/*
 * Downloads the promotion message for an app and compares it with the cached entry for that app
 * key. It writes the map back only when the package name, download URL or entry document differs.
 * handlePromotionAppInfo is the entry point. It acts only when the build supports recommended apps
 * and the dynamic config holds a valid child-app URL, then runs saveIfChanged for "childapp".
 * saveIfChanged reads the cache before fetching, so the comparison and the later write use the
 * same map.
 */
package com.norlelor.video.app.promotion.res;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.io.HttpUtil;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionAppInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionMessage;
import com.norlelor.video.lib.share.project.Project;

import java.util.HashMap;

class AppPromotionRepo {
    /**
     * The HTTP call is synchronous. Any failure in the request or in JSON parsing yields null.
     */
    private PromotionMessage fetchPromotionMessage(String url) {
        try {
            String result = new HttpUtil(url).get();
            return JSON.parseObject(result, PromotionMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true, meaning "store the fetched message", when there is no cached map or no cached
     * app info. Returns false, meaning "keep the cache", when the fetch or its app info is missing
     * or entirely blank. Otherwise it compares the three fields. For example, cached package "a"
     * and fetched package "b" give true.
     */
    private boolean isAppInfoChanged(HashMap<String, PromotionMessage> cachedApps,
                                     PromotionMessage fetchedMessage,
                                     String appKey) {
        // This runs before the fetched message is checked, so with no cache even a failed fetch
        // counts as a change.
        if (cachedApps == null) return true;

        PromotionMessage cachedMessage = cachedApps.get(appKey);
        PromotionAppInfo cachedAppInfo = PromotionInfoUtils.getAppInfo(cachedMessage);
        if (cachedAppInfo == null) {
            return true;
        }

        String c_entryDoc = PromotionInfoUtils.getDocumentInfo(cachedMessage).getEntryDocument();
        String c_appPackage = cachedAppInfo.getAppPckName();
        String c_appDlUrl = cachedAppInfo.getAppDownloadUrl();

        if (fetchedMessage == null) {
            return false;
        }

        PromotionAppInfo fetchedAppInfo = PromotionInfoUtils.getAppInfo(fetchedMessage);
        if (fetchedAppInfo == null) {
            return false;
        }

        String f_entryDoc = PromotionInfoUtils.getDocumentInfo(fetchedMessage).getEntryDocument();
        String f_appPackage = fetchedAppInfo.getAppPckName();
        String f_appDlUrl = fetchedAppInfo.getAppDownloadUrl();

        // Only an all-blank fetch is rejected. If some fields are set and others are null, the
        // comparisons below treat null as a value.
        if (TextUtils.isEmpty(f_appPackage)
                && TextUtils.isEmpty(f_appDlUrl)
                && TextUtils.isEmpty(f_entryDoc)) {
            return false;
        }

        // One differing field is enough. TextUtils.equals treats two nulls as equal, so a field
        // that is null on both sides is not a change.
        return !TextUtils.equals(f_appPackage, c_appPackage)
                || !TextUtils.equals(f_entryDoc, c_entryDoc)
                || !TextUtils.equals(f_appDlUrl, c_appDlUrl);
    }

    private void saveIfChanged(String appInfoUrl, String appKey) {
        HashMap<String, PromotionMessage> cachedApps = AppPromotionCache.getPromotionApps();
        PromotionMessage fetchedMessage = fetchPromotionMessage(appInfoUrl);
        boolean changed = isAppInfoChanged(cachedApps, fetchedMessage, appKey);

        // A missing cache becomes a new map, so the write below stores a one-entry map.
        if (cachedApps == null) {
            cachedApps = new HashMap<>();
        }

        if (changed) {
            if (fetchedMessage != null) {
                // Type 1 marks "childapp" and type 2 marks "chinapokerapp". Other keys keep the
                // type from the download.
                if ("childapp".equals(appKey)) {
                    fetchedMessage.setType(1);
                } else if ("chinapokerapp".equals(appKey)) {
                    fetchedMessage.setType(2);
                }
            }
            cachedApps.put(appKey, fetchedMessage);
            // The save result is ignored. A failed write only means the next call sees the old
            // cache again.
            AppPromotionCache.savePromotionApps(cachedApps);
        }
    }

    void handlePromotionAppInfo() {
        boolean supportRecommendApp = Project.getInstance().getBuild().isSupportRecommendApp();
        LogUtils.d("AppPromotionRepo", "handlePromotionAppInfo, supported = ", supportRecommendApp);
        // When the build flag is off, nothing is fetched and the cached map stays as it is.
        if (supportRecommendApp) {
            String childAppUrl = GetInterfaceTools.getIDynamicQDataProvider()
                    .getDynamicQDataModel()
                    .getChildAppUrl();
            LogUtils.d("AppPromotionRepo",
                    "handlePromotionAppInfo, childAppUrl = ",
                    childAppUrl);
            if (PromotionInfoUtils.isValidUrl(childAppUrl)) {
                saveIfChanged(childAppUrl, "childapp");
            }
        }
    }
}
