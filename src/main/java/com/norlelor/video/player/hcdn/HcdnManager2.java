/*
 * Loads a native library and starts a downloader engine, successfully at most once per process,
 * then lets callers toggle a cleaning flag on it. initialize2 finds the path of "libCube.so" in a
 * JSON map of library names to paths and loads it. It then passes the context, config path, clean
 * switch and package name to the shared creator and records whether StartCube succeeded.
 * setCleanAvailable2 does nothing until that has succeeded.
 */
package com.norlelor.video.player.hcdn;

import android.content.Context;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.hcdndownloader.HCDNDownloaderCreator;
import com.norlelor.sdk.player.utils.LogUtils;

public class HcdnManager2 {



    /**
     * Shared by both methods, so parameters set during initialization stay on the same creator
     * that later calls use.
     */
    private static final HCDNDownloaderCreator creator = new HCDNDownloaderCreator();

    /**
     * Volatile because setCleanAvailable2 reads it without the class lock that initialize2 holds.
     */
    private static volatile boolean initialized = false;



    /**
     * Synchronized, so two concurrent calls cannot both load and start. A missing path returns
     * early and a failed start leaves the flag false, so a later call tries again.
     */
    public synchronized static void initialize2(Context context, String libs, String configPath, boolean cleanEnable) {
        LogUtils.d("HCDNManager", "initialize(), mInitialized:"+initialized+",isCleanEnable:"+cleanEnable);
        if (!initialized) {
            String libCubePath = getLibPath("libCube.so", libs);
            if(StringUtils.isEmpty(libCubePath)){
                LogUtils.d("HCDNManager", "initialize(), libCubePath:"+libCubePath+", return");
                return;
            }
            LogUtils.d("HCDNManager", "libCubePath:"+libCubePath);
            System.load(libCubePath);

            String packageName = context.getPackageName();
            creator.SetContext(context);
            creator.SetAssistantParam("root_config_path", configPath);
            creator.SetAssistantParam("clean_switch", cleanEnable ? "1" : "0");
            creator.SetAssistantParam("package_name", packageName);

            initialized = creator.StartCube();
            LogUtils.d("HCDNManager", "StartCube(), mSuccessed:"+initialized);

        }
    }

    /**
     * Returns null when libs is empty or lacks the key; for example,
     * {"libCube.so":"/a/libCube.so"} yields "/a/libCube.so".
     */
    private static String getLibPath(String lib, String libs){
        if(!StringUtils.isEmpty(libs)){
            JSONObject object = JSON.parseObject(libs);
            if(object.containsKey(lib)){
                return object.getString(lib);
            }
        }
        return null;
    }



    /**
     * Flags are passed as "1" or "0" strings, like the clean switch set during initialization.
     */
    public static void setCleanAvailable2(boolean available) {
        if (!initialized)
            return;
        LogUtils.d("HCDNManager", "setCleanAvailable() " + available);

        creator.SetAssistantParam("clean_available", available ? "1" : "0");
    }

}
