/*
 * Builds pingback parameter sets from HomePingbackHelper and posts them through PingBack, either
 * to the LongYuan channel (t 21) or to the mirror channel (t 30 and t 22). The two timed methods
 * measure the time since an enter timestamp and skip stays shorter than 500 ms. In those methods,
 * isEnter selects the helper's current-tab values; otherwise the exit values are used. The two
 * untimed methods always use the exit values.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class HomePingbackReporter {

    /**
     * enterTime must come from the SystemClock.elapsedRealtime clock, since the duration is the
     * difference of the two; for example, entering at 10000 and posting at 12500 sends td 2500.
     */
    public static void postLongYuanPingback(boolean isEnter, long enterTime) {
        final long tm = SystemClock.elapsedRealtime() - enterTime;
        // 停留不足 500 ms 不上报
        if (tm < 500) {
            return;
        }

        String e = isEnter ? HomePingbackHelper.getInstance().getCurrentEventId()
                : HomePingbackHelper.getInstance().getExitEvent();
        String block = isEnter ? HomePingbackHelper.getInstance().getCurrentTabName()
                : HomePingbackHelper.getInstance().getExitBlock();
        String count = isEnter ? HomePingbackHelper.getInstance().getPageIndex()
                : HomePingbackHelper.getInstance().getExitCount();
        String tabResource = isEnter ? HomePingbackHelper.getInstance().getCurrentTabId()
                : HomePingbackHelper.getInstance().getExitResource();
        JSONObject extraParams = HomePingbackHelper.getInstance().getRecAttributes();
        PingBackParams pp = new PingBackParams();
        // The block name gets a "tab_" prefix in both qtcurl and block.
        pp.add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "tab_" + block)
                .add("block", "tab_" + block)
                .add("e", e)
                .add("td", String.valueOf(tm))
                .add("tabresource", tabResource)
                .add("count", count);
        // Recommendation attributes are appended after the fixed keys, each as its string value; a
        // null or empty object adds nothing.
        if (extraParams != null && !extraParams.keySet().isEmpty()) {
            for (String key : extraParams.keySet()) {
                pp.add(key, extraParams.getString(key));
            }
        }
        PingBack.getInstance().postPingBackToLongYuan(pp.build());
    }

    public static void postMirrorPingback(boolean isEnter, long enterTime) {
        final long tm = SystemClock.elapsedRealtime() - enterTime;
        // 停留不足 500 ms 不上报
        if (tm < 500) {
            return;
        }
        final HomePingbackHelper helper = HomePingbackHelper.getInstance();
        PingBackParams pp = new PingBackParams();
        String event = isEnter ? HomePingbackHelper.getInstance().getCurrentEventId()
                : HomePingbackHelper.getInstance().getExitEvent();
        String tpageSuffix = isEnter ? HomePingbackHelper.getInstance().getCurrentTabBaseName()
                : HomePingbackHelper.getInstance().getExitSuffix();
        // rpage joins the chosen prefix and suffix with no separator.
        String tpageSb = (isEnter ? helper.getCurrentTabPrefix() : helper.getExitPrefix()) + tpageSuffix;
        pp.add("t", "30")
                .add("rpage", tpageSb)
                .add("ce", event)
                .add("tm", String.valueOf(tm))
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(pp.build());
    }

    /**
     * Has no duration and no 500 ms threshold, so it posts the exit values on each call.
     */
    public static void postTabPingback() {
        final HomePingbackHelper helper = HomePingbackHelper.getInstance();
        PingBackParams pp = new PingBackParams();
        pp.add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "tab\u680f")
                .add("block", "tab_" + helper.getExitBlock())
                .add("e", helper.getExitEvent())
                .add("tabresource", helper.getExitResource())
                .add("count", helper.getExitCount());
        PingBack.getInstance().postPingBackToLongYuan(pp.build());
    }

    public static void postRpagePingback() {
        HomePingbackHelper helper = HomePingbackHelper.getInstance();
        PingBackParams pp = new PingBackParams();
        String pageKey = helper.getExitPrefix();
        String pageSuffix = helper.getExitSuffix();
        // rpage is built from the exit prefix and suffix, and s2 to s4 are sent empty.
        pp.add("t", "22")
                .add("rpage", pageKey + pageSuffix)
                .add("ce", helper.getExitEvent())
                .add("tnord", helper.getExitCount())
                .add("bstp", "1")
                .add("s2", "")
                .add("s3", "")
                .add("s4", "");

        PingBack.getInstance().postQYPingbackToMirror(pp.build());
    }
}
