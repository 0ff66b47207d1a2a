/*
 * Static helpers that report AI recognition activity as pingbacks, covering tips, the recognition
 * panel, H5 and collect actions, picture and collect requests, and errors. Each send method starts
 * from PingbackFactory.create() and sets a fixed type number. It then adds fixed page and block
 * strings plus the caller's values as typed parameters, and ends with one builder.send(). The
 * methods hold no state and do not call each other, so they can be called in any order.
 * buildResultKey is the only one that returns a value: it turns a recognition RequestResult into a
 * short status string for the caller to report.
 */
package com.norlelor.video.player.airecog.pingback;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.ChannelParam;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.ExtraParam;
import com.norlelor.video.player.feature.pingback.PingbackResult;
import com.norlelor.video.player.feature.pingback.PingbackAlbumId;
import com.norlelor.video.player.feature.pingback.PingbackRi;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.player.feature.pingback.PingbackBucket;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackS1;
import com.norlelor.video.player.feature.pingback.PingbackNowC1;
import com.norlelor.video.player.feature.pingback.PingbackSortType;
import com.norlelor.video.player.feature.pingback.PingbackCast;
import com.norlelor.video.player.feature.pingback.PingbackNowQpid;
import com.norlelor.video.player.feature.pingback.PingbackSt;
import com.norlelor.video.player.feature.pingback.PingbackCount;
import com.norlelor.video.player.feature.pingback.PingbackTd;
import com.norlelor.video.player.feature.pingback.PingbackCt;
import com.norlelor.video.player.feature.pingback.PingbackPosition;
import com.norlelor.video.player.menu.sort.CommonSettingSortHelper;

import java.util.List;

/**
 * Has no fields, so each report depends only on its arguments, plus the CommonSettingSortHelper
 * singleton that sendCommonPingback reads.
 */
public class AiRecognizePingback {


    /**
     * Status 2 gives the fixed text "http". Any other status joins the HTTP code and the result
     * code with an underscore, so an HTTP code of 500 with code 3 yields "500_3". The result must
     * be non-null, because getStatus is called on it first.
     */
    public static String buildResultKey(RequestResult<List<RecognizeResultBean>> result) {
        if (result.getStatus() == 2) {
            return "http";
        } else {
            // Status 1 and every other status except 2 produce the same httpCode_code string.
            if (result.getStatus() == 1) {
                return result.getHttpCode() + "_" + result.getCode();
            }
            return result.getHttpCode() + "_" + result.getCode();
        }
    }


    /**
     * Type 100 event on the player page with block airecog_ing and rseat back. PingbackC1 and
     * ExtraParam get fixed empty values, qpId goes into PingbackS1, and nowC1 and nowQpid go into
     * PingbackNowC1 and PingbackNowQpid.
     */
    public static void sendRecogStartPingback(String nowC1, String nowQpid, String qpId, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(100);

        builder.addParam(PingbackRpage.of("player"));
        builder.addParam(PingbackBlock.of("airecog_ing"));
        builder.addParam(PingbackRseat.of("back"));
        builder.addParam(PingbackC1.of(""));
        builder.addParam(ExtraParam.of(""));
        builder.addParam(PingbackS1.of(qpId));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(PingbackNowQpid.of(nowQpid));
        builder.addParam(PingbackAlbumId.of(albumId));

        builder.send();
    }

    /**
     * Type 93 event for block airecog_tip that puts nowC1 into both PingbackC1 and PingbackNowC1.
     * rseatAt fills BlockParam and rseatAs fills the rseat.
     */
    public static void sendRecogTipPingback(String nowC1, String rseatAt, String rseatAs, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(93);
        builder.addParam(PageParam.of("player"));
        builder.addParam(PingbackBlock.of("airecog_tip"));
        builder.addParam(PingbackC1.of(nowC1));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(BlockParam.of(rseatAt));
        builder.addParam(PingbackRseat.of(rseatAs));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();

    }


    /**
     * Type 94 form of the airecog_ing report: it uses PageParam rather than PingbackRpage, carries
     * qpId as PingbackS1 and sends no rseat.
     */
    public static void sendRecogIngPingback(String nowC1, String rseatAt, String qpId, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(94);
        builder.addParam(PageParam.of("player"));
        builder.addParam(PingbackBlock.of("airecog_ing"));
        builder.addParam(PingbackC1.of(nowC1));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(BlockParam.of(rseatAt));
        builder.addParam(PingbackS1.of(qpId));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    /**
     * Reports the airecog_tip entry of the common_function block under a caller-chosen rpage.
     * nowQpid fills PingbackC1, nowC1 fills ExtraParam and exstra fills PingbackCast. count is
     * sent as its decimal string, so 3 becomes "3".
     */
    public static void sendCommonPingback(String rpage, String nowQpid, String nowC1, String exstra, String albumId, int count) {
        PingbackBuilder builder = PingbackFactory.create().setType(92);
        builder.addParam(PingbackRpage.of(rpage));
        builder.addParam(PingbackBlock.of("common_function"));
        builder.addParam(PingbackRseat.of("airecog_tip"));
        builder.addParam(PingbackC1.of(nowQpid));
        builder.addParam(ExtraParam.of(nowC1));
        builder.addParam(PingbackCast.of(exstra));
        builder.addParam(PingbackAlbumId.of(albumId));
        // nowQpid is parsed to an int with StringUtils.parseInt and used with the "airecog_tip"
        // key to look up a sort setting in the CommonSettingSortHelper singleton. The next two
        // lines put that helper's title and description into the bucket and channel parameters.
        builder.addParam(PingbackSortType.of(CommonSettingSortHelper.getInstance().getSettingValueFor(StringUtils.parseInt(nowQpid), "airecog_tip")));
        builder.addParam(PingbackBucket.of(CommonSettingSortHelper.getInstance().getTitle()));
        builder.addParam(ChannelParam.of(CommonSettingSortHelper.getInstance().getDescription()));
        builder.addParam(PingbackCount.of(String.valueOf(count)));
        builder.send();
    }

    /**
     * Type 112 event on the player page with a caller-chosen block and rseat. qpid is placed in
     * PingbackNowC1 and c1 in PingbackNowQpid, so the argument order decides which field gets
     * which value.
     */
    public static void sendRecogEventPingback(String block, String rseat, String qpid, String c1, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(112);
        // 页面
        builder.addParam(PingbackRpage.of("player"));
        // 模块
        builder.addParam(PingbackBlock.of(block));
        builder.addParam(PingbackRseat.of(rseat));
        builder.addParam(PingbackC1.of(""));
        builder.addParam(ExtraParam.of(""));
        builder.addParam(PingbackNowC1.of(qpid));
        builder.addParam(PingbackNowQpid.of(c1));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    /**
     * Type 98 report on the airecog_panel page: nowQpid fills both PingbackNowC1 and PingbackC1,
     * and rseotAt goes into BlockParam.
     */
    public static void sendPanelPingback(String block, String nowQpid, String rseotAt, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(98);
        builder.addParam(PageParam.of("airecog_panel"));
        builder.addParam(PingbackBlock.of(block));
        builder.addParam(PingbackNowC1.of(nowQpid));
        builder.addParam(PingbackC1.of(nowQpid));
        builder.addParam(BlockParam.of(rseotAt));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    /**
     * Type 114 report on a picture request with ri airecog_pic, sharing its ct value with the
     * other request reports. requestCode goes to PingbackSt, allTime to PingbackTd and qpl to
     * PingbackS1.
     */
    public static void sendPicRequestPingback(String requestCode, String allTime, String nowC1, String exstra, String qpl) {
        PingbackBuilder builder = PingbackFactory.create().setType(114);
        builder.addParam(PingbackCt.of("150619_request"));
        builder.addParam(PingbackRi.of("airecog_pic"));
        builder.addParam(PingbackSt.of(requestCode));
        builder.addParam(PingbackTd.of(allTime));
        builder.addParam(PingbackC1.of(nowC1));
        builder.addParam(ExtraParam.of(exstra));
        builder.addParam(PingbackS1.of(qpl));
        builder.send();
    }

    /**
     * Shares type 115 and the ct value with sendPicUploadPingback. It differs by its ri
     * airecog_collect, by sending the tag count as PingbackCount, and by having no PingbackTd.
     */
    public static void sendCollectRequestPingback(String code, String tagSize, String nowQpid, String c1) {
        PingbackBuilder builder = PingbackFactory.create().setType(115);
        builder.addParam(PingbackCt.of("150619_request"));
        builder.addParam(PingbackRi.of("airecog_collect"));
        builder.addParam(PingbackSt.of(code));
        builder.addParam(PingbackCount.of(tagSize));
        builder.addParam(PingbackC1.of(nowQpid));
        builder.addParam(ExtraParam.of(c1));
        builder.send();
    }

    /**
     * The ri comes from requestName, so one method covers several request kinds. responseCode goes
     * to PingbackSt and uploadTime to PingbackTd.
     */
    public static void sendPicUploadPingback(String requestName, String responseCode, String uploadTime, String nowC1, String exstra) {
        PingbackBuilder builder = PingbackFactory.create().setType(115);
        builder.addParam(PingbackCt.of("150619_request"));
        builder.addParam(PingbackRi.of(requestName));
        builder.addParam(PingbackSt.of(responseCode));
        builder.addParam(PingbackTd.of(uploadTime));
        builder.addParam(PingbackC1.of(nowC1));
        builder.addParam(ExtraParam.of(exstra));
        builder.send();
    }

    /**
     * Type 101 click on the airecog_panel page that sends empty C1 and ExtraParam. Here nowC1 and
     * nowQpid land in the Now parameters of the same name.
     */
    public static void sendPanelClickPingback(String block, String rseat, String nowC1, String nowQpid, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(101);
        // 页面
        builder.addParam(PingbackRpage.of("airecog_panel"));
        // 模块
        builder.addParam(PingbackBlock.of(block));
        builder.addParam(PingbackRseat.of(rseat));
        builder.addParam(PingbackC1.of(""));
        builder.addParam(ExtraParam.of(""));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(PingbackNowQpid.of(nowQpid));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();

    }

    /**
     * Type 97 panel show report: nowQpid fills both C1 fields, s1 fills BlockParam and rseotAs
     * fills the rseat.
     */
    public static void sendPanelShowPingback(String block, String nowQpid, String s1, String rseotAs, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(97);
        builder.addParam(PageParam.of("airecog_panel"));
        builder.addParam(PingbackBlock.of(block));
        builder.addParam(PingbackC1.of(nowQpid));
        builder.addParam(PingbackNowC1.of(nowQpid));
        builder.addParam(BlockParam.of(s1));
        builder.addParam(PingbackRseat.of(rseotAs));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    /**
     * First of three type 95 reports on the player page; only the block tells them apart
     * (airecog_empty here, airecog_error and airecog_picerror below). rseotAs is sent as
     * PingbackPosition, rseotAt as PingbackTd, and s fills BlockParam.
     */
    public static void sendEmptyPingback(String nowC1, String s, String rseotAt, String rseotAs, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(95);
        builder.addParam(PageParam.of("player"));
        builder.addParam(PingbackBlock.of("airecog_empty"));
        builder.addParam(PingbackPosition.of(rseotAs));
        builder.addParam(PingbackC1.of(nowC1));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(BlockParam.of(s));
        builder.addParam(PingbackTd.of(rseotAt));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    /**
     * resultKey is sent as PingbackTd, the same slot sendEmptyPingback uses for rseotAt.
     */
    public static void sendErrorPingback(String nowC1, String rseotAt, String resultKey, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(95);
        builder.addParam(PageParam.of("player"));
        builder.addParam(PingbackBlock.of("airecog_error"));
        builder.addParam(PingbackC1.of(nowC1));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(BlockParam.of(rseotAt));
        builder.addParam(PingbackTd.of(resultKey));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    /**
     * Type 153 event_H5 report that uses PingbackRpage and a caller rseat. sendH5EventPingback
     * below is the type 152 form, which uses PageParam and puts nowqpid into BlockParam.
     */
    public static void sendH5Pingback(String rseat, String nowC1, String qpid, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(153);
        builder.addParam(PingbackRpage.of("airecog_panel"));
        builder.addParam(PingbackBlock.of("event_H5"));
        builder.addParam(PingbackRseat.of(rseat));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(PingbackNowQpid.of(qpid));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    public static void sendH5EventPingback(String nowC1, String nowqpid, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(152);
        builder.addParam(PageParam.of("airecog_panel"));
        builder.addParam(PingbackBlock.of("event_H5"));
        builder.addParam(PingbackC1.of(nowC1));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(BlockParam.of(nowqpid));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    /**
     * Type 117 collect report that uses PageParam and puts s1 into BlockParam.
     * sendCollectEventPingback is the type 154 form, which uses PingbackRpage and puts s1 into
     * PingbackNowQpid.
     */
    public static void sendCollectClickPingback(String rseat, String nowC1, String s1, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(117);
        builder.addParam(PageParam.of("airecog_panel"));
        builder.addParam(PingbackBlock.of("collect"));
        builder.addParam(PingbackRseat.of(rseat));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(PingbackC1.of(nowC1));
        builder.addParam(BlockParam.of(s1));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    public static void sendCollectEventPingback(String s, String nowC1, String s1, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(154);
        builder.addParam(PingbackRpage.of("airecog_panel"));
        builder.addParam(PingbackBlock.of("collect"));
        builder.addParam(PingbackRseat.of(s));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(PingbackNowQpid.of(s1));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    /**
     * Type 102 panel action: nowQpid fills PingbackC1, stock fills ExtraParam, and nowC1 and qplId
     * fill the two Now parameters.
     */
    public static void sendPanelActionPingback(String block, String rseat, String nowQpid, String stock, String nowC1, String qplId, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(102);
        // 页面
        builder.addParam(PingbackRpage.of("airecog_panel"));
        // 模块
        builder.addParam(PingbackBlock.of(block));
        builder.addParam(PingbackRseat.of(rseat));
        builder.addParam(PingbackC1.of(nowQpid));
        builder.addParam(ExtraParam.of(stock));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(PingbackNowQpid.of(qplId));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    /**
     * Third type 95 report, for block airecog_picerror, with code sent as PingbackTd.
     */
    public static void sendPicErrorPingback(String nowC1, String rseatAt, String code, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(95);
        builder.addParam(PageParam.of("player"));
        builder.addParam(PingbackBlock.of("airecog_picerror"));
        builder.addParam(PingbackC1.of(nowC1));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(BlockParam.of(rseatAt));
        builder.addParam(PingbackTd.of(code));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    /**
     * Type 96 report on the player page. qpl fills both C1 fields, allTime goes to PingbackTd,
     * code goes to PingbackResult, and the nowC1 argument is sent as PingbackCount.
     */
    public static void sendPanelDetailPingback(String qpl, String rseatAt, String allTime, String code, String nowC1, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(96);
        builder.addParam(PageParam.of("player"));
        builder.addParam(PingbackBlock.of("airecog_panel"));
        builder.addParam(PingbackC1.of(qpl));
        builder.addParam(PingbackNowC1.of(qpl));
        builder.addParam(BlockParam.of(rseatAt));
        builder.addParam(PingbackTd.of(allTime));
        builder.addParam(PingbackResult.of(code));
        builder.addParam(PingbackCount.of(nowC1));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    /**
     * The block is fixed to tab, and the caller's block argument is sent as PingbackTd instead.
     */
    public static void sendTabPingback(String rseat, String block, String nowC1, String nowqpid, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(118);
        builder.addParam(PingbackRpage.of("airecog_panel"));
        builder.addParam(PingbackBlock.of("tab"));
        builder.addParam(PingbackRseat.of(rseat));
        builder.addParam(PingbackTd.of(block));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(PingbackNowQpid.of(nowqpid));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }

    /**
     * Same parameters and type 93 as sendRecogTipPingback; only the block differs,
     * airecog_statictip.
     */
    public static void sendStaticTipPingback(String nowC1, String rseatAt, String rseatAs, String albumId) {
        PingbackBuilder builder = PingbackFactory.create().setType(93);
        builder.addParam(PageParam.of("player"));
        builder.addParam(PingbackBlock.of("airecog_statictip"));
        builder.addParam(PingbackC1.of(nowC1));
        builder.addParam(PingbackNowC1.of(nowC1));
        builder.addParam(BlockParam.of(rseatAt));
        builder.addParam(PingbackRseat.of(rseatAs));
        builder.addParam(PingbackAlbumId.of(albumId));
        builder.send();
    }
}
