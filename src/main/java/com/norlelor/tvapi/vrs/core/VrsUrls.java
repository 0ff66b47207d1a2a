/*
 * Holds request URL templates as static strings, each built once at class load from a server base
 * address in TVApiConfig. Each %s is a positional placeholder, so callers must supply exactly as
 * many arguments as the template has, in the order they appear.
 */
package com.norlelor.tvapi.vrs.core;

import com.norlelor.tvapi.TVApiConfig;

public final class VrsUrls extends TVApiConfig
{

    public VrsUrls()
    {
    }

    /**
     * These initializers run before the static block because they come first in the source;
     * contentBuyUrl copies sessionKey's value at load time, so reassigning sessionKey later leaves
     * that URL unchanged.
     */
    private static String sessionKey = "<client-id>";
    private static String partnerKey = "<partner-key>";
    public static final String playlistUrl;
    public static final String recommendUrl;
    public static final String pcUrl;
    public static final String channelUrl;
    public static final String channelDetailUrl;
    public static final String channelListUrl;
    public static final String albumUrl;
    public static final String contentBuyUrl;
    public static final String videoInfoUrl;
    public static final String groupDetailUrl;

    static 
    {
        // Most templates end in a fixed src value; groupDetailUrl instead takes src as its last
        // placeholder.
        playlistUrl = TVApiConfig.VRS_ITV_SERVER + "itv/plst/%s/7/?isFree=%s&apkVersion=%s&m=%s&src=04022001010000000000";
        // Eight arguments: userId, cookieId, size, channelId, area, isFree, version and deviceId,
        // in that order.
        recommendUrl = TVApiConfig.VRS_RECOMMEND_SERVER + "recommend/videos?userId=%s&cookieId=%s&size=%s&channelId=%s&type=user&area=%s&isFree=%s&version=%s&deviceId=%s&entitySource=ppc&purchaseTypes=0,1,2&src=04022001010000000000&playPlatform=TV_GALA";
        pcUrl = TVApiConfig.VRS_CACHE_SERVER + "pc/%s/?src=04022001010000000000";
        channelUrl = TVApiConfig.VRS_ITV_SERVER + "itv/ichannel/3/%s/?isFree=%s&apkVersion=%s&m=%s&src=04022001010000000000";
        channelDetailUrl = TVApiConfig.VRS_ITV_SERVER + "itv/ichannel/3/%s/%s/?isFree=%s&apkVersion=%s&m=%s&src=04022001010000000000";
        channelListUrl = TVApiConfig.VRS_ITV_SERVER + "itv/ichannel/3/%s/?isFree=%s&version=%s&size=%s&apkVersion=%s&m=%s&src=04022001010000000000";
        // Four arguments: three path segments, then m.
        albumUrl = TVApiConfig.VRS_CACHE_SERVER + "pls/%s/%s/%s/4/?m=%s&src=04022001010000000000";
        // Two arguments, aid then P00001; platform, version and lang are fixed in the text.
        contentBuyUrl = TVApiConfig.VRS_BUY_SERVER + "contentBuy.action?cid=" + sessionKey + "&aid=%s&platform=<platform-id>&version=1.0&P00001=%s&lang=zh_CN";
        videoInfoUrl = TVApiConfig.VRS_CACHE_SERVER + "vi/%s/%s/?vt=%s&src=04022001010000000000";
        // Eight arguments: the path id, tms, isFree, local, apkVersion, version, m and src.
        groupDetailUrl = (new StringBuilder()).append(TVApiConfig.VRS_ITV_SERVER).append("itv/groupdetail/%s/?tms=%s&isFree=%s&local=%s&apkVersion=%s&version=%s&m=%s&src=%s").toString();
    }
}
