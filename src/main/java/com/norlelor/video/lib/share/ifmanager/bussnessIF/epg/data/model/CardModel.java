package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A card of the detail and course lists: its id, widget type, title (plain or styled) and lines, and
 * its items (ItemModel).
 */
public class CardModel implements Serializable {
    private String id;
    private int widgetType;
    private String title;
    private CharSequence charSqTitle;
    private int cardLine;
    /** How much an item of this card grows when focused (1.1, as the other lists zoom). */
    private float scaleFactor = 1.1f;
    private List<ItemModel> itemModelList = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CharSequence getCharSqTitle() {
        return charSqTitle;
    }

    public void setCharSqTitle(CharSequence charSqTitle) {
        this.charSqTitle = charSqTitle;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setCardLine(int cardLine) {
        this.cardLine = cardLine;
    }

    public List<ItemModel> getItemModelList() {
        return itemModelList;
    }

    public void setItemModelList(List<ItemModel> itemModelList) {
        this.itemModelList = itemModelList;
    }

    /** How many items the card holds. */
    public int getSize() {
        return itemModelList == null ? 0 : itemModelList.size();
    }
}
