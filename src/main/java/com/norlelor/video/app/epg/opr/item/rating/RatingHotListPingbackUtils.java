/*
 * Sends analytics pingbacks for the rating hot-list card through LivePingBack. Both send methods
 * attach the same block name and channel id, plus the model's area, event_id and bucket
 * attributes. They differ in event name, in t (20 for click, 21 for show) and in their extra keys.
 */
package com.norlelor.video.app.epg.opr.item.rating;

import android.text.TextUtils;

import com.norlelor.video.app.epg.opr.item.presenter.PingBackTabKeys;
import com.norlelor.video.app.epg.opr.item.rating.model.RatingHotListModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePingBack;

public class RatingHotListPingbackUtils {
    public RatingHotListPingbackUtils() {
    }

    /**
     * Prefers the tag name and falls back to the list name when it is empty. Example: empty tag
     * name, list name "movie" and tag id 5 give "rankin_movie_5".
     */
    private static String buildBlockName(RatingHotListModel model) {
        String hostListTagName = model.getHotListTagName();
        String blockName = "rankin_" + (TextUtils.isEmpty(hostListTagName)?model.getHotListName():hostListTagName) + "_" + model.getHotListTagId();
        return blockName;
    }

    private static String getChannelId(RatingHotListModel model, int index) {
        // Yields "" when ListUtils.isLegal rejects the index, so a bad index still sends a
        // pingback, with an empty value.
        return ListUtils.isLegal(model.epgList, index)?String.valueOf(model.epgList.get(index).chnId):"";
    }

    private static String getQipuId(RatingHotListModel model, int index) {
        // Only entries whose albumId is 0 report their qipuId; any other albumId, or a rejected
        // index, gives "".
        return ListUtils.isLegal(model.epgList, index) && model.epgList.get(index).albumId == 0L?String.valueOf(model.epgList.get(index).qipuId):"";
    }

    public static void sendClickPingback(RatingHotListModel model, int index) {
        LivePingBack pingback = new LivePingBack("HOST_LIST_CLICK");
        pingback.addParam("t", "20");
        pingback.addParam("rpage", "live_card");
        pingback.addParam("block", buildBlockName(model));
        pingback.addParam("rseat", "");
        pingback.addParam("c1", getChannelId(model, index));
        // The click pingback carries the qipu id under "r", while the show pingback uses "qpid".
        pingback.addParam("r", getQipuId(model, index));
        pingback.addParam("area", model.attributes.area);
        pingback.addParam("event_id", model.attributes.eventId);
        pingback.addParam("bucket", model.attributes.bucket);
        pingback.send();
    }

    public static void sendShowPingback(RatingHotListModel model, int index) {
        LivePingBack pingback = new LivePingBack("HOST_LIST_SHOW");
        pingback.addParam("t", "21");
        // qtcurl carries the default tab key from PingBackTabKeys.
        pingback.addParam("qtcurl", PingBackTabKeys.getDefaultTabKey());
        pingback.addParam("block", buildBlockName(model));
        pingback.addParam("c1", getChannelId(model, index));
        pingback.addParam("qpid", getQipuId(model, index));
        pingback.addParam("area", model.attributes.area);
        pingback.addParam("event_id", model.attributes.eventId);
        pingback.addParam("bucket", model.attributes.bucket);
        pingback.send();
    }
}
