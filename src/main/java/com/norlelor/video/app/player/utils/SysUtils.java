/*
 * Collects device details for diagnostics: a MAC address, hardware and OS build fields, and
 * external storage sizes. getMacAddress tries the eth0 sysfs file first and falls back to the
 * Wi-Fi connection info. It caches any non-empty result in a static field, which
 * getHardwareAndOsInfo reuses. The storage methods report sizes in megabytes, with -1 on failure
 * and an empty string in their text variants.
 */
package com.norlelor.video.app.player.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.norlelor.video.widget.util.LogUtils;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * system util.
 */
public final class SysUtils {
    /**
     * Shared across all callers without synchronization; an empty or null value means the next
     * getMacAddress call looks the address up again.
     */
    private static String macAddressCache = null;

    // get MAC address from ethernet.
    public static String readEthernetMacAddress() {
        StringBuffer result = new StringBuffer();
        Reader reader = null;
        try {
            char[] chars = new char[20];
            Charset charset = Charset.forName("UTF-8");
            // Any failure to open or read the file is logged, and whatever has been collected so
            // far is returned, possibly empty.
            reader = new InputStreamReader(new FileInputStream("/sys/class/net/eth0/address"), charset);
            int numberRead;
            do {
                numberRead = reader.read(chars);
                if (numberRead == -1) {
                    break;
                }
                // A full 20-char read whose last char is not a carriage return is skipped without
                // being appended. A typical 17-char address plus newline fits in one shorter read
                // and is kept.
                if (numberRead == 20
                        && (chars[19] == '\r') == false) {
                    continue;
                }
                for (int i = 0; i < numberRead; ++i) {
                    if (chars[i] != '\r') { //u-000D is carriage return
                        result.append(chars[i]);
                    }
                }
            } while (true);
        } catch (Exception e) {
            LogUtils.e("Player/Lib/Utils/SysUtils", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
        }
        // trim removes the trailing newline, since only carriage returns are filtered in the loop.
        return result.toString().trim();
    }

    // get hardware & OS info for issue
    public static String getHardwareAndOsInfo(Context ctx) {
        return "HardwareAndOsInfo" + '{'
                + "MODEL=" + android.os.Build.MODEL
                + ", HARDWARE=" + android.os.Build.HARDWARE
                + ", SDK_INT=" + android.os.Build.VERSION.SDK_INT
                + ", DEVICE=" + android.os.Build.DEVICE
                + ", BRAND=" + android.os.Build.BRAND
                + ", macAddr=" + getMacAddress(ctx)
                + '}';
    }

    // get SD card available size in MB
    public static long getSdAvailableSize() {
        long size = -1;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The cast to long makes the multiplication 64-bit, avoiding int overflow. Example:
            // 4096-byte blocks times 262144 available blocks gives 1073741824 bytes, and dividing
            // by 1048576 gives 1024 MB.
            size = (long) stat.getBlockSize() * stat.getAvailableBlocks() / 1048576;
        } catch (Exception ignore) {
        }
        LogUtils.d("Player/Lib/Utils/SysUtils", "<< getSDAvailableSize return size=" + size);
        return size;
    }

    public static String getSdAvailableSizeText() {
        long size = getSdAvailableSize();
        // Maps the -1 failure value to an empty string.
        return (size < 0) ? "" : String.valueOf(size);
    }

    // get SD card total size in MB
    public static long getSdTotalSize() {
        long size = -1;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Same calculation as the available size but with the total block count.
            size = (long) stat.getBlockSize() * stat.getBlockCount() / 1048576;
        } catch (Exception ignore) {
        }
        LogUtils.d("Player/Lib/Utils/SysUtils", "<< getSDTotalSize return size=" + size);
        return size;
    }

    public static String getSdTotalSizeText() {
        long size = getSdTotalSize();
        return (size < 0) ? "" : String.valueOf(size);
    }

    /**
     * Get WIFI MAC address
     */
    public static String getWifiMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Returns null when the service is missing, there is no connection info, or any
            // exception is thrown.
            WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
            if (info != null) {
                String macAddresss = info.getMacAddress();
                return macAddresss;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Get ethernet MAC address
     */
    public static String getMacAddress(Context context) {
        // The cache is checked with an emptiness test, so a failed earlier lookup does not stop a
        // retry.
        if (!StringUtils2.isEmpty(macAddressCache)) {
            return macAddressCache;
        }
        String addr = SysUtils.readEthernetMacAddress();
        if (StringUtils2.isEmpty(addr)) {
            // The context is only dereferenced on this fallback path.
            addr = SysUtils.getWifiMacAddress(context.getApplicationContext());
        }
        macAddressCache = addr;
        // log debug level
        addr = (macAddressCache == null) ? "" : macAddressCache;
        LogUtils.d("Player/Lib/Utils/SysUtils", "getMacAddr() returns", addr);
        return addr;
    }
}
