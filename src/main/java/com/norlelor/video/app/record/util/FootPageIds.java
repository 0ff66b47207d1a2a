/*
 * Maps a foot-left refresh page to its fixed page id string by comparing identity against three
 * constants.
 */
package com.norlelor.video.app.record.util;

import com.norlelor.video.app.record.IFootEnum;

public class FootPageIds {
    public static String pageIdOf(IFootEnum.FootLeftRefreshPage footLeftPage) {
        if (footLeftPage == IFootEnum.FootLeftRefreshPage.FAVOURITE) {
            return "favorite";
        } else if (footLeftPage == IFootEnum.FootLeftRefreshPage.PLAY_HISTORY_ALL) {
            return "history";
        } else if (footLeftPage == IFootEnum.FootLeftRefreshPage.PLAY_HISTORY_LONG) {
            return "longhis";
        }
        // Any other constant, or null, falls through to an empty string.
        return "";
    }
}
