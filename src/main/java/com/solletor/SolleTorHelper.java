/*
 * Gathers network facts for the native library as strings: a connection type code, a VPN flag,
 * proxy settings as JSON, DNS servers joined by a pipe character, and a JSON list of interfaces.
 * findActiveNetwork picks the network that the type, proxy and DNS queries read from, preferring
 * the connected active network and otherwise the first usable one. Each query catches its own
 * exceptions, logs them and falls back to a default string.
 */
package com.solletor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.util.Log;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

@Keep
public class SolleTorHelper {
    private static final String TAG = "NDJavaHelper";
    private Context context;

    /**
     * Bundles the ConnectivityManager with the chosen network. network stays null on the pre-M
     * fallback path, where only networkInfo is filled.
     */
    private static class SolleTorNetworkInfo {
        ConnectivityManager connectivityManager;
        NetworkInfo networkInfo;
        Network network;

        SolleTorNetworkInfo(@NonNull ConnectivityManager connectivityManager) {
            this.connectivityManager = connectivityManager;
        }
    }

    public SolleTorHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null when there is no context, no ConnectivityManager or no candidate network.
     */
    @Nullable
    private SolleTorNetworkInfo findActiveNetwork() {
        if (context == null) {
            return null;
        }
        ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return null;
        }

        SolleTorNetworkInfo activeInfo = new SolleTorNetworkInfo(connManager);
        // From API 23 the active Network is looked up first and its NetworkInfo is derived from
        // it. Older levels ask for the active NetworkInfo directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNet = connManager.getActiveNetwork();
            activeInfo.network = activeNet;
            if (activeNet != null) {
                activeInfo.networkInfo = connManager.getNetworkInfo(activeNet);
            }
        } else {
            activeInfo.networkInfo = connManager.getActiveNetworkInfo();
        }

        // The active network wins only when it is connected. Otherwise a fresh holder is filled
        // from the first suitable network in the full list.
        if (activeInfo.networkInfo != null && activeInfo.networkInfo.isConnected()) {
            return activeInfo;
        } else {
            SolleTorNetworkInfo connectedInfo = new SolleTorNetworkInfo(connManager);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Before M, the first connected entry is taken and network stays null.
                NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();
                for (NetworkInfo info : networkInfos) {
                    if (info != null && info.isConnected()) {
                        connectedInfo.networkInfo = info;
                        return connectedInfo;
                    }
                }
            } else {
                // from M version
                Network[] networks = connManager.getAllNetworks();
                for (Network network : networks) {
                    if (network == null) {
                        continue;
                    }
                    NetworkCapabilities caps = connManager.getNetworkCapabilities(network);
                    if (caps == null) {
                        continue;
                    }
                    NetworkInfo info = connManager.getNetworkInfo(network);
                    // Here a network qualifies by having the INTERNET capability and a
                    // NetworkInfo; isConnected is not checked.
                    if (info != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        connectedInfo.network = network;
                        connectedInfo.networkInfo = info;
                        return connectedInfo;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Maps the chosen network to a string code: 1 Wi-Fi, 2 GPRS/EDGE/CDMA/1xRTT, 4 LTE, 5 NR, 3
     * other mobile or no TelephonyManager, and -1 other transports. It returns 0 when no network
     * is found or an exception occurs before a code is set.
     */
    @Keep
    private String getNetworkType() {
        int type = 0;
        try {
            SolleTorNetworkInfo info = findActiveNetwork();
            if (info != null) {
                switch (info.networkInfo.getType())
                {
                    case ConnectivityManager.TYPE_MOBILE:
                        {
                            TelephonyManager telePhoneManager = (TelephonyManager)
                                    context.getSystemService(Context.TELEPHONY_SERVICE);
                            if (telePhoneManager != null) {
                                // The switch overwrites the raw telephony type, so only the mapped
                                // codes leave the method.
                                type = telePhoneManager.getNetworkType();
                                switch (type)
                                {
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        type = 2; // 2g
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        type = 4;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_NR:
                                        type = 5;
                                        break;
                                    default:
                                        type = 3;
                                }
                            } else {
                                type = 3;
                            }
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        type = 1;
                        break;
                    default:
                        type = -1;
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNetworkType failed!");
            e.printStackTrace();
        }
        return Integer.toString(type);
    }

    /**
     * Returns 1 when any interface that is up and has at least one address has a name containing
     * tun or ppp, otherwise 0. An exception is logged and the flag keeps whatever value it had
     * reached.
     */
    @Keep
    private String isVpnConnected() {
        boolean vpnStatus = false;

        try {
            Enumeration<NetworkInterface> enumNetworks = NetworkInterface.getNetworkInterfaces();
            if (enumNetworks != null) {
                for (NetworkInterface networkInterface : Collections.list(enumNetworks)) {
                    if (!networkInterface.isUp()) {
                        continue;
                    }

                    if (networkInterface.getInterfaceAddresses().size() == 0) {
                        continue;
                    }

                    if (networkInterface.getName().contains("tun")
                            || networkInterface.getName().contains("ppp")) {
                        vpnStatus = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isVpnConnected failed!");
            e.printStackTrace();
        }

        return Integer.toString(vpnStatus ? 1 : 0);
    }

    /**
     * Builds a JSON object with ptype, psvr and purl. ptype is 5 for a non-empty PAC URL,
     * otherwise 3 when the port is above 0, otherwise empty. psvr is host:port, filled only when
     * the port is positive. For example, host h with port 8080 and no PAC gives ptype 3 and psvr
     * h:8080. Any exception, such as a non-numeric http.proxyPort, returns an empty string instead
     * of JSON.
     */
    @Keep
    private String getProxyInfo() {
        String proxyHost = null;
        int proxyPort = -1;
        String pacUrl = null;
        String proxyType = "";
        String proxyServer = "";
        String purl = "";

        try {
            SolleTorNetworkInfo info = findActiveNetwork();
            if (info != null) {
                // From API 23 the PAC URL, host and port are read from the default proxy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ProxyInfo proxyInfo = info.connectivityManager.getDefaultProxy();
                    if (proxyInfo != null) {
                        pacUrl = proxyInfo.getPacFileUrl().toString();
                        proxyHost = proxyInfo.getHost();
                        proxyPort = proxyInfo.getPort();
                    }
                } else {
                    // Before M the JVM proxy properties are read. A missing port becomes -1, which
                    // means no proxy.
                    String tProxyHost = System.getProperty("http.proxyHost");
                    String tProxyPort = System.getProperty("http.proxyPort");
                    proxyPort = Integer.parseInt(tProxyPort != null ? tProxyPort : "-1");
                    proxyHost = tProxyHost;
                }
            }

            if (!TextUtils.isEmpty(pacUrl)) {
                proxyType = "5";
            } else if (proxyPort > 0) {
                proxyType = "3";
            }

            if (proxyPort > 0) {
                // A proxy with a port but no host still yields :port as psvr.
                if (proxyHost == null) {
                    proxyHost = "";
                }
                proxyServer = proxyHost + ":" + Integer.toString(proxyPort);
            }

            if (pacUrl != null) {
                purl = pacUrl;
            }

            StringWriter writer = new StringWriter();
            JsonWriter jsWriter = new JsonWriter(writer);

            jsWriter.beginObject();
            jsWriter.name("ptype").value(proxyType);
            jsWriter.name("psvr").value(proxyServer);
            jsWriter.name("purl").value(purl);
            jsWriter.endObject();
            jsWriter.flush();
            jsWriter.close();
            return writer.toString();
        } catch (Exception e) {
            Log.e(TAG, "getProxyInfo failed!");
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the DNS server addresses joined by a pipe, so two servers a and b give a|b. It
     * returns an empty string when none are found.
     */
    @Keep
    private String getLocalDns() {
        List<String> localDns = new ArrayList<>();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SolleTorNetworkInfo networkInfo = findActiveNetwork();
                if (networkInfo != null) {
                    // From M the DNS list comes from the chosen network's LinkProperties. A null
                    // LinkProperties throws into the catch, leaving the list empty.
                    LinkProperties linkProperties = networkInfo.connectivityManager
                            .getLinkProperties(networkInfo.network);
                    List<InetAddress> inetAddrList =  linkProperties.getDnsServers();
                    for (InetAddress addr : inetAddrList) {
                        localDns.add(addr.getHostAddress());
                    }
                }
            } else {
                // Before M the SystemProperties.get method is called by reflection for the four
                // net.dns keys, and empty values are skipped.
                Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
                Method method = SystemProperties.getMethod("get", new Class[]{String.class});
                String[] dnsKeys = new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4"};
                for (String key1 : dnsKeys) {
                    String currDNS = (String) method.invoke(null, key1);
                    if (currDNS != null && !currDNS.isEmpty()) {
                        localDns.add(currDNS);
                    }
                }
            }
        } catch (Exception e) {
            // Addresses gathered before an exception are still joined and returned.
            Log.e(TAG, "getLocalDNS failed!");
            e.printStackTrace();
        }

        String localDnsStr = "";
        for (String dns: localDns) {
            if (!localDnsStr.isEmpty()) {
                localDnsStr += "|";
            }

            localDnsStr += dns;
        }
        return localDnsStr;
    }

    /**
     * Serialises every interface into a net_interface array, with each entry holding name,
     * is_loopback, an ip array and index. index is written as a string, only from KitKat on and
     * only when it is non-negative. An exception, including a null interface enumeration, returns
     * an empty string.
     */
    @Keep
    String getAllNetworkInfoJson() {
        try {
            StringWriter writer = new StringWriter();
            JsonWriter jsWriter = new JsonWriter(writer);

            List<NetworkInterface> infos = Collections.list(NetworkInterface.getNetworkInterfaces());
            jsWriter.beginObject()
                    .name("net_interface").beginArray();

            for (NetworkInterface networkInterface: infos) {
                jsWriter.beginObject().name("name").value(networkInterface.getName());
                jsWriter.name("is_loopback").value(networkInterface.isLoopback());
                jsWriter.name("ip").beginArray();
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    jsWriter.value(address.getHostAddress());
                }
                jsWriter.endArray();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int index = networkInterface.getIndex();
                    if (index >= 0) {
                        jsWriter.name("index").value(String.valueOf(index));
                    }
                }

                jsWriter.endObject();
            }
            jsWriter.endArray()
                    .endObject();
            jsWriter.flush();
            jsWriter.close();
            return writer.toString();
        } catch (Exception e) {
            Log.e(TAG, "getAllNetworkInterfaceInfo failed!");
            e.printStackTrace();
        }

        return "";
    }
}
