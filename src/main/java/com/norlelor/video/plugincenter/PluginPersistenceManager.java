/*
 * Stores plugin state in SharedPreferences and in a marker file. The marker file, named
 * "<package>.<hostVersion>" in the app files directory, records whether the main process has
 * loaded for the current host version. Host flags live in the "host_plugins_status" store. Plugin
 * configuration lives in the "plugins_config" store, where each instance is saved as JSON under
 * "<packageName>~<pluginVer>" and an index value lists those keys joined by "#", kept separately
 * for host-package and other plugins. savePlugins writes both the instances and the index, and
 * getPlugins reads the index back and rebuilds the instances grouped by package.
 */
package com.norlelor.video.plugincenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.basecore.utils.sp.SharedPreferencesFactory;
import com.norlelor.video.module.plugincenter.api.IHostBuild;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.module.v2.ModuleManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginPersistenceManager
{
    public static final String SP_KEY_INSTALLED_SUFFIX = "_installed";
    private static final String SP_KEY_FOR_HOST_LAST_EPG_VERSION = "host_plugins_last_epg_version";
    private static final String SP_KEY_FOR_HOST_PLUGINS_INSTALLED = "host_plugins_installed";
    private static final String SP_KEY_FOR_HOST_PLUGINS_ERROR = "host_plugins_error";
    private static final String SP_NAME_FOR_HOST_PLUGINS_STATUS = "host_plugins_status";
    private static final String SP_KEY_FOR_ALL_HOST_PKG_VERSION_PLUGINS_INSTALLED = "plugins_all_host_pkg_version";
    private static final String SP_KEY_FOR_ALL_PKG_VERSION_PLUGINS_INSTALLED = "plugins_all_pkg_version";
    private static final String SP_NAME_FOR_PLUGIN_STATUS = "plugins_status";
    private static final String SP_KEY_FOR_HOST_PLUGINS_CONFIG = "host_plugins_config";
    private static final String SP_NAME_FOR_PLUGIN_CONFIG = "plugins_config";
    private static final String TAG = "PluginPersistence";

    /**
     * getFileStreamPath resolves a plain name inside getFilesDir, so this targets the same file
     * that createMainProcessLoadFile makes.
     */
    public static void deleteMainProcessLoadFile(Context context)
    {
        File file = context.getFileStreamPath(getMainProcessLoadFileKey(context));
        PluginDebugLog.log(TAG, "delete file = " + file.getAbsolutePath());
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Combines package name and host version, for example "pkg" and "3.0" give "pkg.3.0". It needs
     * the "HostBuild" module to be registered with ModuleManager.
     */
    private static String getMainProcessLoadFileKey(Context context) {
        IHostBuild hostClient = ModuleManager.getModule("HostBuild", IHostBuild.class);
        String packageName = context.getPackageName();
        String hostVersion = hostClient.getHostVersion();
        return packageName + "." + hostVersion;
    }

    /**
     * Creates an empty marker only when it is absent. An IOException is logged and not rethrown,
     * so the caller cannot tell whether creation succeeded.
     */
    public static void createMainProcessLoadFile(Context context)
    {
        File file = new File(context.getFilesDir(), getMainProcessLoadFileKey(context));
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            Log.e(TAG, "create process file exception = ", e);
        }
    }

    /**
     * Because the name contains the host version, a marker left by another host version is not
     * found and this returns false.
     */
    public static boolean hasMainProcessLoadFile(Context context) {
        File file = context.getFileStreamPath(getMainProcessLoadFileKey(context));
        PluginDebugLog.log(TAG, "get file = " + file);
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the value last stored by saveAppVersion, or "" if none was ever saved.
     */
    public static String getAppVersion(Context context){
        return SharedPreferencesFactory.get(context, SP_KEY_FOR_HOST_LAST_EPG_VERSION, "", SP_NAME_FOR_HOST_PLUGINS_STATUS);
    }

    public static void setHostLoadError(Context context, boolean isError){
        SharedPreferencesFactory.set(context, SP_KEY_FOR_HOST_PLUGINS_ERROR, isError, SP_NAME_FOR_HOST_PLUGINS_STATUS, true);
    }

    /**
     * Returns the stored string itself, "" by default, not a boolean.
     */
    public static String isHostAllInInstalled(Context context){
        String installed = SharedPreferencesFactory.get(context, SP_KEY_FOR_HOST_PLUGINS_INSTALLED, "", SP_NAME_FOR_HOST_PLUGINS_STATUS);
        PluginDebugLog.log(TAG, "isHostAllInInstalled:" +installed);
        return installed;
    }

    public static void setHostAllInInstalled(Context context, String all){
        SharedPreferencesFactory.set(context, SP_KEY_FOR_HOST_PLUGINS_INSTALLED, all, SP_NAME_FOR_HOST_PLUGINS_STATUS, true);
        PluginDebugLog.log(TAG, "setHostAllInInstalled:" +all);
    }

    public static boolean isHostLoadError(Context context){
        return SharedPreferencesFactory.get(context, SP_KEY_FOR_HOST_PLUGINS_ERROR, false, SP_NAME_FOR_HOST_PLUGINS_STATUS);
    }

    public static void saveAppVersion(Context context, String appVersion){
        SharedPreferencesFactory.set(context, SP_KEY_FOR_HOST_LAST_EPG_VERSION, appVersion, SP_NAME_FOR_HOST_PLUGINS_STATUS, true);
    }

    public static String getHostPluginsConfig(Context context){
        String plugins = SharedPreferencesFactory.get(context, SP_KEY_FOR_HOST_PLUGINS_CONFIG, "", SP_NAME_FOR_PLUGIN_CONFIG);
        PluginDebugLog.log(TAG, "getHostPluginsConfig:" +plugins);
        return plugins;
    }

    public static void setHostPluginsConfig(Context context, String config){
        SharedPreferencesFactory.set(context, SP_KEY_FOR_HOST_PLUGINS_CONFIG, config, SP_NAME_FOR_PLUGIN_CONFIG, true);
        PluginDebugLog.log(TAG, "setHostPluginsConfig:" +config);
    }

    /**
     * Parses the stored host config with source tag "network_host". When nothing was saved, the
     * input is "".
     */
    public static PluginListInfo getHostPluginJson(Context context) {
        String hostJson = getHostPluginsConfig(context);
        return PluginListInfo.parsePluginJson(hostJson, "network_host", null);
    }

    /**
     * Replaces the whole host config with an array holding one inner array per plugin. For
     * example, plugins with two instances and one instance give [[{..},{..}],[{..}]].
     */
    public static void updateHostPluginJson(Context context, List<CertainPlugin> certainPlugins){
        JSONArray array = new JSONArray();
        for (CertainPlugin plugin : certainPlugins) {
            JSONArray jsonArray = new JSONArray();
            for (PluginConfigurationInstance instance : plugin.pciInstances){
                jsonArray.put(instance.toJsonObject());
            }
            array.put(jsonArray);
        }
        setHostPluginsConfig(context, array.toString());
    }

    /**
     * Reads the host or non-host index, for example "a~1#a~2#b~1". Each entry's text before the
     * first "~" is treated as the package name. Each package gets one CertainPlugin, and the JSON
     * stored under the full entry key is loaded into it.
     */
    public static List<CertainPlugin> getPlugins(Context context, boolean hostPkg){
        String allPkgVer = "";

        if (hostPkg)
            allPkgVer = SharedPreferencesFactory.get(context, SP_KEY_FOR_ALL_HOST_PKG_VERSION_PLUGINS_INSTALLED, null, SP_NAME_FOR_PLUGIN_CONFIG);
        else {
            allPkgVer = SharedPreferencesFactory.get(context, SP_KEY_FOR_ALL_PKG_VERSION_PLUGINS_INSTALLED, null, SP_NAME_FOR_PLUGIN_CONFIG);
        }
        PluginDebugLog.log(TAG, "allPkgVer:" + allPkgVer);
        List result = new ArrayList();
        // A missing or empty index yields an empty list.
        if (!TextUtils.isEmpty(allPkgVer)) {
            String[] allPkgs = allPkgVer.split("#");

            if ((allPkgs != null) && (allPkgs.length > 0)) {
                for (int i = 0; i < allPkgs.length; i++) {
                    String headerInfo = allPkgs[i];
                    String spKey = headerInfo;
                    String[] pkgVerSpe = headerInfo.split("~");
                    if ((pkgVerSpe != null) && (pkgVerSpe.length > 0)) {
                        String pkgName = pkgVerSpe[0];
                        CertainPlugin plugin = null;
                        // Each package is added to the result at most once, so this search finds
                        // at most one match.
                        for (CertainPlugin p : (List<CertainPlugin>) result) {
                            if (TextUtils.equals(pkgName, p.getPackageName())) {
                                plugin = p;
                            }
                        }

                        if (plugin == null) {
                            plugin = new CertainPlugin();
                            result.add(plugin);
                        }

                        // A new CertainPlugin is passed as the base before any instance is
                        // attached.
                        PluginConfigurationInstance pci = getPci(context, spKey, plugin);
                        if (pci != null) {
                            boolean found = false;
                            // An instance that compares equal (compareTo returns 0) to one already
                            // held is skipped, so repeated index entries add nothing.
                            for (PluginConfigurationInstance instance : plugin.pciInstances) {
                                int isSame = instance.compareTo(pci);
                                if (isSame == 0) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                pci.fromSource = 1;
                                plugin.pciInstances.add(pci);
                            }
                        } else if (plugin.pciInstances.size() == 0) {
                            result.remove(plugin);
                        }
                    }
                }
            }
        }

        // keep only the last two instances of each plugin
        for (CertainPlugin p : (List<CertainPlugin>) result) {
          // For example, [v1, v2, v3] becomes [v3, v2]: the kept pair is reversed. Lists of one or
          // two instances keep their order.
          if (p.pciInstances.size() > 2){
              List<PluginConfigurationInstance> instances = new ArrayList<PluginConfigurationInstance>(p.pciInstances);
              p.pciInstances.clear();
              p.pciInstances.add(instances.get(instances.size() - 1));
              p.pciInstances.add(instances.get(instances.size() - 2));
          }
        }
        return result;
    }

    /**
     * Saves every instance's JSON under its own key, then overwrites the index for the chosen
     * group. Keys no longer listed are left in the store but are no longer reachable through
     * getPlugins.
     */
    public static void savePlugins(Context context, Map<String, CertainPlugin> mCertainPlugins, boolean isHostPkg){
        // The HashSet collapses duplicate package/version keys. Index order follows set iteration,
        // not map order.
        Set<String> set = new HashSet<String>();
        for (Map.Entry enrty : mCertainPlugins.entrySet()) {
            CertainPlugin basePlugin = (CertainPlugin)enrty.getValue();
            Iterator<PluginConfigurationInstance> iterator = basePlugin.pciInstances.iterator();

            while (iterator.hasNext()) {
                PluginConfigurationInstance instance = iterator.next();
                set.add(instance.packageName + "~" + instance.pluginVer);
                savePluginConfigurationInstance(context, instance);
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!TextUtils.isEmpty(key)) {
                stringBuilder.append(key + "#");
            }
        }
        String allkey = stringBuilder.toString();
        // Strips the trailing "#". For example, keys a~1 and b~2 give "a~1#b~2", in either order.
        allkey = StringUtils.removeLastSign(allkey, "#");
        PluginDebugLog.log(TAG, "save all key:" + allkey);
        if (isHostPkg){
            SharedPreferencesFactory.set(context, SP_KEY_FOR_ALL_HOST_PKG_VERSION_PLUGINS_INSTALLED , allkey, SP_NAME_FOR_PLUGIN_CONFIG, true);
        }
        else {
            SharedPreferencesFactory.set(context, SP_KEY_FOR_ALL_PKG_VERSION_PLUGINS_INSTALLED , allkey, SP_NAME_FOR_PLUGIN_CONFIG, true);
        }
    }

    /**
     * Returns null when the key has no stored value, the value is empty, or the JSON cannot be
     * parsed. JSONException is caught here and logged.
     */
    public static PluginConfigurationInstance getPci(Context context, String key, CertainPlugin base) {
        PluginConfigurationInstance result = null;
        try {
            String instance = SharedPreferencesFactory.get(context, key, null, SP_NAME_FOR_PLUGIN_CONFIG);
            PluginDebugLog.runtimeFormatLog(TAG, "key=%s, instance=%s", key, instance);
            if (!TextUtils.isEmpty(instance)) {
                JSONObject json = new JSONObject(instance);
                result = PluginConfigurationInstance.create(base, json);
            }
        } catch (JSONException e) {
            PluginDebugLog.log(TAG, "getPci error:" + e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the same "packageName~pluginVer" key that savePlugins records in the index. Saving
     * again for the same package and version overwrites the earlier JSON.
     */
    public static void savePluginConfigurationInstance(Context context, PluginConfigurationInstance instance){
        String json = instance.toJsonStr();
        PluginDebugLog.log(TAG, "savePci key:" + instance.packageName + " json:" + json);
        SharedPreferencesFactory.set(context, instance.packageName + "~" + instance.pluginVer, json, SP_NAME_FOR_PLUGIN_CONFIG, true);
    }
}
