/*
 * Collects device, host-build and process fields for plugin pingbacks once, then hands them out
 * through getters. A holder class creates the single instance lazily. Its constructor reads every
 * value up front and passes most of them through URLCodec.encode, so later getter calls only
 * return stored strings. The values reflect the state at the first getInstance call and stay fixed
 * for the life of the process.
 */
package com.norlelor.video.plugincenter.pingback;

import android.os.Build;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.video.module.plugincenter.api.IHostBuild;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.plugincenter.InterfaceExternal.DynamicLoaderImpl;
import com.norlelor.video.plugincenter.download.network.http.URLCodec;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.plugincenter.util.VersionUtils;

/**
 * 为了满足"插件"上报字段较多，且需要频繁使用这些字段的需求， 针对"插件生态"维护一个公共的字段provider
 */
public class PluginPingbackProvider
{
    private final String pingback;
    private final String appVersion;
    private final String hostVersion;
    private final String firmwareVersion;
    private final String uuid;
    private final String macAddress;
    private final String anonymity;
    private final String deviceId;
    private final String sessionId;
    private final String hardwareVersion;
    private final String chip;
    private final String memory;
    private final String processId;
    private final String displayMetrics;
    private final String sdkVersion;
    private final String cpuCore;
    private final String processName;
    private final String launchMode;

    /**
     * The holder class is not initialized until getInstance first touches it, so the constructor
     * runs on first use rather than when the outer class loads. JVM class-initialization rules
     * make that single construction thread-safe.
     */
    private static class SingletonHandler
    {
        private static PluginPingbackProvider sSingleton = new PluginPingbackProvider();
    }

    public static PluginPingbackProvider getInstance()
    {
        return SingletonHandler.sSingleton;
    }

    private PluginPingbackProvider()
    {
        // The pingback, host version and UUID fields all come from this one HostBuild module
        // lookup.
        IHostBuild buildApi = ModuleManager.getModule("HostBuild", IHostBuild.class);
        pingback = URLCodec.encode(buildApi.getPingback());
        // Unlike most fields, the app version, memory, process id, SDK version, CPU core count and
        // launch mode are stored without URLCodec.encode.
        appVersion = VersionUtils.getAppVersion(PluginEnv.getApplication());
        hostVersion = URLCodec.encode(buildApi.getHostVersion());
        firmwareVersion = URLCodec.encode(Build.DISPLAY);
        uuid = URLCodec.encode(buildApi.getUUID());
        macAddress = URLCodec.encode(getMacAddress());
        anonymity = URLCodec.encode(PingbackParamProvider.getAnonymity());
        deviceId = URLCodec.encode(PingbackParamProvider.getPassportDeviceId(PluginEnv.getApplicationContext()));
        sessionId = URLCodec.encode(PingbackParamProvider.getSessionId());
        // Spaces in the model name become hyphens before encoding, so "Model X 1" is encoded as
        // "Model-X-1".
        hardwareVersion = URLCodec.encode(Build.MODEL.replace(" ", "-"));
        chip = URLCodec.encode(DeviceUtils.getHardwareInfo());
        memory = getMemorySize();
        processId = String.valueOf(android.os.Process.myPid());
        displayMetrics = URLCodec.encode(DeviceUtils.getDisplayMetrics(PluginEnv.getApplicationContext()));
        sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        cpuCore = String.valueOf(DeviceUtils.getCpuCoreNums());
        processName = URLCodec.encode(ProcessHelper.getCurrentProcessName(PluginEnv.getApplication()));
        // Stored as "one" when DynamicLoaderImpl reports a one-APK setup for this context,
        // otherwise "plugin".
        launchMode = DynamicLoaderImpl.getInstance().isOneApk(PluginEnv.getApplicationContext()) ? "one" : "plugin";
    }

    /**
     * Normalizes the MAC text to upper case with hyphens, so "ab:cd" becomes "AB-CD". A null or
     * empty result from DeviceUtils yields "" instead of null.
     */
    private String getMacAddress()
    {
        String macAddress = DeviceUtils.getMacAddr();
        if (!TextUtils.isEmpty(macAddress))
        {
            return macAddress.toUpperCase().replace(":", "-");
        } else
        {
            return "";
        }
    }

    /**
     * Formats the total memory from DeviceUtils with a unit suffix. Values above 1024 are divided
     * by 1024 with integer division, so 2048 gives "2G" and 3000 also gives "2G". 1024 itself and
     * anything smaller keep the "M" suffix, e.g. 512 gives "512M".
     */
    private String getMemorySize()
    {
        int memoryM = DeviceUtils.getTotalMemory();
        if (memoryM > 1024)
        {
            memoryM = memoryM / 1024;
            return memoryM + "G";
        }
        return memoryM + "M";
    }

    public String getChip()
    {
        return chip;
    }

    public String getCore()
    {
        return cpuCore;
    }

    public String getDeviceid()
    {
        return deviceId;
    }

    public String getDt()
    {
        return uuid;
    }

    public String getFirmver()
    {
        return firmwareVersion;
    }

    public String getHostv()
    {
        return hostVersion;
    }

    public String getHwver()
    {
        return hardwareVersion;
    }

    public String getLaunchMode()
    {
        return launchMode;
    }

    public String getMac()
    {
        return macAddress;
    }

    public String getMemory()
    {
        return memory;
    }

    public String getOs()
    {
        return sdkVersion;
    }

    public String getP2()
    {
        return pingback;
    }

    public String getProcessId()
    {
        return processId;
    }

    public String getProcessName()
    {
        return processName;
    }

    public String getRe()
    {
        return displayMetrics;
    }

    public String getRn()
    {
        return sessionId;
    }

    public String getU()
    {
        return anonymity;
    }

    public String getV()
    {
        return appVersion;
    }
}
