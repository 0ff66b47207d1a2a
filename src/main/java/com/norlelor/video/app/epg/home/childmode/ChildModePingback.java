/*
 * Static helpers that build pingback parameter maps for child-mode, elder-mode, mode-switch, tab
 * and plugin-download events and post them through the PingBack singleton. Each method fills a
 * PingBackParams builder with fixed keys plus caller values, calls build(), and sends the result
 * to postPingBackToLongYuan, postQYPingbackToMirror, or both. Records sent to the mirror channel
 * carry a ce value, either HomePingbackHelper's event id or a fresh one from
 * PingBackUtils.createEventId. initHomeModePingback2 instead writes the current mode flags into
 * PingBack's shared init parameters and re-initializes it.
 */
package com.norlelor.video.app.epg.home.childmode;

import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.elder.ElderModePreferenceUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class ChildModePingback {
    /**
     * Copies the current child and elder mode state into PingBack's init parameters as "1" or "0",
     * then re-runs initialize with the application context so those flags apply afterwards. It
     * returns without changes when no init parameters exist yet.
     */
    public static void initHomeModePingback2() {
        PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
        if(null == params) return;

        if (GetInterfaceTools.getHomeModeHelper().isChildMode()) {
            params.mIsKidMode = "1";
        } else {
            params.mIsKidMode = "0";
        }
        if (GetInterfaceTools.getHomeModeHelper().isAgedMode()) {
            params.mIsAgedMode = "1";
        } else {
            params.mIsAgedMode = "0";
        }
        // mIsAgedNew is not a plain flag; ElderModePreferenceUtils computes it from the current
        // elder-mode state.
        params.mIsAgedNew = ElderModePreferenceUtils.getAgedNewValue(GetInterfaceTools.getHomeModeHelper().isAgedMode());
        LogUtils.i("HomeModePingBackUtils", "initHomeModePingback(): params.mIsAgedNew =" + params.mIsAgedNew);
        PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), params);
    }

    /**
     * Posts a t=20 record with rpage and block both "exit_kid" and the caller's rseat. c1, now_c1,
     * now_qpid and r are sent as empty strings.
     */
    public static void sendExitKidClickPingBack(String rseat){
        PingBackParams param = new PingBackParams()
            .add("t", "20")
            .add("rpage", "exit_kid")
            .add("block", "exit_kid")
            .add("rseat", rseat)
            .add("c1", "")
            .add("now_c1", "")
            .add("now_qpid", "")
            .add("r", "")
            .add("t", "20")
            .add("rt", "i");

        if(LogUtils.mIsDebug)
        {
            LogUtils.d("HomeModePingBackUtils", "sendEquityClickPingBack(): rseat -> " + rseat + ", block -> exit_kid");
        }
        PingBack.getInstance().postPingBackToLongYuan(param.build());
    }

    /**
     * Posts a t=21 record with qtcurl and block both "exit_kid" and bstp "1". It takes no caller
     * values.
     */
    public static void sendExitKidPlayPingBack(){
        PingBackParams param = new PingBackParams()
            .add("t", "21")
            .add("bstp", "1")
            .add("qtcurl", "exit_kid")
            .add("block", "exit_kid")
            .add("c1", "")
            .add("qpid", "")
            .add("now_c1", "");
        PingBack.getInstance().postPingBackToLongYuan(param.build());
    }

    /**
     * rseat fills both rseat and r, so a call with "x" sends rseat=x and r=x under rpage tab_儿童
     * and block top.
     */
    public static void sendChildTabClickPingBack(String rseat) {
        PingBackParams param = new PingBackParams()
            .add("t", "20")
            .add("rpage", "tab_儿童")
            .add("block", "top")
            .add("rseat", rseat)
            .add("c1", "")
            .add("now_c1", "")
            .add("now_qpid", "")
            .add("r", rseat)
            .add("rt", "i");

        if (LogUtils.mIsDebug) {
            LogUtils.d("HomeModePingBackUtils",
                "sendEquityClickPingBack(): rseat -> " + rseat + ", block -> top,rpage -> tab_儿童, R -> " + rseat);
        }

        PingBack.getInstance().postPingBackToLongYuan(param.build());
    }

    /**
     * 补丁打点
     */
    public static void sendPluginDownloadPingBack(String block) {
        // PatchDownloadDialog passes the 1-based page position as block, so showing its first
        // image sends block "1".
        PingBackParams param = new PingBackParams()
            .add("t", "21")
            .add("bstp", "1")
            .add("qtcurl", "plugin_dld")
            .add("block", block)
            .add("c1", "")
            .add("qpid", "")
            .add("now_c1", "");

        PingBack.getInstance().postPingBackToLongYuan(param.build());
    }

    /**
     * Sends two t=20 records with block and rseat "returnCommon". The LongYuan record uses rpage
     * tab_长辈. The mirror record uses rpage pt_tab_elder and position "0", and reads
     * HomePingbackHelper's event id for both ce and pbv.
     */
    public static void sendElderTabClickPingBack() {
        PingBackParams pbp = new PingBackParams()
            .add("t", "20")
            .add("rpage", "tab_长辈")
            .add("block", "returnCommon")
            .add("rseat", "returnCommon")
            .add("c1", "")
            .add("now_c1", "")
            .add("now_qpid", "")
            .add("r", "")
            .add("rt", "i");
        PingBack.getInstance().postPingBackToLongYuan(pbp.build());

        PingBackParams pbp2 = new PingBackParams()
            .add("t", "20")
            .add("rpage", "pt_tab_elder")
            .add("block", "returnCommon")
            .add("rseat", "returnCommon")
            .add("c1", "")
            .add("position", "0")
            .add("r", "")
            .add("ce", HomePingbackHelper.getInstance().getEventId())
            .add("bstp", "1")
            .add("pbv", HomePingbackHelper.getInstance().getEventId());
        PingBack.getInstance().postQYPingbackToMirror(pbp2.build());
    }

    public static void sendExitAgedClickPingBack(String rseat) {
        PingBackParams pbp = new PingBackParams()
            .add("t", "20")
            .add("rpage", "exitAged")
            .add("block", "exitAged")
            .add("rseat", rseat)
            .add("c1", "")
            .add("now_c1", "")
            .add("now_qpid", "")
            .add("r", "")
            .add("rt", "i");

        if (LogUtils.mIsDebug) {
            LogUtils.d("HomeModePingBackUtils",
                "sendEquityClickPingBack(): rseat -> " + rseat + ", block -> exitAged");
        }

        PingBack.getInstance().postPingBackToLongYuan(pbp.build());
    }

    /**
     * First posts a t=21 record for block exitAged to postPingBackToLongYuan. It then reuses pbp
     * for a t=22 mirror record with s2 "tab_elder".
     */
    public static void sendExitAgedPingBack() {
        PingBackParams pbp = new PingBackParams()
            .add("t", "21")
            .add("bstp", "1")
            .add("qtcurl", "exitAged")
            .add("block", "exitAged")
            .add("c1", "")
            .add("qpid", "")
            .add("now_c1", "");
        PingBack.getInstance().postPingBackToLongYuan(pbp.build());

        pbp = new PingBackParams()
            .add("t", "22")
            .add("bstp", "1")
            .add("rpage", "exitAged")
            .add("ce", HomePingbackHelper.getInstance().getEventId())
            .add("s2", "tab_elder")
            .add("s3", "")
            .add("s4", "");
        PingBack.getInstance().postQYPingbackToMirror(pbp.build());
    }

    /**
     * duration goes into tm as its decimal string, so 4500 becomes "4500".
     */
    public static void sendExitAgedDurationPingBack(long duration) {
        PingBackParams pbp = new PingBackParams()
            .add("t", "30")
            .add("rpage", "exitAged")
            .add("tm", String.valueOf(duration))
            .add("ce", HomePingbackHelper.getInstance().getEventId())
            .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(pbp.build());
    }

    /**
     * Posts a t=11 record, only to postPingBackToLongYuan, with fixed pf, p, p1, ct and ldtype
     * values and the caller's ageS1 as age_s1.
     */
    public static void sendElderPageLoadPingBack2(String ageS1) {

        PingBackParams pbp = new PingBackParams()
            .add("t", "11")
            .add("r", "")
            .add("c1", "")
            .add("pf", "3")
            .add("p", "31")
            .add("p1", "312")
            .add("ct", "160602_load")
            .add("ldtype", "agepage")
            .add("age_s1", ageS1);

        if (LogUtils.mIsDebug) {
            LogUtils.d("HomeModePingBackUtils", "sendElderPageLoadPingBack(): age_s1: ->", ageS1);
        }
        PingBack.getInstance().postPingBackToLongYuan(pbp.build());
    }

    public static void sendElderTabShowPingBack() {
        PingBackParams pbp = new PingBackParams()
            .add("t", "22")
            .add("rpage", "tab_elder")
            .add("ce", HomePingbackHelper.getInstance().getEventId())
            .add("bstp", "1")
            .add("pbv", "")
            .add("s2", "")
            .add("s3", "")
            .add("s4", "");
        PingBack.getInstance().postQYPingbackToMirror(pbp.build());
    }

    /**
     * Mirror-only t=30 record for rpage tab_elder, carrying time as a decimal string in tm.
     */
    public static void sendElderTabDurationPingBack(long time) {
        PingBackParams pbp = new PingBackParams()
            .add("t", "30")
            .add("rpage", "tab_elder")
            .add("ce", HomePingbackHelper.getInstance().getEventId())
            .add("bstp", "1")
            .add("tm", String.valueOf(time));
        PingBack.getInstance().postQYPingbackToMirror(pbp.build());
    }

    /**
     * qtcurl and block get the same string: "tab_" plus the current tab name, which is read twice.
     * A tab named "X" gives "tab_X", and a null name gives "tab_null" through string
     * concatenation.
     */
    public static void sendTabPlayPingBack() {
        String qtcurl = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
        String block = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
        PingBackParams param = new PingBackParams()
            .add("t", "21")
            .add("bstp", "1")
            .add("qtcurl", qtcurl)
            .add("block", block)
            .add("c1", "")
            .add("qpid", "")
            .add("now_c1", "");
        PingBack.getInstance().postPingBackToLongYuan(param.build());
    }


    /**
     * Posts the same rseat under rpage and block modechange to both channels. Only the mirror copy
     * gets position "1", bstp "1" and a newly created ce. Only the LongYuan copy carries now_c1,
     * now_qpid and rt.
     */
    public static void sendModeChangePingBack(String rseat) {
        PingBack.getInstance().postPingBackToLongYuan(
            new PingBackParams()
                .add("t", "20")
                .add("rpage", "modechange")
                .add("block", "modechange")
                .add("rseat", rseat)
                .add("c1", "")
                .add("now_c1", "")
                .add("now_qpid", "")
                .add("r", "")
                .add("rt", "i")
                .build());

        PingBack.getInstance().postQYPingbackToMirror(
            new PingBackParams()
                .add("t", "20")
                .add("rpage", "modechange")
                .add("block", "modechange")
                .add("rseat", rseat)
                .add("c1", "")
                .add("r", "")
                .add("position", "1")
                .add("bstp", "1")
                .add("ce", PingBackUtils.createEventId())
                .add("pbv", "")
                .build());
    }

    /**
     * Pairs a t=21 LongYuan record with a t=22 mirror record. The mirror record gets its own newly
     * created event id.
     */
    public static void sendModeChangeExitPingBack() {

        PingBack.getInstance().postPingBackToLongYuan(
            new PingBackParams()
                .add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "modechange")
                .add("block", "modechange")
                .add("c1", "")
                .add("qpid", "")
                .add("now_c1", "")
                .build());

        PingBack.getInstance().postQYPingbackToMirror(
            new PingBackParams()
                .add("t", "22")
                .add("rpage", "modechange")
                .add("bstp", "1")
                .add("ce", PingBackUtils.createEventId())
                .add("pbv", "")
                .add("s2", "")
                .add("s3", "")
                .add("s4", "")
                .build());
    }

    /**
     * duration is passed into tm unchanged, so the caller must format it. Only the mirror channel
     * receives this t=30 record.
     */
    public static void sendModeChangeDurationPingBack(String duration) {
        PingBack.getInstance().postQYPingbackToMirror(
            new PingBackParams()
                .add("t", "30")
                .add("bstp", "1")
                .add("rpage", "modechange")
                .add("ce", PingBackUtils.createEventId())
                .add("tm", duration)
                .add("pbv", "")
                .build());
    }

    /**
     * 切完模式之后的打点（t=5）
     * a ：模式切换标识
     * way： 切换方式（positive/negative）
     */
    public static void sendSwitchModeSuccessPingBack2(String fromMode, String way) {
        // PluginChildModeActivityProxy calls this with "chgtocommom" and "positive" when it falls
        // back to normal mode. Only postPingBackToLongYuan receives the record.
        PingBackParams param = new PingBackParams();
        param.add("t", "5")
            .add("a", fromMode)
            .add("way", way)
            .add("c1", "")
            .add("now_c1", "")
            .add("now_qpid", "")
            .add("r", "");

        if(LogUtils.mIsDebug){
            LogUtils.d("HomeModePingBackUtils", "sendSwitchModeSuccessPingBack(): a -> " + fromMode + ", way -> " + way + ", t ->5");
        }
        PingBack.getInstance().postPingBackToLongYuan(param.build());
    }
}
