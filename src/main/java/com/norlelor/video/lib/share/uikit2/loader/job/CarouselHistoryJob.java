/*
 * Finds the page's carousel-history card, binds its data with CardInfoBuildTool and dispatches it
 * as a type 34 card update.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.share.album.label.CardInfoBuildTool;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;

import java.util.List;

public class CarouselHistoryJob extends BaseDataJob {

    public CarouselHistoryJob(UikitLoader loader,
            UikitLoaderSetting settings) {
        super(loader,settings);
    }

    @Override
    public void loadCards(int requestType, int fetchType, CardUpdateMessage param, PageInfoListener callback) {
        PageInfoModel pageInfoModel = param.pageInfoModel;
        if (pageInfoModel == null) {
            return;
        }
        List<CardInfoModel> cards = pageInfoModel.getCards();
        if (cards != null && cards.size() > 0) {
            for (CardInfoModel card : cards) {
                // Only the first card whose source is "carouselhistory" is bound and dispatched,
                // because the return stops the loop; later matches are ignored, and a page without
                // one dispatches nothing. The card is bound in place, so the message carries the
                // page's own card object.
                if (card.getSource() != null && card.getSource().equals("carouselhistory")) {
                    CardInfoBuildTool.bindCarouselHistory(card);
                    CardUpdateMessage cardUpdateMessage = new CardUpdateMessage(param);
                    cardUpdateMessage.type = 34;
                    cardUpdateMessage.pageVersion = this.request.getPageVersion();
                    cardUpdateMessage.card = card;
                    cardUpdateMessage.pageIndex = param.pageIndex;
                    this.dispatchResult(cardUpdateMessage, callback);
                    return;
                }
            }
        }
    }
}
