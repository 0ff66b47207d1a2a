/*
 * Sends click and block-view statistics for the introduction area of the detail page. Each of the
 * three methods builds one PingBackParams set and posts it with postPingBackToLongYuan. It then
 * copies that set into a map, renames some keys and posts the map with postQYPingbackToMirror. The
 * methods read the detail album from the intent extra "albumInfo" and take the "ce" value from the
 * "album_detail_e" item of the pingback context.
 */
package com.norlelor.video.app.albumdetail.halfwindow.description;

import android.app.Activity;
import android.content.Intent;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.pingback.PingBackConfig;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.player.feature.pingback.IPingbackContext;

import java.util.HashMap;
import java.util.Map;

public class IntroductionPingback {

    /**
     * Returns without posting anything when either the clicked album or the intent's "albumInfo"
     * is null. Otherwise it posts a t=21 record, then two mirror records: one with t=21 and a copy
     * with t=36. One click therefore produces three posts.
     */
    public static void postAlbumClick(Activity activity, IPingbackContext pingbackContext, String seatName, Album album) {
        Intent intent = activity.getIntent();
        Album detailAlbum = (Album) intent.getSerializableExtra("albumInfo");

        if(album == null || detailAlbum == null) {
            return;
        }

        PingBackParams params = new PingBackParams();
        params.add("t", "21")
              .add("qtcurl", "detail")
              .add("block", "introduction")
              .add("rseat", seatName)
              .add("c1", String.valueOf(album.chnId))
              .add("qpid", album.qpId)
              .add("now_c1", String.valueOf(album.chnId))
              .add("ptype", PingBackConfig.getInstance().getPType());

        PingBack.getInstance().postPingBackToLongYuan(params.build());

        // In the mirror record, the "qpid" key is replaced by "r" and "now_c1" by "sc1", and
        // "sqpid" carries the album's tvQid rather than its qpId.
        Map<String, String> eventPingback = new HashMap<>();
        eventPingback.putAll(params.build());
        eventPingback.put("t", "21");
        eventPingback.put("rpage", "detail");
        eventPingback.put("position", "0");
        // getItem must return a non-null item for "album_detail_e", or this line throws after the
        // first record has already been posted.
        eventPingback.put("ce", pingbackContext.getItem("album_detail_e").getValue());
        eventPingback.put("bstp", "");
        eventPingback.remove("qpid");
        eventPingback.put("r", album.qpId);
        eventPingback.put("sqpid", album.tvQid);
        eventPingback.put("pagecat", DetailPingBackUtils.getPageCategory(album, detailAlbum, DetailConfig.isKnowledgeDetail(activity.getIntent())));
        eventPingback.remove("now_c1");
        eventPingback.put("sc1", String.valueOf(album.chnId));

        PingBack.getInstance().postQYPingbackToMirror(eventPingback);

        // The click record inherits every key of the t=21 mirror record, including pagecat and ce.
        // Only t is changed and position is set again.
        Map<String, String> clickPingback = new HashMap<>();
        clickPingback.putAll(eventPingback);
        clickPingback.put("t", "36");
        clickPingback.put("position","0");

        PingBack.getInstance().postQYPingbackToMirror(clickPingback);

    }

    /**
     * Posts a t=20 block record from caller-supplied channel and id strings. Unlike the other two
     * methods, it has no early return for a missing "albumInfo" extra.
     */
    public static void postBlockPingback(Activity activity, IPingbackContext pingbackContext, String seatName,
                                         String c1, String r, String nowC1, String nowQpId, boolean needDetailType) {

        PingBackParams params = new PingBackParams();

        params.add("t", "20")
                .add("rpage", "detail")
                .add("block", seatName)
                .add("rseat", "introduction")
                .add("c1", c1)
                .add("r", r)
                .add("now_c1", nowC1)
                .add("now_qpid", nowQpId)
                .add("ptype", PingBackConfig.getInstance().getPType());

        // is_knowledge is added only for the block named "detail", as "1" or "0" depending on the
        // intent.
        if ("detail".equals(seatName)) {
            params.add("is_knowledge", DetailConfig.isKnowledgeDetail(activity.getIntent()) ? "1" : "0");
        }

        AlbumDetailInfo albumDetailInfo = DetailDataManager.getInstance(activity).getAlbumDetailInfo();
        Album  albumInfo = (Album) activity.getIntent().getSerializableExtra("albumInfo");

        // detail_type is added only once the detail data manager holds album details. Otherwise
        // both records lack the key.
        if (albumDetailInfo != null) {
            params.add("detail_type",  DetailPingBackUtils.getPageCategory(albumDetailInfo.getAlbum(), albumInfo, DetailConfig.isKnowledgeDetail(activity.getIntent())));
        }

        PingBack.getInstance().postPingBackToLongYuan(params.build());

        Map<String, String> eventPingback = new HashMap<>();
        eventPingback.putAll(params.build());
        eventPingback.put("t", "20");
        eventPingback.put("position", "0");
        eventPingback.put("ce", pingbackContext.getItem("album_detail_e").getValue());
        eventPingback.put("bstp", "");
        // In the mirror record, "now_qpid" becomes "sqpid" and "now_c1" becomes "sc1", keeping the
        // caller's values.
        eventPingback.remove("now_qpid");
        eventPingback.put("sqpid", nowQpId);
        eventPingback.remove("now_c1");
        eventPingback.put("sc1", nowC1);

        // The value is computed the same way as in the first record, so the mirror record's
        // detail_type matches it.
        if (albumDetailInfo != null) {
            eventPingback.remove("detail_type");
            eventPingback.put("detail_type", DetailPingBackUtils.getPageCategory(albumDetailInfo.getAlbum(), albumInfo, DetailConfig.isKnowledgeDetail(activity.getIntent())));
        }

        PingBack.getInstance().postQYPingbackToMirror(eventPingback);
    }

    /**
     * Posts a t=20 record for one seat inside a named block, returning early when the album or the
     * intent's "albumInfo" is null. needDetailType controls whether the first record gets
     * detail_type and whether the mirror record gets pagecat.
     */
    public static void postSeatPingback(Activity activity, IPingbackContext pingbackContext, String blockName, String seatName, Album album, boolean needDetailType) {
        Intent intent = activity.getIntent();
        Album detailAlbum = (Album) intent.getSerializableExtra("albumInfo");

        if(album == null || detailAlbum == null) {
            return;
        }

        PingBackParams params = new PingBackParams();
        params.add("t", "20")
              .add("rpage", "detail")
              .add("block", blockName)
              .add("rseat", seatName)
              .add("now_c1", String.valueOf(album.chnId))
              .add("now_qpid", album.qpId)
              .add("ptype", PingBackConfig.getInstance().getPType());

        if ("detail".equals(blockName)) {
            params.add("is_knowledge", DetailConfig.isKnowledgeDetail(intent) ? "1" : "0");
        }

        // Even when requested, detail_type is left out if no detail info has been loaded.
        if(needDetailType) {
            AlbumDetailInfo albumDetailInfo = DetailDataManager.getInstance(activity).getAlbumDetailInfo();
            if (albumDetailInfo != null) {
                params.add("detail_type",  DetailPingBackUtils.getPageCategory(albumDetailInfo.getAlbum(), detailAlbum, DetailConfig.isKnowledgeDetail(intent)));
            }
        }
        PingBack.getInstance().postPingBackToLongYuan(params.build());

        Map<String, String> eventPingback = new HashMap<>();
        eventPingback.putAll(params.build());
        eventPingback.put("t", "20");
        eventPingback.put("rpage", "detail");
        // c1 and r appear only in the mirror record, and both are taken from the clicked album.
        eventPingback.put("c1", String.valueOf(album.chnId));
        eventPingback.put("r", album.qpId);
        eventPingback.put("position", "0");
        eventPingback.put("ce", pingbackContext.getItem("album_detail_e").getValue());
        eventPingback.put("bstp", "");
        eventPingback.remove("now_qpid");
        eventPingback.put("sqpid", album.tvQid);
        eventPingback.remove("now_c1");
        eventPingback.put("sc1", String.valueOf(album.chnId));

        // In the mirror record, detail_type is swapped for pagecat, computed from the clicked
        // album instead of the loaded detail album.
        if (needDetailType) {
            eventPingback.remove("detail_type");
            eventPingback.put("pagecat", DetailPingBackUtils.getPageCategory(album, detailAlbum, DetailConfig.isKnowledgeDetail(activity.getIntent())));
        }

        PingBack.getInstance().postQYPingbackToMirror(eventPingback);
    }
}
