/*
 * Static helpers for the small-window preview player. getPlayerViewInfo builds the bottom-shadow
 * settings from a named style element: it looks up the style with getStyle2, which falls back from
 * the themed style to the unthemed one, then finds the element with findElement. When inputs are
 * missing or no element matches, it falls back to a default shadow. getSourceTag chooses a tag
 * string for an item by its kind and data type.
 */
package com.norlelor.video.app.epg.home.component.play;

import android.text.TextUtils;

import com.norlelor.tileui.style.Style;
import com.norlelor.tileui.style.StylePool;
import com.norlelor.tileui.style.model.Element;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.home.component.item.FocusedPreviewItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.uikit2.utils.SessionUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

/**
 * 小窗播放器工具类.
 */
public class FocusedPreviewPlayerUtils {

    /**
     * Default shadow: the height is ResourceUtil.getPx(100) with a fixed background resource name,
     * and a new object is returned on each call.
     */
    private static FocusedPreviewPlayer.PlayerExtraInfo.ViewInfo createDefaultViewInfo() {
        FocusedPreviewPlayer.PlayerExtraInfo.ViewInfo viewInfo = new FocusedPreviewPlayer.PlayerExtraInfo.ViewInfo();
        viewInfo.bottomShadowHeight = ResourceUtil.getPx(100);
        viewInfo.bottomShadowResource = "uk_titlein_deslb_bg_val";
        return viewInfo;
    }

    public static Element findElement(Style style, String elementId) {
        // Returns null instead of throwing for a null style, an empty id or a style without
        // elements.
        if (style == null || TextUtils.isEmpty(elementId) || style.elements == null) {
            return null;
        }

        // The first element whose id equals elementId wins, and null entries in the list are
        // skipped.
        for (Element property : style.elements) {
            if (property != null && elementId.equals(property.id)) {
                return property;
            }
        }
        return null;
    }

    public static FocusedPreviewPlayer.PlayerExtraInfo.ViewInfo getPlayerViewInfo(String styleName, String theme, String elementId) {
        if (TextUtils.isEmpty(styleName) || TextUtils.isEmpty(elementId)) {
            LogUtils.w("FocusedPreviewPlayerUtils", "getPlayerViewInfo warn: styleName=", styleName, " elementId=", elementId);
            return createDefaultViewInfo();
        }

        Style style = getStyle2(styleName, theme);
        Element element = findElement(style, elementId);
        if (element != null) {
            FocusedPreviewPlayer.PlayerExtraInfo.ViewInfo viewInfo = new FocusedPreviewPlayer.PlayerExtraInfo.ViewInfo();
            // The element's h string is parsed as a number, with 0 when it cannot be parsed, then
            // scaled by getPx, so "80" becomes getPx(80). bg is copied as-is and may be null.
            viewInfo.bottomShadowHeight = ResourceUtil.getPx(StringUtils.parse(element.h, 0));
            viewInfo.bottomShadowResource = element.bg;
            return viewInfo;
        } else {
            LogUtils.w("FocusedPreviewPlayerUtils", "getPlayerViewInfo warn: from default, element is null, style=", style, " styleName=", styleName, " theme=", theme, " elementId=", elementId);
            return createDefaultViewInfo();
        }
    }

    /**
     * When no style exists for the given theme, the same style name is looked up again with a null
     * theme.
     */
    public static Style getStyle2(String styleName, String theme) {
        Style style = StylePool.getInstance().getStyle(styleName, theme);
        if (style != null) {
            return style;
        } else {
            return StylePool.getInstance().getStyle(styleName, null);
        }
    }

    /**
     * Precedence runs: feed item first, then FocusedPreviewItem, then the data type of the item's
     * model.
     */
    public static String getSourceTag(Item item) {
        if (SessionUtils.isFeedItem(item)) {
            return "BIfeed_trailer";
        }

        if (item instanceof FocusedPreviewItem) {
            return "card_triplay";
        }

        return getItemSourceTag(item);
    }

    public static String getItemSourceTag(Item item) {
        // Returns an empty string when the item or its model is null. Any data type other than
        // "aiPlayJump" gets the "wd" tag.
        if (item == null || item.getModel() == null) {
            return "";
        }
        String data_type = item.getModel().getData_type();
        if ("aiPlayJump".equals(data_type)) {
            return "首页_trip";
        } else {
            return "首页_wd";
        }
    }
}
