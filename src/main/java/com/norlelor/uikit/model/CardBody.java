/*
 * Holds the body part of a card: the item list, an item limit, a no-limit value and a layout
 * style. Its style getter creates a style on demand, and clone relies on that to give each copy
 * its own style.
 */
package com.norlelor.uikit.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardBody implements Serializable, Cloneable {
    /**
     * Starts as an empty list so callers can add items at once; setItems may still replace it with
     * null.
     */
    private List<ItemInfoModel> items = new ArrayList<>();
    private int item_limit;
    private CardStyle style;
    private int no_limit;

    public int getItem_limit() {
        return item_limit;
    }

    public List<ItemInfoModel> getItems() {
        return items;
    }

    public int getNo_limit() {
        return no_limit;
    }

    /**
     * Creates and stores an empty style on first call, so it never returns null and reading it
     * changes the object.
     */
    public CardStyle getStyle() {
        if (style == null) {
            style = new CardStyle();
        }
        return style;
    }

    public void setItem_limit(int item_limit) {
        this.item_limit = item_limit;
    }

    public void setItems(List<ItemInfoModel> items) {
        this.items = items;
    }

    public void setNo_limit(int no_limit) {
        this.no_limit = no_limit;
    }

    public void setStyle(CardStyle style) {
        this.style = style;
    }

    @Override
    @JSONField(serialize = false)
    public CardBody clone() {
        try {
            CardBody body = (CardBody) super.clone();
            // Going through getStyle means the clone always has its own CardStyle, even when the
            // source had none; the items list itself is shared by both copies.
            body.setStyle(getStyle().clone());
            return body;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
