/*
 * Reads the device's active connection through ConnectivityManager and reduces it to booleans,
 * short report codes or a NetworkType value. Every query goes through getActiveNetworkInfo, so a
 * missing, unavailable or failing lookup counts the same as having no network. getNetworkType also
 * asks TelephonyManager for the mobile subtype.
 */
package com.norlelor.video.apm.reporter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态辅助类
 */
public class NetworkInfo2 {
    public static final int DEFAULT_LIMIT = 20;

    public NetworkInfo2() {
    }

    /**
     * Returns null when there is no active network, when the network reports itself not available,
     * or when anything in the lookup throws. A null context therefore yields null rather than an
     * exception.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager ex = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = ex.getActiveNetworkInfo();
            return activeNetInfo != null && activeNetInfo.isAvailable()?activeNetInfo:null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getActiveNetworkInfo(context) != null;
    }

    public static boolean isWifiOrEthernet(Context context)
    {
        NetworkInfo info = getActiveNetworkInfo(context);
        if(info == null) {
            return false;
        } else {
            int type = info.getType();
            // Matches only the raw type codes 1 and 9; any other active type, mobile included,
            // gives false.
            return 1 == type || 9 == type;
        }
    }

    /**
     * A non-null context yields one of three codes: "1" for Wi-Fi, "13" for every other active
     * type and "0" for no usable network. A null context gives an empty string.
     */
    public static String getNetworkTypeCode(Context context) {
        if(context == null) {
            return "";
        } else {
            NetworkInfo info = getActiveNetworkInfo(context);
            if(info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "1";
                } else {
                    return "13";
                }
            } else {
                return "0";
            }
        }
    }

    /**
     * Folds MOBILE_4G into MOBILE_3G; every other value passes through unchanged.
     */
    public static NetworkType getSimplifiedNetworkType(Context context) {
        NetworkType type = getNetworkType(context);
        return type == NetworkType.MOBILE_4G?NetworkType.MOBILE_3G:type;
    }

    public static boolean isNetworkUnavailable(Context context)
    {
        return getActiveNetworkInfo(context) == null;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if(info == null) {
            return NetworkType.OFF;
        } else if(ConnectivityManager.TYPE_WIFI == info.getType()) {
            return NetworkType.WIFI;
        } else {
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = manager.getNetworkType();
            // GPRS, EDGE and CDMA count as 2G and LTE as 4G. Every other subtype, including an
            // unknown one, falls to 3G.
            switch(networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return NetworkType.MOBILE_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.MOBILE_4G;
                default:
                    return NetworkType.MOBILE_3G;
            }
        }
    }
}
