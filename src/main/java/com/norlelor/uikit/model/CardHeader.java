/*
 * Holds the header part of a card: its items, a layout style and a show-icon flag. The style is
 * created on demand, and clone makes a shallow copy.
 */
package com.norlelor.uikit.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardHeader implements Serializable, Cloneable {

    private List<ItemInfoModel> items = new ArrayList<>();
    private CardStyle style;
    /**
     * The icon is shown unless the flag is set to false.
     */
    private boolean showIcon = true;

    public List<ItemInfoModel> getItems() {
        return items;
    }

    /**
     * Creates and stores an empty style on first call, so it never returns null.
     */
    public CardStyle getStyle() {
        if (style == null) {
            style = new CardStyle();
        }
        return style;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setItems(List<ItemInfoModel> items) {
        this.items = items;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setStyle(CardStyle style) {
        this.style = style;
    }

    @Override
    @JSONField(serialize = false)
    public CardHeader clone() {
        try {
            // Shallow copy: the clone shares the items list and the style object with the source,
            // unlike CardBody.clone, which copies its style.
            return (CardHeader) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
