/*
 * Stores the map of promotion messages, keyed by app key, under one disk-cache path, and reads it
 * back either whole or as just the "childapp" entry. All three methods are static synchronized on
 * the class, so a save here never overlaps a read here from another thread. Exceptions are printed
 * and turned into a fallback value instead of being thrown.
 */
package com.norlelor.video.app.promotion.res;

import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.cache2.utils.TypeUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionMessage;

import java.util.HashMap;

class AppPromotionCache {

    static synchronized HashMap<String, PromotionMessage> getPromotionApps() {
        try {
            Class cls = TypeUtils.newMapClass();
            HashMap<String, PromotionMessage> apps =
                    (HashMap<String, PromotionMessage>) CacheHelper.getDiskCache()
                            .get("home/home_cache/promotion_app.dem", cls);
            // The log shows "0" for a null or empty map and the size otherwise.
            LogUtils.d("AppPromotionCache",
                    "get: ",
                    ListUtils.isEmpty(apps) ? "0" : apps.size());
            // Callers check the result for null. Only a thrown exception produces the fresh empty
            // map.
            return apps;
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    static synchronized PromotionMessage getChildAppMessage() {
        try {
            Class cls = TypeUtils.newMapClass();
            HashMap<String, PromotionMessage> apps =
                    (HashMap<String, PromotionMessage>) CacheHelper.getDiskCache()
                            .get("home/home_cache/promotion_app.dem", cls);
            if (apps != null) {
                // This is null when the stored map has no "childapp" key.
                return apps.get("childapp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static synchronized boolean savePromotionApps(HashMap<String, PromotionMessage> apps) {
        try {
            // A null map throws here. The exception is caught and the method returns false without
            // writing anything.
            LogUtils.d("AppPromotionCache", "save: ", apps.size());
            CacheHelper.getDiskCache().put("home/home_cache/promotion_app.dem", apps);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
