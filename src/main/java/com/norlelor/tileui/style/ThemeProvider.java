/*
 * A singleton that forwards drawable, color and themed style-name lookups to an IThemeProvider set
 * through setThemeProvider. When none is set, drawables and colors come from ResUtils, which
 * ignores the theme. Each method reads the field once into a local, so a concurrent
 * setThemeProvider can't swap it between the null check and the call.
 */
package com.norlelor.tileui.style;

import android.graphics.drawable.Drawable;

import com.norlelor.tileui.protocol.IThemeProvider;
import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.tileui.utils.TLog;

public class ThemeProvider implements IThemeProvider {
    public static final String TAG = "TileUi/ThemeProvider";


    private IThemeProvider mProvider;

    private static class Holder {
        static final ThemeProvider INSTANCE = new ThemeProvider();
    }

    public static ThemeProvider getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param drawableName not with theme
     * @param theme the theme
     * @return the drawable, from the set provider or from resources if none is set
     */
    @Override
    public Drawable getDrawable(String drawableName, String theme) {
        // Logs the requested name only when TLog.showDebugLog is on.
        if (TLog.showDebugLog) {
            TLog.d(TAG, "getDrawable: name = " + drawableName);
        }
        IThemeProvider provider = this.mProvider;
        if (provider == null) {
            return ResUtils.getDrawable(drawableName);
        }
        return provider.getDrawable(drawableName, theme);
    }

    @Override
    public int getIntColor(String colorName, String theme) {
        IThemeProvider provider = this.mProvider;
        if (provider == null) {
            return ResUtils.getColor(colorName);
        }
        return provider.getIntColor(colorName, theme);
    }

    @Override
    public String getStyleNameWithTheme(String styleName, String theme) {
        IThemeProvider provider = this.mProvider;
        if (provider == null) {
            // Without a provider the style name comes back unchanged, unlike
            // Style.getNameWithTheme, which appends the theme.
            return styleName;
        }
        return provider.getStyleNameWithTheme(styleName, theme);
    }

    public void setThemeProvider(IThemeProvider themeProvider) {
        this.mProvider = themeProvider;
    }
}
