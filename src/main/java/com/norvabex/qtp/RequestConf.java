/*
 * Holds the options for one QTP request handle and pushes each option to the native side as soon
 * as it is set. Every fluent setter stores its argument in a field, then calls QTP.set_opt with
 * the current requestHandle, a fixed numeric option code and the value, and returns this so calls
 * can be chained. Getters only read the cached fields and never query QTP, so they report the last
 * value passed to a setter, or 0 or null if none was. setRequestHandle must run before any setter,
 * because each setter sends whatever handle the field holds at that moment. The read timeout is
 * the one value that is kept only on the Java side.
 */
package com.norvabex.qtp;

/**
 * No constructor is declared, so a new instance starts with every long at 0 and every String at
 * null. That includes requestHandle, which stays 0 until setRequestHandle is called.
 */
public final class RequestConf {
    // ==== Request timeout setting.
    private long connectOnly;
    /**
     * As with every field here, this value is cached only for its getter. QTP learns of a value
     * only through the set_opt call in the matching setter, so writing a field any other way would
     * change what the getter reports without reaching the native side.
     */
    private long connectTimeOutMs;
    /**
     * Written together with readtimeOutMs by timeOutMs(long), so the two fields hold the same
     * value until readtimeOutMs(long) is called afterwards.
     */
    private long timeOutMs;

    // ==== Network setting.
    private String proxy;
    private String noProxy;
    private long httpSockSupport;
    private long httpUproxySupport;
    /**
     * Has no setter of its own. It is filled only through bindDns(String, String), which always
     * assigns it together with bindDns.
     */
    private String domainIp;
    private String bindDns;
    private String connectTo;
    private long ipResolve;
    private long quicSwitch;
    private long http2Switch;
    private long http2Mode;
    private long http3Switch;
    private long httpDnsSwitch;
    private long distantAgentSwitch;
    private long urpDnsSwitch;

    // ==== SSL setting.
    private long sslVerify;

    private String sslCaPath;
    private String sslClientCert;
    private String sslClientCertType;
    private String sslClientCertKey;
    private String sslClientCertKeyType;
    private String sslClientCertKeyPasswd;

    // ==== Speed limit setting.
    private long lowSpeedLimit;
    private long lowSpeedTime;
    private long maxRecvSpeed;
    private long maxSendSpeed;
    private long adjustMaxRecvSpeed;

    /**
     * These two are kept apart from lowSpeedLimit and lowSpeedTime. Each pair has its own setters
     * and its own option codes, so setting one pair leaves the other pair's cached and sent values
     * untouched.
     */
    private long lowSpeedLimitForSwitchUproxy;
    private long lowSpeedTimeForSwitchUproxy;

    // ==== Module infomation setting.
    private long taskId;
    private long moduleID;

    // ==== Request setting.
    private String replaceUseragent;
    private long timeOutSwitch;
    private String cookie;
    private String cookiejar;
    private String cookiefile;
    private String cookielist;
    private String customrequest;
    private long nobody;
    private long curlVerbose;

    // ==== Range support.
    private String optRange;

    // ==== Response handle setting.
    private long autoStaticCache;
    private long autoRedirect;
    private long maxAutoRedirectTimes;
    private long onlyAntiHijackWay;

    // ==== Other setting.
    private long qtpSwitch;
    /**
     * Assigned by innerInitSwitch(long), whose parameter is named inFastdnsCacheSwitch. Its value
     * is still independent of the fastdnsCacheSwitch field.
     */
    private long innerInitSwitch;
    private long fastdnsCacheSwitch;

    // ==== Retry setting.
    private long retryDeliverySwitch;
    private long retryInterval;
    private long httpsToHttpRetrySwitch;
    private long httpToHttpsRetrySwitch;
    private long retryWheRequestDataHeadSent;

    // ==== Body auto zip setting.
    private long postAutoZipSwitch;

    // ==== QTP object handler.
    private long requestHandle;

    // ==== Read timeout, kept on the Java side only; follows timeOutMs unless set on its own.
    private long readtimeOutMs = 0;

    /**
     * Also overwrites readtimeOutMs, which discards any earlier readtimeOutMs call. Only timeOutMs
     * is sent to QTP. Example: readtimeOutMs(5000) then timeOutMs(30000) leaves both fields at
     * 30000. The reverse order leaves timeOutMs at 30000 and readtimeOutMs at 5000.
     */
    public RequestConf timeOutMs(long inTimeOutMs) {
        this.timeOutMs = inTimeOutMs;
        this.readtimeOutMs = inTimeOutMs;

        QTP.set_opt(requestHandle, 19,
                inTimeOutMs);
        return this;
    }

    /**
     * Changes only the Java-side field and makes no set_opt call, so getReadtimeOutMs is the only
     * way this value leaves the object. Any later timeOutMs call replaces it.
     */
    public RequestConf readtimeOutMs(long inReadtimeOutMs) {
        this.readtimeOutMs = inReadtimeOutMs;
        return this;
    }

    /**
     * Like the other long setters, this passes the value through with no range check, so zero or
     * negative values reach QTP as given. The field is assigned before the native call, so the
     * getter already reflects the argument even if set_opt throws.
     */
    public RequestConf connectTimeOutMs(long inConnectTimeOutMs) {
        this.connectTimeOutMs = inConnectTimeOutMs;

        QTP.set_opt(requestHandle, 18,
                    inConnectTimeOutMs);
        return this;
    }

    public RequestConf autoStaticCache(long inAutoStaticCache) {
        this.autoStaticCache = inAutoStaticCache;
        QTP.set_opt(requestHandle, 14,
                    inAutoStaticCache);
        return this;
    }

    public RequestConf autoRedirect(long inAutoRedirect) {
        this.autoRedirect = inAutoRedirect;
        QTP.set_opt(requestHandle, 20,
                    inAutoRedirect);
        return this;
    }

    public RequestConf moduleID(long inModuleID) {
        this.moduleID = inModuleID;
        QTP.set_opt(requestHandle, 16,
                    inModuleID);
        return this;
    }

    public RequestConf taskId(long inTaskId) {
        this.taskId = inTaskId;
        QTP.set_opt(requestHandle, 15,
                    inTaskId);
        return this;
    }

    public RequestConf qtpSwitch(long inQtpSwitch) {
        this.qtpSwitch = inQtpSwitch;
        QTP.set_opt(requestHandle, 11,
                    inQtpSwitch);
        return this;
    }

    /**
     * Stored and sent on its own. This class creates no dependency between http2Switch and
     * http2Mode, so either can be called first or alone.
     */
    public RequestConf http2Switch(long inHttp2Switch) {
        this.http2Switch = inHttp2Switch;
        QTP.set_opt(requestHandle, 12,
                    inHttp2Switch);
        return this;
    }

    public RequestConf http2Mode(long inHttp2Mode) {
        this.http2Mode = inHttp2Mode;
        QTP.set_opt(requestHandle, 13,
                    inHttp2Mode);
        return this;
    }

    public RequestConf http3Switch(long inHttp3Switch) {
        this.http3Switch = inHttp3Switch;
        QTP.set_opt(requestHandle, 76,
                    inHttp3Switch);
        return this;
    }

    public RequestConf sslVerify(long inSslVerify) {
        this.sslVerify = inSslVerify;
        QTP.set_opt(requestHandle, 29,
                    inSslVerify);
        return this;
    }

    public RequestConf httpSockSupport(long inHttpSockSupport) {
        this.httpSockSupport = inHttpSockSupport;
        QTP.set_opt(requestHandle, 30,
                    inHttpSockSupport);
        return this;
    }

    public RequestConf httpUproxySupport(long inHttpUproxySupport) {
        this.httpUproxySupport = inHttpUproxySupport;
        QTP.set_opt(requestHandle, 31,
                    inHttpUproxySupport);
        return this;
    }

    /**
     * lowSpeedLimit and lowSpeedTime go out in separate set_opt calls, and nothing here requires
     * both. QTP receives only the ones actually called.
     */
    public RequestConf lowSpeedLimit(long inLowSpeedLimit) {
        this.lowSpeedLimit = inLowSpeedLimit;
        QTP.set_opt(requestHandle, 25,
                    inLowSpeedLimit);
        return this;
    }

    public RequestConf lowSpeedTime(long inLowSpeedTime) {
        this.lowSpeedTime = inLowSpeedTime;
        QTP.set_opt(requestHandle, 26,
                    inLowSpeedTime);
        return this;
    }

    public RequestConf maxRecvSpeed(long inMaxRecvSpeed) {
        this.maxRecvSpeed = inMaxRecvSpeed;
        QTP.set_opt(requestHandle, 23,
                    inMaxRecvSpeed);
        return this;
    }

    public RequestConf maxSendSpeed(long inMaxSendSpeed) {
        this.maxSendSpeed = inMaxSendSpeed;
        QTP.set_opt(requestHandle, 24,
                    inMaxSendSpeed);
        return this;
    }

    public RequestConf adjustMaxRecvSpeed(long inAdjustMaxRecvSpeed) {
        this.adjustMaxRecvSpeed = inAdjustMaxRecvSpeed;
        QTP.set_opt(requestHandle, 35,
                    inAdjustMaxRecvSpeed);
        return this;
    }

    public RequestConf lowSpeedLimitForSwitchUproxy(long inLowSpeedLimitForSwitchUproxy) {
        this.lowSpeedLimitForSwitchUproxy = inLowSpeedLimitForSwitchUproxy;
        QTP.set_opt(requestHandle, 33,
                    inLowSpeedLimitForSwitchUproxy);
        return this;
    }

    public RequestConf lowSpeedTimeForSwitchUproxy(long inLowSpeedTimeForSwitchUproxy) {
        this.lowSpeedTimeForSwitchUproxy = inLowSpeedTimeForSwitchUproxy;
        QTP.set_opt(requestHandle, 34,
                    inLowSpeedTimeForSwitchUproxy);
        return this;
    }

    /**
     * String setters forward the reference with no check here, so a null is cached and passed to
     * set_opt as is. Every String setter in this class uses an option code of 10000 or above, and
     * every long setter uses a code below 100.
     */
    public RequestConf replaceUseragent(String inReplaceUseragent) {
        this.replaceUseragent = inReplaceUseragent;
        QTP.set_opt(requestHandle, 10068,
                    inReplaceUseragent);
        return this;
    }

    public RequestConf timeOutSwitch(long inTimeOutSwitch) {
        this.timeOutSwitch = inTimeOutSwitch;
        QTP.set_opt(requestHandle, 61,
                    inTimeOutSwitch);
        return this;
    }

    public RequestConf ipResolve(long inIpResolve) {
        this.ipResolve = inIpResolve;
        QTP.set_opt(requestHandle, 50,
                    inIpResolve);
        return this;
    }

    public RequestConf cookie(String inCookie) {
        this.cookie = inCookie;
        QTP.set_opt(requestHandle, 10087, inCookie);
        return this;
    }

    public RequestConf cookiejar(String inCookiejar) {
        this.cookiejar = inCookiejar;
        QTP.set_opt(requestHandle, 10086, inCookiejar);
        return this;
    }

    public RequestConf cookiefile(String inCookiefile) {
        this.cookiefile = inCookiefile;
        QTP.set_opt(requestHandle, 10085, inCookiefile);
        return this;
    }

    public RequestConf cookielist(String inCookielist) {
        this.cookielist = inCookielist;
        QTP.set_opt(requestHandle, 10088, inCookielist);
        return this;
    }

    public RequestConf customrequest(String inCustomrequest) {
        this.customrequest = inCustomrequest;
        QTP.set_opt(requestHandle, 10091, inCustomrequest);
        return this;
    }

    /**
     * The range text is cached and forwarded exactly as given. This class neither parses nor
     * validates its format.
     */
    public RequestConf optRange(String inRange) {
        this.optRange = inRange;
        QTP.set_opt(requestHandle, 10021, inRange);
        return this;
    }

    public RequestConf proxy(String inProxy) {
        this.proxy = inProxy;
        QTP.set_opt(requestHandle, 10073, inProxy);
        return this;
    }

    public RequestConf noProxy(String inNoProxy) {
        this.noProxy = inNoProxy;
        QTP.set_opt(requestHandle, 10074, inNoProxy);
        return this;
    }

    public RequestConf curlVerbose(long inCurlVerbose) {
        this.curlVerbose = inCurlVerbose;
        QTP.set_opt(requestHandle, 71,
                    inCurlVerbose);
        return this;
    }

    public RequestConf urpDnsSwitch(long inUrpDnsSwitch) {
        this.urpDnsSwitch = inUrpDnsSwitch;
        QTP.set_opt(requestHandle, 67,
                    inUrpDnsSwitch);
        return this;
    }

    public RequestConf connectTo(String inConnectTo) {
        this.connectTo = inConnectTo;
        QTP.set_opt(requestHandle, 10064,
                inConnectTo);
        return this;
    }

    /**
     * The only setter that takes two values. It caches bindDns first, then domainIp, and sends
     * both in a single set_opt call under one option code, so they cannot be set separately.
     * Calling it again replaces both cached values at once.
     */
    public RequestConf bindDns(String inBindDns, String inDomainIp) {
        this.bindDns = inBindDns;
        this.domainIp = inDomainIp;
        QTP.set_opt(requestHandle, 10051,
                    inBindDns, inDomainIp);
        return this;
    }

    public RequestConf httpDnsSwitch(long inHttpDnsSwitch) {
        this.httpDnsSwitch = inHttpDnsSwitch;
        QTP.set_opt(requestHandle, 66,
                    inHttpDnsSwitch);
        return this;
    }

    public RequestConf distantAgentSwitch(long inDistantAgentSwitch) {
        this.distantAgentSwitch = inDistantAgentSwitch;
        QTP.set_opt(requestHandle, 75,
                    inDistantAgentSwitch);

        return this;
    }

    public RequestConf postAutoZipSwitch(long inPostAutoZipSwitch) {
        this.postAutoZipSwitch = inPostAutoZipSwitch;
        QTP.set_opt(requestHandle, 52,
                    inPostAutoZipSwitch);

        return this;
    }

    /**
     * Each retry setter sends a single value under its own code. Nothing here links the retry
     * settings, so any of them can be set alone or in any order.
     */
    public RequestConf retryDeliverySwitch(long inRetryDeliverySwitch) {
        this.retryDeliverySwitch = inRetryDeliverySwitch;
        QTP.set_opt(requestHandle, 79,
                    inRetryDeliverySwitch);

        return this;
    }

    public RequestConf retryInterval(long inRetryInterval) {
        this.retryInterval = inRetryInterval;
        QTP.set_opt(requestHandle, 80,
                    inRetryInterval);

        return this;
    }

    public RequestConf httpsToHttpRetrySwitch(long inHttpsToHttpRetrySwitch) {
        this.httpsToHttpRetrySwitch = inHttpsToHttpRetrySwitch;
        QTP.set_opt(requestHandle, 81,
                    inHttpsToHttpRetrySwitch);

        return this;
    }

    public RequestConf httpToHttpsRetrySwitch(long inHttpToHttpsRetrySwitch) {
        this.httpToHttpsRetrySwitch = inHttpToHttpsRetrySwitch;
        QTP.set_opt(requestHandle, 82,
                    inHttpToHttpsRetrySwitch);

        return this;
    }

    public RequestConf retryWheRequestDataHeadSent(long inRetryWheRequestDataHeadSent) {
        this.retryWheRequestDataHeadSent = inRetryWheRequestDataHeadSent;
        QTP.set_opt(requestHandle, 83,
                    inRetryWheRequestDataHeadSent);

        return this;
    }

    public RequestConf onlyAntiHijackWay(long inOnlyAntiHijackWay) {
        this.onlyAntiHijackWay = inOnlyAntiHijackWay;
        QTP.set_opt(requestHandle, 84,
                inOnlyAntiHijackWay);

        return this;
    }

    public RequestConf nobody(long inNobody) {
        this.nobody = inNobody;
        QTP.set_opt(requestHandle, 90,
                inNobody);

        return this;
    }

    public RequestConf fastdnsCacheSwitch(long inFastdnsCacheSwitch) {
        this.fastdnsCacheSwitch = inFastdnsCacheSwitch;
        QTP.set_opt(requestHandle, 92,
                inFastdnsCacheSwitch);

        return this;
    }

    /**
     * The argument, named inFastdnsCacheSwitch, is stored in innerInitSwitch. It is sent with a
     * code different from the one fastdnsCacheSwitch(long) uses, so the two settings stay
     * independent.
     */
    public RequestConf innerInitSwitch(long inFastdnsCacheSwitch) {
        this.innerInitSwitch = inFastdnsCacheSwitch;
        QTP.set_opt(requestHandle, 93,
                inFastdnsCacheSwitch);

        return this;
    }

    public RequestConf maxAutoRedirectTimes(long inMaxAutoRedirectTimes) {
        this.maxAutoRedirectTimes = inMaxAutoRedirectTimes;
        QTP.set_opt(requestHandle, 65,
                inMaxAutoRedirectTimes);

        return this;
    }

    /**
     * Sets connectOnly, which getConnectOnly reads back. It leaves quicSwitch alone; quicSwitch
     * has its own setter and its own option code.
     */
    public RequestConf quicSconnectOnlywitch(long inConnectOnly) {
        this.connectOnly = inConnectOnly;
        QTP.set_opt(requestHandle, 89,
                inConnectOnly);

        return this;
    }

    public RequestConf quicSwitch(long inQuicSwitch) {
        this.quicSwitch = inQuicSwitch;
        QTP.set_opt(requestHandle, 49,
                inQuicSwitch);

        return this;
    }

    /**
     * The SSL string setters each forward one value under consecutive codes. This class does not
     * check that a certificate, its key, types and password are supplied together.
     */
    public RequestConf sslCaPath(String inSslCaPath) {
        this.sslCaPath = inSslCaPath;
        QTP.set_opt(requestHandle, 10036,
                inSslCaPath);

        return this;
    }

    public RequestConf sslClientCert(String inSslClientCert) {
        this.sslClientCert = inSslClientCert;
        QTP.set_opt(requestHandle, 10037,
                inSslClientCert);

        return this;
    }

    public RequestConf sslClientCertType(String inSslClientCertType) {
        this.sslClientCertType = inSslClientCertType;
        QTP.set_opt(requestHandle, 10038,
                inSslClientCertType);

        return this;
    }

    public RequestConf sslClientCertKey(String inSslClientCertKey) {
        this.sslClientCertKey = inSslClientCertKey;
        QTP.set_opt(requestHandle, 10039,
                inSslClientCertKey);

        return this;
    }

    public RequestConf sslClientCertKeyType(String inSslClientCertKeyType) {
        this.sslClientCertKeyType = inSslClientCertKeyType;
        QTP.set_opt(requestHandle, 10040,
                inSslClientCertKeyType);

        return this;
    }

    public RequestConf sslClientCertKeyPasswd(String inSslClientCertKeyPasswd) {
        this.sslClientCertKeyPasswd = inSslClientCertKeyPasswd;
        QTP.set_opt(requestHandle, 10041,
                inSslClientCertKeyPasswd);

        return this;
    }

    /**
     * Only assigns the field. Options already sent under an earlier handle are not replayed to the
     * new one, although the getters keep reporting them. Setters called before this one sent their
     * values with handle 0, the field's default.
     */
    public void setRequestHandle(long requestHandle) {
        this.requestHandle = requestHandle;
    }

    /**
     * Returns the value last passed to quicSconnectOnlywitch(long), or 0 if it was never called.
     */
    public long getConnectOnly() {
        return this.connectOnly;
    }

    public long getConnectTimeOutMs() {
        return this.connectTimeOutMs;
    }

    /**
     * Reflects only the last timeOutMs call. readtimeOutMs(long) never changes this field.
     */
    public long getTimeOutMs() {
        return this.timeOutMs;
    }

    public long getLowSpeedLimit() {
        return this.lowSpeedLimit;
    }

    public long getLowSpeedTime() {
        return this.lowSpeedTime;
    }

    public long getMaxRecvSpeed() {
        return this.maxRecvSpeed;
    }

    public long getMaxSendSpeed() {
        return this.maxSendSpeed;
    }

    public long getAdjustMaxRecvSpeed() {
        return this.adjustMaxRecvSpeed;
    }

    public long getLowSpeedLimitForSwitchUproxy() {
        return this.lowSpeedLimitForSwitchUproxy;
    }

    public long getLowSpeedTimeForSwitchUproxy() {
        return this.lowSpeedTimeForSwitchUproxy;
    }

    public String getReplaceUseragent() {
        return this.replaceUseragent;
    }

    public long getTimeOutSwitch() {
        return this.timeOutSwitch;
    }

    public long getAutoStaticCache() {
        return this.autoStaticCache;
    }

    public long getAutoRedirect() {
        return this.autoRedirect;
    }

    public long getModuleID() {
        return this.moduleID;
    }

    public long getTaskId() {
        return this.taskId;
    }

    /**
     * The handle that the next setter will pass to QTP.set_opt. It is 0 until setRequestHandle is
     * called.
     */
    public long getRequestHandle() {
        return this.requestHandle;
    }

    public long getQtpSwitch() {
        return this.qtpSwitch;
    }

    public long getHttp2Switch() {
        return this.http2Switch;
    }

    public long getHttp2Mode() {
        return this.http2Mode;
    }

    public long getHttp3Switch() {
        return this.http3Switch;
    }

    public long getSslVerify() {
        return this.sslVerify;
    }

    public long getHttpSockSupport() {
        return this.httpSockSupport;
    }

    public long getHttpUproxySupport() {
        return this.httpUproxySupport;
    }

    public long getIpResolve() {
        return this.ipResolve;
    }

    public String getCookie() {
        return this.cookie;
    }

    public String getCookiejar() {
        return this.cookiejar;
    }

    public String getCookiefile() {
        return this.cookiefile;
    }

    public String getCookielist() {
        return this.cookielist;
    }

    public String getCustomrequest() {
        return this.customrequest;
    }

    public String getOptRange() {
        return this.optRange;
    }

    public String getProxy() {
        return this.proxy;
    }

    public String getNoProxy() {
        return this.noProxy;
    }

    public long getCurlVerbose() {
        return this.curlVerbose;
    }

    /**
     * Non-null only after bindDns(String, String) has been called with a non-null second argument,
     * since no other method assigns domainIp.
     */
    public String getDomainIp() {
        return this.domainIp;
    }

    public long getUrpDnsSwitch() {
        return this.urpDnsSwitch;
    }

    public long getHttpDnsSwitch() {
        return this.httpDnsSwitch;
    }

    public long getPostAutoZipSwitch() {
        return this.postAutoZipSwitch;
    }

    public long getRetryDeliverySwitch() {
        return this.retryDeliverySwitch;
    }

    public long getRetryInterval() {
        return this.retryInterval;
    }

    public long getHttpsToHttpRetrySwitch() {
        return this.httpsToHttpRetrySwitch;
    }

    public long getHttpToHttpsRetrySwitch() {
        return this.httpToHttpsRetrySwitch;
    }

    public long getRetryWheRequestDataHeadSent() {
        return this.retryWheRequestDataHeadSent;
    }

    public long getOnlyAntiHijackWay() {
        return this.onlyAntiHijackWay;
    }

    public long getNobody() {
        return this.nobody;
    }

    public long getFastdnsCacheSwitch() {
        return this.fastdnsCacheSwitch;
    }

    public long getInnerInitSwitch() {
        return this.innerInitSwitch;
    }

    public long getMaxAutoRedirectTimes() {
        return this.maxAutoRedirectTimes;
    }

    /**
     * Set only by bindDns(String, String), in the same call that sets domainIp.
     */
    public String getBindDns() {
        return this.bindDns;
    }

    public String getConnectTo() {
        return this.connectTo;
    }

    public long getQuicSwitch() {
        return this.quicSwitch;
    }

    public String getSslCaPath() {
        return this.sslCaPath;
    }

    public String getSslClientCert() {
        return this.sslClientCert;
    }

    public String getSslClientCertType() {
        return this.sslClientCertType;
    }

    public String getSslClientCertKeyType() {
        return this.sslClientCertKeyType;
    }

    public String getSslClientCertKey() {
        return this.sslClientCertKey;
    }

    public String getSslClientCertKeyPasswd() {
        return this.sslClientCertKeyPasswd;
    }

    public long getDistantAgentSwitch() {
        return this.distantAgentSwitch;
    }

    /**
     * Equals the last timeOutMs value unless readtimeOutMs was called after it. It is 0 if neither
     * was called.
     */
    public long getReadtimeOutMs() {
        return this.readtimeOutMs;
    }
}
