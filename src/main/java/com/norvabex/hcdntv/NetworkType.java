/*
 * Enumerates network kinds, each with a numeric code running from 10 to 18 in declaration order.
 */
package com.norvabex.hcdntv;

public enum NetworkType {
    NT_NONE(10),
    NT_WIFI2_4G(11),
    NT_WIFI5G(12),
    NT_ETHERNET(13),
    NT_2G(14),
    NT_3G(15),
    NT_4G(16),
    NT_5G(17),
    NT_UNKNOWN(18);

    public int code;

    NetworkType(int code) {
        this.code = code;
    }

    /**
     * Resolves the name through valueOf, so an unknown name throws IllegalArgumentException and a
     * null name throws NullPointerException. The switch then returns the same constant that
     * valueOf found.
     */
    public static NetworkType fromName(String name) {
        switch (NetworkType.valueOf(name)) {
        case NT_NONE:
            return NT_NONE;
        case NT_WIFI2_4G:
            return NT_WIFI2_4G;
        case NT_WIFI5G:
            return NT_WIFI5G;
        case NT_ETHERNET:
            return NT_ETHERNET;
        case NT_2G:
            return NT_2G;
        case NT_3G:
            return NT_3G;
        case NT_4G:
            return NT_4G;
        case NT_5G:
            return NT_5G;
        case NT_UNKNOWN:
            return NT_UNKNOWN;
        default:
            return null;
        }
    }
}
