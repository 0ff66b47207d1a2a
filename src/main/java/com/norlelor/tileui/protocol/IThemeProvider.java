package com.norlelor.tileui.protocol;

import android.graphics.drawable.Drawable;

/**
 * [Theme 与 Drawable 关系]
 * <p> drawableName ----------> Drawable
 * <p>
 *
 * [Theme 与 Color 关系]
 * <p> colorName ----------> ARGB Color
 * <p>
 *
 * [Theme 与 Style 关系]
 * <p> styleName + theme ----------> styleName + theme
 * <p>
 */

public interface IThemeProvider {
    /**
     * @param drawableName not with theme
     * @param theme the theme
     * @return Drawable with theme
     */
    Drawable getDrawable(String drawableName, String theme);


    /**
     * @param colorName not with theme
     * @param theme the theme
     * @return ARGB Color with theme
     */
    int getIntColor(String colorName, String theme);

    /**
     * @param styleName not with theme
     * @param theme the theme
     * @return styleName with theme
     */
    String getStyleNameWithTheme(String styleName, String theme);
}
