/*
 * Fetches ad items for one card and writes them into that card's item list. The message payload
 * goes to DataFetcher.fetchAdItems; on success, each returned entry, keyed by a 1-based position,
 * replaces or appends an item. The card is then written to CardCacheManager unless getMaxRetry()
 * is 3. A type 34 copy of the message goes straight to loader.cancelEvent, without the listener
 * callbacks or enabled check of dispatchResult.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import android.util.SparseArray;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.share.cache.CardCacheManager;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.DataFetcher;
import com.norlelor.video.lib.share.uikit2.loader.LoadCallback;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;

import java.util.List;

/**
 * 卡片追加数据，这里只是任务调度与数据加载。更新ui的方法在上层
 */

public class ItemAppendJob extends BaseDataJob {

    public ItemAppendJob(UikitLoader loader, UikitLoaderSetting request) {
        super(loader, request);
    }

    @Override
    public void loadCards(int event, int pageIndex, final CardUpdateMessage message, PageInfoListener listener) {
        // The payload is cast to a raw List with no type check.
        List modelDatas = (List) message.payload;
        DataFetcher.fetchAdItems(modelDatas, new LoadCallback<SparseArray<ItemInfoModel>>() {
            @Override
            public void onSuccess(SparseArray<ItemInfoModel> data) {
                CardInfoModel cardInfoModel = message.card;
                List<ItemInfoModel> itemInfoModelList = cardInfoModel.getBody().getItems();
                // SparseArray keys come in ascending order, so appends chain: with 3 items, keys 4
                // and 5 both append, but a lone key 6 maps to index 5, past size 3, and is
                // dropped. Keys below 1 are skipped.
                for (int i = 0; i < data.size(); i++) {
                    int key = data.keyAt(i);
                    ItemInfoModel itemInfoModel = data.get(key);
                    int index = key - 1;
                    if (index < 0) {
                        continue;
                    }
                    if (index < itemInfoModelList.size()) {
                        itemInfoModelList.set(index, itemInfoModel);
                    } else if (index == itemInfoModelList.size()) {
                        itemInfoModelList.add(itemInfoModel);
                    }
                }
                cardInfoModel.getBody().setItems(itemInfoModelList);
                if (request.getMaxRetry() != 3) {
                    CardCacheManager.getInstance().updateCard(request.getMaxRetry()
                            , request.getPageId(), message.pageIndex
                            , message.cardId, request.getPageVersion(), cardInfoModel);
                }
                // The copy keeps the incoming message's other fields; only type, version, card and
                // page index are set here.
                CardUpdateMessage msgCopy = new CardUpdateMessage(message);
                msgCopy.type = 34;
                msgCopy.pageVersion = request.getPageVersion();
                msgCopy.card = cardInfoModel;
                msgCopy.pageIndex = message.pageIndex;
                loader.cancelEvent(msgCopy);
            }

            @Override
            public void onFailed() {

            }
        });
    }
}
