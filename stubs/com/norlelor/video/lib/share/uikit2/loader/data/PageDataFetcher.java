/*
 * Stand-in for the ad service's banner request (the page's advertisement "azt" slot, BannerAdJob
 * through DataFetcher.fetchPageData). The ad service is not rebuilt: every request answers that no
 * ad card is there, so the card keeps its own items.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import com.norlelor.video.lib.share.uikit2.loader.CardListCallback;

public class PageDataFetcher {
    public static void fetchPageData(String pageId, String adId, int retryCount, long cardId, int adLocation,
                                     UikitLoaderSetting setting, CardListCallback callback) {
        callback.onFailed();
    }
}
