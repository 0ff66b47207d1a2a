/*
 * Reads transfer statistics and connection details for one request from the native QTP layer.
 * setHandle stores the request, response and status handles; Response.setHandle forwards them
 * here. Every getter passes those three handles plus a fixed numeric key to QTP.get_info_double,
 * get_info_long or get_info_str, matching its return type. Each getter writes the answer into its
 * own field and returns it, but no getter returns a stored value without querying first, so every
 * call is a fresh native query. The class keeps no state other than the handles and these last
 * answers.
 */
package com.norvabex.qtp;

/**
 * Information of the response, mainly about the statistics data.
 * Each getter queries the native layer with a numeric info key and caches the result.
 */
@SuppressWarnings("unused")
public class ResponseInfo {
    /**
     * Each field from here down to isUsingUproxy records only the last value its getter fetched;
     * the getter that wrote it is the only code that reads it.
     */
    private String serverIP;
    private long localPort;
    private String localIp;
    private double connectTime;
    private double resolveTime;
    private double uploadProgress;
    private double downloadProgress;
    private String url;
    private double avgUploadSpeed;
    private double avgDownloadSpeed;
    private double preTransTime;
    private long numConnects;
    private long totalUploadSize;
    private long totalDownloadSize;
    private long redirectCount;
    private double startTransTime;
    private String originalUrl;
    private double appConnectTime;
    private String primaryIp;
    private long primaryPort;
    private String connectIp;
    private long connectPort;
    private String connectHostIp;
    /**
     * The handles default to 0 until setHandle, so any query made before that passes zeros.
     */
    private long requestHandle;
    private long responseHandle;
    private long statusHandle;
    private long dnsType;
    private String mpTcpWifiInfo;
    private String mpTcpLteInfo;
    private long isMptcpEnableSuccessfuly;
    private String sslSessIDTicket;
    private long sslSessIDTicketLen;
    private long sslSessIDTicketReused;
    private long sslSessIDTicketTTL;
    private long sslSessIDHit;
    private long sslSessIDLen;
    private long sslSessID;
    private long sslVerifyResult;
    private long sslSessAttempt;
    private String finalRedirectUrl;
    private long curlmErrorCode;
    private long curleErrorCode;
    private long sysErrorCode;
    private long transErrorCode;
    private long isRedirected;
    private String qtpflowInfo;
    private String classifiedError;
    private String curlVerbose;
    private double totalTime;
    private long isHitCache;
    private long sslSessIDReused;
    private long redirectTime;
    private long isConnectionReused;
    private long isUsingDistantAgent;
    private long isUsingSock;
    private long isUsingUproxy;

    /**
     * @return Duration time after the client conntects and "ssl/tls/quic handshake", counting from the time request starts.
     */
    public double appConnectTime() {
        // Fetched as a double, like the other from-start timings.
        this.appConnectTime = QTP.get_info_double(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                3145755);

        return this.appConnectTime;
    }

    /**
     * @return Average download speed in bytes per second.
     */
    public double avgDownloadSpeed() {
        // No unit conversion is done here; the native double is returned as is.
        this.avgDownloadSpeed = QTP.get_info_double(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                3145758);

        return this.avgDownloadSpeed;
    }

    /**
     * @return Average upload speed in bytes per second.
     */
    public double avgUploadSpeed() {
        // Same query shape as avgDownloadSpeed, differing only in the key; the result lands in
        // avgUploadSpeed.
        this.avgUploadSpeed = QTP.get_info_double(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                3145760);

        return this.avgUploadSpeed;
    }

    /**
     * @return classified error message.
     */
    public String classifiedError() {
        // The string is passed straight through; this class does not replace a null or empty
        // answer.
        this.classifiedError = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048636);

        return this.classifiedError;
    }

    /**
     * @return IP address of original host, which can differ from connectIp() for proxy.
     */
    public String connectHostIp() {
        // connectIp() and serverIP() use different keys, so the three can be compared when a proxy
        // is involved. Each returns the native string unchanged.
        this.connectHostIp = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048619);

        return this.connectHostIp;
    }

    /**
     * @return IP address of connection server, which can differ from serverIP() for proxy.
     */
    public String connectIp() {
        // Each call re-reads the address with its own key; nothing is derived from the other IP
        // getters.
        this.connectIp = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048597);

        return this.connectIp;
    }

    /**
     * @return the port of the connect server.
     */
    public long connectPort() {
        // The port comes back as the raw long from get_info_long and is not narrowed to an int.
        this.connectPort = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097174);

        return this.connectPort;
    }

    /**
     * @return Duration time to connect the server, counting from the time request starts.
     */
    public double connectTime() {
        // One of five from-start timings (resolve, connect, app connect, pre-transfer, start
        // transfer). Reading them all costs five separate native calls.
        this.connectTime = QTP.get_info_double(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                3145754);
        return this.connectTime;
    }

    /**
     * @return network data for debugging.
     */
    public String curlVerbose() {
        // Fetched fresh on each call and kept in curlVerbose only until the next call.
        this.curlVerbose = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048639);
        return this.curlVerbose;
    }

    /**
     * @return error code of libcurl.
     */
    public long curleErrorCode() {
        // Returned raw; this class maps no code to an exception or a message.
        this.curleErrorCode = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097158);
        return this.curleErrorCode;
    }

    /**
     * @return error code of libcurl multi.
     */
    public long curlmErrorCode() {
        // Kept apart from curleErrorCode by its own key, so both layers' codes can be read after
        // one transfer.
        this.curlmErrorCode = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097157);

        return this.curlmErrorCode;
    }

    /**
     * @return type of DNS used.
     */
    public long dnsType() {
        // Returned as the native number; this class defines no names for its values.
        this.dnsType = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097206);

        return this.dnsType;
    }

    /**
     * @return download progress percentage.
     */
    public double downloadProgress() {
        // The native double is returned without clamping or scaling.
        this.downloadProgress = QTP.get_info_double(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                3145776);

        return this.downloadProgress;
    }

    /**
     * @return final redirect url.
     */
    public String finalRedirectUrl() {
        // Response.getFinalUrl calls this and falls back to its own request URL when the answer is
        // null or empty.
        this.finalRedirectUrl = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048594);

        return this.finalRedirectUrl;
    }

    /**
     * @return whether TCP connections are reused.
     */
    public long isConnectionReused() {
        // Returned as a long rather than a boolean, so callers test the number themselves.
        this.isConnectionReused = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097211);

        return this.isConnectionReused;
    }

    /**
     * @return whether hits cache
     */
    public long isHitCacheinfo() {
        // Stores into isHitCache despite the method name, and returns the long without conversion.
        this.isHitCache = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097198);

        return this.isHitCache;
    }

    public long isMptcpEnableSuccessfuly() {
        // Returned as the raw long from get_info_long, like the other flag-style getters.
        this.isMptcpEnableSuccessfuly = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097199);

        return this.isMptcpEnableSuccessfuly;
    }

    /**
     * @return whether redirected or not.
     */
    public long isRedirected() {
        // A long flag, kept separate from redirectCount, which counts the steps.
        this.isRedirected = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097168);

        return this.isRedirected;
    }

    /**
     * @return whether a distant agent is used
     */
    public long isUsingDistantAgent() {
        // A long flag, queried on every call.
        this.isUsingDistantAgent = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097210);

        return this.isUsingDistantAgent;
    }

    /**
     * @return whether proxy is enabled or not
     */
    public long isUsingSock() {
        // A raw long. The Uproxy check that follows uses a different key, so the two are
        // independent.
        this.isUsingSock = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097202);
        return this.isUsingSock;
    }

    /**
     * @return whether a HTTP proxy is set in this transfer or not
     */
    public long isUsingUproxy() {
        // A long flag, returned as given.
        this.isUsingUproxy = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097203);

        return this.isUsingUproxy;
    }

    /**
     * @return IP address of the local end of most recently used connection.
     */
    public String localIp() {
        // Each local-end value is a separate query, with localPort below as its companion.
        this.localIp = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048599);

        return this.localIp;
    }

    /**
     * @return local port number of the most recently used connection.
     */
    public long localPort() {
        // The port comes back as a long, as with connectPort and primaryPort.
        this.localPort = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097176);

        return this.localPort;
    }

    public String mpTcpLteInfo() {
        // String query with a key next to mpTcpWifiInfo's; the text is returned unchanged.
        this.mpTcpLteInfo = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048621);

        return this.mpTcpLteInfo;
    }

    public String mpTcpWifiInfo() {
        // Same form as mpTcpLteInfo, using its own key.
        this.mpTcpWifiInfo = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048620);

        return this.mpTcpWifiInfo;
    }

    /**
     * @return number of new successful connections used for previous transfer.
     */
    public long numConnects() {
        // A count returned as the raw long.
        this.numConnects = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097213);

        return this.numConnects;
    }

    public String originalUrl() {
        // Queried with its own key, apart from url() and finalRedirectUrl(), so the three can be
        // compared after redirects.
        this.originalUrl = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048593);

        return this.originalUrl;
    }

    /**
     * @return Duration time before data transmission, counting from the time request starts.
     */
    public double preTransTime() {
        // A from-start timing fetched as a double.
        this.preTransTime = QTP.get_info_double(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                3145771);

        return this.preTransTime;
    }

    public String primaryIp() {
        // String query whose answer is returned as the native gives it.
        this.primaryIp = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048595);

        return this.primaryIp;
    }

    public long primaryPort() {
        // Pairs with primaryIp; the port is returned as a long.
        this.primaryPort = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097172);

        return this.primaryPort;
    }

    /**
     * @return qtp flow information.
     */
    public String qtpflowInfo() {
        // Text returned unchanged from get_info_str.
        this.qtpflowInfo = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048640);

        return this.qtpflowInfo;
    }

    /**
     * @return number of redirection steps before this request
     */
    public long redirectCount() {
        // A step count returned as a long.
        this.redirectCount = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097207);

        return this.redirectCount;
    }

    /**
     * @return time taken for all redirection steps.
     */
    public long redirectTime() {
        // Unlike the other durations, this one is fetched with get_info_long, so it returns a
        // whole number and never a fraction.
        this.redirectTime = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097208);

        return this.redirectTime;
    }

    /**
     * @return Name resolution time, counting from the time request starts.
     */
    public double resolveTime() {
        // A from-start timing fetched as a double.
        this.resolveTime = QTP.get_info_double(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                3145753);

        return this.resolveTime;
    }

    /**
     * @return the server's ip
     */
    public String serverIP() {
        // Uses a key distinct from connectIp and connectHostIp.
        this.serverIP = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048629);

        return this.serverIP;
    }

    /**
     * Only stores the handles and makes no query. Calling it again points every later getter at
     * the new transfer.
     */
    public void setHandle(long request, long response, long status) {
        this.requestHandle = request;
        this.responseHandle = response;
        this.statusHandle = status;
    }

    public String sslSessIDTicket() {
        // The ticket text comes back as a string; its length is a separate query in
        // sslSessIDTicketLen.
        this.sslSessIDTicket = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048615);

        return this.sslSessIDTicket;
    }

    public long sslSessIDTicketLen() {
        // A length returned as a long, not computed from the ticket string.
        this.sslSessIDTicketLen = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097192);
        return this.sslSessIDTicketLen;
    }

    public long sslSessIDTicketReused() {
        // A raw long, queried separately from sslSessIDReused.
        this.sslSessIDTicketReused = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097194);

        return this.sslSessIDTicketReused;
    }

    public long sslSessIDTicketTTL() {
        // A raw long returned without conversion.
        this.sslSessIDTicketTTL = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097193);

        return this.sslSessIDTicketTTL;
    }

    /**
     * @return If 1, means success of ssl-session resumption;
     * If 0, means fail of ssl-session resumption.
     */
    public long sslSessIDHit() {
        // Values other than 1 or 0 are passed through unchanged.
        this.sslSessIDHit = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097189);

        return this.sslSessIDHit;
    }

    /**
     * @return length of the sessionID.
     */
    public long sslSessIDLen() {
        // The length comes from its own query, not from sslSessID's value.
        this.sslSessIDLen = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097188);

        return this.sslSessIDLen;
    }

    /**
     * @return new sessionID for next time
     */
    public long sslSessID() {
        // Fetched with get_info_long, so the ID comes back as a number rather than a string.
        this.sslSessID = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048611);

        return this.sslSessID;
    }

    public long sslSessIDReused() {
        // A raw long, kept apart from the ticket reuse flag.
        this.sslSessIDReused = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097190);

        return this.sslSessIDReused;
    }

    /**
     * @return last SSL-session can resume.
     */
    public long sslSessAttempt() {
        // Returned as the native long.
        this.sslSessAttempt = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097186);

        return this.sslSessAttempt;
    }

    /**
     * @return result of SSL certificate verification.
     */
    public long sslVerifyResult() {
        // The verification result is returned as a number; this class does not interpret it.
        this.sslVerifyResult = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097204);

        return this.sslVerifyResult;
    }

    /**
     * @return start transfer time, counting from the time request starts.
     */
    public double startTransTime() {
        // The last of the from-start timings; like the others it is a fresh native call every
        // time.
        this.startTransTime = QTP.get_info_double(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                3145756);

        return startTransTime;
    }

    /**
     * @return system error code.
     */
    public long sysErrorCode() {
        // A raw long, independent of the transfer and multi error codes.
        this.sysErrorCode = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097155);

        return this.sysErrorCode;
    }

    /**
     * @return total number of bytes of the downloaded data.
     */
    public long totalDownloadSize() {
        // Byte totals come back as long, so sizes beyond the int range are kept.
        this.totalDownloadSize = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                5242911);

        return this.totalDownloadSize;
    }

    /**
     * @return Duration of transfer.
     */
    public double totalTime() {
        // Fetched as a double, like the from-start timings.
        this.totalTime = QTP.get_info_double(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                3145757);

        return this.totalTime;
    }

    /**
     * @return total number of bytes of the uploaded data.
     */
    public long totalUploadSize() {
        // A long byte total, queried like totalDownloadSize.
        this.totalUploadSize = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                5242913);

        return this.totalUploadSize;
    }

    /**
     * @return transfer error code.
     */
    public long transErrorCode() {
        // Returned raw; pair it with curleErrorCode and sysErrorCode to see every recorded error
        // code.
        this.transErrorCode = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097156);
        return this.transErrorCode;
    }

    /**
     * @return upload progress percentage.
     */
    public double uploadProgress() {
        // The native double is returned without clamping or scaling.
        this.uploadProgress = QTP.get_info_double(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                3145777);

        return uploadProgress;
    }

    /**
     * @return Effective url of the response.
     */
    public String url() {
        // Overwrites this object's url on each call. It is separate from the URL given to Response
        // through setUrl.
        this.url = QTP.get_info_str(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                1048591);

        return this.url;
    }
}
