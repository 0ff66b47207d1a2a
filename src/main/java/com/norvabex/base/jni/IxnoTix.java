package com.norvabex.base.jni;

import android.text.TextUtils;

import com.norvabex.base.SoHelper;

/**
 * Ixnotix jni interface.
 *
 */
public class IxnoTix {

    /**
     * Used in getIb() parameter to get Ixnotix.Ib for play service.
     *
     * <p>value 1
     */
    public static final int PLAY = 1;

    /**
     * Used in getIb() parameter to get Ixnotix.Ib for download service.
     *
     * <p>value 2
     */
    public static final int DOWNLOAD = 2;

    public IxnoTix() {
    }

    /**
     * Get Ixnotix.Ib value for initialization.
     *
     * @param ibType ```PLAY``` or ```DOWNLOAD```
     * @return Ixnotix.Ib code return by Ixnotix.Ib algorithm, return -1 if failed
     */
    public static int getIb(int ibType) {
        int ib_value = -1;
        try {
            ib_value = native_fib(ibType);
        } catch (UnsatisfiedLinkError | Exception e) {
            SoHelper.getInstance().reportError(SoHelper.JniType.IXNOTIX, e.getMessage());
        }
        return ib_value;
    }

    /**
     * Get Ixnotix.Ibt token.
     *
     * @return Ixnotix.Ibt encoded by Ixnotix.Ibt algorithm, return an empty string if failed.
     */
    public static String getIbt(String tk) {
        String ibt_token = "";
        try {
            ibt_token = native_ci(tk);
        } catch (UnsatisfiedLinkError | Exception e) {
            SoHelper.getInstance().reportError(SoHelper.JniType.IXNOTIX, e.getMessage());
        }
        return !TextUtils.isEmpty(ibt_token) ? ibt_token : "";
    }

    private static native int native_fib(int type);

    private static native String native_ci(String tk);

}
