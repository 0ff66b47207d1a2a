/*
 * Static entry points that hand page, card, ad and app-card loads to their request classes,
 * passing the caller's callbacks through unchanged. Most methods deliver results through a
 * callback, while fetchCardData returns the realtime card request's String result directly to its
 * caller.
 */
package com.norlelor.video.lib.share.uikit2.loader;

import android.util.SparseArray;

import com.norlelor.uikit.model.Advertisement;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IAppCardApi;
import com.norlelor.video.lib.share.uikit2.loader.data.MarketAdRequest;
import com.norlelor.video.lib.share.uikit2.loader.data.PageDataFetcher;
import com.norlelor.video.lib.share.uikit2.loader.data.PageInfoDataRequest;
import com.norlelor.video.lib.share.uikit2.loader.data.PageItemPromotionRequest;
import com.norlelor.video.lib.share.uikit2.loader.data.RealtimeCardRequest;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.module.v2.ModuleManager;

import java.util.List;

public class DataFetcher {
    public DataFetcher() {
    }

    /**
     * Hands the whole ad list to the promotion request; results come back through the callback as
     * a SparseArray of items.
     */
    public static void fetchAdItems(List<Advertisement> ads, LoadCallback<SparseArray<ItemInfoModel>> callback) {
        PageItemPromotionRequest.loadPromotionItems(ads, callback);
    }

    /**
     * Takes the same input and callback as fetchAdItems but goes to the market ad request instead.
     */
    public static void fetchAdItemsBatch(List<Advertisement> ads, LoadCallback<SparseArray<ItemInfoModel>> callback) {
        MarketAdRequest.requestMarketAds(ads, callback);
    }

    /**
     * Picks the app-data source by exact name; an unknown name logs an error and calls onFailed at
     * once, so the caller still hears back. A null source passes the first check but throws
     * NullPointerException on the second.
     */
    public static void fetchAppData2(String source, CardInfoModel cardModel, CardListCallback callback) {
        if ("landerel_recommendedApp".equals(source)) {
            ModuleApiProvider.getAlLandeRelApi().fetchAppData(cardModel, callback);
        } else if (source.equals("recommendedApp")) {
            IAppCardApi appCardApi = ModuleManager.getModule("AppCard", IAppCardApi.class);
            appCardApi.fetchAppData(cardModel, callback);
        } else {
            LogUtils.e("UikitDataFetcher", new Object[]{"No suitable app data fetcher, source = ", source});
            callback.onFailed();
        }


    }

    /**
     * Pass-through; all arguments go unchanged to the page data fetcher.
     */
    public static void fetchPageData(String channelId, String pageId, int pageType, long timeStamp, int timeOut, UikitLoaderSetting pageData, CardListCallback callback) {
        PageDataFetcher.fetchPageData(channelId, pageId, pageType, timeStamp, timeOut, pageData, callback);
    }




    /**
     * Builds a new request object for each page fetch.
     */
    public static void fetchListData(int pageIndex, UikitLoaderSetting pageData, int pageType, PageInfoCallback pageCallback) {
        (new PageInfoDataRequest()).fetchPage(pageIndex, pageData, pageType, pageCallback);
    }


    /**
     * Returns on the calling thread whatever the request returns, rather than through a callback.
     */
    public static String fetchCardData(UikitLoaderSetting pageData, boolean includePlayableData, String cardId, String videoType, String from) {
        RealtimeCardRequest request = new RealtimeCardRequest();
        return request.requestRealtimeCard(pageData, includePlayableData, cardId, videoType, from);
    }
}
