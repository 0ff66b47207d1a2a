/*
 * Wraps a native decryption library behind one lazily created, process-wide instance. The
 * constructor hands the library path from SoHelper to native code, then callers set a ticket,
 * decrypt buffers and free native context. Each native call reports a link failure to SoHelper
 * instead of throwing. destroyInstance clears the shared instance, so the next getInstance builds
 * a new one.
 */
package com.norvabex.base.jni;

import android.text.TextUtils;

import com.norvabex.base.SoHelper;
import com.norvabex.base.utils.Logger2;

/**
 * Singleton of Monalisa which used to manage the monalisa service.
 *
 */
public class Monalisa {
    /**
     * Values for decryptData's formatType argument, passed to native code unchanged.
     */
    public static final int MONALISA_DECRYPT_DATA_FORMAT_TS_MODE_FRAME = 1;
    public static final int MONALISA_DECRYPT_DATA_FORMAT_TS_MODE_FILE = 2;
    public static final int MONALISA_DECRYPT_DATA_FORMAT_BASE64 = 3;
    public static final int MONALISA_DECRYPT_DATA_FORMAT_RAW = 4;
    private static volatile Monalisa monalisa = null;

    /**
     * Create an instance.
     */
    private Monalisa() {
        Logger2.debug("Create Monalisa !!");
        String soPath = SoHelper.getInstance().getSoPath("libmonalisa.so");
        // With an empty path the native side gets no path, but construction still succeeds.
        if (!TextUtils.isEmpty(soPath)) {
            try {
                setMonalisaSoPath(soPath);
            } catch (Throwable e) {
                Logger2.error("setMonalisaSoPath Error !, soPath:" + soPath);
                SoHelper.getInstance().reportError(SoHelper.JniType.MONALISA, e.getMessage());
            }
        }
    }

    /**
     * Get the instance of Monalisa.
     *
     * @return The instance.
     */
    public static Monalisa getInstance() {
        // Double-checked locking: volatile on the field makes other threads see a fully built
        // instance once it is non-null.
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
     * Set the Ticket.
     */
    public void setTicket(String ticketKey, int ticketVersion, String ticketValue) {
        try {
            monalisaSetTicket(ticketKey, ticketVersion, ticketValue);
        } catch (UnsatisfiedLinkError e) {
            SoHelper.getInstance().reportError(SoHelper.JniType.MONALISA, e.getMessage());
        }
    }

    /**
     * Decrypt data according to provided parameters.
     */
    public int decryptData(byte[] input, int inLen, byte[] output, int outLen, int formatType) {
        // Stays 0 if the native library fails to link, so callers cannot tell that apart from a
        // native result of 0.
        int ret = 0;
        try {
            ret = monalisaDecryptData(input, inLen, output, outLen, formatType);
        } catch (UnsatisfiedLinkError e) {
            SoHelper.getInstance().reportError(SoHelper.JniType.MONALISA, e.getMessage());
        }

        return ret;
    }

    /**
    * Destroy instance.
    */
    public void destroyInstance() {
        try {
            // Nulling under the class lock makes a concurrent getInstance wait, then build a fresh
            // instance.
            synchronized (Monalisa.class) {
                monalisa = null;
                freeMonaliContext();
            }
        } catch (UnsatisfiedLinkError e) {
            SoHelper.getInstance().reportError(SoHelper.JniType.MONALISA, e.getMessage());
        }
    }

    /**
    * Free monali context.
    */
    public void freeMonaliContext() {
        try {
            monalisaContextFree();
        } catch (UnsatisfiedLinkError e) {
            SoHelper.getInstance().reportError(SoHelper.JniType.MONALISA, e.getMessage());
        }
    }


    private native void setMonalisaSoPath(String mSoPath);

    private native int monalisaDecryptData(byte[] input, int inLen, byte[] output, int outLen,
            int formatType);

    private native int monalisaSetTicket(String key, int version, String text);

    private native void monalisaContextFree();
}
