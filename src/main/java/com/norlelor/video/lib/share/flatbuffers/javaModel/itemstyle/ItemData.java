/*
 * Holds one styled item of a templet and prints it as JSON-like text.
 */
package com.norlelor.video.lib.share.flatbuffers.javaModel.itemstyle;

import com.norlelor.tileui.style.Style;

public class ItemData {
    public String id;
    public String type;
    public short z_order;
    public Style style;

    @Override
    public String toString() {
        // Keys are quoted; id and type values are wrapped in quotes as they are, so null prints as
        // "null" in quotes; z_order is left out when it is 0; style goes in unquoted through its
        // own toString.
        StringBuilder sb = new StringBuilder();
        sb.append('{');

        sb.append('"').append("id").append('"');
        sb.append(':');
        sb.append('"').append(id).append('"');
        sb.append(',');

        sb.append('"').append("type").append('"');
        sb.append(':');
        sb.append('"').append(type).append('"');

        if (z_order != 0) {
            sb.append(',');
            sb.append('"').append("z_order").append('"');
            sb.append(':');
            sb.append(z_order);
        }

        sb.append(',');
        sb.append('"').append("style").append('"');
        sb.append(':');
        sb.append(style);

        sb.append('}');
        return sb.toString();
    }
}
