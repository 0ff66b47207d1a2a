/*
 * Contract for looking up an integer color by resource name and theme name.
 */
package com.norlelor.video.core.uicomponent.themecolor;

public interface ThemeColorProvider {
    int getIntColor(String resName, String themeName);
}
