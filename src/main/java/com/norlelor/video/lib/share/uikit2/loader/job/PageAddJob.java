/*
 * Loads the page after the one in the incoming message and delivers it as a type 33 message. The
 * next page number comes from the message's page index, and a number equal to getPageType in
 * PageLoadConfig is discarded as already loaded. For getMaxRetry() values 0 and 2 the cache is
 * tried first. Otherwise, or on a cache miss, DataFetcher fetches the page; cards whose ids appear
 * in the cached previous page are dropped, and the page is dispatched and, for those same values,
 * cached. setPageType records the number only after a cached or fetched page is delivered.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.cache.CardCacheManager;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.DataFetcher;
import com.norlelor.video.lib.share.uikit2.loader.PageInfoCallback;
import com.norlelor.video.lib.share.uikit2.loader.PageLoadConfig;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;

import java.util.ArrayList;
import java.util.List;

public class PageAddJob extends BaseDataJob {
    /**
     * Shared page state whose page type value holds the number of the latest added page.
     */
    private PageLoadConfig cardLoader;

    public PageAddJob(UikitLoader loader, UikitLoaderSetting request) {
        super(loader, request);
        this.cardLoader = loader.getPageState();
    }

    @Override
    public void loadCards(int event, int pageIndex, CardUpdateMessage message, PageInfoListener listener) {
        PageInfoModel pageInfoModel = message.pageInfoModel;
        if (pageInfoModel == null)
            return;
        // An incoming page_index of 2 gives nextPage 3, and if getPageType() already returns 3 the
        // call ends without loading.
        final int nextPage = pageInfoModel.getBase().getPage_index() + 1;
        if (cardLoader.getPageType() == nextPage) {
            // 此页已经加载完毕，丢弃
            LogUtils.e("UikitDataLoader-PageAddJob", "Discard adding more cards, because the page number "
                    , nextPage, " has been loaded, page ", request.getPageId());
            return;
        }

        //先尝试从缓存读取下一页
        PageInfoModel cacheData = null;
        final int pageType = request.getMaxRetry();
        // Only getMaxRetry() values 0 and 2 read or write the page cache.
        if (pageType == 0
                || pageType == 2) {
            cacheData = CardCacheManager.getInstance().getPage(
                    pageType, request.getPageId(), nextPage, request.getPageVersion(), false);
        }
        if (cacheData != null && (pageType != 3)) {
            // A cache hit copies the incoming message and passes it straight to
            // loader.cancelEvent, skipping the listener callbacks and enabled check of
            // dispatchResult.
            CardUpdateMessage message1 = new CardUpdateMessage(message);
            message1.type = 33;
            message1.pageIndex = nextPage;
            message1.pageId = request.getPageId();
            message1.pageInfoModel = cacheData;
            message1.pageVersion = request.getPageVersion();
            loader.cancelEvent(message1);
            // Recording the page makes a repeated request for it hit the discard check above.
            cardLoader.setPageType(nextPage);
        } else {
            //没有缓存，走直接获取逻辑
            LogUtils.d("UikitDataLoader-PageAddJob", "Add Page, page no ", nextPage, "page id ", request.getPageId());
            DataFetcher.fetchListData(nextPage, request, -1, new PageInfoCallback() {
                @Override
                public void onPageInfoLoaded(PageInfoModel data) {
                    if ((pageType == 0
                            || pageType == 2)
                            && data.getCards() != null && data.getCards().size() > 0) {
                        // The previous page comes from the cache, so duplicates are removed only
                        // when that page was cached; with no cached cards, the fetched list is
                        // kept whole.
                        PageInfoModel last = CardCacheManager.getInstance().getPage(
                                pageType, request.getPageId(), nextPage - 1, request.getPageVersion(), false);
                        List<CardInfoModel> newList = data.getCards();
                        List<CardInfoModel> realAdd = new ArrayList<CardInfoModel>();
                        if (last != null && last.getCards() != null && last.getCards().size() > 0) {
                            // A new card is kept only if no card of the previous page has an id
                            // equal under ==; previous ids {5, 7} and new ids {7, 9} keep only the
                            // card with id 9.
                            for (int i = 0; i < newList.size(); i++) {
                                boolean hasMatch = false;
                                for (CardInfoModel lastModel : last.getCards()) {
                                    if (lastModel.getId() == newList.get(i).getId()) {
                                        hasMatch = true;
                                        break;
                                    }
                                }
                                if (!hasMatch)
                                    realAdd.add(newList.get(i));
                            }
                            data.setCards(realAdd);
                        }
                    }

                    cardLoader.setPageType(nextPage);
                    CardUpdateMessage message = new CardUpdateMessage();
                    message.type = 33;
                    message.pageIndex = nextPage;
                    message.pageId = request.getPageId();
                    message.pageInfoModel = data;
                    message.pageVersion = request.getPageVersion();

                    // The page is dispatched before it is cached, and the cached copy holds the
                    // filtered card list.
                    dispatchResult(message, listener);
                    if ((pageType == 0
                            || pageType == 2)) {
                        //缓存当前页
                        CardCacheManager.getInstance().putPage(
                                pageType, request.getPageId(), nextPage, request.getPageVersion(), data);
                    }
                }

                @Override
                public void onFailed() {
                    // On failure a type 33 message with a null page model still goes to
                    // loader.cancelEvent, and setPageType is not called, so a later request for
                    // the same page is not discarded.
                    LogUtils.e("UikitDataLoader-PageAddJob", "Adding more cards failed, page number is ", nextPage, " Page ", request.getPageId());
                    CardUpdateMessage message = new CardUpdateMessage();
                    message.type = 33;
                    message.pageIndex = nextPage;
                    message.pageId = request.getPageId();
                    message.pageInfoModel = null;
                    message.pageVersion = request.getPageVersion();
                    loader.cancelEvent(message);
                }
            });
        }
    }
}
