/*
 * Describes one style: a name, a layout type and element definitions, optionally tagged with a
 * theme, plus the tiles array that StyleParser fills. transform builds an unthemed Style from an
 * ItemStyle. withTheme derives a themed copy that shares layout and elements but carries a
 * theme-suffixed name. parseIfNeed reuses existing tiles only for unthemed styles and otherwise
 * asks StyleParser to rebuild them.
 */
package com.norlelor.tileui.style;

import android.text.TextUtils;

import com.norlelor.tileui.style.model.Element;
import com.norlelor.tileui.style.model.ItemStyle;
import com.norlelor.tileui.tile.Tile;

public class Style {
    public final String name;

    public final String layout;

    public final Element[] elements;

    public Tile[] tiles;

    public final String theme;

    private Style(String name, String layout, Element[] elements, String theme) {
        this.name = name;
        this.layout = layout;
        this.elements = elements;
        this.theme = theme;
    }

    /**
     * Example: name "card" with theme "dark" gives "card_themedark"; an empty theme or an empty
     * name returns name unchanged.
     */
    public static String getNameWithTheme(String name, String theme) {
        if (TextUtils.isEmpty(theme) || TextUtils.isEmpty(name)) {
            return name;
        }
        return name + "_theme" + theme;
    }

    public static Style transform(ItemStyle itemStyle) {
        return new Style(itemStyle.name, itemStyle.layout, itemStyle.elements, null);
    }

    public static Style withTheme(Style style, String theme) {
        return new Style(getNameWithTheme(style.name, theme), style.layout, style.elements, theme);
    }

    public boolean isParsed() {
        return this.tiles != null && tiles.length > 0;
    }

    public boolean isValid() {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(layout) || elements == null || elements.length == 0) {
            return false;
        }
        return true;
    }

    public boolean isWithTheme() {
        return !TextUtils.isEmpty(theme);
    }

    /**
     * A themed style is reparsed on every call, because the shortcut needs an empty theme;
     * StyleParser.parse applies the same check.
     */
    public boolean parseIfNeed() {
        if (TextUtils.isEmpty(theme) && isParsed()) {
            return true;
        }
        return StyleParser.getInstance().parse(this, theme);
    }
}
