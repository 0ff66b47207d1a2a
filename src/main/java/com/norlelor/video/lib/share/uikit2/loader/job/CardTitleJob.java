/*
 * For grid layouts, every card of type 135 in the incoming page has three fields overwritten with
 * values from the loader settings in place of the server data. Nothing is returned or sent, so
 * later steps see only the edited card objects.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;

import java.util.List;

public class CardTitleJob extends BaseDataJob {
    public CardTitleJob(UikitLoader uikitLoader, UikitLoaderSetting request) {
        super(uikitLoader, request);
    }

    @Override
    public void loadCards(int loadType, int retryCount, CardUpdateMessage message, PageInfoListener listener) {
        // Applies to grid layouts only. It edits the cards of message.pageInfoModel in place and
        // dispatches no message.
        if (request.isGridLayout()) {
            // The fields are crossed over: the page name goes into the more params, the tab name
            // into the title, and the page type into the title tips.
            String tabName = request.getPageName();
            List<CardInfoModel> cards = message.pageInfoModel.getCards();
            // A null or empty card list is skipped, but message.pageInfoModel itself is read
            // without a check, so it must be non-null for grid layouts.
            if(!ListUtils.isEmpty(cards)){
                for(CardInfoModel cardInfoModel : cards){
                    if(cardInfoModel.getType() == 135){
                        cardInfoModel.setMoreParams(tabName);
                        cardInfoModel.setTitle(request.getTabName());
                        cardInfoModel.setTitle_tips(request.getPageType());
                    }
                }
            }
        }
    }
}
