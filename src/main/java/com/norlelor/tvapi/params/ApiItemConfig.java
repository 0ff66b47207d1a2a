/*
 * Per-request options for an API call, held as public mutable fields that callers read and set
 * directly.
 */
package com.norlelor.tvapi.params;

public class ApiItemConfig {
    /**
     * Defaults: no real-time need, no redirects with a limit of 0, and pingback, URI escaping,
     * full results and key logging all on; caching stays off with time 0 from the field
     * initializers.
     */
    public ApiItemConfig() {
        this(false,false,0,true,true,true,true);
    }
    /**
     * Returns a new instance on each call, so changing one does not affect the defaults of other
     * requests.
     */
    public static ApiItemConfig defaultConfig(){
        return new ApiItemConfig();
    }
    /**
     * Leaves bCacheable and nCacheTime at their field initializers, false and 0.
     */
    public ApiItemConfig(boolean bRealTimeResponse, boolean bAllowRedirect, int nMaxRedirects, boolean bUsePingback, boolean bUrlNeedEscape,
                            boolean bAllResult,boolean bPrintKeyLog){
        this.bRealTimeResponse = bRealTimeResponse;
        this.bAllowRedirect = bAllowRedirect;
        this.nMaxRedirects = nMaxRedirects;
        this.bUsePingback = bUsePingback;
        this.bUrlNeedEscape = bUrlNeedEscape;
        this.bAllResult = bAllResult;
        this.bPrintKeyLog = bPrintKeyLog;
    }
    /**
     * The only constructor that also sets the cache options.
     */
    public ApiItemConfig(boolean bRealTimeResponse, boolean bAllowRedirect, int nMaxRedirects, boolean bUsePingback, boolean bUrlNeedEscape,
                            boolean bAllResult,boolean bPrintKeyLog, boolean bCacheable, int nCacheTime){
        this.bRealTimeResponse = bRealTimeResponse;
        this.bAllowRedirect = bAllowRedirect;
        this.nMaxRedirects = nMaxRedirects;
        this.bUsePingback = bUsePingback;
        this.bUrlNeedEscape = bUrlNeedEscape;
        this.bAllResult = bAllResult;
        this.bPrintKeyLog = bPrintKeyLog;
        this.bCacheable = bCacheable;
        this.nCacheTime = nCacheTime;
    }

    /**
     * if current request use cache or not,false as default
     * */
    public boolean bCacheable = false;

    /**
     * 当前请求的缓存时间
     * */
    public int nCacheTime = 0;
    /**
     * 当前请求是否有实时性要求,false as default
     */
    public boolean bRealTimeResponse = false;

    /**
     * 当前请求是否允许重定向,false as default
     */
    public boolean bAllowRedirect;

    /**
     * 当前请求最大的重定向次数
     */
    public int nMaxRedirects;
    /**
     * 当前请求是否需要发送pingback信息，true as default
     */
    public boolean bUsePingback;

    /**
     * 当前请求是否启用escape函数来转换uri
     */
    public boolean bUrlNeedEscape;

    /**
     * 请求异步结果是否以需要回调结果，true as default
     */
    public boolean bAllResult;

    /**
     * 打印API关键日志
     */
    public boolean bPrintKeyLog;


}
