/*
 * Turns page-loading requests for one tab into jobs from the shared job queue, then fans the
 * resulting page data out into follow-up card messages. Hiding or stopping the page calls
 * requestFirstPage, which either cancels with a type 32 message for an empty page or posts a
 * delayed type 1 message. handleEvent switches on the message type: type 1 runs the page init job,
 * whose callbacks store the page in pageState and, through addCardUpdateTasks, post more typed
 * messages that come back through handleEvent to card-specific jobs. When force refresh is on,
 * GiantAdObserver holds card updates back until the "new_giant_ad_show_completed" bus event
 * arrives. config, pageState, jobQueue and the handler are shared by every path.
 */
package com.norlelor.video.lib.share.uikit2.loader;

import android.os.Message;
import android.text.TextUtils;

import com.norlelor.uikit.model.Advertisement;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.cache.CardCacheManager;
import com.norlelor.video.lib.share.cache.PageCacheWriter;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;
import com.norlelor.video.lib.share.uikit2.loader.event.PageStateDispatcher;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Relies on the superclass for config, pageState, jobQueue, handler, sendToHandler and
 * cancelEvent; each message handled here carries its type in CardUpdateMessage.type.
 */
public class PageDataLoader extends UikitDataLoader {

    /**
     * Null until onPageHidden runs with force refresh on, and replaced by a new observer on each
     * such call; the type 1 onPageInfoChanged callback reads it to decide whether card updates
     * must wait.
     */
    private GiantAdObserver giantAdObserver;

    public PageDataLoader(UikitLoaderSetting config) {
        super(config);
    }

    /**
     * Walks every card of the page and posts zero or more typed CardUpdateMessages through
     * sendToHandler; each carries page version, page id, card id and page index so handleEvent can
     * route it to a job. A null page does nothing. Called from the type 1, 16 and 17 callbacks and
     * from GiantAdObserver.update.
     */
    private void addCardUpdateTasks(PageInfoModel pageInfoModel) {
        LogUtils.d("UikitDataLoader", "addUpdateCardInfoTask");
        if (pageInfoModel == null) {
            return;
        }
        List<CardInfoModel> cardInfoList = pageInfoModel.getCards();
        if (!ListUtils.isEmpty(cardInfoList)) {
            // Iterates over a CopyOnWriteArrayList copied from the card list at this moment, so
            // changes to the page's own list during the loop do not affect which cards are
            // visited.
            for (CardInfoModel cardInfoModel : new CopyOnWriteArrayList<>(
                    cardInfoList)) {
                final String source = cardInfoModel.getSource();
                LogUtils.d("UikitDataLoader", "addUpdateCardInfoTask, source = ", source);
                // A null source skips only the source-based messages; the advertisement handling
                // below still runs for that card.
                if (null != source) {
                    // The first matching branch wins, so a card yields at most one source-based
                    // message. App-type sources need load-more on, and "launcherApp" also needs a
                    // home-version build. Example: "launcherApp" on a non-home build matches no
                    // branch and posts nothing.
                    if (config.isLoadMore() && (source.equals("app") || source
                            .equals("appStore") || source.equals("recommendedApp") || source
                            .equals("landerel_recommendedApp") || (source.equals("launcherApp")
                            && Project.getInstance().getBuild().isHomeVersion()))) {
                        // Carries the card itself; handleEvent sends type 66 to the app card job.
                        CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                        cardUpdateMessage.type = 66;
                        cardUpdateMessage.pageVersion = config.getPageVersion();
                        cardUpdateMessage.pageId = config.getPageId();
                        cardUpdateMessage.cardId = cardInfoModel.getId();
                        cardUpdateMessage.pageIndex = pageInfoModel.getBase().getPage_index();
                        cardUpdateMessage.card = cardInfoModel;
                        cardUpdateMessage.source = source;
                        Message msg = android.os.Message.obtain();
                        msg.obj = cardUpdateMessage;
                        sendToHandler(msg);
                    } else if (config.isDataReady() && source.equals("carouselhistory")) {
                        CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                        cardUpdateMessage.type = 81;
                        cardUpdateMessage.pageVersion = config.getPageVersion();
                        cardUpdateMessage.pageId = config.getPageId();
                        cardUpdateMessage.cardId = cardInfoModel.getId();
                        cardUpdateMessage.source = cardInfoModel.getSource();
                        cardUpdateMessage.pageIndex = pageInfoModel.getBase().getPage_index();
                        cardUpdateMessage.pageInfoModel = pageInfoModel;
                        Message msg = android.os.Message.obtain();
                        msg.obj = cardUpdateMessage;
                        sendToHandler(msg);
                    } else if (source.equals("tvLiveRecord")) {
                        CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                        cardUpdateMessage.type = 101;
                        cardUpdateMessage.pageVersion = config.getPageVersion();
                        cardUpdateMessage.pageId = config.getPageId();
                        cardUpdateMessage.cardId = cardInfoModel.getId();
                        cardUpdateMessage.source = cardInfoModel.getSource();
                        cardUpdateMessage.pageIndex = pageInfoModel.getBase().getPage_index();
                        cardUpdateMessage.pageInfoModel = pageInfoModel;
                        Message msg = android.os.Message.obtain();
                        msg.obj = cardUpdateMessage;
                        sendToHandler(msg);
                    }
                }
                // Advertisement handling runs for every card regardless of its source, but only
                // with auto refresh on and a non-empty advertisement list.
                if (config.isAutoRefresh()) {
                    if (cardInfoModel.advertisement != null && cardInfoModel.advertisement.size() > 0) {
                        // Marketing ads and new-user tasks are gathered per card so that each kind
                        // produces at most one message per card, while type "1" ads produce one
                        // message each.
                        List<Advertisement> qAds = new ArrayList<>();
                        List<Advertisement> qNewUserTasks = new ArrayList<>();
                        for (Advertisement ad : cardInfoModel.advertisement) {
                            LogUtils.i("UikitDataLoader", "ad.adType = ", ad.adType);
                            // An ad needs both an ID and a location to be posted; an ad with
                            // either one empty is skipped without a log line.
                            if ("1".equals(ad.adType)) {
                                //azt
                                if (!StringUtils.isEmpty(ad.advertisementID) && !StringUtils.isEmpty(ad.advertisementLocation)) {
                                    CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                                    cardUpdateMessage.type = 67;
                                    cardUpdateMessage.pageVersion = config.getPageVersion();
                                    cardUpdateMessage.pageId = config.getPageId();
                                    cardUpdateMessage.cardId = cardInfoModel.getId();
                                    cardUpdateMessage.source = cardInfoModel.getSource();
                                    cardUpdateMessage.pageIndex = pageInfoModel.getBase().getPage_index();
                                    cardUpdateMessage.azt = ad.advertisementID;
                                    cardUpdateMessage.adLocation = ad.advertisementLocation;
                                    cardUpdateMessage.pageInfoModel = pageInfoModel;
                                    cardUpdateMessage.card = cardInfoModel;
                                    Message msg = android.os.Message.obtain();
                                    msg.obj = cardUpdateMessage;
                                    sendToHandler(msg);
                                    LogUtils.i("UikitDataLoader", "advertisement-azt-", ad.advertisementID, ", index-", ad.advertisementLocation, ", cardid-", cardInfoModel.getId());
                                }
                            } else if ("2".equals(ad.adType)) {//Marketing Ad
                                // The location must be non-empty and digits only. Example: "3" is
                                // kept and "3a" is dropped; the empty check comes first and
                                // catches "".
                                if (!TextUtils.isEmpty(ad.adCode) && !TextUtils.isEmpty(ad.advertisementLocation) && TextUtils.isDigitsOnly(ad.advertisementLocation)) {
                                    qAds.add(ad);
                                    LogUtils.i("UikitDataLoader", "ad marketing adCode=", ad.adCode, ", advertisementLocation=", ad.advertisementLocation, ", cardid-", cardInfoModel.getId());
                                }
                            } else if ("3".equals(ad.adType)) {
                                // Needs both a position and an activity type, and an activity type
                                // of "play_task_card" is excluded.
                                if (!StringUtils.isEmpty(ad.activityPosition) && !StringUtils.isEmpty(ad.activitytype) && !"play_task_card".equals(ad.activitytype)) {
                                    qNewUserTasks.add(ad);
                                    LogUtils.i("UikitDataLoader", "inactiveuser-azt-", ad.activitytype, ", index-", ad.activityPosition, ", cardid-", cardInfoModel.getId());
                                }
                            }
                        }

                        // Marketing ads are sent only when the dynamic data model allows market
                        // info; otherwise the collected list is dropped for this card.
                        if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo()
                                && !qAds.isEmpty()) {
                            CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                            cardUpdateMessage.type = 86;
                            cardUpdateMessage.pageVersion = config.getPageVersion();
                            cardUpdateMessage.pageId = config.getPageId();
                            cardUpdateMessage.cardId = cardInfoModel.getId();
                            cardUpdateMessage.source = cardInfoModel.getSource();
                            cardUpdateMessage.pageIndex = pageInfoModel.getBase().getPage_index();
                            // The payload is the list of accepted marketing ads; handleEvent
                            // routes type 86 to the item merge job.
                            cardUpdateMessage.payload = qAds;
                            cardUpdateMessage.pageInfoModel = pageInfoModel;
                            cardUpdateMessage.card = cardInfoModel;
                            Message msg = android.os.Message.obtain();
                            msg.obj = cardUpdateMessage;
                            sendToHandler(msg);
                        }

                        // New-user tasks are not gated by the market-info switch; type 100 goes to
                        // the item append job.
                        if (!qNewUserTasks.isEmpty()) {
                            CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                            cardUpdateMessage.type = 100;
                            cardUpdateMessage.pageVersion = config.getPageVersion();
                            cardUpdateMessage.pageId = config.getPageId();
                            cardUpdateMessage.cardId = cardInfoModel.getId();
                            cardUpdateMessage.source = cardInfoModel.getSource();
                            cardUpdateMessage.pageIndex = pageInfoModel.getBase().getPage_index();
                            cardUpdateMessage.payload = qNewUserTasks;
                            cardUpdateMessage.pageInfoModel = pageInfoModel;
                            cardUpdateMessage.card = cardInfoModel;
                            Message msg = android.os.Message.obtain();
                            msg.obj = cardUpdateMessage;
                            sendToHandler(msg);
                        }
                    }
                }
            }
        }
    }

    /**
     * The caller's value is kept as dataFrom, and case 1 later uses it as the config priority and
     * the retry count.
     */
    private void requestFirstPage(int from) {
        LogUtils.d("UikitDataLoader", "refresh-page, load first page data , dataFrom = ", from);
        // An empty page is not loaded; a type 32 message with a null page model goes straight to
        // cancelEvent.
        if (config.isEmptyPage()) { //为空
            CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
            cardUpdateMessage.pageVersion = config.getPageVersion();
            cardUpdateMessage.type = 32;
            cardUpdateMessage.pageId = config.getPageId();
            cardUpdateMessage.pageInfoModel = null;
            cardUpdateMessage.dataFrom = from;
            cancelEvent(cardUpdateMessage);
        } else {

            CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
            cardUpdateMessage.pageVersion = config.getPageVersion();
            cardUpdateMessage.type = 1;
            // The first page is always index 1.
            cardUpdateMessage.pageIndex = 1;
            cardUpdateMessage.dataFrom = from;
            cardUpdateMessage.pageId = config.getPageId();
            // With no handler the request is not posted, so no type 1 event follows.
            if (handler != null) {
                Message msg = android.os.Message.obtain();
                msg.obj = cardUpdateMessage;
                // The delay comes from the tab-change interval, and the message returns to
                // handleEvent as type 1.
                handler.sendMessageDelayed(msg, FunctionModeTool.get().getIntevalTabChange());
            }
        }
    }

    @Override
    public void stopLoading() {
        // Stopping reuses the hide path with -1, which also becomes the dataFrom of the first-page
        // request.
        onPageHidden(-1);
    }

    @Override
    protected void handleEvent(CardUpdateMessage msg) {
        LogUtils.d("UikitDataLoader", "refresh-page, invokeAction >> eventtypt = ", msg.type, ", tabName = "
                , config.getTabName(), ", tabId = ", config.getPageType(), ", dataFrom = ", msg.dataFrom);
        switch (msg.type) {
            // Clears title, page key, source name and timeout and sets hasMore before loading, so
            // state from an earlier load does not leak into the new one. Dispatch is paused until
            // something elsewhere resumes it; case 48 checks this flag.
            case 1:
                config.setTitle("");
                pageState.setPageKey("");
                pageState.setSourceName("");
                pageState.setPageType(1);
                pageState.resetTimeout();
                pageState.setHasMore(true);
                config.setPriority(msg.dataFrom);
                PageStateDispatcher.getInstance().setDispatchPaused(true);
                // With force refresh the home page cache job is started with the same message
                // before the page init job.
                if (config.isForceRefresh()) {
                    jobQueue.createHomePageCacheJob(this, config).onPageLoad(1, 0, msg, null);
                }
                // Kept because inside the anonymous listener "this" refers to the listener, not
                // the loader.
                PageDataLoader pageDataLoader = this;
                jobQueue.createPageInitJob(this, config).onPageLoad(1, 0, msg, new PageInfoListener() {
                    @Override
                    public void onPageInfoReady(PageInfoModel pageInfoModel) {
                        // A null page model leaves pageState untouched. Each job gets a fresh
                        // message that carries the page model and the original dataFrom.
                        if (pageInfoModel != null) {
                            CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                            cardUpdateMessage.pageInfoModel = pageInfoModel;
                            cardUpdateMessage.pageIndex = 1;
                            cardUpdateMessage.dataFrom = msg.dataFrom;
                            // Example: from launch, force refresh on, skip cache off gives card
                            // title, hot video, giant screen ad and recommend card jobs; the card
                            // type filter job runs only when force refresh is off.
                            if (config.isFromLaunch()) {
                                jobQueue.createCardTitleJob(pageDataLoader, config).onPageLoad(1, 0, cardUpdateMessage, null);
                                jobQueue.createHotVideoJob(pageDataLoader, config).onPageLoad(1, 0, cardUpdateMessage, null);
                                if (config.isForceRefresh()) {
                                    jobQueue.createGiantScreenAdJob(pageDataLoader, config).onPageLoad(1, 0, cardUpdateMessage, null);
                                    jobQueue.createRecommendCardJob(pageDataLoader, config).onPageLoad(1, 0, cardUpdateMessage, null);
                                }
                                if (config.isSkipCache()) {
                                    jobQueue.createSLVideoGuideJob(pageDataLoader, config).onPageLoad(1, 0, cardUpdateMessage, null);
                                }
                                if (!config.isForceRefresh()) {
                                    jobQueue.createCardTypeFilterJob(pageDataLoader, config).onPageLoad(1, 0, cardUpdateMessage, null);
                                }

                                // The app card job also needs the refresh flag and feature two;
                                // case 48 applies the same rule.
                                if (config.isNeedsRefresh() && FeatureFlags.isFeatureTwo()) {
                                    LogUtils.d("UikitDataLoader", "add app card module!");
                                    jobQueue.createAppCardJob(pageDataLoader, config).onPageLoad(1, 0, cardUpdateMessage, null);
                                }
                            }
                            // Page key and source name both take the session id; case 16 later
                            // copies the source name back into the page key.
                            pageState.setPageKey(pageInfoModel.getBase().getSessionId());
                            pageState.setSourceName(pageInfoModel.getBase().getSessionId());
                            // The stored page is the one GiantAdObserver.update passes to
                            // addCardUpdateTasks, so deferred card updates depend on this call.
                            pageState.setPageInfo(pageInfoModel);
                            pageState.setRetryCount(msg.dataFrom);
                        }
                    }

                    @Override
                    public void onPageInfoChanged(PageInfoModel pageInfoModel) {
                        // Errored ads for this page are cleared before any new card work, even
                        // when the page model is null.
                        AdsClientUtils.clearErrorAd(config.getPageId());
                        if (pageInfoModel != null) {
                            CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                            cardUpdateMessage.pageIndex = 1;
                            cardUpdateMessage.pageInfoModel = pageInfoModel;
                            // card updates wait until the giant ad has finished showing
                            if (giantAdObserver != null) {
                                LogUtils.i("UikitDataLoader", "Giant Ad has finished? ", giantAdObserver.isAdShowFinished());
                                if (giantAdObserver.isAdShowFinished()) {
                                    addCardUpdateTasks(pageInfoModel);
                                } else {
                                    giantAdObserver.setNeedsCardUpdate(true);
                                }
                            }
                            // Force refresh starts the giant screen ad job with 1 as the second
                            // argument, where onPageInfoReady passed 0.
                            if (config.isForceRefresh()) {
                                jobQueue.createGiantScreenAdJob(pageDataLoader, config).onPageLoad(1, 1, cardUpdateMessage, null);
                            }
                            // Without force refresh the card updates run here whether or not an
                            // observer exists.
                            if (!config.isForceRefresh()) {
                                addCardUpdateTasks(pageInfoModel);
                            }
                            if (config.isPaused()) {
                                jobQueue.createRecordRecommendJob(pageDataLoader, config).onPageLoad(1, 1, cardUpdateMessage, null);
                            }

                            // A max retry of 3 skips caching; any other value is passed as the
                            // first argument of putPage for page index 1.
                            if (config.getMaxRetry() != 3) {
                                CardCacheManager.getInstance().putPage(
                                        config.getMaxRetry(),
                                        config.getPageId(), 1,
                                        config.getPageVersion(),
                                        pageInfoModel);
                            }
                        }
                    }
                });
                // Set after onPageLoad returns, not inside either callback.
                pageState.setPageIndex(-1);
                break;

            // When the time update job reports a page, a type 16 message is posted so the on-top
            // job reloads page 1.
            case 98:
                jobQueue.createTimeUpdateJob(this, config).onPageLoad(98, 0, msg, new PageInfoListener() {
                    @Override
                    public void onPageInfoReady(PageInfoModel pageInfoModel) {
                        if (pageInfoModel != null) {
                            CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                            cardUpdateMessage.pageVersion = config.getPageVersion();
                            cardUpdateMessage.pageIndex = 1;
                            cardUpdateMessage.pageId = config.getPageId();
                            cardUpdateMessage.type = 16;
                            Message msg = android.os.Message.obtain();
                            msg.obj = cardUpdateMessage;
                            sendToHandler(msg);
                        }
                    }

                    @Override
                    public void onPageInfoChanged(PageInfoModel pageInfoModel) {

                    }
                });
                break;
            // Resets the page index before the on-top job, the same value case 1 sets after its
            // init job.
            case 16:
                pageState.setPageIndex(-1);
                PageDataLoader refreshLoader = this;
                jobQueue.createPageOnTopJob(this, config).onPageLoad(16, 0, msg,
                        new PageInfoListener() {
                            @Override
                            public void onPageInfoReady(PageInfoModel pageInfoModel) {
                                if (pageInfoModel != null) {
                                    CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                                    cardUpdateMessage.pageInfoModel = pageInfoModel;
                                    jobQueue.createCardTitleJob(refreshLoader, config).onPageLoad(1, 0, cardUpdateMessage, null);
                                    // The page id string is turned into an int for the page cache
                                    // writer.
                                    PageCacheWriter.savePage(StringUtils.parseInt(config.getPageId()), pageInfoModel);
                                }
                            }

                            @Override
                            public void onPageInfoChanged(PageInfoModel pageInfoModel) {
                                // Restores the page key from the source name saved by the type 1
                                // or type 48 callbacks.
                                pageState.setPageKey(pageState.getSourceName());
                                AdsClientUtils.clearErrorAd(config.getPageId());
                                if (pageInfoModel != null) {
                                    // Card updates and hot video preload run only for a non-null
                                    // page; force refresh also reruns the recommend card job.
                                    addCardUpdateTasks(pageInfoModel);
                                    GetInterfaceTools.getPlayerProvider().getHotVideoPreloader().startPreload();
                                    if (config.isForceRefresh()) {
                                        CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                                        cardUpdateMessage.pageInfoModel = pageInfoModel;
                                        cardUpdateMessage.pageIndex = 1;
                                        jobQueue.createRecommendCardJob(refreshLoader, config).onPageLoad(16, 0, cardUpdateMessage, null);
                                    }
                                }
                                // The cache entries for the page from index 1 are removed and then
                                // replaced with pageState's stored page, not the callback's
                                // argument; this runs even when the argument is null.
                                int maxRetry = config.getMaxRetry();
                                CardCacheManager.getInstance().removePagesFrom(maxRetry, config.getPageId(), 1, config.getPageVersion());
                                CardCacheManager.getInstance().putPage(maxRetry, config.getPageId(), 1, config.getPageVersion(), pageState.getPageInfo());
                            }
                        });
                break;
            // Marks the page as not loaded; on launch pages the dispatcher also gets the page
            // version.
            case 18:
                pageState.setLoaded(false);
                if (config.isFromLaunch()) {
                    PageStateDispatcher.getInstance().setUnusedIndex(config.getPageVersion());
                }
                break;
            // Loading more pages sets the title from the current page key and a fixed priority of
            // 10.
            case 17:
                config.setTitle(pageState.getPageKey());
                config.setPriority(10);
                PageDataLoader pageD = this;
                jobQueue.createPageAddJob(this, config).onPageLoad(17, 0, msg,
                        new PageInfoListener() {
                            @Override
                            public void onPageInfoReady(PageInfoModel pageInfoModel) {

                                // The card title job runs even for a null page model; only the
                                // base reads below are null-checked.
                                CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                                cardUpdateMessage.pageInfoModel = pageInfoModel;
                                cardUpdateMessage.dataFrom = msg.dataFrom;
                                jobQueue.createCardTitleJob(pageD, config).onPageLoad(1, 0, cardUpdateMessage, null);

                                if (pageInfoModel != null && pageInfoModel.getBase() != null) {
                                    // With no next page the timeout is set from the last page's
                                    // index. Example: page_index 4 and hasnext false call
                                    // setTimeout(4).
                                    if (!pageInfoModel.getBase().getHasnext()) {
                                        pageState.setTimeout(pageInfoModel.getBase().getPage_index());
                                    }
                                    pageState.setPageKey(pageInfoModel.getBase().getSessionId());
                                }

                            }

                            @Override
                            public void onPageInfoChanged(PageInfoModel pageInfoModel) {
                                // addCardUpdateTasks returns at once for a null page, so no check
                                // is needed here.
                                addCardUpdateTasks(pageInfoModel);
                            }
                        });
                break;
            // Like case 1 it clears the title and takes the priority from dataFrom, but it runs
            // the time update job instead of the init job.
            case 48:
                config.setTitle("");
                config.setPriority(msg.dataFrom);
                PageDataLoader pageLoader = this;
                jobQueue.createTimeUpdateJob(this, config).onPageLoad(48, 0, msg,
                        new PageInfoListener() {
                            @Override
                            public void onPageInfoReady(PageInfoModel pageInfoModel) {
                                if (pageInfoModel != null) {

                                    CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
                                    cardUpdateMessage.pageInfoModel = pageInfoModel;
                                    cardUpdateMessage.pageIndex = 1;
                                    // Marked as a first load for the recommend card job, unlike
                                    // the type 1 path, which leaves this field unset.
                                    cardUpdateMessage.isFirstLoad = true;
                                    cardUpdateMessage.dataFrom = msg.dataFrom;
                                    jobQueue.createRecommendCardJob(pageLoader, config).onPageLoad(48, 0, cardUpdateMessage, null);

                                    if (config.isNeedsRefresh() && FeatureFlags.isFeatureTwo()) {
                                        LogUtils.d("UikitDataLoader", "add app card module!");
                                        CardUpdateMessage cardUpdateMessage1 = new CardUpdateMessage();
                                        cardUpdateMessage1.pageInfoModel = pageInfoModel;
                                        cardUpdateMessage1.pageIndex = 1;
                                        cardUpdateMessage1.isFirstLoad = true;
                                        cardUpdateMessage1.dataFrom = msg.dataFrom;
                                        jobQueue.createAppCardJob(pageLoader, config).onPageLoad(1, 0, cardUpdateMessage1, null);
                                    }

                                    // Only when the page is already loaded and dispatch is still
                                    // paused does this post a type 16 refresh and save the session
                                    // id as source name, which case 16 then copies into the page
                                    // key.
                                    if (pageState.isLoaded() && PageStateDispatcher.getInstance().isDispatchPaused()) {
                                        CardUpdateMessage cardUpdateMessage1 = new CardUpdateMessage();
                                        cardUpdateMessage1.pageVersion = config.getPageVersion();
                                        cardUpdateMessage1.pageIndex = 1;
                                        cardUpdateMessage1.pageId = config.getPageId();
                                        cardUpdateMessage1.type = 16;
                                        Message msg1 = android.os.Message.obtain();
                                        msg1.obj = cardUpdateMessage1;
                                        sendToHandler(msg1);
                                        pageState.setSourceName(pageInfoModel.getBase().getSessionId());
                                    }

                                    // The dataFrom value is stored in pageState's retry count, as
                                    // in case 1.
                                    pageState.setRetryCount(msg.dataFrom);
                                }
                            }

                            @Override
                            public void onPageInfoChanged(PageInfoModel pageInfoModel) {

                            }
                        });
                break;
            // Cases from here on each pass the message unchanged to one job, named by its create
            // method.
            case 20:
                jobQueue.createFeedCardJob(this, config).onPageLoad(20, 0, msg, null);
                break;
            case 83:
                // Removes cached pages from the message's own page id, index and version rather
                // than config's; skipped when max retry equals 3, matching the putPage guard.
                if (config.getMaxRetry() != 3) {
                    CardCacheManager.getInstance().removePagesFrom(config.getMaxRetry(), msg.pageId, msg.pageIndex, msg.pageVersion);
                }
                break;
            case 67:
                jobQueue.createBannerAdJob(this, config).onPageLoad(67, 0, msg, null);
                break;
            case 81:
                jobQueue.createCarouselHistoryJob(this, config).onPageLoad(81, 0, msg, null);
                break;
            case 66:
                jobQueue.createAppCardJob(this, config).onPageLoad(66, 0, msg, null);
                break;
            case 86:
                jobQueue.createItemMergeJob(this, config).onPageLoad(86, 0, msg, null);
                break;
            case 100:
                jobQueue.createItemAppendJob(this, config).onPageLoad(100, 0, msg, null);
                break;
            case 101:
                // Type 101 messages come from "tvLiveRecord" cards and are ignored on builds
                // without live card support.
                if (Project.getInstance().getBuild().isSupportLiveCard()) {
                    jobQueue.createAlwaysWatchChannelJob(this, config).onPageLoad(101, 0, msg, null);
                }
                break;
            case 102:
                jobQueue.createRefreshCardJob(this, config).onPageLoad(102, 0, msg, null);
                break;
            case 103:
                jobQueue.createRealTimeCardJob(this, config).onPageLoad(103, 0, msg, null);
                break;
            case 99:
                // Besides the type 1 callbacks, a type 99 message can start the giant screen ad
                // job directly.
                jobQueue.createGiantScreenAdJob(this, config).onPageLoad(99, 0, msg, null);
                break;
            case 104:
                jobQueue.createSuperMovieDetailJob(this, config).onPageLoad(104, 0, msg, null);
                break;
        }
    }

    @Override
    public void onPageHidden(int hiddenIndex) {
        super.onPageHidden(hiddenIndex);
        requestFirstPage(hiddenIndex);
        if (config.isForceRefresh()) {
            giantAdObserver = new GiantAdObserver();
            ExtendDataBus.getInstance().register("new_giant_ad_show_completed", giantAdObserver);
        }

    }

    /**
     * Annotated for main-thread, sticky delivery from the data bus.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN, sticky = true)
    private class GiantAdObserver implements IDataBus.Observer<String> {
        /**
         * Stays false until the first bus event reaches update.
         */
        private boolean adShowFinished = false;
        /**
         * Set by the type 1 callback when page data arrives before the giant ad has finished.
         */
        private boolean needsCardUpdate = false;

        public boolean isAdShowFinished() {
            return adShowFinished;
        }

        public void setNeedsCardUpdate(boolean needsCardUpdate) {
            this.needsCardUpdate = needsCardUpdate;
        }

        @Override
        public void update(String value) {
            LogUtils.i("UikitDataLoader", "Need update card? ", needsCardUpdate);
            ExtendDataBus.getInstance().unRegister("new_giant_ad_show_completed", this);
            adShowFinished = true;
            if (needsCardUpdate) {
                needsCardUpdate = false;
                addCardUpdateTasks(pageState.getPageInfo());
            }
        }
    }
}
