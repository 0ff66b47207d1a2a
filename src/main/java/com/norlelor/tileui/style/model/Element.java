package com.norlelor.tileui.style.model;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/**
 * One tile of an item style: its id and type ("image" or "text"), its properties, and the
 * properties that change when the item gains or loses the focus.
 */
@Keep
public class Element extends Property {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "focus")
    public Map<String, Object> focus;
    @JSONField(name = "unfocus")
    public Map<String, Object> unfocus;

    public Element() {
    }
}
