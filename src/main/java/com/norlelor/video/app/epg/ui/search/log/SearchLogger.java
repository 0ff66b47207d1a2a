package com.norlelor.video.app.epg.ui.search.log;

import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.lib.framework.core.utils.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.common.model.SearchVipEntryModel;

/** The search page's log lines for what the user does. */
public class SearchLogger {
    private static final String TAG = "EPG/search/SearchLogger";

    /** The VIP entry card of the results was clicked. */
    public static void logVipClick(SearchVipEntryModel entry) {
        LogUtils.i(TAG, "vip entry click: ", entry);
    }

    /** A card of the results (intent or star card) was clicked. */
    public static void logCardClick(String card) {
        LogUtils.i(TAG, "card click: ", card);
    }

    /** A card's full page was opened. */
    public static void logCardOpen(String card) {
        LogUtils.i(TAG, "card open: ", card);
    }

    /** A card's content is requested for the picked tag. */
    public static void logCardLoad(String card, ThreeLevelTag tag) {
        LogUtils.i(TAG, "card load: ", card, ", tag=", tag);
    }

    /** A history or suggestion entry was clicked. */
    public static void recordClick(int position, SearchItem item) {
        LogUtils.i(TAG, "record click: position=", position, ", query=", item != null ? item.getQuery() : null);
    }

    public static void logClearHistory() {
        LogUtils.i(TAG, "history cleared");
    }

    /** A prediction of the typed keyword was clicked. */
    public static void logPredictionClick(int section, SearchItem item, AlbumInfoModel albumInfo) {
        LogUtils.i(TAG, "prediction click: section=", section, ", query=", item != null ? item.getQuery() : null);
    }
}
