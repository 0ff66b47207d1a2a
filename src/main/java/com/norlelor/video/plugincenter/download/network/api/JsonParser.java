/*
 * Converts plugin metadata between JSON and the plugin-center beans. The parse methods build
 * PluginBundle, PluginDependency and PluginPlatmodel objects from org.json objects. The serialize
 * methods write the same key names back, nesting platform models and dependencies inside each
 * bundle, and bundles inside a 'bundles' array. Whole plugin lists are parsed by PluginListInfo,
 * and two methods here delegate to it with a source tag.
 */
package com.norlelor.video.plugincenter.download.network.api;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.bean.download.PluginBundle;
import com.norlelor.video.module.plugincenter.bean.download.PluginDependency;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.module.plugincenter.bean.download.PluginPlatmodel;
import com.norlelor.video.plugincenter.download.network.entity.PluginUpdateResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static final String TAG = "JsonParser";

    /**
     * Returns null for a null object. action, uri, pkg, version, option, md5 and url are required
     * and throw JSONException when missing. icon, the four platform models and dependencies may be
     * absent.
     */
    private static PluginBundle parseBundle(JSONObject bundle) throws JSONException{
        PluginBundle pluginBundle = null;
        if (null != bundle) {
            pluginBundle = new PluginBundle();
            pluginBundle.action = bundle.getInt("action");
            pluginBundle.uri = bundle.getString("uri");
            pluginBundle.pkg = bundle.getString("pkg");
            pluginBundle.icon = bundle.optString("icon");
            pluginBundle.version = bundle.getString("version");
            pluginBundle.option = bundle.getString("option");
            pluginBundle.md5 = bundle.getString("md5");
            pluginBundle.url = bundle.getString("url");
            // chipVer, osVer and mac go through the same parser as platModel, so all four share
            // the type/minVer/maxVer/vals shape.
            pluginBundle.platModel = parsePlatmodel(bundle.optJSONObject("platModel"));
            pluginBundle.chipVer = parsePlatmodel(bundle.optJSONObject("chipVer"));
            pluginBundle.osVer = parsePlatmodel(bundle.optJSONObject("osVer"));
            pluginBundle.mac = parsePlatmodel(bundle.optJSONObject("mac"));
            // The list is always created, so a bundle with no dependencies has an empty list
            // rather than null.
            pluginBundle.dependencies = new ArrayList<>();
            JSONArray dependenciesJsonArray = bundle.optJSONArray("dependencies");
            for (int i = 0; dependenciesJsonArray != null && i < dependenciesJsonArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object, so such an
                // element adds a null entry to the list.
                PluginDependency dependency = parseDependency(dependenciesJsonArray.optJSONObject(i));
                pluginBundle.dependencies.add(dependency);
            }
        }
        return pluginBundle;
    }

    private static PluginDependency parseDependency(JSONObject dependency) throws JSONException {
        PluginDependency pluginDependency = null;
        if (null != dependency) {
            pluginDependency = new PluginDependency();
            pluginDependency.uri = dependency.getString("uri");
            pluginDependency.version = dependency.getString("version");
        }
        return pluginDependency;
    }

    /**
     * Every field is optional: absent strings become empty, and an absent 'vals' gives an empty
     * list. Only a null input returns null.
     */
    public static PluginPlatmodel parsePlatmodel(JSONObject jsonObject) {
        PluginPlatmodel result = null;
        if (null != jsonObject) {
            result = new PluginPlatmodel();
            result.type = jsonObject.optString("type");
            result.minVer = jsonObject.optString("minVer");
            result.maxVer = jsonObject.optString("maxVer");
            JSONArray valsJsonArray = jsonObject.optJSONArray("vals");
            result.vals = new ArrayList<>();
            for (int i = 0; valsJsonArray != null && i < valsJsonArray.length(); i++) {
                // optString converts non-string elements, so the number 5 is stored as "5".
                String val = valsJsonArray.optString(i);
                result.vals.add(val);
            }

        }
        return result;
    }

    public static PluginListInfo parsePluginCenterResult(String jsonStr,String drmEnabled,String authorization) {
        // The argument order differs from parsePluginUpdateResult: here drmEnabled comes before
        // the 'network_remote' tag, while there it comes after 'network_host'.
        return PluginListInfo.parseRemotePluginJson(jsonStr,drmEnabled,"network_remote",authorization);
    }
    public static PluginListInfo parsePluginUpdateResult(String jsonStr,String drmEnabled) {
        return PluginListInfo.parsePluginJson(jsonStr,"network_host",drmEnabled);
    }

    private static JSONObject serializedDependency(PluginDependency pluginDependency) throws JSONException {
        JSONObject depJSONObject = null;
        if (null != pluginDependency) {
            depJSONObject = new JSONObject();
            depJSONObject.put("uri", pluginDependency.uri);
            depJSONObject.put("version", pluginDependency.version);
        }
        return depJSONObject;
    }

    /**
     * A null model yields null, and putting null into a JSONObject removes the key, so an unset
     * model is left out of the bundle.
     */
    private static JSONObject serializedPlatModel(PluginPlatmodel pluginPlatmodel) throws JSONException {
        JSONObject platModelJSONObject = null;
        if (null != pluginPlatmodel) {
            platModelJSONObject = new JSONObject();
            platModelJSONObject.put("type", pluginPlatmodel.type);
            platModelJSONObject.put("minVer", pluginPlatmodel.minVer);
            platModelJSONObject.put("maxVer", pluginPlatmodel.maxVer);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; pluginPlatmodel.vals != null && i < pluginPlatmodel.vals.size(); i++) {
                jsonArray.put(pluginPlatmodel.vals.get(i));
            }
            // 'vals' is always written, as an empty array when the list is null or empty.
            platModelJSONObject.put("vals", jsonArray);
        }
        return platModelJSONObject;
    }

    private static JSONObject serializedPluginBundle(PluginBundle pluginBundle) throws JSONException {
        JSONObject pluginBundleJSONObject = null;
        if (null != pluginBundle) {
            pluginBundleJSONObject = new JSONObject();

            // These are the same key names that parseBundle reads.
            pluginBundleJSONObject.put("action", pluginBundle.action);
            pluginBundleJSONObject.put("uri", pluginBundle.uri);
            pluginBundleJSONObject.put("pkg", pluginBundle.pkg);
            pluginBundleJSONObject.put("icon", pluginBundle.icon);
            pluginBundleJSONObject.put("version", pluginBundle.version);
            pluginBundleJSONObject.put("option", pluginBundle.option);
            pluginBundleJSONObject.put("md5", pluginBundle.md5);
            pluginBundleJSONObject.put("url", pluginBundle.url);
            pluginBundleJSONObject.put("platModel", serializedPlatModel(pluginBundle.platModel));
            pluginBundleJSONObject.put("chipVer", serializedPlatModel(pluginBundle.chipVer));
            pluginBundleJSONObject.put("osVer", serializedPlatModel(pluginBundle.osVer));
            pluginBundleJSONObject.put("mac", serializedPlatModel(pluginBundle.mac));

            JSONArray dependenciesJSONArray = new JSONArray();
            for (int i = 0; pluginBundle.dependencies != null && i < pluginBundle.dependencies.size(); i++) {
                // A null dependency serializes to null and is appended as a null element.
                dependenciesJSONArray.put(serializedDependency(pluginBundle.dependencies.get(i)));
            }
            pluginBundleJSONObject.put("dependencies", dependenciesJSONArray);
        }
        return pluginBundleJSONObject;
    }

    /**
     * result must be non-null, because bundles is read before the try. A null bundles list gives
     * an empty array, and any JSONException returns null instead of a string.
     */
    public static String serializedPluginUpdateResult(PluginUpdateResult result) {
        JSONObject jsonObject = null;
        List<PluginBundle> bundleList = result.bundles;

        try {
            JSONArray bundlesJsonArray = new JSONArray();
            for (int i = 0; bundleList != null && i < bundleList.size(); i++) {
                bundlesJsonArray.put(serializedPluginBundle(bundleList.get(i)));
            }

            jsonObject = new JSONObject();
            jsonObject.put("bundles", bundlesJsonArray);
            PluginDebugLog.runtimeLog(TAG, "serialized PluginUpdateResult:" + jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            PluginDebugLog.runtimeLog(TAG, "serialized result exception, e = " + e.getMessage());
        }
        return null;
    }
}
