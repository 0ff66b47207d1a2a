/*
 * Holds a style type and its items; fastjson binds the JSON keys style_type and style_list to
 * these two fields.
 */
package com.norlelor.video.lib.share.flatbuffers.javaModel.itemstyle;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

public class ItemTemplet {
    @JSONField(name = "style_type")
    public String styleType;
    @JSONField(name = "style_list")
    public ItemData[] itemList;

    @Override
    public String toString() {
        // Writes the same key names back; Arrays.toString gives [a, b] using each ItemData's own
        // text, or null for a null array.
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append('"').append("style_type").append('"');
        sb.append(':');
        sb.append('"').append(styleType).append('"');
        sb.append(',');
        sb.append('"').append("style_list").append('"');
        sb.append(':');
        sb.append(Arrays.toString(itemList));
        sb.append('}');
        return sb.toString();
    }
}
