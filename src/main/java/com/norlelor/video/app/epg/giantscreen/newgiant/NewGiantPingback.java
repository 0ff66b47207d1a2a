/*
 * Builds and posts the big-screen ad pingbacks. Each method posts one record through
 * postPingBackToLongYuan and, except the error report, one or two through postQYPingbackToMirror;
 * the two kinds carry overlapping data under different keys. Every LongYuan record except the
 * error one adds the ad manager's state code as continue. Mirror records that have an rpage build
 * it from the current tab name.
 */
package com.norlelor.video.app.epg.giantscreen.newgiant;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.pingback.HomePingbackUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

/**
 * 大屏广告pingback
 */
public class NewGiantPingback {

    /**
     * Click or key report. rseat holds the action name (such as detail, close or left) in both
     * records. The caller's block goes to the LongYuan record, while the mirror record fixes block
     * to ad_newimax and sends ctp, with c1, r and pbv left empty.
     */
    public static void sendClickPingback(String block, String rseat, String ctp) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("t", "20")
                .add("rpage", "ad_newimax")
                .add("block", block)
                .add("rseat", rseat)
                .add("continue", GiantAdManager.getInstance().getStateCode())
                .build());

        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("t", "20")
                .add("bstp", "1")
                .add("rpage", "pt_tab_" + HomePingbackUtils.mTabName)
                .add("block", "ad_newimax")
                .add("ctp", ctp)
                .add("rseat", rseat)
                .add("c1", "")
                .add("r", "")
                .add("pbv", "")
                .build());
    }

    /**
     * Reports interface cost. td is sent as text (td 120 becomes "120") only in the LongYuan
     * record. The two mirror records, types 21 and 22, carry no duration, and each calls
     * createEventId on its own for its ce value.
     */
    public static void sendInterfaceCostPingback(String block, long td, String ctp) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("t", "21")
                .add("qtcurl", "ad_newimax")
                .add("block", block)
                .add("continue", GiantAdManager.getInstance().getStateCode())
                .add("td", "" + td)
                .build());

        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("t", "21")
                .add("bstp", "1")
                .add("rpage", "pt_tab_" + HomePingbackUtils.mTabName)
                .add("block", "ad_newimax")
                .add("ctp", ctp)
                .add("ce", PingBackUtils.createEventId())
                .build());

        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("t", "22")
                .add("bstp", "1")
                .add("rpage", "pt_tab_" + HomePingbackUtils.mTabName)
                .add("ce", PingBackUtils.createEventId())
                .add("s2", "")
                .add("s3", "")
                .add("s4", "")
                .build());
    }

    /**
     * 发送错误pingback
     *
     * @param errorCode 错误码
     */
    public static void sendErrorPingback(String errorCode) {
        // Only a LongYuan record is posted; the error code goes in pfec under the fixed ec
        // ad_newimax_vid.
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("t", "0")
                .add("ec", "ad_newimax_vid")
                .add("pfec", errorCode)
                .build());
    }


    /**
     * Request report. The URL goes only into the LongYuan record as r, and td only into the mirror
     * record as tm, so neither record holds both; stat goes into both.
     */
    public static void sendRequestPingback(String url, String stat, long td) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("ri", "ad_newimax")
                .add("stat", stat)
                .add("r", url)
                .add("t", "11")
                .add("ct", "150619_request")
                .add("continue", GiantAdManager.getInstance().getStateCode())
                .build()
        );
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("ri", "ad_newimax")
                .add("stat", stat)
                .add("t", "11")
                .add("ct", "tvdatareq")
                .add("tm", String.valueOf(td)).build());

    }

    /**
     * Content-load report. The video URL is sent as s2 only in the LongYuan record, while td is
     * sent in both, as td and as tm.
     */
    public static void sendContentLoadPingback(String videoUrl, long td) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("t", "11")
                .add("ct", "160602_load")
                .add("ldtype", "ad_newimax_vid_content")
                .add("s2", videoUrl)
                .add("continue", GiantAdManager.getInstance().getStateCode())
                .add("td", "" + td)
                .build());
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("t", "11")
                .add("loadtype", "ad_newimax_vid_content")
                .add("tm", "" + td)
                .add("ct", "tvload")
                .build());
    }

    /**
     * Same shape as sendRequestPingback but with ri ad_imax. The LongYuan record carries st under
     * key st while the mirror record uses key stat, and time goes only to the mirror.
     */
    public static void sendImaxRequestPingback(String url, String st, long time) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("ri", "ad_imax")
                .add("st", st)
                .add("r", url)
                .add("t", "11")
                .add("ct", "150619_request")
                .add("continue", GiantAdManager.getInstance().getStateCode())
                .build()
        );
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("ri", "ad_imax")
                .add("stat", st)
                .add("t", "11")
                .add("ct", "tvdatareq")
                .add("tm", String.valueOf(time)).build());
    }
}
