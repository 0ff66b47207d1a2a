/*
 * Merges batch-fetched ad items into one card and reports the updated card. The message payload
 * goes to DataFetcher.fetchAdItemsBatch; on success, each entry keyed by 1-based position k
 * replaces item k-1, or is appended when k-1 equals the current list size. The card is saved to
 * CardCacheManager unless getMaxRetry() is 3. A type 34 copy of the message then goes to
 * dispatchResult, so the listener is notified and nothing is delivered once the job is disabled.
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

public class ItemMergeJob extends BaseDataJob {

    public ItemMergeJob(UikitLoader loader, UikitLoaderSetting request) {
        super(loader, request);
    }

    @Override
    public void loadCards(int event, int pageIndex, final CardUpdateMessage message, final PageInfoListener listener) {
        // The payload is cast to a raw List with no type check.
        List modelDatas = (List) message.payload;
        DataFetcher.fetchAdItemsBatch(modelDatas, new LoadCallback<SparseArray<ItemInfoModel>>() {
            @Override
            public void onSuccess(SparseArray<ItemInfoModel> data) {
                CardInfoModel cardInfoModel = message.card;
                List<ItemInfoModel> itemInfoModelList = cardInfoModel.getBody().getItems();
                // With items [a, b] and keys {1, 3, 5}, a is replaced and the key 3 item is
                // appended as the third item; key 5 maps to index 4, past the new size 3, so it is
                // dropped.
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
                // The cache is keyed by the message's page index and card id and is written before
                // the result is dispatched.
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
                dispatchResult(msgCopy, listener);
            }

            @Override
            public void onFailed() {

            }
        });
    }

}
