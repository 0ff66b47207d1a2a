/*
 * Holds one theme taken from ThemeRegistry. getTheme lazily loads position 0 on first use, and
 * setTheme replaces the theme by position.
 */
package com.norlelor.video.core.uicomponent.theme;

import android.content.Context;
import android.content.res.Resources;

import com.norlelor.video.core.uicomponent.themecolor.ThemeRegistry;

public class ThemeHelper {

    private Resources.Theme theme;

    public static ThemeHelper create() {
        return new ThemeHelper();
    }

    public Resources.Theme getTheme(Context context) {
        if (theme == null) {
            theme = ThemeRegistry.fromContext(context).getTheme(0);
        }
        return theme;
    }

    public void setTheme(int position, Context context) {
        // An unregistered position makes the registry return null. The next getTheme call then
        // falls back to position 0.
        theme = ThemeRegistry.fromContext(context).getTheme(position);
    }
}
