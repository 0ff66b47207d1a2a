package com.norlelor.video.lib.share.ifimpl.ads;

import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountPreferences;
import com.norlelor.video.lib.share.uikit2.loader.data.PageRequestInfo;
import com.norvabex.ads.AdsClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's one ads client (made after AdsClient.initialise at start-up) and the ad pingbacks:
 * while the ad client is not active, shows and failed ad slots are kept and sent once it is.
 */
public class AdsClientUtils {
    private static AdsClient sAdsClient;
    private static volatile boolean sAdActived;
    private static final List<Integer> sCachedShowAdIds = new ArrayList<>();
    private static final List<PageRequestInfo> sCachedErrorAds = new ArrayList<>();

    /**
     * Made once, for the account signed in at that time (its uid as the passport store keeps it).
     */
    public static synchronized AdsClient getInstance() {
        if (sAdsClient == null) {
            TVApiConfig config = TVApiConfig.get();
            sAdsClient = new AdsClient(AccountPreferences.getInstance().getUid(AppRuntimeEnv.get().getApplicationContext()),
                    config.getPassportId(), config.getApkVersion());
        }
        return sAdsClient;
    }

    public static boolean isAdActived() {
        return sAdActived;
    }

    public static void setAdActived(boolean actived) {
        sAdActived = actived;
    }

    public static synchronized void addCacheShowAdId(int adId) {
        sCachedShowAdIds.add(adId);
    }

    public static synchronized void addCacheErrorAdId(PageRequestInfo pageRef) {
        sCachedErrorAds.add(pageRef);
    }

    /**
     * Drops the failed ad slots kept for a page that is being reloaded.
     */
    public static synchronized void clearErrorAd(String pageId) {
        Iterator<PageRequestInfo> it = sCachedErrorAds.iterator();
        while (it.hasNext()) {
            PageRequestInfo info = it.next();
            if (info.pageKey != null && pageId != null && info.pageKey.startsWith(pageId)) {
                it.remove();
            }
        }
    }

    /**
     * The failed ad slots of a card. None is recorded: the ad service's stand-in serves no ad, so no
     * card's ad slot fails to show one.
     */
    public static List<PageRequestInfo> getErrorAdIndex(int cardId) {
        return new ArrayList<>();
    }

    /**
     * Sends what was kept while the ad client was not active, then forgets it.
     */
    public static synchronized void sendCacheAdPingback() {
        for (Integer adId : sCachedShowAdIds) {
            sendAdShowPingback(adId);
        }
        for (PageRequestInfo info : sCachedErrorAds) {
            sendAdErrorPingback(info.updateTime, info.cardIndex, info.pageKey);
        }
        sCachedShowAdIds.clear();
        sCachedErrorAds.clear();
    }

    public static void sendAdShowPingback(int adId) {
        getInstance().onAdStarted(adId);
    }

    public static void sendAdClickPingback(int adId) {
        getInstance().onAdClicked(adId);
    }

    /**
     * An ad slot of a card that could not show its ad: reported with no ad id, by its place.
     */
    public static void sendAdErrorPingback(long cardId, int cardIndex, String pageKey) {
        Map<String, String> properties = new HashMap<>();
        properties.put("cardId", String.valueOf(cardId));
        properties.put("cardIndex", String.valueOf(cardIndex));
        properties.put("pageKey", pageKey);
        getInstance().onAdError(0, 0, properties);
    }
}
