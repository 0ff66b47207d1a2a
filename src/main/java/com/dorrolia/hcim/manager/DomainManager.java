/*
 * Resolves the API, connector and history hosts. When the configured service name matches the
 * hotchat domain and the config allows backup, the hosts are parsed once from the JSON that
 * AppUtils.readHostJson returns. That result is cached in a static field, and the host map is used
 * instead when the JSON is empty or invalid. In every other case the host map is read on each call
 * and the cache is dropped. Missing hosts come back as empty strings in both paths.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.hcim.constants.Business;
import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.Logger2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainManager {

    private static class InstanceHolder {
        private static DomainManager INSTANCE = new DomainManager();
    }

    public static DomainManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class DomainHosts {
        private String apiHost;
        private String connectorHost;
        private String historyHost;
    }

    /**
     * Static and shared by all callers. It is set only while the override is enabled and reset to
     * null whenever it is not, so re-enabling the override reads the JSON again.
     */
    private static DomainHosts cachedHosts;

    private boolean isDomainOverrideEnabled(boolean backupAllowed) {
        return isHotchat() && backupAllowed;
    }

    private DomainHosts resolveHosts() {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        Context ctx = HCSDK.INSTANCE.getSDKContext();

        // Without the override, each getter call reads the host map afresh.
        if (!isDomainOverrideEnabled(config.isAllowBackup())) {
            DomainHosts fallback = fetchHostsFromMap(ctx);
            cachedHosts = null;
            return fallback;
        }

        // The cache is filled once, including when the host-map fallback was used, and later calls
        // return the same object.
        if (cachedHosts == null) {
            String json = AppUtils.readHostJson(ctx);
            DomainHosts parsed = parseHostsJson(json);
            if (parsed == null) {
                parsed = fetchHostsFromMap(ctx);
            }
            cachedHosts = parsed;
        }

        return cachedHosts;
    }

    private DomainHosts fetchHostsFromMap(Context ctx) {
        DomainHosts hosts = new DomainHosts();
        Map<String, String> map = AppUtils.readHostMap(ctx);
        // A null or empty map yields all three hosts as "" rather than null.
        if (map == null || map.isEmpty()) {
            Logger2.debug("hostmap is empty");
            hosts.connectorHost = "";
            hosts.historyHost = "";
            hosts.apiHost = "";
            return hosts;
        }

        // For example, a map holding {"api": ""} gives apiHost "" and logs a warning, the same as
        // a missing key.
        if (map.containsKey("api") && !TextUtils.isEmpty(map.get("api"))) {
            hosts.apiHost = map.get("api");
        } else {
            hosts.apiHost = "";
            Logger2.warn("[DomainManager] HOST_API is empty");
        }

        if (map.containsKey("connector") && !TextUtils.isEmpty(map.get("connector"))) {
            hosts.connectorHost = map.get("connector");
        } else {
            hosts.connectorHost = "";
            Logger2.warn("[DomainManager] HOST_CONNECTOR is empty");
        }

        if (map.containsKey("history") && !TextUtils.isEmpty(map.get("history"))) {
            hosts.historyHost = map.get("history");
        } else {
            hosts.historyHost = "";
            Logger2.warn("[DomainManager] HOST_HISTORY is empty");
        }
        return hosts;
    }

    private DomainHosts parseHostsJson(String json) {
        try {
            // Null or empty JSON falls through to return null, as does a JSONException.
            // resolveHosts treats null as the signal to use the host map.
            if (!TextUtils.isEmpty(json)) {
                DomainHosts hosts = new DomainHosts();
                JSONObject obj = new JSONObject(json);
                // optString returns "" for an absent key, so JSON missing some keys gives empty
                // hosts instead of triggering the fallback.
                hosts.connectorHost = obj.optString("connector");
                hosts.apiHost = obj.optString("api");
                hosts.historyHost = obj.optString("history");
                return hosts;
            }
        } catch (JSONException ex) {
            Logger2.logException(ex);
        }
        return null;
    }

    String getBusinessDomain() {
        try {
            // Any exception while reading the config yields the paopao domain, which makes
            // isHotchat return false.
            return HCSDK.INSTANCE.getConfig().getServiceName();
        } catch (Exception ex) {
            return Business.paopao.domain();
        }
    }

    /**
     * Compares the service name against the hotchat domain, unlike BusinessMode, which compares
     * the business name.
     */
    public boolean isHotchat() {
        return Business.hotchat.domain().equals(getBusinessDomain());
    }

    public String getApiHost() {
        return resolveHosts().apiHost;
    }

    public String getHistoryHost() {
        return resolveHosts().historyHost;
    }

    public String getConnectorHost() {
        return resolveHosts().connectorHost;
    }
}
