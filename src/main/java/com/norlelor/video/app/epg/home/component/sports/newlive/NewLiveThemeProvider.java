/*
 * Supplies a theme name; NewLiveItemView returns its presenter's theme, or empty when it has none.
 */
package com.norlelor.video.app.epg.home.component.sports.newlive;

public interface NewLiveThemeProvider {
    String getTheme();
}
