/*
 * Card that wraps all of its body items into one HScrollItem, so it reports one line holding one
 * item while getItemsByLine hands out the wrapper's inner items. The wrapper is created for the
 * first model with items and reused for later ones, and a model with no items drops it. A
 * layout-1118 model with three or fewer items is treated as invalid and blanked.
 */
package com.norlelor.video.lib.share.card;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.share.uikit2.item.HScrollItem;
import com.norlelor.video.lib.share.uikit2.item.ItemHolder;

import java.util.List;

public class WrapperCard extends Card {

    private HScrollItem wrapperItem;

    private boolean invalid() {
        // Example: layout 1118 with 3 items is invalid and with 4 it is kept; other layouts are
        // never invalid here.
        return this.mCardInfoModel != null
            && this.mCardInfoModel.getLayout_id() == 1118
            && getItems().size() <= 3;
    }

    private HScrollItem createWrapperItem() {
        return new HScrollItem();
    }

    @Override
    public int getAllLine() {
        return wrapperItem != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Gives 0 when no wrapper exists or the wrapper holds no items, even if the line count is
        // 1.
        return wrapperItem != null && wrapperItem.getItemCount() > 0 ? 1 : 0;
    }

    @Override
    public List<Item> getItemsByLine(int line) {
        // Ignores the line number: with a non-empty wrapper, every line yields the wrapper's
        // items.
        if (wrapperItem != null && wrapperItem.getItems().size() > 0) {
            return wrapperItem.getItems();
        }
        return super.getItemsByLine(line);
    }

    /**
     * Only ItemHolder items get the wrapper as their group; other items pass through unchanged,
     * and the same list is returned.
     */
    public List<Item> attachWrapperItems(List<Item> items) {
        if (items != null) {
            for (Item item : items) {
                if (item == null) {
                    continue;
                }
                if (item instanceof ItemHolder) {
                    ((ItemHolder) item).setGroup(wrapperItem);
                }
            }
        }
        return items;
    }

    @Override
    public void setModel(CardInfoModel model) {
        super.setModel(model);

        if (invalid()) {
            // The body is emptied so that the card shows nothing. The old wrapperItem is dropped
            // as well, so the line count becomes 0.
            getBody().clear();
            this.wrapperItem = null;
            return;
        }

        if (getItems().size() > 0) {
            if (wrapperItem == null) {
                wrapperItem = createWrapperItem();
            }

            HScrollItem wrapperItem = this.wrapperItem;
            List<Item> items = getItems();
            attachWrapperItems(items);
            wrapperItem.replaceItems(items);
            wrapperItem.setServiceManager(getServiceManager());
            wrapperItem.setCardModel(getModel());
            wrapperItem.assignParent(this);
            setItem(wrapperItem);
        } else {
            this.wrapperItem = null;
        }
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return null;
    }

    @Override
    public int getType() {
        return 106;
    }

}
