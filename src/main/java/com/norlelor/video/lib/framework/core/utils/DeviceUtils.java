package com.norlelor.video.lib.framework.core.utils;

import com.norlelor.video.widget.util.LogUtils;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * What the apps report about the device: ids, models, memory, addresses and the time.
 */
public class DeviceUtils {
    private static long sLifeStartTime;

    private static Context context() {
        return AppRuntimeEnv.get().getApplicationContext();
    }

    /** The time that requests are stamped with; no server time is fetched, so the device clock. */
    public static long getServerTimeMillis() {
        return System.currentTimeMillis();
    }

    public static boolean isNotGetServerTime() {
        return true;
    }

    public static long getLifeStartTime() {
        return sLifeStartTime;
    }

    public static void setLifeStartTime(long time) {
        sLifeStartTime = time;
    }

    public static String getDeviceId() {
        return getMd5FormatMacAddr();
    }

    /** The anonymous user id: fixed for the device, from its mac address and android id. */
    public static String getDefaulUserId() {
        return StringUtils.md5(getMacAddr().replace(":", "").toLowerCase() + "_" + getAndroidID());
    }

    public static String getAndroidID() {
        Context context = context();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddr() {
        for (String name : new String[]{"eth0", "wlan0"}) {
            String mac = readLine("/sys/class/net/" + name + "/address");
            if (!StringUtils.isTrimEmpty(mac)) {
                return mac.trim();
            }
        }
        return "";
    }

    public static String getMac(Context context) {
        return getMacAddr();
    }

    /** md5 of the mac address without colons, lower case. */
    public static String getMd5FormatMacAddr() {
        return StringUtils.md5(getMacAddr().replace(":", "").toLowerCase());
    }

    public static String getPlatModel() {
        return Build.MODEL;
    }

    public static String getProdModel() {
        return Build.PRODUCT;
    }

    public static int getOsVer() {
        return Build.VERSION.SDK_INT;
    }

    public static String getHardwareInfo() {
        return Build.HARDWARE;
    }

    public static String getSerialNo() {
        return Build.SERIAL;
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    public static String getArchType() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : System.getProperty("os.arch");
    }

    public static String getCpuInfo() {
        String hardware = readValue("/proc/cpuinfo", "Hardware");
        return StringUtils.isEmpty(hardware) ? Build.HARDWARE : hardware;
    }

    public static String getFlashType() {
        return "";
    }

    public static int getCpuCoreNums() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Total memory in MB, from /proc/meminfo. */
    public static int getTotalMemory() {
        String total = readValue("/proc/meminfo", "MemTotal");
        if (total == null) {
            return 0;
        }
        return (int) (StringUtils.parseLong(total.replaceAll("[^0-9]", "")) / 1024);
    }

    public static String getMemoryPrint() {
        Runtime runtime = Runtime.getRuntime();
        return "max=" + runtime.maxMemory() / 1024 + "k,total=" + runtime.totalMemory() / 1024
                + "k,free=" + runtime.freeMemory() / 1024 + "k";
    }

    /** Free bytes on the external storage. */
    public static long getSDCardSpareQuantity() {
        return freeBytes(Environment.getExternalStorageDirectory());
    }

    /** Free MB on the data partition. */
    public static int getAvailableInternalMemorySize() {
        return (int) (freeBytes(Environment.getDataDirectory()) / (1024 * 1024));
    }

    private static long freeBytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return dir.getUsableSpace();
        }
    }

    public static String getIpAddress() {
        return ipOf(null);
    }

    public static String getWirelessIpAddress(Context context) {
        return ipOf("wlan");
    }

    private static String ipOf(String interfacePrefix) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (interfacePrefix != null && !ni.getName().startsWith(interfacePrefix)) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("DeviceUtils", "ip address: ", e);
        }
        return "";
    }

    public static String getDNS() {
        Context context = context();
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = cm == null ? null : cm.getLinkProperties(cm.getActiveNetwork());
        if (properties == null || properties.getDnsServers().isEmpty()) {
            return "";
        }
        return properties.getDnsServers().get(0).getHostAddress();
    }

    /** The network kind for request parameters: "1" wired, "2" wifi, "0" none or other. */
    public static String getRequestNetworkParam() {
        Context context = context();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "1";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "2" : "0";
    }

    public static int[] getDeviceSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** The screen size as "width*height". */
    public static String getDisplayMetrics(Context context) {
        int[] size = getDeviceSize(context);
        return size[0] + "*" + size[1];
    }

    /** Sends a key press as if from the remote, off the main thread as Instrumentation requires. */
    public static void sendKeyCode(final int keyCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    LogUtils.e("DeviceUtils", "sendKeyCode ", keyCode, e);
                }
            }
        }).start();
    }

    private static String readLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return reader.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            close(reader);
        }
    }

    private static String readValue(String path, String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    int colon = line.indexOf(':');
                    return colon < 0 ? "" : line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            close(reader);
        }
        return null;
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
    }
}
