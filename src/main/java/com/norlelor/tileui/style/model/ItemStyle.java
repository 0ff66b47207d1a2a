package com.norlelor.tileui.style.model;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * An item style as stored in a style file: its name, the layout of its tiles ("frame" or
 * "relative") and its elements.
 */
@Keep
public class ItemStyle {
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "layout")
    public String layout;
    @JSONField(name = "elements")
    public Element[] elements;

    public ItemStyle() {
    }

    @Override
    public String toString() {
        return "ItemStyle{name=" + name + ", layout=" + layout + ", elements="
                + (elements == null ? 0 : elements.length) + "}";
    }
}
