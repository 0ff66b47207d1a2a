/*
 * Builds a series-guide card that feeds recommended layout entries from RecommendRecordCache into
 * the model, then cuts the body off after its first item of type 2009. setModel and onStart
 * register one observer on three history keys of the data bus. Each event resends the stored model
 * to the parent through refreshCard and moves focus to the first or last layout position,
 * depending on the type of the last clicked item. onDestroy drops the observer from all three
 * keys.
 */
package com.norlelor.video.lib.share.card;

import android.util.Log;
import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.album.label.CardInfoBuildTool;
import com.norlelor.video.lib.share.data.recommend.RecommendRecordCache;

import java.util.List;

public class SeriesGuideCard extends ColumnGroupCard {
    public SeriesGuideCard() {
        Log.d("SeriesGuideCard", "constructor");

        // Created eagerly; registerHistoryObservers replaces it only if the field is null, so the
        // same instance is used for every key.
        this.historyObserver = new SeriesGuideHistoryObserver();
    }

    private void refreshCard() {
        // cardModel is null until the first setModel, and in that case only the focus step runs.
        if (this.cardModel != null) {
            getParent().updateCardModel(this.cardModel);
        }

        focusEdgeItem();
    }

    /**
     * Finds the index of the first non-null body item whose type is 2009, giving -1 for an empty
     * list or no match; setModel trims the body at this index.
     */
    private int findRecordItemIndex() {
        int count = ListUtils.getCount(getBody().getItems());
        for (int i = 0; i < count; i++) {
            Item item = getBody().getItems().get(i);
            if (item != null && item.getType() == 2009) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Because this runs from both setModel and onStart, each key is unregistered first so the
     * observer is not stacked on the same key.
     */
    private void registerHistoryObservers() {
        if (this.historyObserver == null) {
            this.historyObserver = new SeriesGuideHistoryObserver();
        }

        ExtendDataBus.getInstance().unRegister("history_cloud_sync_finished", this.historyObserver);
        ExtendDataBus.getInstance().register("history_cloud_sync_finished", this.historyObserver);

        ExtendDataBus.getInstance().unRegister("history_db_reload_finished", this.historyObserver);
        ExtendDataBus.getInstance().register("history_db_reload_finished", this.historyObserver);

        ExtendDataBus.getInstance().unRegister("history_delete", this.historyObserver);
        ExtendDataBus.getInstance().register("history_delete", this.historyObserver);
    }

    private void focusEdgeItem() {
        // Nothing happens until an item has been clicked through SeriesGuideActionPolicy, the only
        // place that sets focusedItem.
        if (this.focusedItem != null) {
            // A non-2009 clicked item moves focus to the block layout's first position, and a 2009
            // item moves it to the last; in both cases only when isOutRang does not flag the
            // root's current focus position.
            if (this.focusedItem.getModel().getType() != 2009) {
                int firstPos = this.getBody().getBlockLayout().getFirstPosition();
                int focusedPos = getParent().getRoot().getFocusPosition();
                if (!this.getBody().getBlockLayout().isOutRang(focusedPos)) {
                    Log.d("SeriesGuideCard", "onDataChange firstPos: " + firstPos);
                    getParent().getRoot().setFocusPosition(firstPos);
                }
            }
            else {
                int lastPos = this.getBody().getBlockLayout().getLastPosition();
                int focusedPos = getParent().getRoot().getFocusPosition();
                if (!this.getBody().getBlockLayout().isOutRang(focusedPos)) {
                    Log.d("SeriesGuideCard", "onDataChange lastPos: " + lastPos);
                    getParent().getRoot().setFocusPosition(lastPos);
                }
            }
        }
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return new SeriesGuideActionPolicy(this);
    }

    @Override
    protected void onDestroy() {
        Log.d("SeriesGuideCard", "onDestroy");

        super.onDestroy();

        // The keys here mirror registerHistoryObservers so that no event reaches the card after
        // destruction.
        if (this.historyObserver != null) {
            ExtendDataBus.getInstance().unRegister("history_cloud_sync_finished", this.historyObserver);
            ExtendDataBus.getInstance().unRegister("history_db_reload_finished", this.historyObserver);
            ExtendDataBus.getInstance().unRegister("history_delete", this.historyObserver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d("SeriesGuideCard", "onStart");

        getParent().updateCardModel(getModel());
        registerHistoryObservers();

        focusEdgeItem();
    }

    @Override
    protected void onStop() {
        Log.d("SeriesGuideCard", "onStop");

        super.onStop();
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        Log.d("SeriesGuideCard", "parse Item");

        // Registering before any start lets history events refresh the card as soon as a model has
        // been set.
        registerHistoryObservers();

        this.cardModel = cardInfoModel;
        // The cache is read only while the held list is null or empty; once a non-empty list is
        // obtained, later setModel calls reuse it.
        if (this.itemInfoModels == null || itemInfoModels.isEmpty()) {
            this.itemInfoModels = RecommendRecordCache.INSTANCE.getLayoutListWithBIData();
        }
        // The model and the cached entries are passed to CardInfoBuildTool before super.setModel,
        // so its changes are present when the body is built.
        CardInfoBuildTool.buildRecordInfoCard(cardInfoModel, itemInfoModels);
        super.setModel(cardInfoModel);

        // Everything after the first type-2009 item is dropped. With types [2009, 5, 6] the index
        // is 0 and subList(0, 1) keeps one item; with no match the body is untouched.
        int historyIndex = findRecordItemIndex();
        if (historyIndex >= 0 && historyIndex < ListUtils.getCount(getBody().getItems())) {
            getBody().setItems(getBody().getItems().subList(0, historyIndex + 1));
        }
    }

    /**
     * Delivered on the main thread by the bus annotation because refreshCard changes the parent's
     * model and the focus position.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class SeriesGuideHistoryObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String key) {
            Log.d("SeriesGuideCard", "receive event: " + key);

            SeriesGuideCard.this.refreshCard();
        }
    }

    class SeriesGuideActionPolicy extends CardActionPolicy {
        SeriesGuideActionPolicy(Card card) {
            super(card);
        }

        @Override
        protected void performItemClick(ViewGroup viewGroup, int position, String action, Item item) {
            // Stored before default click handling so that focusEdgeItem can pick the first or
            // last position on the next refresh.
            SeriesGuideCard.this.focusedItem = item;
            SeriesGuideCard.this.focusPosition = position;

            super.performItemClick(viewGroup, position, action, item);
        }
    }

    private CardInfoModel cardModel;
    private SeriesGuideHistoryObserver historyObserver;
    private Item focusedItem;
    private int focusPosition;
    /**
     * Layout entries taken from RecommendRecordCache on the first setModel that finds this list
     * null or empty.
     */
    List<ItemInfoModel> itemInfoModels;
}
