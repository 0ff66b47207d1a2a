/*
 * Adjusts a type 128 card at the head of the page on a requestType 1 load, before the page is
 * shown.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;

public class CardTypeFilterJob extends BaseDataJob {

    public CardTypeFilterJob(UikitLoader loader, UikitLoaderSetting settings) {
        super(loader, settings);
    }

    @Override
    public void loadCards(int requestType, int fetchType, CardUpdateMessage param, PageInfoListener callback) {
        PageInfoModel pageInfoModel;
        CardInfoModel firstCard;
        CardInfoModel paramCard;
        if (requestType == 1 && (pageInfoModel = param.pageInfoModel) != null && !ListUtils.isEmpty(pageInfoModel.getCards()) && (firstCard = pageInfoModel.getCards().get(0)) != null) {
            // During pull-to-refresh with either FunctionModeTool feature unsupported, this branch
            // is skipped. Otherwise a leading type 128 card with fewer than 4 items is removed,
            // and the card is marked as not needing modification whether it was removed or not.
            if (128 == firstCard.getType() && !(this.request.isPullToRefresh() && (!FunctionModeTool.get().isSupportFullScreenPlayCard() || !FunctionModeTool.get().isSupportHomePageWindowPlay()))) {
                if (firstCard.getItemModelListSize() < 4) {
                    pageInfoModel.getCards().remove(0);
                }
                firstCard.setNeedModify(false);
            } else if (this.request.isPullToRefresh() && 128 == (paramCard = pageInfoModel.getCards().get(0)).getType() && (!FunctionModeTool.get().isSupportFullScreenPlayCard() || !FunctionModeTool.get().isSupportHomePageWindowPlay())) {
                pageInfoModel.getCards().remove(paramCard);
            }
        }
    }
}
