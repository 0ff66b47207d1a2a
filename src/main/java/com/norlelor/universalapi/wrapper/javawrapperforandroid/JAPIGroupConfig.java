/*
 * Holds the settings passed to JAPIGroup's native createGroup: host and protocol, SSL checking,
 * retry count, timeouts, logging and IPv6 flags, and common headers. The two-argument constructor
 * keeps the field defaults; the long one overrides SSL, certificate path, retries and both
 * timeouts.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import java.util.Map;

public class JAPIGroupConfig {
    
    public String strProtocol;
    public String strHost;
    
    public boolean bVerifySSL = true;
    public String strCertFullpath = "";
    
    /**
     * Defaults under the short constructor: 3 tries, 10000 ms to connect, 15000 ms to transfer.
     */
    public int nMaxTryCount = 3;
    public long nConnectionTimeoutMs = 10000L;
    public long nTransferTimeoutMs = 15000L;
    
    public boolean bOutputLogD = true;
    public boolean bIPV6Allowed = false;
    /**
     * No constructor sets this, so it stays null unless assigned directly.
     */
    public Map<String,String> commonHeader;
    
    public JAPIGroupConfig(String strHost, String strProtocol) {
        this.strHost = strHost;
        this.strProtocol = strProtocol;
    }
    
    public JAPIGroupConfig(String strHost, String strProtocol, boolean bVerifySSL, String strCertFullpath,
            int nMaxTryCount, long nConnectionTimeoutMs, long nTransferTimeoutMs) {
        this.strHost = strHost;
        this.strProtocol = strProtocol;
        this.bVerifySSL = bVerifySSL;
        this.strCertFullpath = strCertFullpath;
        this.nMaxTryCount = nMaxTryCount;
        this.nConnectionTimeoutMs = nConnectionTimeoutMs;
        this.nTransferTimeoutMs = nTransferTimeoutMs;
    }
}
