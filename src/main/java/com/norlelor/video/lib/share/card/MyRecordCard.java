/*
 * Builds a history-record card as a column group whose body ends at its first item of type 2009,
 * and keeps the card current by listening on the shared data bus for three history keys. setModel
 * stores the model, lets CardInfoBuildTool work on it, and then trims the body. onStart hands the
 * model to the parent, registers the observer again and restores focus. Each bus event runs
 * refreshCard, which resends the stored model to the parent and moves focus based on the item last
 * clicked through the card's action policy, and onDestroy removes the observer from all three
 * keys.
 */
package com.norlelor.video.lib.share.card;

import android.util.Log;
import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.album.label.CardInfoBuildTool;

public class MyRecordCard extends ColumnGroupCard {
    public MyRecordCard() {
        Log.d("MyRecordCard", "constructor");

        // The observer is created up front, and registerHistoryObservers builds another only if
        // this field is null, so one instance serves all three keys.
        this.historyObserver = new MyRecordHistoryObserver();
    }

    private void refreshCard() {
        // cardModel is set only in setModel, so an event that arrives before the first model skips
        // the parent update but still reaches focusEdgeItem.
        if (this.cardModel != null) {
            getParent().updateCardModel(this.cardModel);
        }

        focusEdgeItem();
    }

    /**
     * Returns the index of the first non-null body item of type 2009, or -1 when there is none or
     * the list is empty; setModel uses it to trim the body.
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
     * Both setModel and onStart call this, so each key is unregistered before it is registered
     * again; without that the same observer could be added twice to one key.
     */
    private void registerHistoryObservers() {
        if (this.historyObserver == null) {
            this.historyObserver = new MyRecordHistoryObserver();
        }

        ExtendDataBus.getInstance().unRegister("history_cloud_sync_finished", this.historyObserver);
        ExtendDataBus.getInstance().register("history_cloud_sync_finished", this.historyObserver);

        ExtendDataBus.getInstance().unRegister("history_db_reload_finished", this.historyObserver);
        ExtendDataBus.getInstance().register("history_db_reload_finished", this.historyObserver);

        ExtendDataBus.getInstance().unRegister("history_delete", this.historyObserver);
        ExtendDataBus.getInstance().register("history_delete", this.historyObserver);
    }

    private void focusEdgeItem() {
        // focusedItem is set only when an item is clicked through MyRecordActionPolicy, so nothing
        // moves before the first click.
        if (this.focusedItem != null) {
            // A clicked item of any other type sends focus to the first position of the body's
            // block layout, and a type-2009 item sends it to the last position; either move
            // happens only when isOutRang does not flag the root's current focus position.
            if (this.focusedItem.getModel().getType() != 2009) {
                int firstPos = this.getBody().getBlockLayout().getFirstPosition();
                int focusedPos = getParent().getRoot().getFocusPosition();
                if (!this.getBody().getBlockLayout().isOutRang(focusedPos)) {
                    Log.d("MyRecordCard", "onDataChange firstPos: " + firstPos);
                    getParent().getRoot().setFocusPosition(firstPos);
                }
            }
            else {
                int lastPos = this.getBody().getBlockLayout().getLastPosition();
                int focusedPos = getParent().getRoot().getFocusPosition();
                if (!this.getBody().getBlockLayout().isOutRang(focusedPos)) {
                    Log.d("MyRecordCard", "onDataChange lastPos: " + lastPos);
                    getParent().getRoot().setFocusPosition(lastPos);
                }
            }
        }
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return new MyRecordActionPolicy(this);
    }

    @Override
    protected void onDestroy() {
        Log.d("MyRecordCard", "onDestroy");

        super.onDestroy();

        // These three keys must match the ones used in registerHistoryObservers, or the bus keeps
        // calling a destroyed card.
        if (this.historyObserver != null) {
            ExtendDataBus.getInstance().unRegister("history_cloud_sync_finished", this.historyObserver);
            ExtendDataBus.getInstance().unRegister("history_db_reload_finished", this.historyObserver);
            ExtendDataBus.getInstance().unRegister("history_delete", this.historyObserver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d("MyRecordCard", "onStart");

        getParent().updateCardModel(getModel());
        registerHistoryObservers();

        focusEdgeItem();
    }

    @Override
    protected void onStop() {
        Log.d("MyRecordCard", "onStop");

        super.onStop();
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        Log.d("MyRecordCard", "parse Item");

        registerHistoryObservers();

        // The model is kept so that refreshCard can later hand this same object back to the
        // parent.
        this.cardModel = cardInfoModel;
        // CardInfoBuildTool receives the model before super.setModel, so whatever it changes is
        // already in place when the body is built.
        CardInfoBuildTool.buildRecordCard(cardInfoModel);
        super.setModel(cardInfoModel);

        // Keeps items up to and including the first type-2009 item. For body types [1, 2, 2009, 3]
        // the index is 2, and subList(0, 3) keeps the first three; -1 leaves the body as built.
        int historyIndex = findRecordItemIndex();
        if (historyIndex >= 0 && historyIndex < ListUtils.getCount(getBody().getItems())) {
            getBody().setItems(getBody().getItems().subList(0, historyIndex + 1));
        }
    }

    /**
     * The annotation asks the bus to deliver on the main thread, where refreshCard updates the
     * parent and focus; the key is only logged.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class MyRecordHistoryObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String key) {
            Log.d("MyRecordCard", "receive event: " + key);

            MyRecordCard.this.refreshCard();
        }
    }

    class MyRecordActionPolicy extends CardActionPolicy {
        MyRecordActionPolicy(Card card) {
            super(card);
        }

        @Override
        protected void performItemClick(ViewGroup viewGroup, int position, String action, Item item) {
            // The clicked item and position are stored before default handling so that later
            // refreshes know which end of the layout to focus.
            MyRecordCard.this.focusedItem = item;
            MyRecordCard.this.focusPosition = position;

            super.performItemClick(viewGroup, position, action, item);
        }
    }

    private CardInfoModel cardModel;
    private MyRecordHistoryObserver historyObserver;
    private Item focusedItem;
    private int focusPosition;
}
