/*
 * Builds the list of plugin uri/version pairs for the host. getHostPluginApiParams prefers the
 * certain plugins from the last host plugin list info held by PluginConstance, using each one's
 * highest-version configuration. When that list is absent or empty, it falls back to parsing the
 * bundles array of the bundle.json asset. Because that fallback can return null, callers must
 * handle null as well as an empty list.
 */
package com.norlelor.video.plugincenter.host;

import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.constant.PluginConstance;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostPluginEnvProvider {

    private static final String BUNDLE_MANIFEST_NAME = "bundle.json";

    private static final String BUNDLES_KEY = "bundles";

    private List<HostPluginApiParamInfo> getDefaultBundleJson() {
        String result = "";
        List<HostPluginApiParamInfo> hostPluginBeanList = new ArrayList<>();
        try {
            // Sizes the buffer from available() and fills it with one read.
            InputStream in = PluginEnv.getApplicationContext().getAssets().open(BUNDLE_MANIFEST_NAME);
            int length = in.available();
            byte[] buffer = new byte[length];

            in.read(buffer);
            in.close();
            // Decodes with the platform default charset.
            result = new String(buffer, 0, length);
        } catch (IOException e) {
            // After an IO failure, result stays "". new JSONObject("") then throws, so the method
            // returns null.
            e.printStackTrace();
        }
        try {
            JSONObject assetObj = new JSONObject(result);
            JSONArray bundleArrJson = assetObj.getJSONArray(BUNDLES_KEY);
            int length = bundleArrJson.length();
            for (int i = 0; i < length; i++) {
                HostPluginApiParamInfo hostPluginBean = new HostPluginApiParamInfo();
                JSONObject jsonObject = bundleArrJson.getJSONObject(i);
                // Entries missing either "version" or "uri" are skipped without error, so the list
                // can be empty.
                if (jsonObject.has("version") && jsonObject.has("uri")) {
                    hostPluginBean.version = jsonObject.getString("version");
                    hostPluginBean.uri = jsonObject.getString("uri");
                    hostPluginBeanList.add(hostPluginBean);
                }
            }
            return hostPluginBeanList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when the asset cannot be parsed or lacks a "bundles" array.
        return null;
    }

    //get pluginInfo from asset or plugin center
    public List<HostPluginApiParamInfo> getHostPluginApiParams() {
        List<CertainPlugin> certainPlugins = null;
        if (PluginConstance.getLastHostPluginListInfo() != null) {
            certainPlugins = PluginConstance.getLastHostPluginListInfo().certainPlugins;
        }
        if (certainPlugins != null && certainPlugins.size() > 0) {
            List<HostPluginApiParamInfo> hostPluginBeanList = new ArrayList<>();
            for (CertainPlugin certainPlugin : certainPlugins) {
                // The configuration's name becomes the uri, and its pluginVer becomes the version.
                HostPluginApiParamInfo hostPluginBean = new HostPluginApiParamInfo(certainPlugin.getHighestVersionPluginConfigurationInstance().name,
                        certainPlugin.getHighestVersionPluginConfigurationInstance().pluginVer);
                hostPluginBeanList.add(hostPluginBean);
            }
            return hostPluginBeanList;
        } else {
            return getDefaultBundleJson();
        }
    }
}
