/*
 * Inserts and refreshes the giant screen ad card, the type 140 card at the head of the page, using
 * the PageLoadConfig shared with the loader as its state. Event 1 during a launch-time forced
 * refresh puts a newly built card at the front of page 0. On later pages it either posts a sticky
 * OldGiantFlushModel or, if an update arrived earlier, refreshes the card. Event 99 records an
 * update, setting the fromNetwork flag and using the pageEnd flag to hold whether an animation is
 * wanted, then refreshes at once. refreshGiantAd clears both flags after acting, so each update is
 * applied only once.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.ngiantad.OldGiantFlushModel;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.album.label.CardInfoBuildTool;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.PageLoadConfig;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;

/**
 * 巨幕广告工作
 */

public class GiantScreenAdJob extends BaseDataJob {

    /**
     * Shared page state from the loader; its pageEnd and fromNetwork flags carry a pending ad
     * update from event 99 to refreshGiantAd.
     */
    private PageLoadConfig cardLoader;

    public GiantScreenAdJob(UikitLoader loader, UikitLoaderSetting request) {
        super(loader, request);
        this.cardLoader = loader.getPageState();
    }

    /**
     * 刷新第一个卡片为巨幕广告的卡片, 并且通知卡片更新视图
     *
     * @param listener
     */
    private void refreshGiantAd(PageInfoListener listener) {
        // 更新广告
        if (cardLoader.getPageInfo() != null && !ListUtils.isEmpty(cardLoader.getPageInfo().getCards())) {
            // Only the first card of the stored page is considered, and nothing happens unless
            // that card has type 140.
            CardInfoModel cardInfoModel = cardLoader.getPageInfo().getCards().get(0);
            LogUtils.d("UikitDataLoader-GiantScreenAdJob", "updateGiantAd, cardInfoModel: ", cardInfoModel);
            if (cardInfoModel != null && 140 == cardInfoModel.getType()) {
                CardInfoBuildTool.applyTitleCenterLayout(cardInfoModel);
                LogUtils.i("UikitDataLoader-GiantScreenAdJob", "needAnimation: ", cardLoader.isPageEnd());
                LogUtils.i("UikitDataLoader-GiantScreenAdJob", "isOnOtherTab: ", GiantAdManager.getInstance().isOnOtherTab);
                // On another tab no message is sent; instead the pending flag is set and the
                // "giant_ad" entry is removed from PriorityPopManager.
                if (GiantAdManager.getInstance().isOnOtherTab) {
                    // 当前在其他tab，标记广告待更新
                    GiantAdManager.getInstance().pendingGiantAdUpdate = true;
                    PriorityPopManager.getInstance().remove("giant_ad");
                } else {
                    // 如果是首页的话，正常更新
                    CardUpdateMessage giantAdUpdateMessage = new CardUpdateMessage();
                    // Sent as a type 34 update for page index 1 with the current page version,
                    // carrying the head card itself plus the loaded and pageEnd state.
                    giantAdUpdateMessage.type = 34;
                    giantAdUpdateMessage.pageIndex = 1;
                    giantAdUpdateMessage.pageVersion = request.getPageVersion();
                    giantAdUpdateMessage.card = cardInfoModel;
                    giantAdUpdateMessage.loaded = cardLoader.isLoaded();
                    giantAdUpdateMessage.pageEnd = cardLoader.isPageEnd();

                    dispatchResult(giantAdUpdateMessage, listener);
                }
                // 消费giantAd数据
                cardLoader.setFromNetwork(false);
                cardLoader.setPageEnd(false);
            }
        }
    }

    /**
     * 巨幕广告流程
     * 1. 首页创建：第一页插入巨幕广告卡片，其他页按需刷新旧巨幕或刷新广告
     * 2. 刷新巨幕广告：记录是否需要动画，并刷新广告卡片
     */
    @Override
    public void loadCards(int event, int pageIndex, CardUpdateMessage message, PageInfoListener listener) {
        switch (event) {
            case 1:
                // Nothing is inserted or refreshed if the build disables giant ads or an ad is
                // already running, and only launch-time forced refreshes go further.
                if (Project.getInstance().getBuild().enableGiantAd()
                        && !GiantAdManager.getInstance().isAdRunning()) {    //已经开启巨幕广告了，就不在创建啦
                    if (request.isFromLaunch() && request.isForceRefresh()) {
                        if (pageIndex == 0) {
                            // 创建巨幕广告卡片并插入到第一个位置
                            LogUtils.i("UikitDataLoader-GiantScreenAdJob", "buildGiandScreenAdCard");
                            // Assumes the incoming message carries a page model with a mutable
                            // card list; the built card takes index 0 and shifts the others down
                            // by one.
                            PageInfoModel pageInfoModel = message.pageInfoModel;

                            CardInfoModel cardInfoModel = CardInfoBuildTool.buildRescontainerCard();

                            pageInfoModel.getCards().add(0, cardInfoModel);
                        } else {
                            LogUtils.i("UikitDataLoader-GiantScreenAdJob", "isRefreshGiantAd=", cardLoader.isFromNetwork(), ", needFlushOldGiant=", GiantAdManager.getInstance().needFlushOldGiant);
                            // needFlushOldGiant takes precedence: when it is set, the sticky flush
                            // model is posted and no refresh happens even if fromNetwork is true.
                            if (GiantAdManager.getInstance().needFlushOldGiant) {
                                OldGiantFlushModel giantFlushInfo = new OldGiantFlushModel(false);
                                ExtendDataBus.getInstance().postStickyValue(giantFlushInfo);
                            } else if (cardLoader.isFromNetwork()) {
                                refreshGiantAd(listener);
                            }
                        }
                    }
                }

                break;
            case 99:
                LogUtils.i("UikitDataLoader-GiantScreenAdJob", "updateGiantAd ", request.getPageVersion());
                // String.valueOf turns a null payload into "null", so only a payload whose string
                // form is exactly "needAnim" can request animation, and only when animation is
                // supported.
                String payload = String.valueOf(message.payload);
                cardLoader.setPageEnd("needAnim".equals(payload) && FunctionModeTool.get().isSupportAnimation());
                cardLoader.setFromNetwork(true);
                // The flags are set before this check, so with no page loaded yet the update stays
                // recorded in them for a later refreshGiantAd call.
                if (cardLoader.getPageInfo() == null) {
                    LogUtils.i("UikitDataLoader-GiantScreenAdJob", "updateGiantAd mUpdateCardInfoModelList == null");
                    return;
                }
                refreshGiantAd(listener);
                break;
            // Other event codes are ignored.
            default:
                break;
        }
    }

}
