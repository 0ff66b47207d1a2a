/*
 * Builds plugin lookup tables once, when the lazily created singleton is first constructed, from a
 * JSON text embedded in the code. Each host_plugin entry fills the host maps and each child_plugin
 * entry fills the child maps. For each kind there is a map of configs keyed by package name, a map
 * from module name to package, and a map from router path to package. Entries with an empty
 * package name are left out. If parsing throws, the error is logged and the maps keep whatever was
 * added before the failure. The maps are plain public HashMaps, and in this class they are written
 * only while it is being constructed.
 */
package com.norlelor.video.lib.share.modulemanager.resolver;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginConfigRegistry {
    private static PluginConfigRegistry instance;
    /**
     * Keyed by package name; a later entry with the same package name replaces the earlier config.
     */
    public final Map<String, BuildPluginConfig> childPlugins = new HashMap();
    /**
     * Maps a module name to the package that provides it; PluginLookup reads this map.
     */
    public final Map<String, String> childModulePackages = new HashMap();
    public final Map<String, String> childRouterPackages = new HashMap();
    public final Map<String, BuildPluginConfig> hostPlugins = new HashMap();
    public final Map<String, String> hostModulePackages = new HashMap();
    public final Map<String, String> hostRouterPackages = new HashMap();

    /**
     * Points every module name of the config at its package. A repeated name keeps the last
     * package written. For example, a name listed twice in one entry maps to that entry's package
     * once, but a name also listed by a later entry would map to the later package.
     */
    private static void addModulePackages(BuildPluginConfig pluginConfig, Map<String, String> map) {
        String packageName = pluginConfig.getPackageName();
        List<String> moduleNames = pluginConfig.getModuleNames();
        if (moduleNames != null) {
            for (String str : moduleNames) {
                map.put(str, packageName);
            }
        }
    }

    /**
     * Same scheme for router paths. A JSON null for router_paths already becomes an empty list, so
     * the null check only matters for configs built from a null object.
     */
    private static void addRouterPackages(BuildPluginConfig pluginConfig, Map<String, String> map) {
        String packageName = pluginConfig.getPackageName();
        List<String> routerPaths = pluginConfig.getRouterPaths();
        if (routerPaths != null) {
            for (String str : routerPaths) {
                map.put(str, packageName);
            }
        }
    }

    /**
     * The first call parses the embedded JSON inside the constructor, so that call pays the
     * parsing cost.
     */
    public static PluginConfigRegistry getInstance() {
        if (instance == null) {
            synchronized (PluginConfigRegistry.class) {
                if (instance == null) {
                    instance = new PluginConfigRegistry();
                }
            }
        }
        return instance;
    }

    private PluginConfigRegistry() {
        loadConfig();
    }

    private void loadConfig() {
        try {
            JSONObject jSONObject = new JSONObject("{\"host_plugin\":[{\"plugin_type\":\"host\",\"uri\":\"app_epg\",\"package_name\":\"com.gala.video.plugin.epg\",\"version_name\":\"11.0\",\"package_id\":\"0x78\",\"minify_enabled\":true,\"module_name\":[\"PluginFetch\",\"StartupInfo\",\"plugincenter\",\"PluginProvider\",\"DynamicLoad\",\"pluginconfig\",\"Account\",\"GlobalAIRecognition\",\"AIRecognition\",\"AIWatch\",\"PlayerAIWatch\",\"PlayerAIWatchController\",\"AlbumDetail\",\"GalaProvider\",\"TabSetting\",\"HomePageRefresher\",\"LazyInitHelper\",\"HomeUiKitEngine\",\"HomePingback\",\"TabModel\",\"ChanneleProvider\",\"StartupBitmap\",\"HomeUpgrade\",\"FeedBack\",\"OprPlugin\",\"Voice\",\"Msg\",\"OprCustomProvider\",\"OprCommonProvider\",\"OprLiveCommonProvider\",\"OprLiveCustomProvider\",\"PromotionManager\",\"PointSystem\",\"PUGCManager\",\"HostBuild\",\"ImPush\",\"PhoneAction\"],\"compile_module\":[\"f_framework\",\"c_uikit\",\"c_uicomponent\",\"s_share\",\"s_player\",\"s_skin\",\"c_common\",\"a_epg\",\"a_player\",\"a_message\",\"a_aiwatch\",\"a_promotion\",\"a_record\",\"a_pugc\",\"a_albumdetail\",\"a_opr\",\"a_oprlive\",\"a_albumdetail\",\"a_airecog\",\"a_account\",\"a_homeaivoice\"],\"router_paths\":null}],\"child_plugin\":[{\"plugin_type\":\"internal\",\"uri\":\"app_multiscreen\",\"package_name\":\"com.gala.video.plugin.multiscreen\",\"version_name\":\"11.0\",\"package_id\":\"0x41\",\"minify_enabled\":false,\"module_name\":[\"TvCallback\",\"MultiscreenStartApi\",\"TvCallback\",\"MultiscreenStartApiMainProcess\"],\"compile_module\":[\"a_multiscreen\"],\"router_paths\":null},{\"plugin_type\":\"internal\",\"uri\":\"app_push\",\"package_name\":\"com.gala.video.plugin.push\",\"version_name\":\"11.0\",\"package_id\":\"0x75\",\"minify_enabled\":false,\"module_name\":[\"PushStartApi\",\"PushStartApi\"],\"compile_module\":[\"a_push\"],\"router_paths\":null},{\"plugin_type\":\"external\",\"uri\":\"app_xaty\",\"package_name\":\"com.dev.xaty\",\"package_id\":\"0x7a\",\"module_name\":[],\"compile_module\":[],\"router_paths\":[\"/xassports/forward\",\"/xassports/loginSuccess\",\"/xassports/live\",\"/xassports/channel\",\"/xassports/dataRank\",\"/xassports/play\",\"/xassports/schedule\",\"/xassports/shop\",\"/xassports/userInfo\",\"/xassports/volumeList\"]},{\"plugin_type\":\"external\",\"uri\":\"app_knowledge\",\"package_name\":\"com.gala.knowledge\",\"package_id\":\"0x44\",\"module_name\":[],\"compile_module\":[],\"router_paths\":[\"/knowledge/purchased\"]},{\"plugin_type\":\"external\",\"uri\":\"scn_plugin\",\"package_name\":\"com.scn.video\",\"package_id\":\"0x7c\",\"module_name\":[],\"compile_module\":[],\"router_paths\":[\"/opr/plugin/detail\",\"/opr/plugin/subject\",\"/opr/plugin/windowSubject/image\",\"/opr/plugin/windowSubject/noimage\",\"/opr/plugin/albumlist\"]}]}");
            // The top-level object has two arrays, host_plugin and child_plugin, each holding
            // objects in the shape BuildPluginConfig reads.
            JSONArray hostArray = jSONObject.optJSONArray("host_plugin");
            if (hostArray != null) {
                for (int i = 0; i < hostArray.length(); i++) {
                    // optJSONObject returns null for an element that is not an object; the config
                    // then has a null package name and is skipped by the isEmpty check.
                    BuildPluginConfig hostConfig = new BuildPluginConfig(hostArray.optJSONObject(i));
                    if (!TextUtils.isEmpty(hostConfig.getPackageName())) {
                        this.hostPlugins.put(hostConfig.getPackageName(), hostConfig);
                        addRouterPackages(hostConfig, this.hostRouterPackages);
                        addModulePackages(hostConfig, this.hostModulePackages);
                    }
                }
            }
            JSONArray childArray = jSONObject.optJSONArray("child_plugin");
            if (childArray != null) {
                for (int i = 0; i < childArray.length(); i++) {
                    BuildPluginConfig childConfig = new BuildPluginConfig(childArray.optJSONObject(i));
                    if (!TextUtils.isEmpty(childConfig.getPackageName())) {
                        this.childPlugins.put(childConfig.getPackageName(), childConfig);
                        addRouterPackages(childConfig, this.childRouterPackages);
                        addModulePackages(childConfig, this.childModulePackages);
                    }
                }
            }
        } catch (JSONException e) {
            // The JSONException can only come from the constructor or from getters that throw; the
            // opt calls used here do not throw.
            LogUtils.e("BuildPluginParser", "initModuleConfiguration failed.");
            e.printStackTrace();
        }
    }
}
