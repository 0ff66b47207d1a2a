/*
 * Turns a FlatBuffers-encoded style list into ItemStyle objects for the tile UI model. parseStyles
 * reads the root FlatStyleList and converts each item style, and each item style copies its
 * elements field by field. An element's focus and unfocus properties become maps keyed by
 * snake_case names that hold only the values actually set. The class keeps no state, so one
 * instance can parse any number of buffers. A list or item style with no entries yields null
 * rather than an empty array.
 */
package com.norlelor.video.lib.share.style;

import com.norlelor.tileui.style.model.Element;
import com.norlelor.tileui.style.model.ItemStyle;
import com.norlelor.video.lib.share.flatbuffers.Model.itemstyle.FlatElement;
import com.norlelor.video.lib.share.flatbuffers.Model.itemstyle.FlatItemStyle;
import com.norlelor.video.lib.share.flatbuffers.Model.itemstyle.FlatProperty;
import com.norlelor.video.lib.share.flatbuffers.Model.itemstyle.FlatStyleList;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ItemStyleConverter {
    /**
     * Copies FlatElement's fields one to one onto a new Element, then adds the optional focus and
     * unfocus property maps.
     */
    private Element convertElement(String name, FlatElement flatElement) {
        // A null entry in the element vector becomes a null slot in ItemStyle.elements.
        if (flatElement == null) {
            return null;
        }

        // Values are copied as read, with no filtering for unset markers, unlike convertProperty.
        Element element = new Element();
        element.id = flatElement.id();
        element.type = flatElement.type();
        element.visibility = flatElement.visibility();
        element.bg = flatElement.bg();
        element.invalid = flatElement.invalid();
        element.min_w = flatElement.minW();
        element.min_h = flatElement.minH();
        element.pd = flatElement.pd();
        element.pd_l = flatElement.pdL();
        element.pd_t = flatElement.pdT();
        element.pd_r = flatElement.pdR();
        element.pd_b = flatElement.pdB();
        element.scale_type = flatElement.scaleType();
        element.image = flatElement.image();
        element.default_image = flatElement.defaultImage();
        element.shape = flatElement.shape();
        element.round_corner = flatElement.roundCorner();
        element.corner_radius = flatElement.cornerRadius();
        element.text = flatElement.text();
        element.font_color = flatElement.fontColor();
        element.font_size = flatElement.fontSize();
        element.font_style = flatElement.fontStyle();
        element.text_align = flatElement.textAlign();
        element.font_family = flatElement.fontFamily();
        element.marquee_space = flatElement.marqueeSpace();
        element.marquee_repeat = flatElement.marqueeRepeat();
        element.marquee_delay = flatElement.marqueeDelay();
        element.ellipsis = flatElement.ellipsis();
        element.max_line = flatElement.maxLine();
        element.line_space = flatElement.lineSpace();
        element.prefix_img = flatElement.prefixImg();
        element.prefix_img_pd = flatElement.prefixImgPd();
        element.w = flatElement.w();
        element.h = flatElement.h();
        element.mg_l = flatElement.mgL();
        element.mg_t = flatElement.mgT();
        element.mg_r = flatElement.mgR();
        element.mg_b = flatElement.mgB();
        element.align_container = flatElement.alignContainer();
        element.left_of = flatElement.leftOf();
        element.above = flatElement.above();
        element.right_of = flatElement.rightOf();
        element.below = flatElement.below();
        element.align_left = flatElement.alignLeft();
        element.align_top = flatElement.alignTop();
        element.align_right = flatElement.alignRight();
        element.align_bottom = flatElement.alignBottom();

        // Focus and unfocus stay null on the Element when the buffer lacks them, since
        // convertProperty needs a non-null property.
        FlatProperty focus = flatElement.focus();
        if (focus != null) {
            element.focus = convertProperty(focus);
        }

        FlatProperty unfocus = flatElement.unfocus();
        if (unfocus != null) {
            element.unfocus = convertProperty(unfocus);
        }

        return element;
    }

    /**
     * Builds one ItemStyle with its name, layout and converted elements, or returns null if the
     * input is null or has no elements.
     */
    private ItemStyle convertItemStyle(FlatItemStyle itemStyle) {
        if (itemStyle == null) {
            return null;
        }

        ItemStyle item = new ItemStyle();
        item.name = itemStyle.name();
        item.layout = itemStyle.layout();

        int count = itemStyle.elementsLength();
        // An item style with zero elements is dropped whole: the ItemStyle already given its name
        // and layout is discarded and null is returned, so the array from parseStyles can hold
        // null entries.
        if (count <= 0) {
            return null;
        }
        // The array length matches the vector length, so index i here lines up with elements(i) in
        // the buffer; for example, 3 elements fill slots 0 to 2.
        item.elements = new Element[count];
        for (int i = 0; i < count; i++) {
            item.elements[i] = convertElement(item.name, itemStyle.elements(i));
        }

        return item;
    }

    // -10000 marks a numeric property that is not set
    private Map<String, Object> convertProperty(FlatProperty property){
        // Builds a sparse map. String and object values are added when non-null, and numeric
        // values (boxed) when not -10000, each under the same snake_case key as the matching
        // Element field. For example, a focus property with only fontSize 24 and fontColor set
        // yields two entries, font_size 24 and font_color, and every other key is absent.
        Map<String, Object> map = new HashMap<>();
        if (property.visibility() != null) {
            map.put("visibility", property.visibility());
        }
        if (property.bg() != null) {
            map.put("bg", property.bg());
        }
        if (property.invalid() != null) {
            map.put("invalid", property.invalid());
        }
        // Numeric checks compare exactly against the -10000 marker, so a real value of -10000
        // cannot be stored in the map.
        if (property.minH() != -10000) {
            map.put("min_h", property.minH());
        }
        if (property.minW() != -10000) {
            map.put("min_w", property.minW());
        }
        if (property.pd() != -10000) {
            map.put("pd", property.pd());
        }
        if (property.pdL() != -10000) {
            map.put("pd_l", property.pdL());
        }
        if (property.pdT() != -10000) {
            map.put("pd_t", property.pdT());
        }
        if (property.pdR() != -10000) {
            map.put("pd_r", property.pdR());
        }
        if (property.pdB() != -10000) {
            map.put("pd_b", property.pdB());
        }
        if (property.scaleType() != null) {
            map.put("scale_type", property.scaleType());
        }
        if (property.image() != null) {
            map.put("image", property.image());
        }
        if (property.defaultImage() != null) {
            map.put("default_image", property.defaultImage());
        }
        if (property.shape() != null) {
            map.put("shape", property.shape());
        }
        if (property.roundCorner() != null) {
            map.put("round_corner", property.roundCorner());
        }
        if (property.cornerRadius() != -10000) {
            map.put("corner_radius", property.cornerRadius());
        }
        if (property.text() != null) {
            map.put("text", property.text());
        }
        if (property.fontColor() != null) {
            map.put("font_color", property.fontColor());
        }
        if (property.fontSize() != -10000) {
            map.put("font_size", property.fontSize());
        }
        if (property.fontStyle() != null) {
            map.put("font_style", property.fontStyle());
        }
        if (property.textAlign() != null) {
            map.put("text_align", property.textAlign());
        }
        if (property.fontFamily() != null) {
            map.put("font_family", property.fontFamily());
        }
        if (property.marqueeSpace() != -10000) {
            map.put("marquee_space", property.marqueeSpace());
        }
        if (property.marqueeRepeat() != -10000) {
            map.put("marquee_repeat", property.marqueeRepeat());
        }
        if (property.marqueeDelay() != -10000) {
            map.put("marquee_delay", property.marqueeDelay());
        }
        if (property.ellipsis() != null) {
            map.put("ellipsis", property.ellipsis());
        }
        if (property.maxLine() != -10000) {
            map.put("max_line", property.maxLine());
        }
        if (property.lineSpace() != -10000) {
            map.put("line_space", property.lineSpace());
        }
        if (property.prefixImg() != null) {
            map.put("prefix_img", property.prefixImg());
        }
        if (property.prefixImgPd() != null) {
            map.put("prefix_img_pd", property.prefixImgPd());
        }
        // w and h are tested for null like the string values, so here they are objects rather than
        // -10000-marked numbers.
        if (property.w() != null) {
            map.put("w", property.w());
        }
        if (property.h() != null) {
            map.put("h", property.h());
        }
        if (property.mgL() != -10000) {
            map.put("mg_l", property.mgL());
        }
        if (property.mgT() != -10000) {
            map.put("mg_t", property.mgT());
        }
        if (property.mgR() != -10000) {
            map.put("mg_r", property.mgR());
        }
        if (property.mgB() != -10000) {
            map.put("mg_b", property.mgB());
        }
        if (property.alignContainer() != null) {
            map.put("align_container", property.alignContainer());
        }
        if (property.leftOf() != null) {
            map.put("left_of", property.leftOf());
        }
        if (property.above() != null) {
            map.put("above", property.above());
        }
        if (property.rightOf() != null) {
            map.put("right_of", property.rightOf());
        }
        if (property.below() != null) {
            map.put("below", property.below());
        }
        if (property.alignLeft() != null) {
            map.put("align_left", property.alignLeft());
        }
        if (property.alignTop() != null) {
            map.put("align_top", property.alignTop());
        }
        if (property.alignRight() != null) {
            map.put("align_right", property.alignRight());
        }
        if (property.alignBottom() != null) {
            map.put("align_bottom", property.alignBottom());
        }
        // An all-unset property gives an empty map, not null, so element.focus is non-null
        // whenever the buffer has the property.
        return map;
    }

    /**
     * Entry point: the buffer must hold a FlatStyleList root. An empty list returns null, and the
     * slot for any item style without elements is null.
     */
    public ItemStyle[] parseStyles(ByteBuffer byteBuffer) {
        // getRootAsFlatStyleList reads the root offset at the buffer's current position and sets
        // its byte order to little-endian. The accessors read lazily from the buffer, so it must
        // stay unchanged until this method returns.
        FlatStyleList flatStyleList = FlatStyleList.getRootAsFlatStyleList(byteBuffer);

        int count = flatStyleList.itemStyleListLength();
        if (count <= 0) {
            return null;
        }
        ItemStyle[] styles = new ItemStyle[count];

        for (int i = 0; i < count; i++) {
            // Each style is converted on its own, and a null from convertItemStyle is stored as is
            // rather than skipped, so indexes match the buffer's list.
            ItemStyle style = convertItemStyle(flatStyleList.itemStyleList(i));
            styles[i] = style;
        }

        return styles;
    }
}
