/*
 * Reports user activity on a video detail page as analytics pingbacks: the card list being shown,
 * a card being clicked, the full-screen button being clicked and an episode being clicked. Each
 * static method first checks its inputs, then fills a PingbackBuilder from PingbackFactory with
 * fixed items, album fields and items read from the shared IPingbackContext, and sends it. It then
 * builds a separate flat key/value map for the same event and posts it through PingBack's mirror
 * channel. The two click methods also store the current channel and qpId in
 * PingBackCollectionFieldUtils, so their effect reaches beyond the call itself.
 */
package com.norlelor.video.app.albumdetail.pingback;

import android.app.Activity;
import android.util.Log;

import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackConfig;
import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.ExtraParam;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackBstp;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackIsPrevue;
import com.norlelor.video.player.feature.pingback.PingbackIsZc;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.norlelor.video.player.feature.pingback.PingbackLine;
import com.norlelor.video.player.feature.pingback.PingbackNowC1;
import com.norlelor.video.player.feature.pingback.PingbackNowEp;
import com.norlelor.video.player.feature.pingback.PingbackNowQpid;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.player.feature.pingback.PingbackRt;
import com.norlelor.video.player.feature.pingback.SmallWindowPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so every call works only from its arguments, the activity intent and the global
 * pingback singletons.
 */
public class DetailPingback {
    /**
     * Reports the list card as shown. When it reaches the send branch, pingbackContext is used
     * without a null check, so callers must supply a context that holds "rfr" and
     * "album_detail_e".
     */
    public static void sendCardShowPingback(Activity activity, Album mAlbumInfo, IPingbackContext pingbackContext, boolean hasInnerContentHolder, boolean isKnowledgeDetail, Album curVideo, String s_source) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AlbumDetailPingback", "sendCardShowPingback, mAlbumInfo " + mAlbumInfo + ", mPingbackContext " + pingbackContext, " s_source = ", s_source);
        }
        // The holder flag is checked before the album, so a missing holder always logs and skips
        // sending, even when mAlbumInfo is set; a null album logs only in debug builds.
        if (!hasInnerContentHolder) {
            Log.v("AlbumDetailPingback", "mInnerContentHolder is null");
        } else if (mAlbumInfo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("AlbumDetailPingback", "sendCardShowPingback, mCurVideo is null.");
            }
        } else {
            // Items go into the builder in the order added, and nothing reaches the server until
            // send() is called below.
            PingbackBuilder builder = PingbackFactory.getInstance().createBuilder(15);
            builder.add(PingbackBstp.bstpOne);
            builder.add(PingbackC1.of(String.valueOf(mAlbumInfo.chnId)));
            builder.add(PageParam.DEFAULT);
            builder.add(BlockParam.of(mAlbumInfo.qpId));
            builder.add(pingbackContext.getItem("rfr"));
            builder.add(pingbackContext.getItem("album_detail_e"));
            builder.add(PingbackBlock.blockVideolist);
            builder.add(PingbackLine.of(String.valueOf(1)));
            builder.add(new PingbackItem("cardline", "1"));
            builder.add(new PingbackItem("allline", "1"));
            // detail_type comes from the caller's isKnowledgeDetail flag, while the mirror's
            // pagecat below reads the knowledge flag from the activity intent instead.
            builder.add(new PingbackItem("detail_type", DetailPingBackUtils.getPageCategory(mAlbumInfo, curVideo, isKnowledgeDetail)));
            builder.add(new PingbackItem("is_knowledge", isKnowledgeDetail ? "1" : "0"));
            builder.add(PingbackNowC1.of(String.valueOf(mAlbumInfo.chnId)));
            builder.add(new PingbackItem("ptype", PingBackConfig.getInstance().getSourceType()));
            // A null or empty source leaves the r_source key out entirely rather than sending an
            // empty value.
            if (!StringUtils.isEmpty(s_source)) {
                builder.add(new PingbackItem("r_source", s_source));
            }
            // now_qpid is added only when the launching intent marks a single detail page;
            // otherwise the key is absent.
            if (DetailConfig.isSingleDetail(activity.getIntent())) {
                builder.add(new PingbackItem("now_qpid", mAlbumInfo.tvQid));
            }
            builder.send();
            // The mirror record is assembled by hand with raw keys, separate from the builder.
            // Here t is "21", while the three click methods below use "20". bstp is always sent as
            // an empty string.
            Map<String, String> mirrorPingbk = new HashMap();
            mirrorPingbk.put("t", "21");
            mirrorPingbk.put("rpage", "detail");
            mirrorPingbk.put("block", "videolist");
            mirrorPingbk.put("position", "1");
            // ce reuses the value of the same context item that was added to the builder above, so
            // both records carry the same value.
            mirrorPingbk.put("ce", pingbackContext.getItem("album_detail_e").getValue());
            mirrorPingbk.put("bstp", "");
            mirrorPingbk.put("r", mAlbumInfo.qpId);
            mirrorPingbk.put("sqpid", mAlbumInfo.tvQid);
            mirrorPingbk.put("pagecat", DetailPingBackUtils.getPageCategory(mAlbumInfo, curVideo, DetailConfig.isKnowledgeDetail(activity.getIntent())));
            mirrorPingbk.remove("now_c1");
            // sc1 and c1 both carry the album channel id, so the two keys always match in this
            // record.
            mirrorPingbk.put("sc1", String.valueOf(mAlbumInfo.chnId));
            mirrorPingbk.put("c1", String.valueOf(mAlbumInfo.chnId));
            if (!StringUtils.isEmpty(s_source)) {
                mirrorPingbk.put("r_source", s_source);
            }
            PingBack.getInstance().postQYPingbackToMirror(mirrorPingbk);
        }
    }

    /**
     * Reports a click on a card in the video list. It sends only when both albums are non-null.
     * The clicked video mCurVideo supplies r, the channel and detail_type, while mAlbumInfo
     * decides only the prevue flag. pingbackContext is used unchecked.
     */
    public static void sendCardClickPingback(Album mAlbumInfo, Album mCurVideo, IPingbackContext pingbackContext, int seat, Album curVideo, boolean isKnowledgeDetail) {
        if (mAlbumInfo != null && mCurVideo != null) {
            // The prevue flag is "1" only when TVApiTool classifies the album's content type and
            // channel as PREVUE, and "0" otherwise.
            String isPrevue = TVApiTool.getContentType(mAlbumInfo.contentType, mAlbumInfo.chnId) == ContentType.PREVUE ? "1" : "0";
            String now_qpid = mAlbumInfo.tvQid;
            String r = mCurVideo.qpId;
            String isZc = isKnowledgeDetail ? "1" : "0";
            // These global collection fields are written before the builder is sent, and they
            // change shared state even though the same values also go into this record.
            PingBackCollectionFieldUtils.setNow_c1(Integer.toString(mCurVideo.chnId));
            PingBackCollectionFieldUtils.setNow_qpid(r);
            PingbackBuilder builder = PingbackFactory.getInstance().createBuilder(34);
            builder.add(ExtraParam.of(""));
            builder.add(PingbackBlock.blockVideolist);
            builder.add(PingbackRt.rtI);
            // seat is zero-based, and rseat is one-based: seat 0 is sent as "1", seat 3 as "4".
            builder.add(PingbackRseat.of(String.valueOf(seat + 1)));
            builder.add(PingbackRpage.rpageDetail);
            builder.add(PingbackIsPrevue.of(isPrevue));
            // The builder sends an empty c1, while the mirror record below puts the video's
            // channel id in c1.
            builder.add(PingbackC1.of(""));
            builder.add(pingbackContext.getItem("album_detail_e"));
            builder.add(pingbackContext.getItem("rfr"));
            builder.add(PingbackNowC1.of(Integer.toString(mCurVideo.chnId)));
            builder.add(PingbackNowQpid.of(r));
            // The episode number here comes from AlbumInfoTools.getEpisodeOrder on the clicked
            // video, not from its list position as in sendProgramClickPingback.
            builder.add(PingbackNowEp.of(Integer.toString(AlbumInfoTools.getEpisodeOrder(mCurVideo))));
            builder.add(PingbackLine.of("1"));
            builder.add(SmallWindowPresenter.of(String.valueOf(mCurVideo.interactType)));
            builder.add(new PingbackItem("is_knowledge", isZc));
            builder.add(new PingbackItem("cardline", "1"));
            builder.add(new PingbackItem("allline", "1"));
            builder.add(new PingbackItem("detail_type", DetailPingBackUtils.getPageCategory(mCurVideo, curVideo, isKnowledgeDetail)));
            builder.add(new PingbackItem("ptype", PingBackConfig.getInstance().getSourceType()));
            builder.send();
            // Mirror click record: t "20", block videolist, position "1", with r, sqpid and sc1
            // all taken from the clicked video.
            Map<String, String> mirrorPingbk = new HashMap();
            mirrorPingbk.put("t", "20");
            mirrorPingbk.put("rpage", "detail");
            mirrorPingbk.put("block", "videolist");
            mirrorPingbk.put("rseat", String.valueOf(seat + 1));
            mirrorPingbk.put("c1", String.valueOf(mCurVideo.chnId));
            mirrorPingbk.put("position", "1");
            mirrorPingbk.put("ce", pingbackContext.getItem("album_detail_e").getValue());
            mirrorPingbk.put("bstp", "");
            mirrorPingbk.put("r", mCurVideo.qpId);
            mirrorPingbk.put("sqpid", mCurVideo.tvQid);
            mirrorPingbk.put("pagecat", DetailPingBackUtils.getPageCategory(mCurVideo, curVideo, isKnowledgeDetail));
            mirrorPingbk.put("sc1", String.valueOf(mCurVideo.chnId));
            PingBack.getInstance().postQYPingbackToMirror(mirrorPingbk);
        }
    }

    /**
     * Reports a click on the full-screen button. It sends only when both the album and the context
     * are non-null. The duration is carried only in the mirror record.
     */
    public static void sendFullButtonClickPingback(Activity activity, Album mAlbumInfo, IPingbackContext pingbackContext, long duration, boolean isKnowledgeDetail) {
        // The album is read from the intent extra "albumInfo" before any null check. A missing
        // extra gives null, which is then passed into getPageCategory.
        Album curVideo = (Album) activity.getIntent().getSerializableExtra("albumInfo");
        if (LogUtils.mIsDebug) {
            LogUtils.d("AlbumDetailPingback", ">> sendFullButtonClickedPingback");
        }
        if (mAlbumInfo != null && pingbackContext != null) {
            PingbackBuilder builder = PingbackFactory.getInstance().createBuilder(2);
            String r = mAlbumInfo.qpId;
            builder.add(ExtraParam.of(mAlbumInfo.qpId));
            // Unlike the list events, the block and viptype values come from the context, not from
            // fixed constants.
            builder.add(pingbackContext.getItem("block"));
            builder.add(pingbackContext.getItem("viptype"));
            builder.add(PingbackRt.rtI);
            builder.add(PingbackRseat.rseatFullscreen);
            builder.add(PingbackRpage.rpageDetail);
            builder.add(PingbackC1.of(String.valueOf(mAlbumInfo.chnId)));
            builder.add(pingbackContext.getItem("album_detail_e"));
            builder.add(pingbackContext.getItem("rfr"));
            builder.add(PingbackNowQpid.of(r));
            builder.add(PingbackNowC1.of(String.valueOf(mAlbumInfo.chnId)));
            // The knowledge flag goes through PingbackIsZc here, where the list events use a plain
            // "is_knowledge" item.
            builder.add(PingbackIsZc.of(isKnowledgeDetail ? "1" : "0"));
            builder.add(new PingbackItem("ptype", PingBackConfig.getInstance().getSourceType()));
            builder.send();
            Map<String, String> mirrorPingbk = new HashMap();
            mirrorPingbk.put("t", "20");
            mirrorPingbk.put("rpage", "detail");
            mirrorPingbk.put("block", "detail");
            mirrorPingbk.put("rseat", "fullscreen");
            mirrorPingbk.put("c1", String.valueOf(mAlbumInfo.chnId));
            mirrorPingbk.put("r", mAlbumInfo.qpId);
            // position is "0" for this button, while the videolist events send "1".
            mirrorPingbk.put("position", "0");
            mirrorPingbk.put("ce", pingbackContext.getItem("album_detail_e").getValue());
            mirrorPingbk.put("bstp", "");
            mirrorPingbk.remove("now_qpid");
            mirrorPingbk.put("sqpid", mAlbumInfo.tvQid);
            mirrorPingbk.remove("now_c1");
            mirrorPingbk.put("sc1", String.valueOf(mAlbumInfo.chnId));
            mirrorPingbk.put("pagecat", DetailPingBackUtils.getPageCategory(mAlbumInfo, curVideo, DetailConfig.isKnowledgeDetail(activity.getIntent())));
            // tm is the duration written as a decimal string, so a duration of 1500 is sent as
            // "1500".
            mirrorPingbk.put("tm", String.valueOf(duration));
            PingBack.getInstance().postQYPingbackToMirror(mirrorPingbk);
        }
    }

    /**
     * Reports a click on an episode in the program list. It follows sendCardClickPingback but
     * numbers the episode from the list position and can attach a source. It sends only when both
     * albums are non-null.
     */
    public static void sendProgramClickPingback(Album mAlbumInfo, Album mCurVideo, IPingbackContext pingbackContext, int epSeat, int positionBeforeUiUpdate, Album curVideo, boolean isKnowledgeDetail, String s_source) {
        if (mCurVideo != null && mAlbumInfo != null) {
            // The prevue flag here comes from the album's own getContentType(), not from TVApiTool
            // with the channel id.
            String isPrevue = mAlbumInfo.getContentType() == ContentType.PREVUE ? "1" : "0";
            String now_qpid = mAlbumInfo.tvQid;
            String r = mCurVideo.qpId;
            String isZc = isKnowledgeDetail ? "1" : "0";
            PingBackCollectionFieldUtils.setNow_c1(Integer.toString(mCurVideo.chnId));
            PingBackCollectionFieldUtils.setNow_qpid(r);
            PingbackBuilder builder = PingbackFactory.getInstance().createBuilder(34);
            builder.add(ExtraParam.of(""));
            builder.add(PingbackBlock.blockVideolist);
            builder.add(PingbackRt.rtI);
            // epSeat is zero-based and sent one-based; epSeat 2 gives rseat "3".
            builder.add(PingbackRseat.of(String.valueOf(epSeat + 1)));
            builder.add(PingbackRpage.rpageDetail);
            builder.add(PingbackIsPrevue.of(isPrevue));
            builder.add(PingbackC1.of(""));
            builder.add(pingbackContext.getItem("album_detail_e"));
            builder.add(pingbackContext.getItem("rfr"));
            builder.add(PingbackNowC1.of(Integer.toString(mCurVideo.chnId)));
            builder.add(PingbackNowQpid.of(r));
            // The episode number is the list position taken before the UI updates, plus one. For
            // example, position 4 sends now_ep "5", so the click is reported against the item the
            // user chose rather than the refreshed list.
            builder.add(PingbackNowEp.of(Integer.toString(positionBeforeUiUpdate + 1)));
            builder.add(PingbackLine.of("1"));
            builder.add(SmallWindowPresenter.of(String.valueOf(mCurVideo.interactType)));
            builder.add(new PingbackItem("is_knowledge", isZc));
            builder.add(new PingbackItem("cardline", "1"));
            builder.add(new PingbackItem("allline", "1"));
            builder.add(new PingbackItem("detail_type", DetailPingBackUtils.getPageCategory(mCurVideo, curVideo, isKnowledgeDetail)));
            builder.add(new PingbackItem("ptype", PingBackConfig.getInstance().getSourceType()));
            // As in the show event, the source is added only when it is non-empty, and never as an
            // empty string.
            if (!StringUtils.isEmpty(s_source)) {
                builder.add(new PingbackItem("r_source", s_source));
            }
            builder.send();
            // This debug log runs after send(), so it records the source of a pingback that has
            // already been handed off.
            if (LogUtils.mIsDebug) {
                LogUtils.d("AlbumDetailPingback", ">> sendProgramClickPingback r_source = ", s_source);
            }
            Map<String, String> mirrorPingbk = new HashMap();
            mirrorPingbk.put("t", "20");
            mirrorPingbk.put("rpage", "detail");
            mirrorPingbk.put("block", "videolist");
            mirrorPingbk.put("rseat", String.valueOf(epSeat + 1));
            mirrorPingbk.put("c1", String.valueOf(mCurVideo.chnId));
            mirrorPingbk.put("position", "1");
            mirrorPingbk.put("ce", pingbackContext.getItem("album_detail_e").getValue());
            mirrorPingbk.put("bstp", "");
            mirrorPingbk.put("r", mCurVideo.qpId);
            mirrorPingbk.put("sqpid", mCurVideo.tvQid);
            mirrorPingbk.put("pagecat", DetailPingBackUtils.getPageCategory(mCurVideo, curVideo, isKnowledgeDetail));
            mirrorPingbk.remove("now_c1");
            mirrorPingbk.put("sc1", String.valueOf(mCurVideo.chnId));
            // The mirror record repeats the builder's rule, so r_source appears in both records or
            // in neither for the same input.
            if (!StringUtils.isEmpty(s_source)) {
                mirrorPingbk.put("r_source", s_source);
            }
            PingBack.getInstance().postQYPingbackToMirror(mirrorPingbk);
        }
    }
}
