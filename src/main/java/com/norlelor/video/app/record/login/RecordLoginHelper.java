package com.norlelor.video.app.record.login;

import com.norlelor.video.app.record.IFootEnum;

/**
 * Where a login started on the record page comes from (the login page's s1), by the page that
 * asked for it.
 */
public class RecordLoginHelper {
    public static String getLoginFrom(IFootEnum.FootLeftRefreshPage page) {
        if (page == null) {
            return "record";
        }
        switch (page) {
            case PLAY_HISTORY_ALL:
            case PLAY_HISTORY_LONG:
            case PLAYBACK_HISTORY:
            case LIVE_CHANNEL_HISTORY:
                return "record_history";
            case FAVOURITE:
                return "record_favourite";
            case SUBSCRIBE:
                return "record_subscribe";
            case REMIND:
                return "record_remind";
            case FOCUS_STAR:
                return "record_follow";
            default:
                return "record";
        }
    }
}
