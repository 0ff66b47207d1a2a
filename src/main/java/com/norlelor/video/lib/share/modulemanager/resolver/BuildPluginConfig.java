/*
 * Reads one plugin entry from a JSON object. It keeps the package name and three string lists:
 * module names, compile modules and router paths. Other keys are read and their values are
 * dropped. A null object leaves every field null, while a non-null object always yields three
 * non-null lists.
 */
package com.norlelor.video.lib.share.modulemanager.resolver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuildPluginConfig {
    private List<String> compileModules;
    private List<String> moduleNames;
    private String packageName;
    private List<String> routerPaths;

    public BuildPluginConfig(JSONObject jSONObject) {
        // With null input the getters return null, which is why callers check the lists for null
        // before looping.
        if (jSONObject != null) {
            jSONObject.optString("plugin_type");
            jSONObject.optString("uri");
            // optString gives an empty string when the key is missing, and registries skip entries
            // whose package name is empty.
            this.packageName = jSONObject.optString("package_name");
            jSONObject.optString("version_name");
            jSONObject.optString("package_id");
            jSONObject.optBoolean("minify_enabled");
            this.moduleNames = new ArrayList();
            // A missing key, a JSON null or a value that is not an array all leave the list empty.
            JSONArray moduleArray = jSONObject.optJSONArray("module_name");
            if (moduleArray != null) {
                for (int i = 0; i < moduleArray.length(); i++) {
                    this.moduleNames.add(moduleArray.optString(i));
                }
            }
            this.compileModules = new ArrayList();
            JSONArray compileArray = jSONObject.optJSONArray("compile_module");
            if (compileArray != null) {
                for (int i = 0; i < compileArray.length(); i++) {
                    this.compileModules.add(compileArray.optString(i));
                }
            }
            this.routerPaths = new ArrayList();
            JSONArray routerArray = jSONObject.optJSONArray("router_paths");
            if (routerArray != null) {
                for (int i = 0; i < routerArray.length(); i++) {
                    this.routerPaths.add(routerArray.optString(i));
                }
            }
        }
    }

    public List<String> getCompileModules() {
        return this.compileModules;
    }

    public List<String> getModuleNames() {
        return this.moduleNames;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public List<String> getRouterPaths() {
        return this.routerPaths;
    }
}
