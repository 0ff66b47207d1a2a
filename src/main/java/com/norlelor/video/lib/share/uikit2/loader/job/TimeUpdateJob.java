/*
 * Re-fetches page 1 of a tab for a timed update, publishes the result, and schedules the next
 * timed refresh. loadCards skips all of this in three cases: home playback is active and the retry
 * count is 50001, home playback is active on the elder-mode page, or the category is a super movie
 * tab. With a non-empty result, one unchanged card may be reused, the page is stored in the shared
 * PageLoadConfig, and the leading carousel card is trimmed. The page may also be written to disk
 * before the listener gets it. The reschedule runs whenever prefetch is on, whatever the fetch
 * result.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import android.os.SystemClock;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.cache.CardCacheManager;
import com.norlelor.video.lib.share.ifimpl.periodim.DataRefreshPeriodism;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.HomeTabConstants;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.DataFetcher;
import com.norlelor.video.lib.share.uikit2.loader.PageInfoCallback;
import com.norlelor.video.lib.share.uikit2.loader.PageLoadConfig;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;
import com.norlelor.video.lib.share.uikit2.loader.event.RefreshSender;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshMessage;

import java.util.List;

public class TimeUpdateJob extends BaseDataJob {
    private PageLoadConfig pageConfig;

    public TimeUpdateJob(UikitLoader uikitLoader, UikitLoaderSetting request) {
        super(uikitLoader, request);
        pageConfig = uikitLoader.getPageState();
    }

    /**
     * Compares new cards with the stored page's cards position by position, up to the shorter
     * list. For example, existing [A,B,C] against new [A',B'] checks only indices 0 and 1. An id
     * mismatch is treated as misalignment and stops without changes. At the first card that
     * isSkipRefreshCard accepts, the existing card, flagged as not needing modification, replaces
     * the new one and the method returns, so at most one card is reused per call.
     */
    private void mergePlayWindowCards(PageInfoModel pageInfoModel) {
        LogUtils.i("UikitDataLoader-TimeUpdateJob", "Deal the card with play window, page ", request.getPageId());
        PageInfoModel existedPage = pageConfig.getPageInfo();
        if (existedPage == null || existedPage.getCards() == null || existedPage.getCards().size() == 0) {
            return;
        }

        List<CardInfoModel> updatedCards = pageInfoModel.getCards();
        List<CardInfoModel> existedCards = existedPage.getCards();
        int minSize = Math.min(existedCards.size(), updatedCards.size());
        LogUtils.i("UikitDataLoader-TimeUpdateJob", "Find the minimum size ", minSize);

        for(int i = 0; i < minSize; i++) {
            CardInfoModel card = updatedCards.get(i);
            CardInfoModel existedCard = existedCards.get(i);
            if (card == null || existedCard == null) {
                continue;
            }
            if (card.getId() != existedCard.getId()){
                //卡片错位了
                return;
            }
            if (isSkipRefreshCard(card, existedCard)) {
                //不需要刷新数据内容，但是仍然需要更新
                existedCard.setNeedModify(false);
                updatedCards.set(i, existedCard);
                pageInfoModel.setCards(updatedCards);
                return;
            }
        }
    }

    /**
     * Types 108 and 120 are skipped only when their update time equals the existing card's, and
     * type 144 is always skipped. Every other type is refreshed. Only the new card's type is read.
     */
    private boolean isSkipRefreshCard(CardInfoModel cardInfoModel,
                                             CardInfoModel existCardInfoModel) {
        boolean isSkipRefreshCard = false;
        int cardType = cardInfoModel.getType();
        switch (cardType) {
            case 108:
            case 120:
                if (cardInfoModel.getUtime() == existCardInfoModel.getUtime()) {
                    //如果更新时间一样,则不需要更新
                    isSkipRefreshCard = true;
                    LogUtils.i("UikitDataLoader-TimeUpdateJob", "CardInfoModel has same update time, don't need modify");
                }
                break;
            case 144:
                //这种卡片直接不需要刷新
                isSkipRefreshCard = true;
                break;
            default:
                break;
        }
        LogUtils.i("UikitDataLoader-TimeUpdateJob", "isSkipRefreshCard\uff1acardType: ", cardType, ", isSkipRefreshCard\uff1a ", isSkipRefreshCard);
        return isSkipRefreshCard;
    }

    /**
     * Only the first card is examined. A type 128 card with fewer than 4 items is removed, so 3
     * items removes it and 4 keeps it. Either way it is flagged as not needing modification.
     */
    private void trimCarouselCard(PageInfoModel pageInfoModel) {
        if (pageInfoModel == null || ListUtils.isEmpty(pageInfoModel.getCards())) {
            return;
        }
        CardInfoModel carouselCard = pageInfoModel.getCards().get(0);
        if (carouselCard == null) {
            return;
        }
        if (128 == carouselCard.getType()) {
            int itemSize = carouselCard.getItemModelListSize();
            if (itemSize < 4) {
                pageInfoModel.getCards().remove(0);
            }
            carouselCard.setNeedModify(false);
        }
    }

    @Override
    public void loadCards(final int loadType, int retryCount, final CardUpdateMessage message, final PageInfoListener listener) {
        // These guards return before both the fetch and the reschedule below, so a skipped page
        // gets no new timed refresh message from this call.
        if (AppRuntimeEnv.get().isPlayInHome() && request.getRetryCount() == 50001) {
            LogUtils.w("UikitDataLoader-TimeUpdateJob", "carousel is playing,no update home carousel tab");
            return;
        }

        //启动长辈模式页面请求,播放期间,Home层不会update
        String elderModePageId = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getElderModePageId();
        // Falls back to a built-in page id when the dynamic value is null or empty.
        String elderPageId = (!StringUtils.isNullOrEmpty(elderModePageId) ? elderModePageId : "394");
        if (AppRuntimeEnv.get().isPlayInHome() && elderPageId.equals(request.getPageId())) {
            LogUtils.w("UikitDataLoader-TimeUpdateJob", "Time share window is playing,no update elder mode page");
            return;
        }

        //超级影视页面不支持定时更新
        if (HomeTabConstants.isSuperMovieTab(request.getCategory())) {
            LogUtils.w("UikitDataLoader-TimeUpdateJob", "super movie do not support update");
            return;
        }

        LogUtils.d("UikitDataLoader-TimeUpdateJob", "Start update page ", request.getPageId());
        DataFetcher.fetchListData(1, request, -1, new PageInfoCallback() {
            @Override
            public void onPageInfoLoaded(PageInfoModel pageInfo) {
                if (pageInfo.getCards() != null && pageInfo.getCards().size() > 0) {
                    // This must run before setPageInfo, because it compares against the previously
                    // stored page in pageConfig.
                    mergePlayWindowCards(pageInfo);
                    pageConfig.setPageInfo(pageInfo);
                    trimCarouselCard(pageInfo);
                    // The page is written to disk only when getMaxRetry returns 0, and that 0 is
                    // also passed as the second argument.
                    if (request.getMaxRetry() == 0) {
                        CardCacheManager.getInstance().writePageToDisk(pageInfo, request.getMaxRetry(), request.getPageId());
                    }

                    pageConfig.setCached(true);

                    // On pull-to-refresh, a leading type 128 card that survived trimming is also
                    // dropped when full-screen play cards are not supported.
                    if (request.isPullToRefresh() && !ListUtils.isEmpty(pageInfo.getCards())) {
                        CardInfoModel cardInfoModel = pageInfo.getCards().get(0);
                        if (128 == cardInfoModel.getType()) {
                            // 如果不支持FULLSCREEN_CARD
                            if (!FunctionModeTool.get().isSupportFullScreenPlayCard()) {
                                pageInfo.getCards().remove(cardInfoModel);
                            }
                        }
                    }
                }

                // The listener gets the page even when it has no cards, unless the job is
                // disabled. An empty result leaves the cached flag unchanged.
                if (isEnabled() && listener != null) {
                    listener.onPageInfoReady(pageInfo);
                }
            }

            @Override
            public void onFailed() {
                // A failed fetch clears the cached flag and never calls the listener.
                pageConfig.setCached(false);
            }
        });

        // 重新发送该页面的定时刷新消息
        if (request.shouldPrefetch()) {
            // The delay comes from the period type registered for this page id. Before the new
            // message is sent with data source 11 and page 1, pending messages for the tab id
            // parsed from the page type are removed.
            int period = DataRefreshPeriodism.getInstance().getRefreshPeriod(DataRefreshPeriodism.getInstance().getPeriodType(request.getPageId()));
            RefreshMessage.Builder builder = new RefreshMessage.Builder();
            builder.withDataFrom(11);
            builder.withDelayTime(period);
            builder.withPageNo(1);
            builder.withTabId(StringUtils.parseInt(request.getPageType()));
            builder.withSourceId(request.getPageId());
            builder.withUikitEngineId(request.getPageVersion());
            builder.withUpdateTime(SystemClock.elapsedRealtime());
            final RefreshMessage refreshMessage = builder.build();
            RefreshSender.getInstance().removeTabMessages(StringUtils.parseInt(request.getPageType()));
            RefreshSender.getInstance().sendRefreshMessage(refreshMessage);

            LogUtils.d("UikitDataLoader-TimeUpdateJob", "refresh-pager, update page refresh interval, tabId = ", request.getPageType(), ", tabName = ", request.getTabName(), ", delay time = ", refreshMessage.getDelayTime());
        }
    }
}
