/*
 * Maps process-name suffixes to the proxy service classes that run in them and back, and hands out
 * the four RemoteService classes to named remote processes. Suffix lookups cover ':plugin1' to
 * ':plugin4' and ':remote1' to ':remote4'. Any other process name maps to LocalService, and any
 * unknown service maps to the bare package name. getRemoteProxyService assigns services
 * round-robin and remembers each assignment in a static map, which getRunningRemoteProxyService
 * only reads. All this state lives in static fields, so each process keeps its own copy.
 */
package com.norlelor.video.plugincenter.ipc;

import android.app.Service;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.video.plugincenter.sdk.delegate.LocalService;
import com.norlelor.video.plugincenter.sdk.delegate.RemotePluginService1;
import com.norlelor.video.plugincenter.sdk.delegate.RemotePluginService2;
import com.norlelor.video.plugincenter.sdk.delegate.RemotePluginService3;
import com.norlelor.video.plugincenter.sdk.delegate.RemotePluginService4;
import com.norlelor.video.plugincenter.sdk.delegate.RemoteService1;
import com.norlelor.video.plugincenter.sdk.delegate.RemoteService2;
import com.norlelor.video.plugincenter.sdk.delegate.RemoteService3;
import com.norlelor.video.plugincenter.sdk.delegate.RemoteService4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class MultiProcessServiceDistributor {
    private static final String TAG = "MultiProcessServiceDistributor";
    /**
     * Round-robin pool for getRemoteProxyService, in order RemoteService1 to RemoteService4; the
     * index picked is the count minus one, modulo the pool size.
     */
    private static List<Class<? extends Service>> sRemoteServices = new ArrayList<>();
    /**
     * Maps each defined process name to the RemoteService class given to it; entries are only
     * added, not removed.
     */
    private static Map<String, Class<? extends Service>> sRunningRemoteServices = new HashMap<>(6);
    /**
     * Counts first-time assignments; past four it keeps growing and the pool wraps around.
     */
    private static int sRemoteServicesCount;

    static {
        //请保证和manifest中的proxyService保持一致
        sRemoteServices.add(RemoteService1.class);
        sRemoteServices.add(RemoteService2.class);
        sRemoteServices.add(RemoteService3.class);
        sRemoteServices.add(RemoteService4.class);
    }

    public static Class<? extends Service> getCurrentProcessProxyService() {
        Context context = PluginEnv.getApplicationContext();
        // Picks the service from the suffix of the calling process's name, as in
        // getProxyServiceByProcess.
        String currentProcess = ProcessHelper.getCurrentProcessName(context);
        return getProxyServiceByProcess(currentProcess);
    }

    /**
     * 通过proxyservice获取对应的进程名
     * 这个方法只获取本机预置的mapping，用于killprocess用
     */
    public static String getProcessNameByProxyService(String proxyService) {
        // An unmatched name keeps the empty suffix, so the result is just the package name.
        String processSuffix = "";
        // The IPCService and RemotePluginService classes of a slot both map to the same ':pluginN'
        // process. Example: RemoteService3's name gives the package name plus ':remote3'.
        if (TextUtils.equals(proxyService, IPCService1.class.getName()) ||
                TextUtils.equals(proxyService, RemotePluginService1.class.getName())) {
            processSuffix = ":plugin1";
        } else if (TextUtils.equals(proxyService, IPCService2.class.getName()) ||
                TextUtils.equals(proxyService, RemotePluginService2.class.getName())) {
            processSuffix = ":plugin2";
        } else if (TextUtils.equals(proxyService, IPCService3.class.getName()) ||
                TextUtils.equals(proxyService, RemotePluginService3.class.getName())) {
            processSuffix = ":plugin3";
        } else if (TextUtils.equals(proxyService, IPCService4.class.getName()) ||
                TextUtils.equals(proxyService, RemotePluginService4.class.getName())) {
            processSuffix = ":plugin4";
        } else if (TextUtils.equals(proxyService, RemoteService1.class.getName())) {
            processSuffix = ":remote1";
        } else if (TextUtils.equals(proxyService, RemoteService2.class.getName())) {
            processSuffix = ":remote2";
        } else if (TextUtils.equals(proxyService, RemoteService3.class.getName())) {
            processSuffix = ":remote3";
        } else if (TextUtils.equals(proxyService, RemoteService4.class.getName())) {
            processSuffix = ":remote4";
        }

        Context context = PluginEnv.getApplicationContext();
        String processName = context.getPackageName() + processSuffix;
        PluginDebugLog.runtimeLog(TAG, proxyService + " processname is " + processName);
        return processName;
    }

    public static Class<? extends Service> getProxyServiceByProcess(String processName) {
        Class<? extends Service> proxyService;
        if (processName.endsWith(":plugin1")) {
            proxyService = RemotePluginService1.class;
        } else if (processName.endsWith(":plugin2")) {
            proxyService = RemotePluginService2.class;
        } else if (processName.endsWith(":plugin3")) {
            proxyService = RemotePluginService3.class;
        } else if (processName.endsWith(":plugin4")) {
            proxyService = RemotePluginService4.class;
        } else if (processName.endsWith(":remote1")) {
            proxyService = RemoteService1.class;
        } else if (processName.endsWith(":remote2")) {
            proxyService = RemoteService2.class;
        } else if (processName.endsWith(":remote3")) {
            proxyService = RemoteService3.class;
        } else if (processName.endsWith(":remote4")) {
            proxyService = RemoteService4.class;
        } else {
            // Any process without one of the eight suffixes, including one named only after the
            // package, gets LocalService.
            proxyService = LocalService.class;
        }
        PluginDebugLog.runtimeLog(TAG, "Process " + processName + "'s proxy service is " + proxyService);
        return proxyService;
    }

    /**
     * 为 对应的 DefineProcessName 获取代理的proxyService
     */
    public static Class<? extends Service> getRemoteProxyService(String defineProcessName) {
        Class<? extends Service> proxyService = sRunningRemoteServices.get(defineProcessName);
        // Only the first request for a name assigns a service; later requests return the cached
        // class.
        if (null == proxyService) {
            sRemoteServicesCount += 1;
            // Example: the fifth distinct name makes the count 5 and picks index (5-1)%4 = 0, so
            // RemoteService1 is shared with the first name.
            proxyService = sRemoteServices.get((sRemoteServicesCount-1) % sRemoteServices.size());

            // Once the pool is used up the service is reused and an error is logged, but the
            // assignment still goes ahead.
            if (sRemoteServicesCount > sRemoteServices.size()) {
                PluginDebugLog.error(TAG, "There is no proxy service to use, Reused the proxy service, " +
                        ", defineProcessName = " + defineProcessName + ", proxyService = " + proxyService);
            }
            sRunningRemoteServices.put(defineProcessName, proxyService);

            //这种情况下kill进程
            String needKillProcessName = getProcessNameByProxyService(proxyService.getName());
            // For the first four assignments, the target process is killed before use unless it is
            // the process making this call; reused services are handed out without a kill.
            if(sRemoteServicesCount <= sRemoteServices.size() &&
                !TextUtils.equals(needKillProcessName, ProcessHelper.getCurrentProcessName(PluginEnv.getApplicationContext()))) {
                ProcessHelper.killProcess(PluginEnv.getApplicationContext(), needKillProcessName);
            }
        }
        PluginDebugLog.runtimeLog(TAG, "get remote proxy service = " + proxyService.getName());
        return proxyService;
    }

    public static Class<? extends Service> getRunningRemoteProxyService(String process) {
        // Returns null for a name that getRemoteProxyService has not assigned; nothing is
        // allocated here.
        return sRunningRemoteServices.get(process);
    }

}
