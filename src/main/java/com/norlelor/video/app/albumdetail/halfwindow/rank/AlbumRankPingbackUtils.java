/*
 * Sends statistics pingbacks for the rank layer of the detail page: back key, left/right key, item
 * click, more-button click, error display and rank display. Each event goes out twice, once to
 * LongYuan through postPingBackToLongYuan and once through postQYPingbackToMirror. The mirror copy
 * renames some keys, such as sc1, sqpid and tm, and adds position, bstp and a fresh event id. The
 * four interaction events share sendPingback, which builds the block as "ranklayer_" plus the from
 * value, while the two display events build their own parameters. In debug builds the LongYuan
 * parameters are also logged as a query string.
 */
package com.norlelor.video.app.albumdetail.halfwindow.rank;

import android.view.KeyEvent;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.Map;

public class AlbumRankPingbackUtils {

    /**
     * Joins every entry as "&key=value" in the map's iteration order, so the result always starts
     * with "&". For a=1 and b=2 it gives "&a=1&b=2", and an empty map gives an empty string.
     */
    private static String buildQueryString(Map<String, String> param) {
        StringBuilder sb = new StringBuilder();
        for (String key : param.keySet()) {
            sb.append("&").append(key).append("=").append(param.get(key));
        }
        return sb.toString();
    }

    /**
     * The string is built only when debug logging is on, so release builds skip the work.
     */
    private static void logPingback(String method, Map<String, String> params) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AlbumRankPingbackUtils", method + " : " + buildQueryString(params));
        }
    }

    public static void sendBackKeyPingback(String from, String curC1, String curQpid, long showTime) {
        // Elapsed time in milliseconds since the layer was shown; a layer shown 2500 ms ago gives
        // "2500".
        String td = String.valueOf(System.currentTimeMillis() - showTime);
        // A back press has no target album, so c1 and r are sent empty.
        sendPingback(curC1, curQpid, from, "back", td, "", "", "postBackKeyPingback");
    }

    /**
     * curC1 and curQpid describe the album being viewed and go out as now_c1/now_qpid to LongYuan
     * and as sc1/sqpid to the mirror. c1 and qpid describe the target item and go out as c1 and r
     * to both.
     */
    private static void sendPingback(String curC1, String curQpid, String from, String seat, String td,
            String c1, String qpid, String methodName) {
        String block = "ranklayer_" + from;
        PingBackParams params = new PingBackParams();
        params.add("t", "20")
                .add("rpage", "detail")
                .add("block", block)
                .add("rseat", seat)
                .add("c1", c1)
                .add("r", qpid)
                .add("now_c1", curC1)
                .add("now_qpid", curQpid)
                .add("td", td);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        // The mirror copy uses its own PingBackParams, so the event id from createEventId exists
        // only in this copy, and td is sent under the key tm.
        PingBack.getInstance().postQYPingbackToMirror(
                new PingBackParams().add("t", "20")
                        .add("rpage", "detail")
                        .add("block", block)
                        .add("rseat", seat)
                        .add("position", "0")
                        .add("bstp", "1")
                        .add("ce", PingBackUtils.createEventId())
                        .add("c1", c1)
                        .add("r", qpid)
                        .add("sc1", curC1)
                        .add("sqpid", curQpid)
                        .add("tm", td)
                        .build());
        // Builds the LongYuan parameters a second time just for the log line, after both posts are
        // done.
        logPingback(methodName, params.build());
    }

    public static void sendContinuousKeyPingback(KeyEvent event, String from, String curC1, String curQpid) {
        String seat;
        // Only DPAD_RIGHT maps to "right"; every other key code, not just DPAD_LEFT, is reported
        // as "left".
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                seat = "left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                seat = "right";
                break;
            default:
                seat = "left";
                break;
        }
        // Key presses send no duration and no target album.
        sendPingback(curC1, curQpid, from, seat, "", "", "", "postContinuousKeyPingback");
    }

    public static void sendErrorShowPingback(String from, String qpid, String errCode) {
        String block = "ranklayer_" + from;
        PingBackParams params = new PingBackParams();
        // Display events use t=21 with qtcurl on the LongYuan side, where interaction events use
        // t=20 with rpage; the mirror copy still uses rpage.
        params.add("t", "21")
                .add("qtcurl", "detail")
                .add("block", block)
                .add("c1", qpid)
                .add("qpid", errCode);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        PingBack.getInstance().postQYPingbackToMirror(
                new PingBackParams().add("t", "21")
                        .add("rpage", "detail")
                        .add("block", block)
                        .add("position", "0")
                        .add("bstp", "1")
                        .add("ce", PingBackUtils.createEventId())
                        .add("c1", qpid)
                        .add("r", errCode)
                        .add("sc1", "")
                        .add("sqpid", "")
                        .build());
        logPingback("postErrorShowPingback", params.build());
    }

    public static void sendItemClickPingback(String from, int positionIndex, String curChAlbumId,
            String cgId, Album album, long showTime) {
        // rseat is the 1-based position, so positionIndex 0 is sent as "1". The clicked album
        // supplies c1 from chnId and r from qpId, so a null album throws NullPointerException
        // here. curChAlbumId and cgId fill the current-album slots.
        sendPingback(curChAlbumId, cgId, from,
                String.valueOf(positionIndex + 1),
                String.valueOf(System.currentTimeMillis() - showTime),
                String.valueOf(album.chnId),
                album.qpId,
                "postItemClickPingback");
    }

    public static void sendMoreBtnClickPingback(String from, String curChAlbumId, String cgId, long showTime,
            String seat) {
        // seat is passed through unchanged as rseat; no target album is sent.
        sendPingback(curChAlbumId, cgId, from,
                seat,
                String.valueOf(System.currentTimeMillis() - showTime),
                "", "", "postMoreBtnClickPingback");
    }

    /**
     * Has the same shape as the error event, plus s1, which is sent to both destinations.
     */
    public static void sendDetailRankShowPingback(String from, String qpid, String albumId, String s1) {
        String block = "ranklayer_" + from;
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("qtcurl", "detail")
                .add("block", block)
                .add("c1", qpid)
                .add("qpid", albumId)
                .add("s1", s1);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        PingBack.getInstance().postQYPingbackToMirror(
                new PingBackParams().add("t", "21")
                        .add("rpage", "detail")
                        .add("block", block)
                        .add("position", "0")
                        .add("bstp", "1")
                        .add("ce", PingBackUtils.createEventId())
                        .add("c1", qpid)
                        .add("r", albumId)
                        .add("sc1", "")
                        .add("sqpid", "")
                        .add("s1", s1)
                        .build());
        logPingback("postDetailRankShowPingback", params.build());
    }
}
