/*
 * Collects device facts once, in the constructor, from Build, CpuUtils, the runtime and the
 * display metrics of the PlayerConfig context. toQueryString renders them as a t=10 pingback query
 * followed by the parent's common pairs. Fields the constructor does not set, such as lnVersion,
 * cpuFamily and sdDate, stay empty unless a caller assigns them first.
 */
package com.norvabex.base.pingback;

import android.content.Context;
import android.util.DisplayMetrics;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.utils.CpuUtils;

public class DeviceInfoParams extends BaseParams {
    public String type = "10";
    public String osVersion = "";
    public String lnVersion = "";
    public String cpu = "";
    public String cpuCores = "";
    public String abi = "";
    public String cpuFamily = "";
    public String cpuModel = "";
    public String cpuStep = "";
    public String cpuFreq = "";
    public String isD3d = "";
    public String memory = "";
    public String videoCodec = "";
    public String model = "";
    public String netType2 = "";
    public String uaModel2 = ""; // Model of device
    public String screenLong = "";  // Longer side of the screen
    public String screenShort = "";
    public String sdDate = "";

    private BaseParams parent;

    DeviceInfoParams(BaseParams args) {
        parent = args;

        // This sets the inherited osName of this object, but the query's os pair comes from
        // parent, so the assignment does not change the output.
        osName = "android";
        osVersion = android.os.Build.VERSION.RELEASE;
        cpu = android.os.Build.HARDWARE;
        int coresNum = CpuUtils.getCpuCount();
        // A count of 0 or less from CpuUtils falls back to the JVM's available processor count, so
        // cpuCores always holds a number.
        if (coresNum > 0) {
            cpuCores = String.valueOf(coresNum);
        } else {
            cpuCores = String.valueOf(Runtime.getRuntime().availableProcessors());
        }
        abi = android.os.Build.CPU_ABI;
        cpuModel = android.os.Build.HARDWARE;
        int cpuFreqCurrent = CpuUtils.getMaxCpuFreq();
        // When the maximum frequency is 0 or less, cpuFreq stays empty and the query sends
        // cpufreq= with no value.
        if (cpuFreqCurrent > 0) {
            cpuFreq = String.valueOf(cpuFreqCurrent);
        }
        // maxMemory is the heap limit in bytes; dividing by 1024 twice gives whole MiB, e.g.
        // 268435456 becomes 256.
        memory = String.valueOf(Runtime.getRuntime().maxMemory() / 1024 / 1024);
        uaModel2 = android.os.Build.MODEL;
        Context context = PlayerConfig.getInstance().getContext();
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The long and short sides are chosen regardless of orientation, e.g. 1080x1920 and
            // 1920x1080 both give 1920 and 1080; a null context leaves both fields empty.
            int screenLongSide = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            screenLong = String.valueOf(screenLongSide);
            int screenShortSide = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            screenShort = String.valueOf(screenShortSide);
        }
    }

    @Override
    public String toQueryString() {
        String result = "?t=" + type;
        result += "&osv=" + osVersion;
        result += "&lnv=" + lnVersion;
        result += "&cpu=" + android.net.Uri.encode(cpu);
        result += "&cpux=" + cpuCores;
        result += "&abi_t=" + abi;
        result += "&cpufam=" + cpuFamily;
        result += "&cpumodel=" + android.net.Uri.encode(cpuModel);
        result += "&cpustep=" + cpuStep;
        result += "&cpufreq=" + cpuFreq;
        result += "&isd3d=" + isD3d;
        result += "&mmry=" + memory;
        result += "&vidcd=" + videoCodec;
        result += "&mod=" + model;
        result += "&nettype=" + netType2;
        result += "&ua_model=" + android.net.Uri.encode(uaModel2);
        result += "&sddt=" + sdDate;
        result += parent.toQueryString();
        return result;
    }
}
