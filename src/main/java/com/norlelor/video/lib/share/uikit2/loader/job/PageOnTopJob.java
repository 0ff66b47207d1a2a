/*
 * Handles a page being brought to the top. It marks the page as loaded, records it as the current
 * page in PageStateDispatcher and pauses dispatch, then either replays the page info held in
 * PageLoadConfig as a forced type-32 update, or dispatches a bare message with no model. Both
 * branches clear the cached flag afterwards, so a second call with no new cached data takes the
 * bare branch.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.PageLoadConfig;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;
import com.norlelor.video.lib.share.uikit2.loader.event.PageStateDispatcher;

public class PageOnTopJob extends BaseDataJob
{
    private PageLoadConfig pageState;

    public PageOnTopJob(UikitLoader uikitLoader, UikitLoaderSetting setting)
    {
        super(uikitLoader, setting);
        this.pageState = uikitLoader.getPageState();
    }

    @Override
    public void loadCards(int msg, int loadaction, CardUpdateMessage arg, PageInfoListener l) {
        LogUtils.i("UikitDataLoader-PageOnTopJob", new Object[] { "scroll to top, page ", this.request.getPageId(), ", need update? ", Boolean.valueOf(this.pageState.isCached()) });
        // Page type 1 and loaded true; PageInitJob's full path checks isLoaded to choose between
        // dispatching at once and marking data as cached.
        this.pageState.setPageType(1);
        this.pageState.setLoaded(true);
        PageStateDispatcher.getInstance().setUnusedIndex(this.request.getPageVersion());
        PageStateDispatcher.getInstance().setCurrentPageId(this.request.getPageId());
        PageStateDispatcher.getInstance().setHomeActive(true);
        PageStateDispatcher.getInstance().setDispatchPaused(true);
        // Replay needs both the cached flag and stored page info; the timeout is reset before
        // replaying.
        if ((this.pageState.isCached()) && (this.pageState.getPageInfo() != null)) {
            this.pageState.resetTimeout();
            PageInfoModel data1 = this.pageState.getPageInfo();
            // Starts as a copy of the incoming message, then overrides the type, ids, forceLoad
            // and model.
            CardUpdateMessage callback1 = new CardUpdateMessage(arg);
            callback1.type = 32;
            callback1.pageVersion = this.request.getPageVersion();
            callback1.pageId = this.request.getPageId();
            callback1.forceLoad = true;
            callback1.pageInfoModel = data1;
            if (this.request.isFromLaunch()) {
                String bk="";
                // Only when the tab-background feature is on and cards exist. A first card of type
                // 140 is passed over for the second when there is one: cards [140, X] take X's
                // background, while [140] alone uses card 0. Otherwise the page background is the
                // fallback.
                if ((FunctionModeTool.get().isSupportTabPageBackground()) && (!ListUtils.isEmpty(data1.getCards())))
                {
                    CardInfoModel cardInfoModel = data1.getCards().get(0);
                    if ((cardInfoModel.getType() == 140) && (data1.getCards().size() > 1))
                        cardInfoModel = data1.getCards().get(1);
                    if (cardInfoModel != null) {
                        bk = cardInfoModel.getBackground();
                        if (!StringUtils.isEmpty(bk))
                            callback1.background = bk;
                    }
                }
                if (StringUtils.isEmpty(callback1.background))
                    callback1.background = data1.getBackground();
                callback1.disappearBackgroundScrolling = data1.isDisappearBackgroundScrolling();
                callback1.flipDownImage = data1.getBase().getFlipDownImage();
            }
            dispatchResult(callback1, l);
            this.pageState.setCached(false);
        }
        else
        {
            // With no cached data the message carries only ids and source 1; type keeps its
            // default and the model is null.
            CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
            cardUpdateMessage.pageInfoModel = null;
            cardUpdateMessage.pageId = this.request.getPageId();
            cardUpdateMessage.pageVersion = this.request.getPageVersion();
            cardUpdateMessage.source = 1;
            dispatchResult(cardUpdateMessage, l);
            this.pageState.setCached(false);
        }
    }
}
