package com.norlelor.tvapi.tv2.property;

import com.norlelor.tvapi.tv3.PlatformManager;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.type.PlatformType;

import java.net.URI;

import server.breaker.api.IServerBreaker;

/**
 * Device, build and registration values of the tv2 client, set once at start-up and by a
 * registration, read by every request.
 */
public class TVApiProperty {
    private boolean debugFlag;
    private String OSVersion = "";
    private boolean checkYinHe;
    private android.content.Context context;
    private boolean showLive;
    private boolean showVip;
    private boolean cacheDeviceCheck;
    private String hardware = "";
    private String memorySize = "";
    private String hostVersion = "";
    private String passportDeviceId = "";
    private boolean suppotTennis;
    private String apiKey = "";
    private String authId = "";
    private String hideString = "";
    private String ipLoc = "";
    private String ipAddress_server = "";
    private String macAddress = "";
    private String uuid = "";
    private String version = "";
    private String uid = "";
    private boolean openOverSea = false;
    private IServerBreaker serverBreaker;

    public void setDebugFlag(boolean debugFlag) {
        this.debugFlag = debugFlag;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public void setCheckYinHe(boolean checkYinHe) {
        this.checkYinHe = checkYinHe;
    }

    public void setContext(android.content.Context context) {
        this.context = context;
    }

    public void setShowLiveFlag(boolean showLive) {
        this.showLive = showLive;
    }

    public void setShowVipFlag(boolean showVip) {
        this.showVip = showVip;
    }

    public void setCacheDeviceCheckFlag(boolean cacheDeviceCheck) {
        this.cacheDeviceCheck = cacheDeviceCheck;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setMemorySize(String memorySize) {
        this.memorySize = memorySize;
    }

    public void setHostVersion(String hostVersion) {
        this.hostVersion = hostVersion;
    }

    public void setPassportDeviceId(String passportDeviceId) {
        this.passportDeviceId = passportDeviceId;
    }

    public void setSuppotTennis(boolean suppotTennis) {
        this.suppotTennis = suppotTennis;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setHideString(String hideString) {
        this.hideString = hideString;
    }

    public void setIpLoc(String ipLoc) {
        this.ipLoc = ipLoc;
    }

    public void setIpAddress_server(String ipAddress_server) {
        this.ipAddress_server = ipAddress_server;
    }

    public boolean isShowVip() {
        return showVip;
    }

    public boolean isShowLive() {
        return showLive;
    }

    public boolean isSuppotTennis() {
        return suppotTennis;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAuthId() {
        return authId;
    }

    public String getHideString() {
        return hideString;
    }

    public String getIpAddress_server() {
        return ipAddress_server;
    }

    public String getHardware() {
        return hardware;
    }

    public String getMemorySize() {
        return memorySize;
    }

    public String getHostVersion() {
        return hostVersion;
    }

    public String getPassportDeviceId() {
        return passportDeviceId;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public void setServerBreaker(IServerBreaker serverBreaker) {
        this.serverBreaker = serverBreaker;
    }

    /** Set from TVApiBase.createRegisterKey. */
    public void setRegisterValues(String mac, String uuid, String version) {
        this.macAddress = mac == null ? "" : mac;
        this.uuid = uuid == null ? "" : uuid;
        this.version = version == null ? "" : version;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getUUID() {
        return uuid;
    }

    public String getVersion() {
        return version;
    }

    public String getUid() {
        return uid;
    }

    public String getPassportId() {
        return passportDeviceId;
    }

    public PlatformType getPlatform() {
        return PlatformManager.isTWPlatform() ? PlatformType.TAIWAN : PlatformType.NORMAL;
    }

    public String getAnonymity() {
        return TVApiConfig.get().getAnonymity();
    }

    public boolean isOpenOverSea() {
        return openOverSea;
    }

    public void setOpenOverSea(boolean openOverSea) {
        this.openOverSea = openOverSea;
    }

    /** True when no breaker is set or the breaker lets requests to this url through. */
    public boolean checkServerState(String url) {
        return serverBreaker == null || serverBreaker.checkServerState(url);
    }

    /** Starts a break of duration milliseconds for the host of url. */
    public void saveServerInfo(String url, long duration) {
        if (serverBreaker != null && url != null) {
            String host = URI.create(url).getHost();
            serverBreaker.saveInfo(host == null ? url : host, duration);
        }
    }
}
