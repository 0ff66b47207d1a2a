package com.norlelor.video.app.epg.ui.search.log;

import android.util.SparseArray;

import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.video.app.epg.ui.search.data.SearchAlbumData;
import com.norlelor.video.app.epg.ui.search.data.SearchCardItem;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.common.model.SearchVipEntryModel;

import java.util.List;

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

    /** The intent card of the results is shown. */
    public static void postIntentShow(SearchAlbumData card) {
        LogUtils.i(TAG, "intent card show: ", card);
    }

    /** The star card of the results is shown. */
    public static void postStarShow(SearchAlbumData card) {
        LogUtils.i(TAG, "star card show: ", card);
    }

    /** The results of the keyword are shown (once a keyword). */
    public static void postResultShow(SearchItem item) {
        LogUtils.i(TAG, "result show: query=", item != null ? item.getQuery() : null);
    }

    public static void postLoadMoreShow() {
        LogUtils.i(TAG, "load more show");
    }

    public static void postVipEntryShow(SearchVipEntryModel entry) {
        LogUtils.i(TAG, "vip entry show: ", entry);
    }

    /** The related-albums card of the results is shown. */
    public static void postAlbumShow() {
        LogUtils.i(TAG, "album card show");
    }

    /** An item of the intent card was clicked. */
    public static void postIntentClick(SearchCardItem card, SearchItem item, AlbumInfoModel albumInfo) {
        LogUtils.i(TAG, "intent click: ", card, ", query=", item != null ? item.getQuery() : null);
    }

    /** The same click, with its row among the results. */
    public static void postIntentResultClick(int row, SearchCardItem card, SearchItem item,
                                             SparseArray<AlbumListResult> pages, AlbumInfoModel albumInfo) {
        LogUtils.i(TAG, "intent result click: row=", row, ", index=", card != null ? card.getIndex() : -1);
    }

    public static void postCardClick(SearchCardItem card, SearchItem item, AlbumInfoModel albumInfo) {
        LogUtils.i(TAG, "card click: ", card, ", query=", item != null ? item.getQuery() : null);
    }

    /** A result was clicked, with its row among the results. */
    public static void postResultClick(int row, SearchCardItem card, SearchItem item,
                                       SparseArray<AlbumListResult> pages, AlbumInfoModel albumInfo) {
        LogUtils.i(TAG, "result click: row=", row, ", index=", card != null ? card.getIndex() : -1);
    }

    /** A result page came: how many cards, of how many, and how long it took. */
    public static void postRequestPingback(List<SearchCardItem> cards, SearchItem item, AlbumListResult result,
                                           long timeMillis, int pageNo) {
        LogUtils.i(TAG, "result page ", pageNo, ": query=", item != null ? item.getQuery() : null, ", cards=",
                cards != null ? cards.size() : 0, ", total=", result != null ? result.total : 0, ", ms=", timeMillis);
    }
}
