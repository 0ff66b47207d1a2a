/*
 * Decides whether a plugin version is supported against two lower bounds: a minimum passed with
 * the call and a per-package minimum stored through registerMinSupportVersion. A registered
 * package must meet both, an unregistered one only the passed minimum, and an empty package name
 * or version is never supported.
 */
package com.norlelor.video.pluginconfig;

import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地 插件策略
 */
public class PluginLocalPolicy {
    private final static String TAG = "PluginLocalPolicy";
    /**
     * Maps package name to registered minimum version; a later registration for the same name
     * replaces the earlier one.
     */
    private static Map<String,String> sMinSupportVersionVersions = new HashMap<>();

    /**
     * 判断是否支持此插件
     * @param pkgName
     * @param version
     * @param minSupportVersion 此版本插件支持的最低版本
     * @return
     */
    public static boolean isSupportVersion(String pkgName,String version,String minSupportVersion){
        boolean isSupport = false;
        if(TextUtils.isEmpty(pkgName)||TextUtils.isEmpty(version)){
            PluginDebugLog.log(TAG,"pkgName is null or version is null");
        }else {
            boolean isMinVersionSupport = true;
            if(!TextUtils.isEmpty(minSupportVersion)){
                if (PluginVersion.comparePluginVersion(version,minSupportVersion)<0){
                    isMinVersionSupport = false;
                }
            }
            // Example: with "2.0" registered for a package, version "1.5" and no passed minimum,
            // isMinVersionSupport stays true; if comparePluginVersion ranks 1.5 below 2.0, the
            // result is false.
            if(sMinSupportVersionVersions.containsKey(pkgName)){
                String minSupportVersion1 = sMinSupportVersionVersions.get(pkgName);
                if(isMinVersionSupport&&PluginVersion.comparePluginVersion(version,minSupportVersion1)>=0){
                    isSupport = true;
                }

            }else {
                isSupport = isMinVersionSupport;
                PluginDebugLog.formatLog(TAG,"Plugin : %s, version : %s, is supported or not : %b",pkgName,version,isSupport);
            }
        }
        return isSupport;
    }

    /**
     * 注册最低支持版本
     * @param pkgName
     * @param minSupportVersion
     */
    public static void registerMinSupportVersion(String pkgName,String minSupportVersion){
        if(!TextUtils.isEmpty(pkgName)){
            sMinSupportVersionVersions.put(pkgName,minSupportVersion);
        }
    }
}
