/*
 * Row item holding a list of feed items. setModel makes one child Item for each entry of the
 * FeedRowItemInfoModel through the parent card's body parser, and each FeedItem child gets this
 * row as its group. Row settings such as the blue background style, the wide item position and the
 * wide and narrow widths are read from that row model, so getModel must return a
 * FeedRowItemInfoModel for those accessors. setWideItemPos moves the wide slot by swapping the
 * widths at the old and new positions, then updates the model. findWideItem and
 * findWideItemPosition locate the FeedItem in focused state, and setLine passes the line to every
 * child.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

import com.norlelor.uikit.Component;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.share.uikit2.item.ItemList;

import java.util.ArrayList;
import java.util.List;

public class FeedRow extends Item implements FeedRowModel, ItemList {
    /**
     * Children in model order; entries are added only in setModel.
     */
    private final List<Item> items = new ArrayList<>();
    /**
     * Last position where a focused FeedItem was found; starts at 0 and keeps its value when no
     * child is focused.
     */
    private int selectedIndex;

    /**
     * Exchanges the two items' widths, so widths 400, 200, 200 with a=1 and b=0 become 200, 400,
     * 200; an index at or beyond the item count changes nothing.
     */
    private void swapWidths(int a, int b) {
        if (a >= items.size() || b >= items.size()) {
            return;
        }

        Item a_item = items.get(a);
        Item b_item = items.get(b);
        int width = a_item.getWidth();
        a_item.setWidth(b_item.getWidth());
        b_item.setWidth(width);
    }

    /**
     * Null for an index outside the list or a child that is not a FeedItem.
     */
    private FeedItem getFeedItemAt(int pos) {
        if (pos < 0 || pos >= items.size()) {
            return null;
        }

        Item target = items.get(pos);
        if (target instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) target;
            return feedItem;
        }

        return null;
    }

    /**
     * Throws ClassCastException when the model set is not a FeedRowItemInfoModel.
     */
    private FeedRowItemInfoModel getRowModel() {
        return (FeedRowItemInfoModel) getModel();
    }

    /**
     * Needs a parent card, whose body turns the model into an item; only FeedItem children receive
     * this row through setGroup.
     */
    private Item createChildItem(ItemInfoModel itemInfoModel) {
        Item item = getParent().getBody().parserItem(itemInfoModel);
        if (item instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) item;
            feedItem.setGroup(this);
        }
        return item;
    }

    @Override
    public boolean isBlueBgStyle2() {
        return getRowModel().isBlueBgStyle();
    }

    @Override
    public int indexOf(Item item) {
        // Compares by identity, not equals, and returns -1 when the item is not a child.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Item child = items.get(i);
                if (child == item) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getWideItemPos2() {
        return getRowModel().getWideItemPos();
    }

    @Override
    public int size() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getWideWidth2() {
        return getRowModel().getWideWidth();
    }

    @Override
    public int getNarrowWidth2() {
        return getRowModel().getNarrowWidth();
    }

    @Override
    public List<Item> getItems() {
        return items;
    }

    /**
     * True when the card's parent component reports isStart; false when the card or its parent is
     * missing.
     */
    public boolean isRowStart() {
        Card parent = getParent();
        if (parent != null) {
            Component rows = parent.getParent();
            if (rows != null) {
                return rows.isStart();
            }
        }
        return false;
    }

    /**
     * With wide position 0, setWideItemPos(2) swaps the widths at 0 and 2 and then stores 2; the
     * old position is read before the model changes.
     */
    @Override
    public void setWideItemPos(int pos) {
        FeedRowItemInfoModel model = getRowModel();
        if (pos == model.getWideItemPos()) {
            return;
        }

        swapWidths(pos, model.getWideItemPos());
        model.setWideItemPos(pos);
    }

    /**
     * Returns the first FeedItem in focused state; with none, the child at 0 if it is a FeedItem,
     * else null.
     */
    public FeedItem findWideItem() {
        for (int pos = 0; pos < items.size(); pos++) {
            Item item = items.get(pos);
            if (item instanceof FeedItem) {
                FeedItem feedItem = (FeedItem) item;
                if (feedItem.isFocusedState()) {
                    return feedItem;
                }
            }
        }
        return getFeedItemAt(0);
    }

    /**
     * Unlike findWideItem this keeps the last found index: focus found at 2 gives 2, and a later
     * call with nothing focused still gives 2.
     */
    public int findWideItemPosition() {
        for (int pos = 0; pos < items.size(); pos++) {
            Item target = items.get(pos);
            if (target instanceof FeedItem) {
                FeedItem feedItem = (FeedItem) target;
                if (feedItem.isFocusedState()) {
                    selectedIndex = pos;
                    break;
                }
            }
        }
        return selectedIndex;
    }

    @Override
    public void setLine(int pos) {
        super.setLine(pos);
        for (int i = 0; i < items.size(); i++) {
            Component item = items.get(i);
            if (item != null) {
                item.setLine(pos);
            }
        }
    }

    @Override
    public void setModel(ItemInfoModel model) {
        super.setModel(model);
        // Children are built only for a FeedRowItemInfoModel; any other model leaves the list as
        // it was.
        if (model instanceof FeedRowItemInfoModel) {
            FeedRowItemInfoModel rowInfoModel = (FeedRowItemInfoModel) model;
            for (ItemInfoModel itemInfoModel : rowInfoModel.getItems()) {
                Item item = createChildItem(itemInfoModel);
                items.add(item);
            }
        }
    }
}
