/*
 * Loads one banner advertisement for a card and writes it into that card at the slot named by the
 * message's adLocation. loadCards requests page data for the card id and ad location, then takes
 * the first item of the first returned card. It styles that item from the card's matching banner
 * advertisement entry and places it into the message's card. The card is then optionally cached
 * and dispatched. The message's card is edited in place rather than copied.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.Advertisement;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.cache.CardCacheManager;
import com.norlelor.video.lib.share.uikit2.loader.CardListCallback;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.DataFetcher;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BannerAdJob extends BaseDataJob {

    public BannerAdJob(UikitLoader loader, UikitLoaderSetting settings) {
        super(loader, settings);
    }

    @Override
    public void loadCards(int requestType, int fetchType, final CardUpdateMessage param, final PageInfoListener callback) {
        LogUtils.d("UikitDataLoader-BannerAdJob", "update advertisement, page ", this.request.getPageId(), ", azt ", param.azt);
        // The ad location string is parsed with StringUtils.parse(..., 1) here and again when the
        // item is placed.
        DataFetcher.fetchPageData(this.request.getPageId(), param.azt, this.request.getRetryCount(), param.cardId, StringUtils.parse(param.adLocation, 1), this.request, new CardListCallback() {

            @Override
            public void onCardsLoaded(List<CardInfoModel> cardsModel, String requestKey) {
                if (cardsModel != null && cardsModel.size() > 0) {
                    CardInfoModel cardInfoModel = cardsModel.get(0);
                    CardInfoModel card = param.card;
                    // With no card in the message, the loaded data is dropped and nothing is
                    // dispatched.
                    if (card != null) {
                        boolean itemsEmpty;
                        // A null or empty item list is replaced by a new list, and itemsEmpty
                        // records this. The item is then appended rather than set by position, and
                        // the update uses type 34.
                        if (card.getBody().getItems() != null && card.getBody().getItems().size() != 0
                                && card.getBody().getItems().size() != 0) {
                            itemsEmpty = false;
                        } else {
                            ArrayList<ItemInfoModel> newItems = new ArrayList<>(1);
                            card.getBody().setItems(newItems);
                            itemsEmpty = true;
                        }
                        ItemInfoModel itemModel = cardInfoModel.getBody().getItems().get(0);
                        List<Advertisement> advertisement = card.advertisement;
                        if (advertisement != null && advertisement.size() > 0) {
                            // Apply the style of the first banner ad configured for this location
                            Iterator<Advertisement> it = card.advertisement.iterator();
                            while (it.hasNext()) {
                                Advertisement next = it.next();
                                // Matches adType "1" with the same location string as the message,
                                // and the first match wins. Its type and style are copied onto the
                                // item, and a non-null style has its width and height converted
                                // with ResourceUtil.getPx.
                                if ("1".equals(next.adType) && next.advertisementLocation.equals(param.adLocation)) {
                                    itemModel.setType(next.type);
                                    itemModel.setStyle(next.style);
                                    if (next.style != null) {
                                        itemModel.getStyle().setW(ResourceUtil.getPx(next.style.getW()));
                                        itemModel.getStyle().setH(ResourceUtil.getPx(next.style.getH()));
                                    }
                                    break;
                                }
                            }
                        }
                        int parse = StringUtils.parse(param.adLocation, 1);
                        int itemModelListSize = card.getItemModelListSize();
                        if (itemsEmpty) {
                            card.getBody().getItems().add(itemModel);
                        } else if (parse <= itemModelListSize && parse >= 1) {
                            card.getBody().getItems().set(parse - 1, itemModel);
                        }
                        // Caching is skipped only when the request's max-retry value is 3.
                        if (BannerAdJob.this.request.getMaxRetry() != 3) {
                            CardCacheManager.getInstance().updateCard(BannerAdJob.this.request.getMaxRetry(), BannerAdJob.this.request.getPageId(), param.pageIndex, param.cardId, BannerAdJob.this.request.getPageVersion(), card);
                        }
                        CardUpdateMessage cardUpdateMessage = new CardUpdateMessage(param);
                        // Type 34 when the card had no items before, 37 when an existing item was
                        // replaced or left as it was.
                        if (itemsEmpty) {
                            cardUpdateMessage.type = 34;
                        } else {
                            cardUpdateMessage.type = 37;
                        }
                        cardUpdateMessage.pageVersion = BannerAdJob.this.request.getPageVersion();
                        cardUpdateMessage.card = card;
                        cardUpdateMessage.pageIndex = param.pageIndex;
                        BannerAdJob.this.dispatchResult(cardUpdateMessage, callback);
                    }
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }
}
