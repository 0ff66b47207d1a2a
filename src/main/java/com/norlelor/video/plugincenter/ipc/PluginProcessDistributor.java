/*
 * Assigns each plugin package one of the four ':plugin' processes round-robin and names the
 * IPCService class that runs in that process. getRemotePluginBootService allocates a process on
 * first use and caches the choice per package. getRunningRemotePluginBootService only looks up
 * that cache. The remaining helpers translate a process name into its service class or slot number
 * by suffix.
 */
package com.norlelor.video.plugincenter.ipc;

import android.app.Service;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginProcessDistributor {
    private static final String TAG = "PluginProcessDistributor";
    /**
     * Maps a plugin package name to the full process name assigned to it.
     */
    private static Map<String, String> sRunningRemotePluginProcess = new HashMap<>(6);
    private static List<String> sRemotePluginProcess = new ArrayList<>();
    private static int sRemotePluginProcessCount;

    static {
        // Built at class load from PluginEnv's application context, so PluginEnv must already
        // return a context when this class is first used.
        sRemotePluginProcess.add(PluginEnv.getApplicationContext().getPackageName() + ":plugin1");
        sRemotePluginProcess.add(PluginEnv.getApplicationContext().getPackageName() + ":plugin2");
        sRemotePluginProcess.add(PluginEnv.getApplicationContext().getPackageName() + ":plugin3");
        sRemotePluginProcess.add(PluginEnv.getApplicationContext().getPackageName() + ":plugin4");
    }

    /**
     * 为打开的插件动态分配service
     */
    public static synchronized String getRemotePluginBootService(String pluginPackageName) {
        String remoteProcessName = sRunningRemotePluginProcess.get(pluginPackageName);
        // If the package is already assigned, its cached process name is reused and nothing is
        // killed.
        if (!StringUtils.isEmpty(remoteProcessName)) {
            //如果这个插件已经被分配了一个进程了，就从之前分配的那个获取
        } else {
            // The counter is incremented before the check, so the fifth new package is the first
            // one to log this error and wrap around.
            if (++sRemotePluginProcessCount > sRemotePluginProcess.size()) {
                PluginDebugLog.error(TAG, "There is no boot service to use, kill the old process " +
                        "plugin, PluginPackage = " + pluginPackageName);
            }
            //循环使用service，分配一个pluginprocess
            remoteProcessName = sRemotePluginProcess.get((sRemotePluginProcessCount-1) % sRemotePluginProcess.size());
            sRunningRemotePluginProcess.put(pluginPackageName, remoteProcessName);

            //这种情况下kill进程
            ProcessHelper.killProcess(PluginEnv.getApplicationContext(), remoteProcessName);
        }

        // Every name in the list ends in ':plugin1' to ':plugin4', so the lookup finds an
        // IPCService class; the empty-string fallback covers a null result.
        Class<? extends Service> proxyService = getRemotePluginBootServiceByProcess(remoteProcessName);
        String bootServiceName = proxyService == null ? "" : proxyService.getName();
        PluginDebugLog.runtimeLog(TAG, "get remote plugin boot service = " + proxyService
                + ", pluginPackageName = " + pluginPackageName);
        return bootServiceName;
    }

    public static Class<? extends Service> getRemotePluginBootServiceByProcess(String processName) {
        Class<? extends Service> proxyService = null;
        // Maps ':pluginN' to IPCServiceN; any other process name gives null.
        if (processName.endsWith(":plugin1")) {
            proxyService = IPCService1.class;
        } else if (processName.endsWith(":plugin2")) {
            proxyService = IPCService2.class;
        } else if (processName.endsWith(":plugin3")) {
            proxyService = IPCService3.class;
        } else if (processName.endsWith(":plugin4")) {
            proxyService = IPCService4.class;
        }
        PluginDebugLog.runtimeLog(TAG, "Process " + processName + "'s boot service is " + proxyService);
        return proxyService;
    }

    public static int getRemotePluginProcessIndex(String processName) {
        // Returns 1 to 4 for ':plugin1' to ':plugin4', and 0 when no suffix matches.
        int index = 0;
        if (processName.endsWith(":plugin1")) {
            index = 1;
        } else if (processName.endsWith(":plugin2")) {
            index = 2;
        } else if (processName.endsWith(":plugin3")) {
            index = 3;
        } else if (processName.endsWith(":plugin4")) {
            index = 4;
        }
        PluginDebugLog.runtimeLog(TAG, processName + " index is " + index);
        return index;
    }

    /**
     * 获取已经开启插件bootservice的插件对应的bootservice
     */
    public static String getRunningRemotePluginBootService(String pluginPackageName) {
        String remoteProcessName = sRunningRemotePluginProcess.get(pluginPackageName);

        // An empty or missing name means this package was not assigned a process, so there is
        // nothing to return.
        if (TextUtils.isEmpty(remoteProcessName)) {
            PluginDebugLog.runtimeLog(TAG, pluginPackageName + " is not running!");
            //没有分配pluginservice，说明插件没有被打开过，也就不需要处理了
            return null;
        }

        Class<? extends Service> proxyService = getRemotePluginBootServiceByProcess(remoteProcessName);
        PluginDebugLog.error(TAG, "getRunningRemotePluginBootService >> PluginPackageName = " + pluginPackageName
                + ", processName = " + remoteProcessName + ", BootService = " + proxyService);
        if (proxyService == null) {
            PluginDebugLog.error(TAG, "Process " + remoteProcessName + " has not bootService");
            return null;
        }
        return proxyService.getName();
    }
}
