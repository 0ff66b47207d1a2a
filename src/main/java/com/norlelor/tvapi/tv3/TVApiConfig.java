/*
 * Holds process-wide client settings for the TV API layer in one instance, created eagerly and
 * reached through get(). Request classes read values such as the agent type, passport id, APK
 * version and src from it while building call parameters, so the setters must run before those
 * requests if the defaults are not wanted. Most members just read or write a field. setClientType
 * and setMac also forward their values to JAPIFactory and BaseDetailJobWithId, the local prefix
 * map is merged rather than replaced, and getAnonymity derives an identifier from the stored MAC.
 */
package com.norlelor.tvapi.tv3;

import android.content.Context;

import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.tvapi.tv3.holder.BaseDetailJobWithId;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class TVApiConfig {

    /**
     * Created when the class loads, so get() never returns null and every caller shares the same
     * mutable state.
     */
    private static final TVApiConfig instance = new TVApiConfig();

    private int productPlatform;

    private int memorySize;

    private Context context;

    /**
     * The defaults for agenttype, platform and src stay in effect until the matching setter runs,
     * and request classes send agenttype and src as call parameters.
     */
    private String agenttype = "28";

    private String platform = "890dbe91fbadca03";

    private boolean https = true;

    private boolean iptvPlatform = false;

    private boolean dvbProject = false;

    private boolean yinheAuth;

    private String apkVersion = "";

    private String passportId = "";

    private String hardware = "";

    private String hostVersion = "";

    private String domain = "";

    private String haJson = "";

    private String fingerPrintString = "";

    private String server = "";

    private String customDomainPrefix = "";

    private String uuid = "";

    private String mac = "";

    private String src = "04022001010000000000";

    /**
     * The field is final, so the map object is never swapped. setLocalPrefixMap and
     * addLocalPrefixUrl only add or overwrite entries, and nothing here removes them.
     */
    private final Map<String, String> localPrefixMap = new HashMap<>();

    private String extra;

    private String qtpJson = "";

    private boolean apkTest = false;

    public static TVApiConfig get() {
        return instance;
    }

    /**
     * The constructor is protected, so subclasses can exist, but get() only ever returns the
     * instance built above.
     */
    protected TVApiConfig() {
    }

    public void setDVBProject(boolean dvbProject) {
        this.dvbProject = dvbProject;
    }

    public void setProductPlatform(int productPlatform) {
        this.productPlatform = productPlatform;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAgenttype(String agenttype) {
        this.agenttype = agenttype;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public void setIPTVPlatform(boolean iptvPlatform) {
        this.iptvPlatform = iptvPlatform;
    }

    public void setYinheAuth(boolean yinheAuth) {
        this.yinheAuth = yinheAuth;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    /**
     * Nothing is stored on this object: the client type goes straight to
     * JAPIFactory.updateCommonClientType, and no getter here reads it back.
     */
    public void setClientType(int clientType) {
        JAPIFactory.updateCommonClientType(clientType);
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setHostVersion(String hostVersion) {
        this.hostVersion = hostVersion;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setHAJson(String haJson) {
        this.haJson = haJson;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setCustomDomainPrefix(String customDomainPrefix) {
        this.customDomainPrefix = customDomainPrefix;
    }

    public void setMemorySize(int memorySize) {
        this.memorySize = memorySize;
    }

    public void setUuid(String uuid) {

        this.uuid = uuid;
    }

    public void setMac(String mac) {
        this.mac = mac;
        // Besides keeping the value for getMac and getAnonymity, each call also hands the MAC to
        // BaseDetailJobWithId.saveMac.
        BaseDetailJobWithId.saveMac(mac);
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public int getProductPlatform() {
        return productPlatform;
    }

    public Context getContext() {
        return context;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public String getAgenttype() {
        return agenttype;
    }

    public boolean isHttps() {
        return https;
    }

    public boolean isIPTVPlatform() {
        return iptvPlatform;
    }

    public boolean isDVBProject() {
        return dvbProject;
    }

    public boolean isYinheAuth() {
        return yinheAuth;
    }

    public String getHardware() {
        return hardware;
    }

    public String getHostVersion() {
        return hostVersion;
    }

    public String getDomain() {
        return domain;
    }

    public String getHAJson() {
        return haJson;
    }

    public String getServer() {
        return server;
    }

    public String getCustomDomainPrefix() {
        return customDomainPrefix;
    }

    public String getPassportId() {
        return passportId;
    }

    public int getMemorySize() {
        return memorySize;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMac() {
        return mac;
    }

    public String getSrc() {
        return src;
    }

    public void addLocalPrefixUrl(String dataUrl, String localUrl) {
        // A pair is dropped without notice when HashUtil.isEmpty reports either URL as empty. An
        // existing dataUrl key is overwritten by the newer localUrl.
        if (!HashUtil.isEmpty(dataUrl) && !HashUtil.isEmpty(localUrl)) {
            localPrefixMap.put(dataUrl, localUrl);
        }
    }

    public Map<String, String> getLocalPrefixMap() {
        // Returns the internal map itself, so changes the caller makes show up in this
        // configuration.
        return localPrefixMap;
    }

    public void setLocalPrefixMap(Map<String, String> localPrefixMap) {
        // Merges into the existing entries instead of replacing them. Null is ignored, and keys
        // present in both maps take the incoming value.
        if (null != localPrefixMap) {
            this.localPrefixMap.putAll(localPrefixMap);
        }
    }

    public String getAnonymity() {
        String mac = this.mac;
        // An empty MAC falls back to a fixed placeholder address, so an identifier is still
        // produced.
        if (HashUtil.isEmpty(mac)) {
            mac = "00:00:00:00:00:00";
        }
        // Lower-casing and stripping '-', ':' and '.' makes different spellings of one address
        // hash alike: AA-BB-CC-DD-EE-FF and aa:bb:cc:dd:ee:ff both become aabbccddeeff. replaceAll
        // takes a regex, which is why the dot is escaped.
        mac = mac.toLowerCase();
        mac = mac.replaceAll("-", "");
        mac = mac.replaceAll(":", "");
        mac = mac.replaceAll("\\.", "");

        // The hash of the normalised MAC gets a tv_ prefix, so the identifier stays the same as
        // long as the stored MAC does not change.
        return "tv_" + HashUtil.hash(mac);
    }

    public void setFingerPrintString(String fingerPrintString) {
        this.fingerPrintString = fingerPrintString;
    }

    public String getFingerPrintString() {
        return fingerPrintString;
    }

    public String getQtpJson() {
        return qtpJson;
    }

    public void setQtpJson(String qtpJson) {
        this.qtpJson = qtpJson;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isApkTest() {
        return apkTest;
    }

    public void setApkTest(boolean apkTest) {
        this.apkTest = apkTest;
    }
}
