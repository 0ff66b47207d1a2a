/*
 * Turns the device's current connection into a small integer code based on the ConnectivityManager
 * type and the mobile subtype. Wi-Fi gives 1 and Ethernet gives 5. The listed 3G subtypes give 2,
 * LTE gives 3 and subtype 20 gives 6. The listed 2G subtypes and any other subtype give 4. A null
 * context, a missing service or no active network also yields 4.
 */
package com.dorrolia.commom.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dorrolia.commom.log.Logger2;

public class NetUtils {


    // Maps the active connection to a network class code
    public static int getNetworkType(Context context) {
        if (context != null) {
            ConnectivityManager networkState =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (networkState != null) {
                NetworkInfo info = networkState.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no default network, and that
                // case gets the same code as 2G rather than a separate offline value.
                if (info == null) {
                    Logger2.debug("NetUtils", "networkInfo == null return GPRS type");
                    return 4;
                }

                int type = info.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                }
                if (type == ConnectivityManager.TYPE_ETHERNET) {
                    return 5;
                }
                // Only connections that are neither Wi-Fi nor Ethernet reach this switch, and an
                // unlisted subtype falls to the default of 4.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return 2;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 3;

                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return 4;

                    case 20:
                        return 6;

                    default:
                        return 4;
                }
            }
        }

        // 默认 GPRS
        return 4;
    }
}
