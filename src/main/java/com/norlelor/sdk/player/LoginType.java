/*
 * Int codes for login kinds, from 0 for unknown to 7. Each value is distinct, so they can serve as
 * switch cases.
 */
package com.norlelor.sdk.player;

public final class LoginType {
    public static final int MXLOGIN = 7;
    public static final int SHARED = 2;
    public static final int STORMTV = 4;
    public static final int SUBACCOUNT = 6;
    public static final int THIRDPARTY = 5;
    public static final int UNIVERSAL = 3;
    public static final int UNKNOWN = 0;
    public static final int USERPWD = 1;
}
