/*
 * Builds and posts pingback reports for the action bar's VIP tip when it is clicked, shown or
 * fails to show. Static fields hold the interface, strategy and cover codes and the page name, so
 * every send reads whatever was stored last. setCode and setQtcurl fill two of those fields;
 * interfaceCode and strategyCode are public and set directly. The click and show-success sends
 * post one map through postPingBackToLongYuan and a second parameter set through
 * postQYPingbackToMirror, while the failure send posts only the map. One instance is created at
 * class load and returned by getInstance.
 */
package com.norlelor.video.app.epg.home.widget.actionbar.pingback;

import android.text.TextUtils;

import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.actionbar.IActionBarVipTipPingback;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.HashMap;
import java.util.Map;

public class ActionBarVipTipPingbackUtils extends IActionBarVipTipPingback.Stub {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static IActionBarVipTipPingback instance = new ActionBarVipTipPingbackUtils();

    //以下为打点参数
    public static String interfaceCode = "";
    public static String strategyCode = "";
    public static String sCoverCode = "";
    public static String qtcurl = "";

    //打点 block
    private static String getBlockCode() {
        return buildBlockCode(sCoverCode);
    }

    /**
     * The three codes are joined in a fixed order, e.g. "a", "b" and "c" give "a_b_c_block"; an
     * empty code leaves bare underscores, as in "__c_block".
     */
    private static String buildBlockCode(String sCoverCode) {
        return interfaceCode
                + "_"
                + strategyCode
                + "_"
                + sCoverCode
                + "_block";
    }

    public static IActionBarVipTipPingback getInstance() {
        return instance;
    }

    private static String getRseatCode() {
        return buildRseatCode(sCoverCode);
    }

    /**
     * Same join as the block code with a different suffix: "a", "b" and "c" give "a_b_c_rseat".
     */
    private static String buildRseatCode(String sCoverCode) {
        return interfaceCode
                + "_"
                + strategyCode
                + "_"
                + sCoverCode
                + "_rseat";
    }

    @Override
    public String getQtcurl() {
        return qtcurl;
    }

    @Override
    public void sendVipMarketClickSuccessPingback(String stop) {
        Map<String, String> pingbackMap = new HashMap();
        pingbackMap.put("t", "20");
        pingbackMap.put("bstp", "56");
        pingbackMap.put("mcnt", "qiyue_interact");
        pingbackMap.put("copy", "vip");
        // A null or empty page leaves the rpage key out of this map instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(ActionBarVipTipPingbackUtils.qtcurl)) {
            pingbackMap.put("rpage", ActionBarVipTipPingbackUtils.qtcurl);
        }
        pingbackMap.put("block", ActionBarVipTipPingbackUtils.getBlockCode());
        pingbackMap.put("rseat", ActionBarVipTipPingbackUtils.getRseatCode());
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap);
        String rpage = qtcurl;
        // Page names beginning with "tab_" are replaced by the current tab prefix plus base name
        // from HomePingbackHelper; any other value, including null, is sent unchanged.
        if(rpage != null && rpage.startsWith("tab_")){
            rpage = HomePingbackHelper.getInstance().getCurrentTabPrefix() + HomePingbackHelper.getInstance().getCurrentTabBaseName();
        }
        // This report carries each code as its own field as well as the joined block and rseat,
        // and it gets a new event id on every send.
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                                .add("t", "20")
                                .add("inter_posi_code", interfaceCode)
                                .add("strategy_code", strategyCode)
                                .add("cover_code", sCoverCode)
                                .add("rpage", rpage)
                                .add("block", getBlockCode())
                                .add("position", "")
                                .add("bstp", "56")
                                .add("rseat", getRseatCode())
                                .add("ce", PingBackUtils.createEventId())
                                .build());
    }

    @Override
    public void sendVipMarketShowFailedPingback(String rpage) {
        Map<String, String> pingbackMap = new HashMap<String, String>();
        // A null or empty page argument falls back to the stored qtcurl; this report uses the
        // fixed block "top_vip" and none of the stored codes.
        if (StringUtils.isEmpty(rpage)) {
            rpage = qtcurl;
        }
        pingbackMap.put("t", "21");
        pingbackMap.put("bstp", "1");
        pingbackMap.put("mcnt", "");
        pingbackMap.put("qtcurl", rpage);
        pingbackMap.put("block", "top_vip");
        // The source type is added only when the page is exactly "detail".
        if ("detail".equals(rpage)) {
            pingbackMap.put("ptype", com.norlelor.video.lib.share.pingback.PingBackConfig.getInstance().getSourceType());
        }
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap);
    }

    @Override
    public void sendVipMarketTipShowSuccessPingback() {
        Map<String, String> pingbackMap = new HashMap();
        pingbackMap.put("t", "21");
        pingbackMap.put("bstp", "56");
        pingbackMap.put("mcnt", "qiyue_interact");
        pingbackMap.put("qtcurl", ActionBarVipTipPingbackUtils.qtcurl);
        pingbackMap.put("block", ActionBarVipTipPingbackUtils.getBlockCode());
        pingbackMap.put("rseat", ActionBarVipTipPingbackUtils.getRseatCode());
        if ("detail".equals(ActionBarVipTipPingbackUtils.qtcurl)) {
            pingbackMap.put("ptype",com.norlelor.video.lib.share.pingback.PingBackConfig.getInstance().getSourceType());
        }
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap);
        String rpage = qtcurl;
        if(rpage != null && rpage.startsWith("tab_")){
            rpage = HomePingbackHelper.getInstance().getCurrentTabPrefix() + HomePingbackHelper.getInstance().getCurrentTabBaseName();
        }
        // Unlike the click report, this report has no rseat field.
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("t", "21")
                .add("inter_posi_code", interfaceCode)
                .add("strategy_code", strategyCode)
                .add("cover_code", sCoverCode)
                .add("rpage", rpage)
                .add("block", getBlockCode())
                .add("position", "")
                .add("bstp", "56")
                .add("ce", PingBackUtils.createEventId())
                .build());
    }

    @Override
    public void setCode(String code) {
    	// Only the cover code changes here, and block and rseat codes built afterwards use it.
    	sCoverCode = code;
    }
    
    @Override
    public void setQtcurl(String page){
        qtcurl = page;
    }
}
