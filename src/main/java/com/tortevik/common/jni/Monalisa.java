/*
 * Lazy singleton wrapper around a native library that decrypts data and sets a ticket. The
 * constructor passes the path that SoHelper resolves for libmonalisa.so to native code. Each
 * wrapper catches UnsatisfiedLinkError and reports it through SoHelper.executeJniMethodCB, so
 * callers get a default result instead of an error. destroyInstance clears the singleton and frees
 * the native context, so the next getInstance builds a new instance and passes the path again.
 */
package com.tortevik.common.jni;

import android.text.TextUtils;

import com.tortevik.common.SoHelper;
import com.tortevik.common.utils.LoggerUtil;

public class Monalisa {
    /**
     * Values passed as dataFormat to decryptData.
     */
    public static final int MONALISA_DECRYPT_DATA_FORMAT_TS_MODE_FRAME = 0x01;
    public static final int MONALISA_DECRYPT_DATA_FORMAT_TS_MODE_FILE = 0x02;
    public static final int MONALISA_DECRYPT_DATA_FORMAT_BASE64 = 0x03;
    public static final int MONALISA_DECRYPT_DATA_FORMAT_RAW = 0x04;

    private static volatile Monalisa monalisa;

    private Monalisa() {
        LoggerUtil.i("Create Monalisa !!");
        String soName = "libmonalisa.so";

        String soPath = SoHelper.getInstance().getSoLibraryPath(soName);

        // When the path is empty, the native path setter is not called.
        if (!TextUtils.isEmpty(soPath)) {
            try {
                setMonalisaSoPath(soPath);
            } catch (Throwable throwable) {
                LoggerUtil.e("setMonalisaSoPath Error !, soPath:" + soPath);
                SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.MONALISA,
                        throwable.getMessage());
            }
        }

    }

    /**
     * Double-checked lazy singleton; the field is volatile.
     */
    public static Monalisa getInstance() {
        if (monalisa == null) {
            synchronized (Monalisa.class) {
                if (monalisa == null) {
                    monalisa = new Monalisa();
                }
            }
        }
        return monalisa;
    }


    /**
     * ret stays 0 when the native method cannot be linked; otherwise it is the native return value
     * unchanged.
     */
    public int decryptData(byte[] src_data, int src_size, byte[] dst_data, int dst_size, int dataFormat) {
        int ret = 0;

        try {
            ret = monalisaDecryptData(src_data, src_size, dst_data, dst_size, dataFormat);
        } catch (UnsatisfiedLinkError error) {
            SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.MONALISA, error.getMessage());
        }
        return ret;
    }

    public void setTicket(String appId, int interfaceId, String ticket) {
        try {
            monalisaSetTicket(appId, interfaceId, ticket);
        } catch (UnsatisfiedLinkError error) {
            SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.MONALISA, error.getMessage());
        }
    }

    public void destroyInstance() {
        try {
            // Clearing the field and freeing the context under the same lock that getInstance uses
            // for creation keeps a new instance from being built between the two steps.
            synchronized (Monalisa.class) {
                monalisa = null;
                freeMonaliContext();
            }
        } catch (UnsatisfiedLinkError error) {
            SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.MONALISA, error.getMessage());
        }
    }

    public void freeMonaliContext() {
        try {
            monalisaContextFree();
        } catch (UnsatisfiedLinkError error) {
            SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.MONALISA, error.getMessage());
        }
    }

    private native int monalisaDecryptData(byte[] src_data, int src_size, byte[] dst_data, int dst_size,
                                           int dataFormat);

    private native int monalisaSetTicket(String appId, int interfaceId, String ticket);

    private native void monalisaContextFree();

    private native void setMonalisaSoPath(String soPath);

}
