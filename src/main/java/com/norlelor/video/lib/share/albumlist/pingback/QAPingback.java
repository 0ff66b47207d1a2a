package com.norlelor.video.lib.share.albumlist.pingback;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.AlbumEpgData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.pingback.PingBackParams;

/**
 * The album lists' click pingbacks on the long-standing path (PingBackParams to
 * PingBack.postPingBackToLongYuan); the list items send them beside AlbumPingbackHelper's
 * pingback2 clicks. Each is a click (t 20) on the list's page (rpage) and block, at the selected
 * row and column (rseat), with what was clicked (r).
 */
public class QAPingback {

    private static PingBackParams click(AlbumInfoModel model) {
        return new PingBackParams().add("t", "20")
                .add("rpage", model.getRapge())
                .add("block", model.getBlock())
                .add("rseat", AlbumPingbackHelper.formatRowColumn(model.getSelectRow() + 1, model.getSelectColumn() + 1));
    }

    private static void post(PingBackParams params) {
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /** An item of a channel's label (recommend) list: r is the item's qipu id. */
    public static void clickChannelLabelItem(AlbumInfoModel model, AlbumEpgData data) {
        if (model == null || data == null || data.getEpg() == null) {
            return;
        }
        post(click(model).add("c1", String.valueOf(model.getChannelId()))
                .add("r", String.valueOf(data.getEpg().qipuId)));
    }

    /** An item of a channel's list; index is its place in the current page. */
    public static void channelItemClick(Album album, AlbumInfoModel model, int index) {
        if (model == null || album == null) {
            return;
        }
        post(click(model).add("c1", AlbumPingbackHelper.getAlbumChannelId(album))
                .add("r", album.qpId)
                .add("position", String.valueOf(index)));
    }

    /** A followed star on the record page. */
    public static void sendRecordStarClick(AlbumInfoModel model, String starName) {
        if (model == null) {
            return;
        }
        post(click(model).add("r", starName));
    }

    /** A followed uploader on the record page. */
    public static void sendRecordPUGCClick(AlbumInfoModel model, String uid) {
        if (model == null) {
            return;
        }
        post(click(model).add("r", uid));
    }

    /** The filter list's filter: its channel, page, checked tags and sort (c1, pn, tags, mode). */
    private static PingBackParams filter(String t, com.norlelor.video.lib.share.albumlist.model.FilterSearchPingbackModel model) {
        return new PingBackParams().add("t", t).add("rpage", "filter_" + model.chnId)
                .add("c1", model.chnId).add("pn", model.pageNum).add("mode", model.mode)
                .add("tags", model.checkedTagNames == null ? "" : android.text.TextUtils.join(",", model.checkedTagNames))
                .add("ctime", model.clientRequestTime);
    }

    /** A page of the filter list was shown (t 21). */
    public static void postFilterSearchShowPagePingback(com.norlelor.video.lib.share.albumlist.model.FilterSearchPingbackModel model) {
        if (model != null) {
            post(filter("21", model).add("block", "page"));
        }
    }

    /** A line of the filter list came into view (t 21): its number and the items' count. */
    public static void postFilterSearchShowLinePingback(com.norlelor.video.lib.share.albumlist.model.FilterSearchPingbackModel model) {
        if (model != null) {
            post(filter("21", model).add("block", "line_" + model.dataLineNum)
                    .add("count", String.valueOf(model.items == null ? 0 : model.items.size())));
        }
    }

    /** An item of the filter list was clicked (t 20): its line, place and qipu id. */
    public static void postFilterSearchClickPingback(com.norlelor.video.lib.share.albumlist.model.FilterSearchPingbackModel model) {
        if (model != null) {
            post(filter("20", model).add("rseat", AlbumPingbackHelper.formatRowColumn(
                    com.norlelor.video.lib.framework.core.utils.StringUtils.parseInt(model.clickLineNum),
                    com.norlelor.video.lib.framework.core.utils.StringUtils.parseInt(model.clickItemPosition)))
                    .add("r", model.qpId));
        }
    }

    /** A page of a list was shown (t 21): page number, items shown, load time (ms), and the first album. */
    public static void sendAlbumPageShowPingback(int pageNo, int count, AlbumInfoModel model, long duration,
                                                 boolean firstPage, int rowCount, Album album) {
        if (model == null) {
            return;
        }
        post(new PingBackParams().add("t", "21").add("rpage", model.getRapge())
                .add("block", model.getDataTagName()).add("pn", String.valueOf(pageNo))
                .add("count", String.valueOf(count)).add("td", String.valueOf(duration))
                .add("r", album != null ? album.qpId : ""));
    }

    /** The signed-in user's play history came to the record page (t 11). */
    public static void sendRecordHistoryLoaded() {
        post(new PingBackParams().add("t", "11").add("rpage", "record").add("block", "history_loaded"));
    }

    /** A list failed to load (t 0): where, the channel, the tag and the error code. */
    public static void error(String where, String channelId, String tagName, com.norlelor.video.api.ApiException e) {
        post(new PingBackParams().add("t", "0").add("ct", where).add("c1", channelId).add("block", tagName)
                .add("ec", e != null ? String.valueOf(e.getCode()) : ""));
    }

    /** An item deleted on the record page's delete layer (t 20, rseat "delete"); index: the kind of delete. */
    public static void recordDeleteLayerPingback(int index, AlbumInfoModel model) {
        if (model == null) {
            return;
        }
        post(new PingBackParams().add("t", "20").add("rpage", model.getRapge()).add("block", model.getDataTagName())
                .add("rseat", "delete").add("position", String.valueOf(index)));
    }

    /** A label (tag) of a list chosen (t 20, rseat the tag's name). */
    public static void labelTagClickPingback(String tagName, AlbumInfoModel model) {
        if (model == null) {
            return;
        }
        post(new PingBackParams().add("t", "20").add("rpage", model.getRapge()).add("block", "label")
                .add("rseat", tagName));
    }
}
