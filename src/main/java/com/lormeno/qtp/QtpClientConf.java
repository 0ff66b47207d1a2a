/*
 * Fluent holder of options for the QTP library: each setter stores its value in a field and
 * immediately forwards it to QTP.conf_init under that setter's own option code, then returns this
 * object for chaining. Getters only return the stored copy, so they reflect what was set through
 * this object, not what QTP currently holds. apply() and usedefault() send value-less codes, and
 * reset() calls QTP.conf_reset; none of the three touches the fields. QtpClient uses this through
 * applyConf, resetConf and getQtpClientConf.
 */
package com.lormeno.qtp;

public class QtpClientConf {

    //sdk_conf
    private String configUrl;

    //业务接入参数
    private String svcVersion;
    /**
     * None of the fields has an initializer, so until a setter runs, strings read null, longs 0
     * and booleans false.
     */
    private String svcPlatform;
    private String svcUserID;

    //ca缓存
    private boolean isCAEnable;
    /**
     * Read back with getCaUrl and getCaCacheDir.
     */
    private String caUrl;
    private String caCacheDir;

    //静态缓存
    private boolean isQTPStaticCacheEnable;
    /**
     * Value returned by getCacheDir, sent under a different code from staticCacheDir.
     */
    private String cacheDir;
    private String staticCacheDir;
    private long staticCacheMaxSize;
    private String staticCacheFileExtList;
    private long defaultStaticCacheValue;

    /**
     * Stored by tvDomain() and returned by getTvDomain().
     */
    private String tvDomain;

    /**
     * The three stat options each go to QTP under a separate code.
     */
    private String errorStatPath;
    private String statPath;
    private String statHost;

    /**
     * Sent as strings exactly as given; no parsing or splitting happens here.
     */
    private String urpDnsSvrList;
    private String httpDnsSvrList;

    private String logConfigPath;
    private long logSwitch;

    /**
     * Long switch stored unchanged and forwarded as a long.
     */
    private long onlyConfiguredDns;

    private String qtpConfigDir;
    private String curlPath;
    /**
     * Stored together with jsonContentSize by dnsListJson.
     */
    private String jsonContent;
    private long jsonContentSize;

    private long resovledMode;
    private long fastdnsEnable;

    /**
     * Stored by appPurpose(); no other method reads it.
     */
    private long appPurpose;

    private String globalReqHeadOptions;
    private String globalReqParams;
    private long localDnsSwitch;

    /**
     * QUIC options; every one has its own setter and getter pair like the others.
     */
    private String quicAddQuichint;
    private String quicAddPublicKeypin;
    private String quicSetStoragePath;
    private long quicSetStorageSize;
    private String quicSetAcceptLanguage;
    private String quicSetUserAgent;


    /**
     * The field is assigned before the native call, so the getter reports the new value even if
     * that call throws.
     */
    public QtpClientConf appPurpose(long appPurpose) {
        this.appPurpose = appPurpose;
        QTP.conf_init(42, appPurpose);
        return this;
    }

    /**
     * Sends a code with no value and stores nothing; QtpClient.applyConf calls this.
     */
    public QtpClientConf apply(){
        QTP.conf_init(23);
        return this;
    }

    public QtpClientConf caCacheDir(String caCacheDir) {
        this.caCacheDir = caCacheDir;
        // Strings are forwarded with no null or empty check.
        QTP.conf_init(16, caCacheDir);
        return this;
    }

    public QtpClientConf caUrl(String caUrl) {
        this.caUrl = caUrl;
        QTP.conf_init(15, caUrl);
        return this;
    }

    public QtpClientConf cacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
        QTP.conf_init(2, cacheDir);
        return this;
    }

    public QtpClientConf configDir(String qtpConfigDir) {
        this.qtpConfigDir = qtpConfigDir;
        QTP.conf_init(1, qtpConfigDir);
        return this;
    }

    public QtpClientConf configUrl(String configUrl) {
        this.configUrl = configUrl;
        QTP.conf_init(3, configUrl);
        return this;
    }

    public QtpClientConf curlPath(String curlPath) {
        this.curlPath = curlPath;
        QTP.conf_init(4, curlPath);
        return this;
    }

    public QtpClientConf defaultStaticCacheValue(long defaultStaticCacheValue) {
        this.defaultStaticCacheValue = defaultStaticCacheValue;
        QTP.conf_init(21, defaultStaticCacheValue);
        return this;
    }

    /**
     * disableCA and enableCA use the same code and differ only in the 0L/1L value sent.
     */
    public QtpClientConf disableCA() {
        this.isCAEnable = false;
        QTP.conf_init(14, 0L);
        return this;
    }

    /**
     * Shares its code with enableStaticCache; the value 0L or 1L selects the state.
     */
    public QtpClientConf disableStaticCache() {
        this.isQTPStaticCacheEnable = false;
        QTP.conf_init(17, 0L);
        return this;
    }

    /**
     * The length is passed exactly as supplied and is not computed from jsonContent here, so the
     * caller keeps the two consistent.
     */
    public QtpClientConf dnsListJson(String jsonContent, long jsonContentSize) {
        this.jsonContent = jsonContent;
        this.jsonContentSize = jsonContentSize;
        QTP.conf_init(38, jsonContent, jsonContentSize);
        return this;
    }

    public QtpClientConf enableCA() {
        this.isCAEnable = true;
        QTP.conf_init(14, 1L);
        return this;
    }

    public QtpClientConf enableStaticCache() {
        this.isQTPStaticCacheEnable = true;
        QTP.conf_init(17, 1L);
        return this;
    }

    public QtpClientConf errorStatPath(String errorStatPath) {
        this.errorStatPath = errorStatPath;
        QTP.conf_init(11, errorStatPath);
        return this;
    }

    public QtpClientConf fastdnsEnable(long fastdnsEnable) {
        this.fastdnsEnable = fastdnsEnable;
        QTP.conf_init(41, fastdnsEnable);
        return this;
    }

    /**
     * Returns the last value set through this object, or 0 if appPurpose() was never called.
     */
    public long getAppPurpose() {
        return appPurpose;
    }

    public String getCaCacheDir() {
        return caCacheDir;
    }

    public String getCaUrl() {
        return caUrl;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getCurlPath() {
        return curlPath;
    }

    public long getDefaultStaticCacheValue() {
        return defaultStaticCacheValue;
    }

    public String getErrorStatPath() {
        return errorStatPath;
    }

    public long getFastdnsEnable() {
        return fastdnsEnable;
    }

    public String getGlobalReqHeadOptions() {
        return globalReqHeadOptions;
    }

    public String getGlobalReqParams() {
        return globalReqParams;
    }

    public String getHttpDnsSvrList() {
        return httpDnsSvrList;
    }

    /**
     * Returns the string given to dnsListJson, or null before that call.
     */
    public String getJsonContent() {
        return jsonContent;
    }

    public long getJsonContentSize() {
        return jsonContentSize;
    }

    public long getLocalDnsSwitch() {
        return localDnsSwitch;
    }

    public String getLogConfigPath() {
        return logConfigPath;
    }

    public long getLogSwitch() {
        return logSwitch;
    }

    public long getOnlyConfiguredDns() {
        return onlyConfiguredDns;
    }

    public String getQtpConfigDir() {
        return qtpConfigDir;
    }

    public String getQuicAddPublicKeypin() {
        return quicAddPublicKeypin;
    }

    public String getQuicAddQuichint() {
        return quicAddQuichint;
    }

    public String getQuicSetAcceptLanguage() {
        return quicSetAcceptLanguage;
    }

    public String getQuicSetStoragePath() {
        return quicSetStoragePath;
    }

    public long getQuicSetStorageSize() {
        return quicSetStorageSize;
    }

    public String getQuicSetUserAgent() {
        return quicSetUserAgent;
    }

    public long getResovledMode() {
        return resovledMode;
    }

    public String getStatHost() {
        return statHost;
    }

    public String getStatPath() {
        return statPath;
    }

    public String getStaticCacheDir() {
        return staticCacheDir;
    }

    public String getStaticCacheFileExtList() {
        return staticCacheFileExtList;
    }

    public long getStaticCacheMaxSize() {
        return staticCacheMaxSize;
    }

    public String getSvcPlatform() {
        return svcPlatform;
    }

    public String getSvcUserID() {
        return svcUserID;
    }

    public String getSvcVersion() {
        return svcVersion;
    }

    public String getTvDomain() {
        return tvDomain;
    }

    public String getUrpDnsSvrList() {
        return urpDnsSvrList;
    }

    public QtpClientConf globalReqHeadOptions(String globalReqHeadOptions) {
        this.globalReqHeadOptions = globalReqHeadOptions;
        QTP.conf_init(24, globalReqHeadOptions);
        return this;
    }

    public QtpClientConf globalReqParams(String globalReqParams) {
        this.globalReqParams = globalReqParams;
        QTP.conf_init(26, globalReqParams);
        return this;
    }

    public QtpClientConf httpDnsSvrList(String httpDnsSvrList) {
        this.httpDnsSvrList = httpDnsSvrList;
        QTP.conf_init(12, httpDnsSvrList);
        return this;
    }

    /**
     * False until enableCA() is called, whatever QTP's own setting is.
     */
    public boolean isCAEnable() {
        return isCAEnable;
    }

    /**
     * Tracks only enableStaticCache/disableStaticCache calls made on this object.
     */
    public boolean isQTPStaticCacheEnable() {
        return isQTPStaticCacheEnable;
    }

    public QtpClientConf localDnsSwitch(long localDnsSwitch) {
        this.localDnsSwitch = localDnsSwitch;
        QTP.conf_init(25, localDnsSwitch);
        return this;
    }

    public QtpClientConf logConfigPath(String logConfigPath) {
        this.logConfigPath = logConfigPath;
        QTP.conf_init(5, logConfigPath);
        return this;
    }

    /**
     * Each call sends the value again, so calling twice forwards it twice.
     */
    public QtpClientConf logSwitch(long logSwitch) {
        this.logSwitch = logSwitch;
        QTP.conf_init(27, logSwitch);
        return this;
    }

    public QtpClientConf onlyConfiguredDns(long onlyConfiguredDns) {
        this.onlyConfiguredDns = onlyConfiguredDns;
        QTP.conf_init(37, onlyConfiguredDns);
        return this;
    }

    public QtpClientConf quicAddPublicKeypin(String quicAddPublicKeypin) {
        this.quicAddPublicKeypin = quicAddPublicKeypin;
        QTP.conf_init(29, quicAddPublicKeypin);
        return this;
    }

    public QtpClientConf quicAddQuichint(String quicAddQuichint) {
        this.quicAddQuichint = quicAddQuichint;
        QTP.conf_init(28, quicAddQuichint);
        return this;
    }

    public QtpClientConf quicSetAcceptLanguage(String quicSetAcceptLanguage) {
        this.quicSetAcceptLanguage = quicSetAcceptLanguage;
        QTP.conf_init(32, quicSetAcceptLanguage);
        return this;
    }

    public QtpClientConf quicSetStoragePath(String quicSetStoragePath) {
        this.quicSetStoragePath = quicSetStoragePath;
        QTP.conf_init(30, quicSetStoragePath);
        return this;
    }

    /**
     * Long sizes are forwarded unchanged with no range check.
     */
    public QtpClientConf quicSetStorageSize(long quicSetStorageSize) {
        this.quicSetStorageSize = quicSetStorageSize;
        QTP.conf_init(31, quicSetStorageSize);
        return this;
    }

    public QtpClientConf quicSetUserAgent(String quicSetUserAgent) {
        this.quicSetUserAgent = quicSetUserAgent;
        QTP.conf_init(33, quicSetUserAgent);
        return this;
    }

    /**
     * The fields keep their earlier values, so getters still return them after QTP's configuration
     * is reset.
     */
    public QtpClientConf reset() {
        QTP.conf_reset();
        return this;
    }

    public QtpClientConf resovledMode(long resovledMode) {
        this.resovledMode = resovledMode;
        QTP.conf_init(35, resovledMode);
        return this;
    }

    public QtpClientConf statHost(String statHost) {
        this.statHost = statHost;
        QTP.conf_init(9, statHost);
        return this;
    }

    public QtpClientConf statPath(String statPath) {
        this.statPath = statPath;
        QTP.conf_init(10, statPath);
        return this;
    }

    public QtpClientConf staticCacheDir(String staticCacheDir) {
        this.staticCacheDir = staticCacheDir;
        QTP.conf_init(18, staticCacheDir);
        return this;
    }

    /**
     * The list string is forwarded as one value.
     */
    public QtpClientConf staticCacheFileExtList(String staticCacheFileExtList) {
        this.staticCacheFileExtList = staticCacheFileExtList;
        QTP.conf_init(20, staticCacheFileExtList);
        return this;
    }

    public QtpClientConf staticCacheMaxSize(long staticCacheMaxSize) {
        this.staticCacheMaxSize = staticCacheMaxSize;
        QTP.conf_init(19, staticCacheMaxSize);
        return this;
    }

    public QtpClientConf svcPlatform(String svcPlatform) {
        this.svcPlatform = svcPlatform;
        QTP.conf_init(6, svcPlatform);
        return this;
    }

    public QtpClientConf svcUserID(String svcUserID) {
        this.svcUserID = svcUserID;
        QTP.conf_init(8, svcUserID);
        return this;
    }

    public QtpClientConf svcVersion(String svcVersion) {
        this.svcVersion = svcVersion;
        QTP.conf_init(7, svcVersion);
        return this;
    }

    public QtpClientConf tvDomain(String tvDomain) {
        this.tvDomain = tvDomain;
        QTP.conf_init(22, tvDomain);
        return this;
    }

    public QtpClientConf urpDnsSvrList(String urpDnsSvrList) {
        this.urpDnsSvrList = urpDnsSvrList;
        QTP.conf_init(13, urpDnsSvrList);
        return this;
    }

    /**
     * Like apply(), it sends a code with no value and leaves every field and getter unchanged.
     */
    public QtpClientConf usedefault() {
        QTP.conf_init(0);
        return this;
    }

}
