/*
 * Per-item settings passed to JAPIGroup.createAPIItem: path, request method, real-time response,
 * redirect, pingback, escaping, result and logging flags, plus caching. The nine-argument
 * constructor leaves caching off; the eleven-argument one also sets bCacheable and nCacheTime.
 * Neither sets bAllowUseDefaultStrategy, which stays true unless assigned directly.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType.APIRequestType;

public class JAPIItemConfig {
    public String strPath;
    public APIRequestType requestType;
    public boolean bRealTimeResponse;
    public boolean bAllowRedirect;
    public int nMaxRedirects;
    public boolean bUsePingback;
    public boolean bUrlNeedEscape;
    public boolean bAllResult;
    public boolean bPrintKeyLog;
    /**
     * Caching stays off with time 0 unless the longer constructor or a direct assignment changes
     * them.
     */
    public boolean bCacheable = false;
    public int nCacheTime = 0;
    public boolean bAllowUseDefaultStrategy = true;
    
    /**
     * Parameter names differ from fields: bRealTime sets bRealTimeResponse, bRedirect sets
     * bAllowRedirect, num sets nMaxRedirects, bPingBack sets bUsePingback, bNeedEscape sets
     * bUrlNeedEscape, bResult sets bAllResult and bPrintKey sets bPrintKeyLog.
     */
    public JAPIItemConfig(String pstrPath, APIRequestType eRequestType, boolean bRealTime,
                    boolean bRedirect, int num, boolean bPingBack,
                    boolean bNeedEscape, boolean bResult, boolean bPrintKey){
        this.strPath = pstrPath;
        this.requestType = eRequestType;
        this.bRealTimeResponse = bRealTime;
        this.bAllowRedirect = bRedirect;
        this.nMaxRedirects = num;
        this.bUsePingback = bPingBack;
        this.bUrlNeedEscape = bNeedEscape;
        this.bAllResult = bResult;
        this.bPrintKeyLog = bPrintKey;
    }
    
    /**
     * Same mapping as the first constructor plus bCache and cacheTime; for example, passing true
     * and 60 makes the item cacheable with nCacheTime 60.
     */
    public JAPIItemConfig(String pstrPath, APIRequestType eRequestType, boolean bRealTime,
            boolean bRedirect, int num, boolean bPingBack,
            boolean bNeedEscape, boolean bResult, boolean bPrintKey,
            boolean bCache, int cacheTime){
        this.strPath = pstrPath;
        this.requestType = eRequestType;
        this.bRealTimeResponse = bRealTime;
        this.bAllowRedirect = bRedirect;
        this.nMaxRedirects = num;
        this.bUsePingback = bPingBack;
        this.bUrlNeedEscape = bNeedEscape;
        this.bAllResult = bResult;
        this.bPrintKeyLog = bPrintKey;
        this.bCacheable = bCache;
        this.nCacheTime = cacheTime;
    }
}
