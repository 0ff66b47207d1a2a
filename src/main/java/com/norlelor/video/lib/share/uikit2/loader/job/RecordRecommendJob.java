/*
 * On messages 1 or 16, and only for a request whose tab changed, walks the page's cards and
 * records two kinds. A card with source "recordRecommend" has its body items copied into
 * RecommendRecordCache. A card of type 1007 is stored in CardRecordSource under the numeric page
 * id. Null cards are logged and skipped.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.recommend.RecommendRecordCache;
import com.norlelor.video.lib.share.cache.CardRecordSource;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;

import java.util.ArrayList;
import java.util.List;

public class RecordRecommendJob extends BaseDataJob
{
    public RecordRecommendJob(UikitLoader loader, UikitLoaderSetting setting)
    {
        super(loader, setting);
    }

    @Override
    public void loadCards(int msg, int loadaction, CardUpdateMessage arg, PageInfoListener l) {
        // Any other message code, or an unchanged tab, returns at once.
        if (((1 != msg) && (16 != msg)) || (!this.request.isTabChanged()))
            return;
        PageInfoModel pageInfo = arg.pageInfoModel;
        if ((pageInfo == null) || (ListUtils.isEmpty(pageInfo.getCards())))
            return;
        List cardInfoList = pageInfo.getCards();
        for (int i = 0; i < cardInfoList.size(); i++) {
            CardInfoModel cardInfo = (CardInfoModel)cardInfoList.get(i);
            if (cardInfo == null) {
                LogUtils.e("RecordRecommendJob", "RecordRecommendJob.active, model is null!");
            } else {
                String source = cardInfo.getSource();
                if ((!StringUtils.isEmpty(source)) && ("recordRecommend".equals(source))) {
                    // The ArrayList constructor copies the items, so later changes to the card
                    // body's list do not reach the cached list.
                    RecommendRecordCache.INSTANCE.setItemList(new ArrayList(cardInfo.getBody().getItems()));
                }
                // The two checks are independent, so one card can be recorded both ways.
                if (cardInfo.getType() == 1007) {
                    // The page id string is parsed to an int key, so "1002" is stored under 1002.
                    CardRecordSource.putCard(StringUtils.parseInt(this.request.getPageId()), cardInfo);
                }
            }
        }
        // Sets the same list back; the cards are unchanged.
        pageInfo.setCards(cardInfoList);
    }
}
