/*
 * Builds block-show and seat-click pingbacks for the rank page. Each builder attaches a shared
 * static interceptor, which reads the Ce value for "rank" and then either stamps the common
 * parameters or drops the pingback. Click pingbacks go from sendBack to createSimpleRseatPingback,
 * then createRseatPingback, then buildRseatPingback. At each step the arguments the caller did not
 * give are filled with empty strings.
 */
package com.norlelor.video.app.albumdetail.rank;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.pingback2.action.BlockShowPingback;
import com.norlelor.video.lib.share.pingback2.action.PingbackPoster;
import com.norlelor.video.lib.share.pingback2.action.RseatClickPingback;
import com.norlelor.video.lib.share.pingback2.interceptor.PingbackInterceptor;
import com.norlelor.video.lib.share.pingback2.utils.Ce;

public class RankPingbacks {

    // Returning true drops the pingback when no event id is known for the rank page.
    private static PingbackInterceptor blockShowInterceptor = new PingbackInterceptor() {
        public boolean intercept(PingbackPoster poster) {
            String ePageId = Ce.get("rank");
            if (StringUtils.isTrimEmpty(ePageId)) {
                return true;
            } else {
                poster.addParam("ce", ePageId);
                poster.addParam("rpage", "rank");
                poster.addParam("bstp", "1");
                poster.addParam("sc1", "");
                poster.addParam("sqpid", "");
                return false;
            }
        }

    };

    /**
     * Same drop rule as blockShowInterceptor, but without rpage, which buildRseatPingback already
     * sets on the pingback itself.
     */
    private static PingbackInterceptor rseatClickInterceptor = new PingbackInterceptor() {
        public boolean intercept(PingbackPoster poster) {
            String ePageId = Ce.get("rank");
            if (StringUtils.isTrimEmpty(ePageId)) {
                return true;
            } else {
                poster.addParam("ce", ePageId);
                poster.addParam("bstp", "1");
                poster.addParam("sc1", "");
                poster.addParam("sqpid", "");
                return false;
            }
        }

    };

    public static void sendBack(String block, String position, String label, long startTime) {
        // The rseat is fixed to "back", and c1 and r default to empty strings.
        RseatClickPingback rseatClickPingback = RankPingbacks.createSimpleRseatPingback(block, "back", position, label, startTime);
        rseatClickPingback.send();
    }

    public static BlockShowPingback blockShowPingback(String block, String r, String c1, String label) {
        // A null r is sent as an empty string, and the label parameter is added unconditionally,
        // unlike in buildRseatPingback.
        return BlockShowPingback.obtain().addInterceptor(blockShowInterceptor).block(block).addParam("fr_homepage_label", label).c1(c1).r(r == null ? "" : r);
    }

    private static RseatClickPingback createSimpleRseatPingback(String block, String rseat, String position, String label, long startTime) {
        return createRseatPingback(block, rseat, position, "", label, startTime);
    }

    public static RseatClickPingback createRseatPingback(String block, String rseat, String position, String c1, String label, long startTime) {
        return RankPingbacks.buildRseatPingback(block, rseat, position, c1, "", label, startTime);
    }

    public static RseatClickPingback buildRseatPingback(String block, String rseat, String position, String c1, String r, String label, long startTime) {
        // tm is the milliseconds since startTime on the elapsedRealtime clock, and a startTime of
        // 0 yields an empty tm. For example, startTime 5000 with the clock at 7350 gives "2350".
        String tm = startTime != 0 ? String.valueOf(SystemClock.elapsedRealtime() - startTime) : "";

        RseatClickPingback rseatClickPingback = RseatClickPingback.obtain().
                addInterceptor(rseatClickInterceptor).rpage("rank").block(block).rseat(rseat).c1(c1).r(r)
                .tm(tm);
        // Label and position are set only when non-empty, so empty values are not sent as
        // parameters.
        if (!TextUtils.isEmpty(label)) {
            rseatClickPingback.addParam("fr_homepage_label", label);
        }
        if (!TextUtils.isEmpty(position)) {
            rseatClickPingback.position(position);
        }
        return rseatClickPingback;
    }

    /**
     * Maps 22 to "right", 21 to "left" and -1 to "origin"; any other value yields an empty string,
     * which the tab adapters store as the seat direction.
     */
    public static String getDirectionName(int direction) {
        if (direction == 22) {
            return "right";
        } else if (direction == 21) {
            return "left";
        } else if (direction == -1) {
            return "origin";
        }
        return "";
    }

}
