/*
 * Sets up the over-the-air upgrade client. On its first call, getCertPath builds one JAPIGroup,
 * choosing host, scheme and certificate from the configured server and the certificate state. It
 * then registers two GET items, plugin upgrade and host upgrade, under the keys held in OtaKeys,
 * each paired with its own header callback. The items can only be created once group is assigned,
 * because both create methods call group.createAPIItem. Later calls find group non-null and do
 * nothing.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

import java.util.HashMap;
import java.util.Map;

public final class OtaUpgradeApi extends BaseApi {

    /**
     * These are the registration keys for the two items. They are private, but the enclosing class
     * can still read them.
     */
    public static final class OtaKeys {
        private static String otaHostUpdateKey;
        private static String otaPluginUpdateKey;

        static {
        	otaHostUpdateKey = "host_update_ota";
        	otaPluginUpdateKey = "plugin_update_ota";
        }
    }

    private void createPluginUpdateItem() {
        // The template has eight %s placeholders, ending with pluginKeys and apkVer. The host
        // template below has seven, because it has no pluginKeys.
        JAPIItemConfig api = new JAPIItemConfig("api/ota/pluginupgrade?opVer=%s&chip=%s&platformModel=%s&productModel=%s&mem=%s&sdkVer=%s&pluginKeys=%s&apkVer=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, false);
        OtaPluginUpdateCallback listener = new OtaPluginUpdateCallback();
        String key = OtaKeys.otaPluginUpdateKey;
        // Requires group to be non-null, so this may only run after getCertPath has built it.
        group.createAPIItem(key, api, listener);
    }

    private void createHostUpdateItem() {
        JAPIItemConfig api = new JAPIItemConfig("api/ota/upgrade?opVer=%s&chip=%s&platformModel=%s&productModel=%s&mem=%s&sdkVer=%s&apkVer=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, false);
        OtaHostUpdateCallback listener = new OtaHostUpdateCallback();
        String key = OtaKeys.otaHostUpdateKey;
        group.createAPIItem(key, api, listener);
    }

    // Lazily creates the API group and registers the plugin and host upgrade endpoints.
    @Override
    protected final void getCertPath() {
        String certPath;
        JAPIGroupConfig groupApi = null;
        if(group == null) {
            // A server value containing "staging", such as "api-staging", selects the test host
            // over http with an empty cert path, whatever the certificate state.
            if(TVApiConfig.get().getServer().contains("staging")) {
                certPath = "";
                groupApi = new JAPIGroupConfig("update-test.example", "http", false, certPath, 2, 10000L, 15000L);
            } else {
                // For any other server, https with the certificate path is used only when
                // CertUtils2 reports a valid certificate. Otherwise it falls back to http with an
                // empty path.
                if(CertUtils2.isCertValid()) {
                    groupApi = new JAPIGroupConfig("update-device.example", "https", true, CertUtils2.getCertPath(), 2, 10000L, 15000L);
                    ApiLogger.log("OTAUniversalApi", "cert file exists");
                } else {
                    groupApi = new JAPIGroupConfig("update-device.example", "http", false, "", 2, 10000L, 15000L);
                }
            }

            // Every branch above assigns groupApi, so it is non-null here. The common header must
            // be set before the group is built from this config.
            Map<String, String> header = new HashMap<>(1);
            header.put("Content-Type", "application/json");
            groupApi.commonHeader = header;
            group = new JAPIGroup(groupApi, null, null);
            group.setUseStrategy(false);
            // The plugin item is registered first, then the host item. Both rely on the group just
            // assigned.
            createPluginUpdateItem();
            createHostUpdateItem();
        }
    }
}
