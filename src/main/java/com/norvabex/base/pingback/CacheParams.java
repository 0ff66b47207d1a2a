/*
 * Builds the cache pingback query: t, ct and eleven cache and timing pairs follow the ?, then come
 * the parent's common pairs. Only the fields named in toQueryString are sent; the stop, slot, ad,
 * retry, level and speed fields above are not part of the query.
 */
package com.norvabex.base.pingback;

public class CacheParams extends BaseParams {
    // set by the engine, kept with the event
    public String stopType = "";
    public String stopReason = "";
    public String state = "";
    public String code = "";
    public String slotType = "";
    public String retryCount = "";
    public String level = "";
    public String speed = "";
    public String adSlotType = "";
    public String adDuration = "";
    public String adLevel = "";
    public String adSpeed = "";
    /**
     * Inside toQueryString a local variable also named result hides this field, so the field's
     * value is not part of the query.
     */
    public String result = "";
    public String reason = "";
    public String type = "11";                  // 事件类型
    public String contentType = "1506251_1";
    public String cacheRate = "4";
    public String timing1 = "";	                // 一次缓冲完成耗时
    public String idCache = "0";                // 是否边播边缓存 
    public String cacheTime = "";               // 边播边缓存耗时
    public String index = "0";                  // 第几集
    public String channel = "";                 // 频道 ID
    public String nsdFirst = "";				//是否对于nsdapi是否是首播
    public String isKd = "-1";                  // 存在于缓存中
    public String adPos = "0";
    public String loadTime = "";                // 开始加载时间
    public String playTime = "";                // 开始播放时间

    private BaseParams parent;

    CacheParams(BaseParams args) {
        parent = args;
    }

    @Override
    public String toQueryString() {
        String result = "?t=" + type;
        result += "&ct=" + contentType;
        result += "&cache_ra=" + cacheRate;
        result += "&tm1=" + timing1;
        result += "&idcache=" + idCache;
        result += "&cache_t=" + cacheTime;
        result += "&idx=" + index;
        result += "&chy=" + channel;
        result += "&nsd1=" + nsdFirst;
        result += "&iskd=" + isKd;
        result += "&adpos=" + adPos;
        result += "&load_t=" + loadTime;
        result += "&play_t=" + playTime;
        // The parent's output begins with &, so it attaches directly after play_t, e.g.
        // ...&play_t=<value>&ptid=...
        result += parent.toQueryString();
        return result;
    }
}
