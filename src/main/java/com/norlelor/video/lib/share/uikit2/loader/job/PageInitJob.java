/*
 * Loads page 1 of a tab from the network and turns the result into a type-32 CardUpdateMessage for
 * the listener, updating the cached, hasMore and timeout fields of the loader's PageLoadConfig
 * along the way. loadCards takes the full path when the request is both from launch and a forced
 * refresh, and the lite path otherwise. Both paths call DataFetcher.fetchListData and react in a
 * PageInfoCallback. The full path may also write a trimmed three-card copy of the page to disk.
 * After picking a path, loadCards can schedule a periodic refresh message for the tab.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import android.os.SystemClock;

import com.norlelor.uikit.model.Base;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.periodim.DataRefreshPeriodism;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.HomeTabConstants;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.cache.CardCacheManager;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.DataFetcher;
import com.norlelor.video.lib.share.uikit2.loader.PageInfoCallback;
import com.norlelor.video.lib.share.uikit2.loader.PageLoadConfig;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;
import com.norlelor.video.lib.share.uikit2.loader.event.RefreshSender;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshMessage;

import java.util.ArrayList;
import java.util.List;

public class PageInitJob extends BaseDataJob
{
    /**
     * Obtained from the loader once, at construction; this job writes its cached, hasMore and
     * timeout fields, and PageOnTopJob reads isCached and isLoaded from the loader's page state.
     */
    private PageLoadConfig pageState;

    public PageInitJob(UikitLoader uikitLoader, UikitLoaderSetting setting) {
        super(uikitLoader, setting);
        pageState = uikitLoader.getPageState();
    }

    /**
     * Full path for a forced refresh at launch: a response whose card list is null or empty is
     * ignored entirely, with nothing dispatched and no state changed.
     */
    private void loadInitPageFull(final PageInfoListener l)
    {
        DataFetcher.fetchListData(1, request, -1, new PageInfoCallback() {
            @Override
            public void onPageInfoLoaded(PageInfoModel pageInfo) {
                LogUtils.i("UikitDataLoader-PageInitJob", "Fetch online data is finished");
                if ((pageInfo.getCards() != null) && (pageInfo.getCards().size() > 0)) {
                    // Snapshot for the disk cache. It gets a base only when maxRetry is not 3, and
                    // cards only when the response has at least three, keeping exactly the first
                    // three; 5 cards keep cards 0 to 2, while 2 cards give a base with no card
                    // list.
                    PageInfoModel pageInfoModel1 = new PageInfoModel();
                    if (PageInitJob.this.request.getMaxRetry() != 3) {
                        Base base1 = new Base();
                        // The snapshot claims page 1 with a next page, and copies the background
                        // and the turn flag, stored as 1 or 0.
                        base1.setPage_index(1);
                        base1.setHas_next(true);
                        base1.setBackground(pageInfo.getBase().getBackground());
                        base1.setIsBackgroundTurn(pageInfo.getBase().isBackgroundTurn() ? 1 : 0);
                        pageInfoModel1.setBase(base1);
                        List cardInfoModels = pageInfo.getCards();
                        if ((!ListUtils.isEmpty(cardInfoModels)) && (cardInfoModels.size() >= 3)) {
                            List firstTwoList = new ArrayList(3);
                            for (int i = 0; i < 3; i++) {
                                firstTwoList.add(cardInfoModels.get(i));
                            }
                            pageInfoModel1.setCards(firstTwoList);
                        }
                    }
                    // If the page is already loaded, the result is dispatched at once with hasMore
                    // false and cached cleared; otherwise cached is set and a null message is
                    // dispatched in place of the page.
                    if (PageInitJob.this.pageState.isLoaded())
                    {
                        PageInitJob.this.pageState.setHasMore(false);
                        CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                        cardUpdateMessage.type = 32;
                        cardUpdateMessage.pageVersion = PageInitJob.this.request.getPageVersion();
                        cardUpdateMessage.pageId = PageInitJob.this.request.getPageId();
                        cardUpdateMessage.pageInfoModel = pageInfo;
                        cardUpdateMessage.forceLoad = true;
                        cardUpdateMessage.source = 1;
                        // The first card's background is used only when there are at least two
                        // cards and it is non-empty; with a single card, the page background is
                        // used.
                        if ((!ListUtils.isEmpty(pageInfo.getCards())) && (pageInfo.getCards().size() > 1)) {
                            String bk = pageInfo.getCards().get(0).getBackground();
                            if (!StringUtils.isEmpty(bk)) {
                                cardUpdateMessage.background = bk;
                            }
                        }
                        if (StringUtils.isEmpty(cardUpdateMessage.background))
                            cardUpdateMessage.background = pageInfo.getBackground();
                        cardUpdateMessage.disappearBackgroundScrolling = pageInfo.isDisappearBackgroundScrolling();
                        cardUpdateMessage.flipDownImage = pageInfo.getBase().getFlipDownImage();
                        PageInitJob.this.dispatchResult(cardUpdateMessage, l);
                        PageInitJob.this.pageState.setCached(false);
                    } else {
                        PageInitJob.this.pageState.setCached(true);
                        PageInitJob.this.dispatchResult(null, l);
                    }
                    // The snapshot is built on every success but written only when maxRetry is 0.
                    if (PageInitJob.this.request.getMaxRetry() == 0) {
                        CardCacheManager.getInstance().writePageToDisk(pageInfoModel1, PageInitJob.this.request.getMaxRetry(), PageInitJob.this.request.getPageId());
                    }
                    // When the response reports no next page, its page_index is passed to
                    // setTimeout, for example 1 for a single-page tab.
                    if (!pageInfo.getBase().getHasnext())
                        PageInitJob.this.pageState.setTimeout(pageInfo.getBase().getPage_index());
                }
            }

            @Override
            public void onFailed() {
                LogUtils.i("UikitDataLoader-PageInitJob", "Fetch online data: onFailed");
                PageInitJob.this.pageState.setCached(false);
                CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                cardUpdateMessage.type = 32;
                cardUpdateMessage.pageVersion = PageInitJob.this.request.getPageVersion();
                cardUpdateMessage.pageId = PageInitJob.this.request.getPageId();
                cardUpdateMessage.pageInfoModel = null;
                cardUpdateMessage.source = 1;

                if (GroupAccountUtils.isHncDvbLive()) {
                    cardUpdateMessage.from = "load_active_page_failed";
                    PageInfoModel pageInfoModel1 = new PageInfoModel();
                    pageInfoModel1.setCards(new ArrayList());
                    pageInfoModel1.setBase(new Base());
                    cardUpdateMessage.pageInfoModel = pageInfoModel1;
                }

                PageInitJob.this.dispatchResult(cardUpdateMessage, l);
            }
        });
    }

    /**
     * Default path: an empty or missing result builds a forced type-32 message but hands it to
     * loader.cancelEvent instead of dispatching it.
     */
    private void loadInitPageLite(final PageInfoListener l) {
        DataFetcher.fetchListData(1, this.request, -1, new PageInfoCallback() {
            @Override
            public void onPageInfoLoaded(PageInfoModel pageInfo) {
                LogUtils.i("UikitDataLoader-PageInitJob", "Fetch online data is finished");
                if ((pageInfo == null) || (pageInfo.getCards() == null) || (pageInfo.getCards().size() == 0)) {
                    CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                    cardUpdateMessage.pageVersion = PageInitJob.this.request.getPageVersion();
                    cardUpdateMessage.type = 32;
                    cardUpdateMessage.forceLoad = true;
                    cardUpdateMessage.pageId = PageInitJob.this.request.getPageId();
                    cardUpdateMessage.pageInfoModel = null;
                    cardUpdateMessage.source = 1;
                    PageInitJob.this.loader.cancelEvent(cardUpdateMessage);
                } else {
                    // Cached is true only while dispatchResult runs and is cleared right after it.
                    PageInitJob.this.pageState.setCached(true);
                    CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                    cardUpdateMessage.pageVersion = PageInitJob.this.request.getPageVersion();
                    cardUpdateMessage.pageInfoModel = pageInfo;
                    cardUpdateMessage.type = 32;
                    cardUpdateMessage.forceLoad = true;
                    cardUpdateMessage.source = 1;
                    cardUpdateMessage.pageId = PageInitJob.this.request.getPageId();
                    // Background fields are filled only for launch requests. The first card's
                    // non-empty background wins, otherwise the page background is used; unlike the
                    // full path, a single card is enough.
                    if (PageInitJob.this.request.isFromLaunch()) {
                        String bgPic;
                        if ((!ListUtils.isEmpty(pageInfo.getCards())) && (!StringUtils.isEmpty(bgPic = pageInfo.getCards().get(0).getBackground())))
                            cardUpdateMessage.background = bgPic;
                        if (StringUtils.isEmpty(cardUpdateMessage.background))
                            cardUpdateMessage.background = pageInfo.getBackground();
                        cardUpdateMessage.disappearBackgroundScrolling = pageInfo.isDisappearBackgroundScrolling();
                        cardUpdateMessage.flipDownImage = pageInfo.getBase().getFlipDownImage();
                    }
                    PageInitJob.this.dispatchResult(cardUpdateMessage, l);
                    PageInitJob.this.pageState.setCached(false);
                    // The timeout is set when there is no next page, except on super movie tabs.
                    if ((!pageInfo.getBase().getHasnext()) && (
                            (!HomeTabConstants.isSuperMovieTab(PageInitJob.this.request.getCategory()))))
                        PageInitJob.this.pageState.setTimeout(pageInfo.getBase().getPage_index());
                }
            }

            @Override
            public void onFailed() {
                CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                cardUpdateMessage.type = 32;
                cardUpdateMessage.forceLoad = true;
                cardUpdateMessage.pageVersion = PageInitJob.this.request.getPageVersion();
                cardUpdateMessage.pageId = PageInitJob.this.request.getPageId();
                cardUpdateMessage.pageInfoModel = null;
                cardUpdateMessage.source = 1;
                PageInitJob.this.dispatchResult(cardUpdateMessage, l);
            }
        });
    }

    @Override
    public void loadCards(int what, int loadaction, CardUpdateMessage cardUpdateMessage, PageInfoListener l)
    {
        if ((this.request.isFromLaunch()) && (this.request.isForceRefresh()))
            loadInitPageFull(l);
        else {
            loadInitPageLite(l);
        }
        if (this.request.shouldPrefetch())
        {
            // The delay is the interval for the page's period level, as looked up in
            // DataRefreshPeriodism.
            int delayTime = DataRefreshPeriodism.getInstance().getIntervalTime(DataRefreshPeriodism.getInstance().getPeriodLevel(this.request.getPageId()));
            RefreshMessage.Builder builder = new RefreshMessage.Builder();
            builder.withDataFrom(11);
            builder.withDelayTime(delayTime);
            builder.withPageNo(1);
            builder.withTabId(StringUtils.parseInt(this.request.getPageType()));
            // elapsedRealtime is monotonic, so device clock changes do not shift the recorded
            // update time.
            builder.withUpdateTime(SystemClock.elapsedRealtime());
            builder.withSourceId(this.request.getPageId());
            builder.withUikitEngineId(this.request.getPageVersion());
            RefreshMessage refreshMessage = builder.build();

            // Messages already queued for this tab are removed first, so repeated inits leave one
            // pending refresh instead of stacking several.
            RefreshSender.getInstance().removeTabMessages(StringUtils.parseInt(this.request.getPageType()));
            RefreshSender.getInstance().sendRefreshMessage(refreshMessage);
            LogUtils.d("UikitDataLoader-PageInitJob", new Object[] { "refresh-pager, send interval refresh msg, tabId = ", this.request.getPageType(), ", tabName = ", this.request.getTabName(), ", interval = ", Long.valueOf(refreshMessage.getDelayTime()) });
        }
    }
}
