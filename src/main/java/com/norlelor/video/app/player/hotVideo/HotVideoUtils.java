/*
 * Helpers for the focus-card preload: a log-friendly EPGData description, and the start position
 * derived from watch history.
 */
package com.norlelor.video.app.player.hotVideo;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;

public class HotVideoUtils {
    static String describeEpgData(EPGData data) {
        if (data != null) {
            return "EPGData{tvId=" + data.getTvQid() + ", albumId=" + data.getAlbumId() + ", name=" + data.name + ", score=" + data.score + ", contentType=" + data.getContentType() + "}";
        }
        return "null";
    }

    /**
     * With no history, or a play time of zero or less, returns -1 when the skip header and tail
     * setting is on, else 0. Otherwise it scales the play time by 1000, so 90 becomes 90000.
     */
    static int getStartTime(HistoryInfo history) {
        if (history == null || history.getPlayTime() <= 0) {
            return PlayerSettingConfig.getSkipVideoHeaderAndTail() ? -1 : 0;
        } else {
            return history.getPlayTime() * 1000;
        }
    }
}
