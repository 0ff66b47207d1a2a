/*
 * Holds the chat engine's settings as a fluent builder whose setters return this. fromJson fills a
 * config from a JSON object, copying only keys that are present and non-null. It always finishes
 * by loading the host map from AppUtils with the HCSDK context. getServerHost and toString read
 * the "connector" entry of that map. The device id is a static field shared by every instance, so
 * setting it through one config changes getDeviceId on all of them.
 */
package com.dorrolia.hcim.core.im;

import android.text.TextUtils;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.constants.ByteCodec;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.Logger2;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * chat engine config
 */

public class HCConfig {

    @Deprecated
    public enum LoginType { manual, auto, other }

    private static String deviceId;

    /**
     * Keep-alive and offline auto-receive start true. The other booleans start false, and
     * senderQueueTimeout starts at 0 until set.
     */
    private boolean alwaysKeepAlive = true;
    private long senderQueueTimeout;
    private boolean offlineMessagesAutoReceive = true;
    private boolean allowBackup;
    private boolean debuggerEnable;

    private String resource, serviceName, qypid, business, clientVersion, customTag;
    private Connector.SaslType authType;
    private byte[] category;
    private Map<String, String> hostMap;
    private ScheduledExecutorService scheduledExecutor;
    private ExecutorService executor;

    public static HCConfig fromJson(JSONObject jsonObject) {
        HCConfig config = new HCConfig();

        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // keeps the default. Present keys are then read with the opt getters.
        if(!jsonObject.isNull("senderQueueTimeout")) {
            // The JSON number is read as milliseconds and stored unchanged.
            config.setSenderQueueTimeout(jsonObject.optLong("senderQueueTimeout"), TimeUnit.MILLISECONDS);
        }

        if(!jsonObject.isNull("offlineMessagesAutoReceive")) {
            config.setOfflineMessagesAutoReceive(jsonObject.optBoolean("offlineMessagesAutoReceive"));
        }

        if(!jsonObject.isNull("resource")) {
            config.setResource(jsonObject.optString("resource"));
        }

        if(!jsonObject.isNull("qypid")) {
            config.setQypid(jsonObject.optString("qypid"));
        }

        if(!jsonObject.isNull("business")) {
            config.setBusiness(jsonObject.optString("business"));
        }

        // The JSON key is uniqueId, not deviceId. It goes through setDeviceId, so it also replaces
        // the shared static id.
        if(!jsonObject.isNull("uniqueId")) {
            config.setDeviceId(jsonObject.optString("uniqueId"));
        }

        if(!jsonObject.isNull("serviceName")) {
            config.setServiceName(jsonObject.optString("serviceName"));
        }

        if(!jsonObject.isNull("alwaysKeepAlive")) {
            config.setAlwaysKeepAlive(jsonObject.optBoolean("alwaysKeepAlive"));
        }

        if(!jsonObject.isNull("debuggerEnable")) {
            config.setDebuggerEnable(jsonObject.optBoolean("debuggerEnable"));
        }

        if(!jsonObject.isNull("directory")) {
            config.setDirectory(jsonObject.optString("directory"));
        }

        if(!jsonObject.isNull("authType")) {
            // valueOf needs the exact constant name. It throws IllegalArgumentException otherwise,
            // and that exception escapes fromJson.
            config.setAuthType(Connector.SaslType.valueOf(jsonObject.optString("authType")));
        }

        if(!jsonObject.isNull("clientVersion")) {
            config.setClientVersion(jsonObject.optString("clientVersion"));
        }

        if(!jsonObject.isNull("allowBackup")) {
            config.setAllowBackup(jsonObject.optBoolean("allowBackup"));
        }

        if(!jsonObject.isNull("category")) {
            // Category arrives as a string and is stored as bytes via ByteCodec.toBytes.
            config.setCategory(ByteCodec.toBytes(jsonObject.optString("category")));
        }

        // hostmap
        config.setHostMap(AppUtils.getHostMap(HCSDK.INSTANCE.getSDKContext()));

        // The host map is set on every call, even when the JSON object has no keys at all.
        return config;
    }

    public HCConfig setHostMap(Map<String, String> hostMap) {
        this.hostMap = hostMap;
        return this;
    }

    public HCConfig setOfflineMessagesAutoReceive(boolean offlineMessagesAutoReceive) {
        this.offlineMessagesAutoReceive = offlineMessagesAutoReceive;
        return this;
    }

    public HCConfig setCustomTag(String customTag) {
        this.customTag = customTag;

        return this;
    }

    public HCConfig setQypid(String qypid) {
        this.qypid = qypid;
        return this;
    }

    public HCConfig setResource(String resource) {
        this.resource = resource;
        return this;
    }

    public HCConfig setSenderQueueTimeout(long senderQueueTimeout, TimeUnit unit) {
        // Stored in milliseconds: setSenderQueueTimeout(2, SECONDS) stores 2000.
        this.senderQueueTimeout = unit.toMillis(senderQueueTimeout);
        return this;
    }

    public HCConfig setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public HCConfig setDeviceId(String deviceId) {
        // Logs an error whenever the new id is empty or differs from the current static one.
        // Because the static starts null, this includes the first non-empty set. The value is
        // stored either way.
        if(TextUtils.isEmpty(deviceId) ||
                (!TextUtils.isEmpty(deviceId) && !deviceId.equals(HCConfig.deviceId)))
            Logger2.error("DeviceID must be unique, please set same deviceId.");

        HCConfig.deviceId = deviceId;

        return this;
    }

    protected ExecutorService getExecutor() {
        return executor;
    }

    /** The push gateway, "host:port", is the connector entry of the host map. */
    public String getServerHost() {
        // Returns null when no host map is set. Otherwise it returns whatever the map holds under
        // "connector", which may itself be null.
        return hostMap == null ? null : hostMap.get("connector");
    }

    public Map<String, String> getHostMap() {
        return hostMap;
    }

    public String getCustomTag() {
        return customTag;
    }

    public String getQypid() {
        return qypid;
    }

    public String getResource() {
        return resource;
    }

    protected ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    public long getSenderQueueTimeout() {
        return senderQueueTimeout;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getDeviceId() {
        // Reads the static field, so it reflects the latest setDeviceId call made on any instance.
        return deviceId;
    }

    public boolean isAllowBackup() {
        return allowBackup;
    }

    public boolean isAlwaysKeepAlive() {
        return alwaysKeepAlive;
    }

    public boolean isDebuggerEnable() {
        return debuggerEnable;
    }

    public boolean isOfflineMessagesAutoReceive() {
        return offlineMessagesAutoReceive;
    }

    public HCConfig setAllowBackup(boolean allowBackup) {
        this.allowBackup = allowBackup;
        return this;
    }

    public HCConfig setAlwaysKeepAlive(boolean alwaysKeepAlive) {
        this.alwaysKeepAlive = alwaysKeepAlive;
        return this;
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();

        try {
            // Only serviceName, clientVersion and the connector host can appear in the output.
            // Android's JSONObject.put removes a key when its value is null.
            obj.put("serviceName", serviceName).put("clientVersion", clientVersion);

            // The hostmap key is written only when the connector entry is non-empty.
            if(null != hostMap && !TextUtils.isEmpty(hostMap.get("connector")))
                obj.put("hostmap", hostMap.get("connector"));
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    public Connector.SaslType getAuthType() {
        return authType;
    }

    public String getBusiness() { return business; }

    /**
     * Returns the stored array itself, exactly as it was passed to setCategory.
     */
    public byte[] getCategory() { return category; }

    public String getClientVersion() { return clientVersion; }

    public HCConfig setAuthType(Connector.SaslType authType) {
        this.authType = authType;
        return this;
    }

    public HCConfig setBusiness(String business) {
        this.business = business;
        return this;
    }

    public HCConfig setCategory(byte[] category) {
        this.category = category;
        return this;
    }

    public HCConfig setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public HCConfig setDebuggerEnable(boolean debuggerEnable) {
        this.debuggerEnable = debuggerEnable;
        return this;
    }

    public HCConfig setDirectory(String directory) {
        return this;
    }

}
