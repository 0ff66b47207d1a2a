/*
 * For messages 1 and 48, finds the first card whose source is "guesslike" and adds (on 1) or
 * removes (on 48) a refresh listener for it in slot 0 on the loader view. When that card is not
 * the last, a newly built AI recommendation card is inserted right after it, with a listener added
 * or removed in slot 1 for it. Message 16 only resumes the loader view, and any other value does
 * nothing.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.album.label.CardInfoBuildTool;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;
import com.norlelor.video.lib.share.uikit2.loader.refresh.CardInfo;

import java.util.List;

public class RecommendCardJob extends BaseDataJob {
    public RecommendCardJob(UikitLoader loader, UikitLoaderSetting setting) {
        super(loader, setting);
    }

    @Override
    public void loadCards(int what, int loadaction, CardUpdateMessage arg, PageInfoListener l) {
        if ((48 == what) || (1 == what)) {
            PageInfoModel pageInfo = arg.pageInfoModel;
            if ((pageInfo == null) || (ListUtils.isEmpty(pageInfo.getCards()))) {
                return;
            }
            List<CardInfoModel> cardInfoList = pageInfo.getCards();
            // The size is read on each pass; insertion happens just before the break, so the loop
            // never visits the inserted card.
            for (int i = 0; i < cardInfoList.size(); i++) {
                CardInfoModel cardInfo = cardInfoList.get(i);
                if ("guesslike".equals(cardInfo.getSource())) {
                    CardInfo recomendCard = new CardInfo();
                    recomendCard.cardId = cardInfo.getId();
                    recomendCard.pageVersion = this.request.getPageVersion();
                    recomendCard.pageId = this.request.getPageId();
                    // Source is copied from the incoming message so the listener entry matches its
                    // origin.
                    recomendCard.source = arg.source;
                    if (1 == what)
                        this.loader.getLoaderView().addRefreshListener(0, recomendCard);
                    else if (48 == what)
                        this.loader.getLoaderView().removeRefreshListener(0, recomendCard);
                    LogUtils.i("UikitDataLoader-RecommendCardJob", new Object[]{"find recommend card success!, ", Integer.valueOf(this.request.getPageVersion()), ", ", Integer.valueOf(recomendCard.cardId)});
                    // A guesslike card in the last position gets no companion card; with 5 cards
                    // and guesslike at index 4, only the slot 0 listener is handled.
                    if (i + 1 >= cardInfoList.size()) {
                        break;
                    }
                    CardInfoModel realTimeCard = CardInfoBuildTool.buildAiRecommendCard();
                    // Inserted into the list returned by getCards at i + 1, so the page model
                    // passed in now holds the extra card.
                    cardInfoList.add(i + 1, realTimeCard);
                    CardInfo realCardInfo = new CardInfo();
                    realCardInfo.cardId = realTimeCard.getId();
                    realCardInfo.pageVersion = this.request.getPageVersion();
                    realCardInfo.pageId = this.request.getPageId();
                    realCardInfo.source = arg.source;
                    if (1 == what)
                        this.loader.getLoaderView().addRefreshListener(1, realCardInfo);
                    else if (48 == what)
                        this.loader.getLoaderView().removeRefreshListener(1, realCardInfo);
                    LogUtils.i("UikitDataLoader-RecommendCardJob", new Object[]{"add realtime card success!, ", Integer.valueOf(this.request.getPageVersion()), ", ", Integer.valueOf(realCardInfo.cardId)});
                    // Only the first guesslike card is handled.
                    break;
                }
            }
        } else if (16 == what) {
            this.loader.getLoaderView().resume();
        }
    }
}
