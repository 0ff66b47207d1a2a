/*
 * Holds the style keys a tile template can carry, as public fields that fastjson fills by the name
 * in each JSONField annotation, so a JSON key such as "pd_l" lands in pd_l. Keys missing from the
 * input keep their initial values: "visible" for visibility, "fitXY" for scale_type, -1 for
 * marquee_repeat, 1000 for marquee_delay, "end" for ellipsis, 1 for max_line, and 0 or null for
 * the rest. toString writes the fields back out as a JSON-shaped string. @Keep stops Android code
 * shrinking from removing or renaming the class.
 */
package com.norlelor.tileui.style.model;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlelor.tileui.tile.property.PropertyConsts;

/**
 * <p>
 * 所有模板中使用到的key列表
 * </p>
 */
@Keep
public class Property {
    /**
     * The public no-argument constructor lets fastjson create an instance before it assigns the
     * parsed fields.
     */
    public Property() {
    }

    /**
     * This -10000 constant is static and final, so all instances share it and parsing can never
     * assign it.
     */
    @JSONField
    public static final short NO_INT = -10000;

    /**
     * String values such as visibility and bg are kept as the raw template text, and nothing in
     * this class checks them against allowed values.
     */
    @JSONField(name = "visibility")
    public String visibility = "visible";
    @JSONField(name = "bg")
    public String bg;
    @JSONField(name = "invalid")
    public String invalid;

    /**
     * Int fields cannot hold null, so a missing min_w, min_h or max_w reads as 0, the same as an
     * explicit 0.
     */
    @JSONField(name = "min_w")
    public int min_w;
    @JSONField(name = "min_h")
    public int min_h;
    @JSONField(name = "max_w")
    public int max_w;

    /**
     * pd and the four per-side paddings are parsed as separate keys, and this class does not
     * combine them.
     */
    @JSONField(name = "pd")
    public int pd;
    @JSONField(name = "pd_l")
    public int pd_l;
    @JSONField(name = "pd_t")
    public int pd_t;
    @JSONField(name = "pd_r")
    public int pd_r;
    @JSONField(name = "pd_b")
    public int pd_b;

    // Image Tile
    @JSONField(name = "scale_type")
    public String scale_type = "fitXY";
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "default_image")
    public String default_image;
    @JSONField(name = "shape")
    public String shape;

    /**
     * 圆角属性
     */
    @JSONField(name = "corner_radius")
    public int corner_radius;

    /**
     * round_corner is text while corner_radius is a number, and each is parsed on its own, apart
     * from shape.
     */
    @JSONField(name = "round_corner")
    public String round_corner;

    // Text Tile
    @JSONField(name = "text")
    public String text;

    @JSONField(name = "font_color")
    public String font_color;
    /**
     * font_size is 0 when the key is missing, while max_line starts at 1.
     */
    @JSONField(name = "font_size")
    public int font_size;
    @JSONField(name = "font_style")
    public String font_style;
    @JSONField(name = "text_align")
    public String text_align;
    @JSONField(name = "font_family")
    public String font_family;

    /**
     * 字幕跑马灯
     */
    @JSONField(name = "marquee_space")
    public int marquee_space = PropertyConsts.DEFAULT_MARQUEE_SPACE;

    /**
     * marquee_repeat starts at -1 rather than 0, so a missing key can be told apart from an
     * explicit 0.
     */
    @JSONField(name = "marquee_repeat")
    public int marquee_repeat = -1;

    @JSONField(name = "marquee_delay")
    public int marquee_delay = 1000;

    /**
     * 文字超过长度的表示方法
     */
    @JSONField(name = "ellipsis")
    public String ellipsis = "end";

    /**
     * 字体设置中：最大行数
     */
    @JSONField(name = "max_line")
    public int max_line = 1;

    /**
     * 行间距
     */
    @JSONField(name = "line_space")
    public int line_space;

    @JSONField(name = "prefix_img")
    public String prefix_img;
    /**
     * prefix_img_pd is parsed as a string, unlike the int padding fields above.
     */
    @JSONField(name = "prefix_img_pd")
    public String prefix_img_pd;

    // 尺寸设置
    @JSONField(name = "w")
    public String w;
    /**
     * w and h are strings, unlike the int margins below, so a size can be any text the template
     * gives and is not limited to a number.
     */
    @JSONField(name = "h")
    public String h;

    @JSONField(name = "mg_l")
    public int mg_l;
    @JSONField(name = "mg_t")
    public int mg_t;
    @JSONField(name = "mg_r")
    public int mg_r;
    @JSONField(name = "mg_b")
    public int mg_b;

    /**
     * The relative-placement keys keep their raw text, and none of them is checked here.
     */
    @JSONField(name = "align_container")
    public String align_container;
    @JSONField(name = "left_of")
    public String left_of;
    @JSONField(name = "above")
    public String above;
    @JSONField(name = "right_of")
    public String right_of;
    @JSONField(name = "below")
    public String below;

    @JSONField(name = "align_left")
    public String align_left;
    @JSONField(name = "align_top")
    public String align_top;
    @JSONField(name = "align_right")
    public String align_right;
    @JSONField(name = "align_bottom")
    public String align_bottom;

    /**
     * Builds the string by hand in a fixed field order rather than through fastjson, so only the
     * appends below decide the output shape.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        // String fields are wrapped in literal quotes and int fields are written bare, each pair
        // ending with a comma. A null string appends as the text null, so a missing bg prints as
        // "bg":"null".
        sb.append("\"visibility\":\"");
        sb.append(visibility);
        sb.append("\",");
        sb.append("\"bg\":\"");
        sb.append(bg);
        sb.append("\",");
        sb.append("\"invalid\":\"");
        sb.append(invalid);
        sb.append("\",");
        sb.append("\"min_w\":");
        sb.append(min_w);
        sb.append(",");
        sb.append("\"min_h\":");
        sb.append(min_h);
        sb.append(",");
        sb.append("\"max_w\":");
        sb.append(max_w);
        sb.append(",");
        sb.append("\"pd\":");
        sb.append(pd);
        sb.append(",");
        sb.append("\"pd_l\":");
        sb.append(pd_l);
        sb.append(",");
        sb.append("\"pd_t\":");
        sb.append(pd_t);
        sb.append(",");
        sb.append("\"pd_r\":");
        sb.append(pd_r);
        sb.append(",");
        sb.append("\"pd_b\":");
        sb.append(pd_b);
        sb.append(",");
        sb.append("\"scale_type\":\"");
        sb.append(scale_type);
        sb.append("\",");
        sb.append("\"image\":\"");
        sb.append(image);
        sb.append("\",");
        sb.append("\"default_image\":\"");
        sb.append(default_image);
        sb.append("\",");
        sb.append("\"shape\":\"");
        sb.append(shape);
        sb.append("\",");
        sb.append("\"text\":\"");
        sb.append(text);
        sb.append("\",");
        sb.append("\"font_color\":\"");
        sb.append(font_color);
        sb.append("\",");
        sb.append("\"font_size\":");
        sb.append(font_size);
        sb.append(",");
        sb.append("\"font_style\":\"");
        sb.append(font_style);
        sb.append("\",");
        sb.append("\"text_align\":\"");
        sb.append(text_align);
        sb.append("\",");
        sb.append("\"font_family\":\"");
        sb.append(font_family);
        sb.append("\",");
        sb.append("\"marquee_space\":");
        sb.append(marquee_space);
        sb.append(",");
        sb.append("\"marquee_repeat\":");
        sb.append(marquee_repeat);
        sb.append(",");
        sb.append("\"marquee_delay\":");
        sb.append(marquee_delay);
        sb.append(",");
        sb.append("\"ellipsis\":\"");
        sb.append(ellipsis);
        sb.append("\",");
        sb.append("\"max_line\":");
        sb.append(max_line);
        sb.append(",");
        sb.append("\"line_space\":");
        sb.append(line_space);
        sb.append(",");
        sb.append("\"prefix_img\":\"");
        sb.append(prefix_img);
        sb.append("\",");

        sb.append("\"prefix_img_pd\":\"");
        sb.append(prefix_img_pd);
        sb.append("\",");
        sb.append("\"w\":\"");
        sb.append(w);
        sb.append("\",");
        sb.append("\"h\":\"");
        sb.append(h);
        sb.append("\",");
        sb.append("\"mg_l\":");
        sb.append(mg_l);
        sb.append(",");
        sb.append("\"mg_t\":");
        sb.append(mg_t);
        sb.append(",");
        sb.append("\"mg_r\":");
        sb.append(mg_r);
        sb.append(",");
        sb.append("\"mg_b\":");
        sb.append(mg_b);
        sb.append(",");
        sb.append("\"align_container\":\"");
        sb.append(align_container);
        sb.append("\",");
        sb.append("\"left_of\":\"");
        sb.append(left_of);
        sb.append("\",");
        sb.append("\"above\":\"");
        sb.append(above);
        sb.append("\",");
        sb.append("\"right_of\":\"");
        sb.append(right_of);
        sb.append("\",");
        sb.append("\"below\":\"");
        sb.append(below);
        sb.append("\",");
        sb.append("\"align_left\":\"");
        sb.append(align_left);
        sb.append("\",");
        sb.append("\"align_top\":\"");
        sb.append(align_top);
        sb.append("\",");
        sb.append("\"align_right\":\"");
        sb.append(align_right);
        sb.append("\",");
        // The last pair closes its quote without a trailing comma, so the closing brace follows it
        // directly.
        sb.append("\"align_bottom\":\"");
        sb.append(align_bottom);
        sb.append("\"");
        sb.append("}");

        return sb.toString();
    }
}
