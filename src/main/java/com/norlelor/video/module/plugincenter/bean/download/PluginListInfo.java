/*
 * Parses a plugin-list JSON string into CertainPlugin objects and their package names.
 * parsePluginJson reads a top-level "bundles" array, while parseRemotePluginJson reads the
 * "contents" array inside "data". Both pass each element to CertainPlugin.fromJSON with the host
 * versions, skip null results and duplicates, and keep the raw JSON object. Parse errors are
 * caught and printed, so callers can get back an object whose fields are null or only partly
 * filled instead of an exception.
 */
package com.norlelor.video.module.plugincenter.bean.download;

import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginListInfo {
    private static final String TAG = "PluginListInfo";
    /**
     * 插件列表信息 Json 对象
     */
    public JSONObject pluginListJson;

    /**
     * 针对当前手机型号设备将要下载更新列表
     */
    public ArrayList<CertainPlugin> certainPlugins;


    /**
     * Kept parallel to certainPlugins: each accepted plugin appends its package name here in the
     * same order, so index i in both lists refers to the same plugin.
     */
    public List<String> hostPackageNameList;


    public static PluginListInfo parsePluginJson(String contentJson, String hostVersion, String hostUpdateVersion) {
        // Null or empty input gives null. Malformed JSON instead gives a PluginListInfo whose
        // fields are all null.
        if (TextUtils.isEmpty(contentJson)) {
            // 解析 json 数据为空
            return null;
        }

        PluginListInfo pluginListInfo = new PluginListInfo();
        try {
            // 解析json
            JSONObject pluginListJsonObj = new JSONObject(contentJson);
            JSONArray jsonArray = pluginListJsonObj.optJSONArray("bundles");
            // Without a "bundles" array, all three fields stay null rather than becoming empty
            // lists.
            if (jsonArray != null) {
                pluginListInfo.pluginListJson = pluginListJsonObj;
                pluginListInfo.certainPlugins = new ArrayList<>();
                pluginListInfo.hostPackageNameList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    CertainPlugin plugin = CertainPlugin
                            .fromJSON(readObj(jsonArray, i), hostVersion, hostUpdateVersion);
                    if (plugin != null) {
                        // contains relies on CertainPlugin.equals to find duplicates, and only the
                        // first occurrence is kept.
                        if (!pluginListInfo.certainPlugins.contains(plugin)) {
                            pluginListInfo.certainPlugins.add(plugin);
                            pluginListInfo.hostPackageNameList.add(plugin.getPackageName());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pluginListInfo;
    }

    public static PluginListInfo parseRemotePluginJson(String contentJson, String appVersionName, String hostVersion, String hostUpdateVersion) {
        if (TextUtils.isEmpty(contentJson)) {
            // 解析 json 数据为空
            return null;
        }

        PluginListInfo pluginListInfo = new PluginListInfo();
        try {
            // 解析json
            JSONObject pluginListJsonObj = new JSONObject(contentJson);
            // getJSONObject and getJSONArray throw JSONException when the key is missing or holds
            // another type. That exception is caught below, and an object with all fields still
            // null is returned.
            JSONObject jsonObject = pluginListJsonObj.getJSONObject("data");
            JSONArray jsonArray = null;
            if (jsonObject != null) {
                jsonArray = jsonObject.getJSONArray("contents");
            } else {
                PluginDebugLog.installLog(TAG, "parseRemotePluginJson error, not data.");
                return null;
            }

            pluginListInfo.pluginListJson = pluginListJsonObj;
            pluginListInfo.certainPlugins = new ArrayList<>();
            pluginListInfo.hostPackageNameList = new ArrayList<>();
            // Same loop as parsePluginJson, but it also logs each raw element and each added
            // package name.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject pluginObject = readObj(jsonArray, i);
                PluginDebugLog.installLog(TAG, "plugin info = " + pluginObject);
                CertainPlugin plugin;
                plugin = CertainPlugin
                        .fromJSON(pluginObject, hostVersion, hostUpdateVersion);
                if (plugin != null) {
                    if (!pluginListInfo.certainPlugins.contains(plugin)) {
                        pluginListInfo.certainPlugins.add(plugin);
                        pluginListInfo.hostPackageNameList.add(plugin.getPackageName());
                        PluginDebugLog.installLog(TAG, "add plugin " + plugin.getPackageName());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pluginListInfo;
    }

    /**
     * Returns null for a null array, an index out of range, or an element that is not a JSON
     * object. fromJSON then receives that null.
     */
    public static JSONObject readObj(JSONArray jsonArray, int index) {
        if (jsonArray != null && index >= 0 && index < jsonArray.length()) {
            return jsonArray.optJSONObject(index);
        }
        return null;
    }

}
