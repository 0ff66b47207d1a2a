/*
 * Finds an IPv4 address for the device and the name of the interface that carries it, returned as
 * a two-slot array of address then interface name. getActiveIpInfo scans the up, non-loopback,
 * non-point-to-point interfaces first. If none qualifies, it falls back to the Wi-Fi connection
 * info and finds the interface name by matching the Wi-Fi MAC against each interface's hardware
 * address. getIpForInterface serves a requested name: "p2p0" and "wlan0" go to prefix scans, and
 * other names go to an exact lookup that falls back to getActiveIpInfo. Every method is static and
 * keeps no state between calls.
 */
package com.landerel.gala.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class NetworkUtils2 {
    private static final String logTag = "d";

    /**
     * Either slot stays null when nothing is found. An exception partway through returns whatever
     * was filled so far; for example, a MAC that fails to parse leaves the Wi-Fi address in slot 0
     * with slot 1 null. Callers should check slot 0 before use.
     */
    public static String[] getActiveIpInfo(Context context) {
        int curType = -1;
        String[] ipInfo = new String[2];

        try {
            // 获取系统的连接服务   
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = null;
            if (connManager != null) {
                info = connManager.getActiveNetworkInfo();// 获取网络连接信息
            }
            if (info != null) {
                // The active network type is read here just to appear in the per-interface log
                // line.
                curType = info.getType();
            }

            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); //获取网络接口枚举
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                if (networkInterface != null) {
                    Log.d(logTag, "networkInterface: " + networkInterface.getName() +
                            ", p2p " + networkInterface.isPointToPoint() +
                            ", loopback " + networkInterface.isLoopback() +
                            ", up " + networkInterface.isUp() +
                            ", type " + curType);
                }
                // First match wins, in the order getNetworkInterfaces gives. Within an interface
                // only the first IPv4 address counts, so an interface with only IPv6 addresses is
                // passed over.
                if (networkInterface != null && !networkInterface.isLoopback() &&
                        !networkInterface.isPointToPoint() && networkInterface.isUp()) {
                    Enumeration<InetAddress> inetAds = networkInterface.getInetAddresses();
                    while (inetAds.hasMoreElements()) {
                        InetAddress address = inetAds.nextElement();
                        if (address instanceof Inet4Address) {
                            Log.d(logTag, "from ConnectivityManager get ip address: " + address.toString());
                            ipInfo[0] = address.getHostAddress();
                            ipInfo[1] = networkInterface.getName();
                            return ipInfo;
                        }
                    }
                }
            }

            // fall back to the wifi connection info
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Reached only when no interface qualified. With no manager or Wi-Fi off, control
            // falls to the failure log and both slots stay null.
            if (null == wifiManager || !wifiManager.isWifiEnabled()) {
            } else {
                //获取wifi信息
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                // Zero means Wi-Fi has no address, which also ends on the failure path.
                if (ipAddress == 0) {
                } else {
                    String ipString = "";
                    int ip = ipAddress;
                    // The int holds the first octet in its lowest byte, so octets are read from
                    // low to high; e.g. 0x0101A8C0 becomes 192.168.1.1.
                    ipString = (ip & 0xFF) + "." +
                            ((ip >> 8) & 0xFF) + "." +
                            ((ip >> 16) & 0xFF) + "." +
                            (ip >> 24 & 0xFF);
                    Log.d(logTag, "from WifiManager get ip address: " + ipString);
                    ipInfo[0] = ipString;
                    byte[] macAddr = parseMacAddress(wifiInfo.getMacAddress());
                    // Both MACs are turned into BigIntegers so the byte arrays are compared by
                    // value. Interfaces without a hardware address are skipped.
                    BigInteger mac = new BigInteger(macAddr);
                    // get interface name by mac.
                    for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        byte[] tmpMac = networkInterface.getHardwareAddress();
                        if (tmpMac != null && new BigInteger(tmpMac).equals(mac)) {
                            ipInfo[1] = networkInterface.getName();
                            break;
                        }
                    }
                    // Returned even when no interface matched the MAC, so this path can give an
                    // address with a null interface name.
                    return ipInfo;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d(logTag, "get ip address failed");
        return ipInfo;
    }

    // splits a MAC string on ':', whitespace or '-' into its bytes
    private static byte[] parseMacAddress(String mac) {
        byte[] macAddr = new byte[6];
        // Each group gets a 0x prefix so Integer.decode reads it as hex; e.g. "a4" decodes to 164,
        // and byteValue keeps the low eight bits, -92. The result has six bytes, so more than six
        // groups throws ArrayIndexOutOfBoundsException and fewer leave trailing zeros. A non-hex
        // group throws NumberFormatException.
        String[] values = mac.split("[:\\s-]");
        for (int i = 0; i < values.length; ++i) {
            String value = "0x" + values[i];
            macAddr[i] = Integer.decode(value).byteValue();
        }
        return macAddr;
    }

    /**
     * The result always has two slots. For "p2p0" and "wlan0" the name slot is set even when no
     * address is found, and there is no fallback. Any other name, including null, falls back to
     * getActiveIpInfo when the exact lookup gives null or empty.
     */
    public static String[] getIpForInterface(Context context, String interfaceName) {
        String[] ipInfo = new String[2];
        if (TextUtils.equals("p2p0", interfaceName)) {
            // The scan accepts any interface whose name starts with the prefix, so the address can
            // come from an interface other than the one named in slot 1.
            ipInfo[0] = getP2PIp(context);
            ipInfo[1] = "p2p0";
            return ipInfo;
        } else if (TextUtils.equals("wlan0", interfaceName)) {
            ipInfo[0] = getWlanIp(context);
            ipInfo[1] = "wlan0";
            return ipInfo;
        }

        String address = getInterfaceIp(interfaceName);
        if (!TextUtils.isEmpty(address)) {
            ipInfo[0] = address;
            ipInfo[1] = interfaceName;
            return ipInfo;
        }
        return getActiveIpInfo(context);
    }

    /**
     * Looks the interface up by exact name and returns its first non-loopback IPv4 address, or
     * null. Unlike the scans, it does not require the interface to be up. An unknown name makes
     * getByName return null; the exception raised when that null is used is caught and logged, and
     * null is returned.
     */
    private static String getInterfaceIp(String interfaceName) {
        if (!(TextUtils.isEmpty(interfaceName))) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
                if (!networkInterface.isLoopback() && !networkInterface.isPointToPoint()) {

                    Enumeration<InetAddress> inetAds = networkInterface.getInetAddresses();
                    while (inetAds.hasMoreElements()) {
                        InetAddress address = inetAds.nextElement();
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (Exception ex) {
                Log.d(logTag, "getInterfaceIp excp: ", ex);
            }
        }
        return null;
    }

    /**
     * Same scan as getActiveIpInfo, limited to names starting with "p2p". Returns the first IPv4
     * address found, or null; errors are logged and count as not found.
     */
    private static String getP2PIp(Context context) {
        try {
            // 获取系统的连接服务   
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); //获取网络接口枚举
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                if (networkInterface != null && !networkInterface.isLoopback() &&
                        !networkInterface.isPointToPoint() && networkInterface.isUp() &&
                        networkInterface.getName().startsWith("p2p")) {
                    Enumeration<InetAddress> inetAds = networkInterface.getInetAddresses();
                    while (inetAds.hasMoreElements()) {
                        InetAddress address = inetAds.nextElement();
                        if (address instanceof Inet4Address) {
                            Log.d(logTag, "get getP2PIp ip address: " + address.toString());
                            return address.getHostAddress();
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d(logTag, "get ip address failed");
        return null;
    }

    /**
     * Same as getP2PIp, but for names starting with "wlan".
     */
    private static String getWlanIp(Context context) {
        try {
            // 获取系统的连接服务   
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); //获取网络接口枚举
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                if (networkInterface != null && !networkInterface.isLoopback() &&
                        !networkInterface.isPointToPoint() && networkInterface.isUp() &&
                        networkInterface.getName().startsWith("wlan")) {
                    Enumeration<InetAddress> inetAds = networkInterface.getInetAddresses();
                    while (inetAds.hasMoreElements()) {
                        InetAddress address = inetAds.nextElement();
                        if (address instanceof Inet4Address) {
                            Log.d(logTag, "get getWlanIp ip address: " + address.toString());
                            return address.getHostAddress();
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d(logTag, "get ip address failed");
        return null;
    }
}
