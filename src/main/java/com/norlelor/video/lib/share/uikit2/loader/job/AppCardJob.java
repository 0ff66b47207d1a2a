/*
 * Handles the app card on a page in two stages chosen by requestType: 1 adds a placeholder through
 * the AppCard module, and 66 fetches the card's data and sends the result back through the loader.
 * Any other requestType does nothing. In the fetch stage the loaded card goes into a new update
 * message, after an optional write to the card cache.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.api.IAppCardApi;
import com.norlelor.video.lib.share.cache.CardCacheManager;
import com.norlelor.video.lib.share.uikit2.loader.CardListCallback;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.DataFetcher;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;
import com.norlelor.video.module.v2.ModuleManager;

import java.util.List;

public class AppCardJob extends BaseDataJob {

    public AppCardJob(UikitLoader loader, UikitLoaderSetting settings) {
        super(loader, settings);
    }

    /**
     * Acts only when the message carries a page model; it calls addFeedCard(1, pageInfoModel) on
     * the module registered as "AppCard".
     */
    private void addAppCardPlaceholder(CardUpdateMessage param, PageInfoListener callback) {
        LogUtils.d("UikitDataLoader-AppCardJob", "build app card place holder, pageInfoModel = ", param.pageInfoModel);
        if (param.pageInfoModel != null) {
            ModuleManager.getModule("AppCard", IAppCardApi.class)
                    .addFeedCard(1, param.pageInfoModel);
        }
    }

    /**
     * local keeps the request's card so its items can choose the update type after the async load,
     * because the new message's card is set to the loaded card instead.
     */
    private void fetchAppCardData(final CardUpdateMessage param, final PageInfoListener callback) {
        LogUtils.d("UikitDataLoader-AppCardJob", "fetch app card data, page ", this.request.getPageId(), ", azt ", param.azt);
        final CardInfoModel local = param.card;
        DataFetcher.fetchAppData2((String) param.source, local, new CardListCallback() {
            @Override
            public void onCardsLoaded(List<CardInfoModel> cardsModel, String requestKey) {
                if (cardsModel != null && cardsModel.size() > 0) {
                    CardInfoModel cardInfoModel = cardsModel.get(0);
                    int maxRetry = AppCardJob.this.request.getMaxRetry();
                    // The card cache is written only when the request's max-retry value is 0 or 2;
                    // other values skip caching but still send the update.
                    if (maxRetry == 0 || maxRetry == 2) {
                        CardCacheManager.getInstance().updateCard(maxRetry, AppCardJob.this.request.getPageId(), param.pageIndex,
                                param.cardId, AppCardJob.this.request.getPageVersion(), cardInfoModel);
                    }
                    LogUtils.d("UikitDataLoader-AppCardJob", "updateAppAction- send update msg-", AppCardJob.this.request.getPageId());
                    CardUpdateMessage cardUpdateMessage = new CardUpdateMessage(param);
                    // A local card with no items gives type 34 and one with items gives 37; either
                    // way the loaded card, not the local one, goes into the message.
                    if (local.getBody().getItems() == null || local.getBody().getItems().size() == 0) {
                        cardUpdateMessage.type = 34;
                    } else if (local.getBody().getItems().size() == 0) {
                        cardUpdateMessage.type = 34;
                    } else {
                        cardUpdateMessage.type = 37;
                    }
                    cardUpdateMessage.needsRefresh = false;
                    cardUpdateMessage.pageVersion = AppCardJob.this.request.getPageVersion();
                    cardUpdateMessage.card = cardInfoModel;
                    cardUpdateMessage.pageIndex = param.pageIndex;
                    // The finished update goes to the loader's cancelEvent rather than
                    // dispatchResult, with needsRefresh cleared beforehand.
                    AppCardJob.this.loader.cancelEvent(cardUpdateMessage);
                }
            }

            // A failed load sends nothing.
            @Override
            public void onFailed() {
            }
        });
    }

    @Override
    public void loadCards(int requestType, int fetchType, CardUpdateMessage param, PageInfoListener callback) {
        if (requestType == 1) {
            addAppCardPlaceholder(param, callback);
        } else if (requestType == 66) {
            fetchAppCardData(param, callback);
        }
    }
}
