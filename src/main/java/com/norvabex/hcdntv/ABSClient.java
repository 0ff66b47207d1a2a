/*
 * Wraps a native ABS handle obtained from HCDN and forwards parameter access, start and stop to
 * HCDN's abs functions. Both the handle and the native callback handle are volatile fields. Once
 * deleteABSClient zeroes the handle, checkState makes getParam, setParam and an active stop throw
 * IllegalStateException. start creates the callback handle that stop later releases, so stop does
 * native work only after a successful start.
 */
package com.norvabex.hcdntv;

import android.util.Log;
import java.nio.charset.Charset;

public class ABSClient {
    
    private ABSClient(long hcdnAbsHandle) {
        m_absHandle = hcdnAbsHandle;
    }
    
    /************** client common interface **************/
    public String getParam(String param) {
        if (param == null) {
            throw new IllegalArgumentException("key == null");
        }

        checkState();

        // Returns the value reported by native code, decoded as UTF-8.
        byte[] value = HCDN.absGetParam(m_absHandle, param);
        // A null array from native code is returned as null, not as an empty string.
        return value == null ? null : new String(value, Charset.forName("UTF-8"));
    }

    public boolean setParam(String key, String value) {
        if (key == null) {
            throw new IllegalArgumentException("key == null");
        }

        // A null value is passed on as an empty string, so the native call is never given a null
        // value.
        value = (value == null) ? "" : value;
        checkState();

        HCDN.absSetParam(m_absHandle, key, value);
        return false;
    }

    public boolean start(final Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback == null");
        } else {
            m_callback = callback;
        }

        m_callBackHandle = HCDN.createCallback();
        if (0 == m_callBackHandle) {
            Log.e("hcdn_jar", "start(), createCallback failed");
            return false;
        }

        return HCDN.absStart(m_absHandle, m_callBackHandle, m_callback) == 0 ? true : false;
    }

    public boolean stop() {
        boolean bSuccess = true;
        // With no callback handle held (never started, or already stopped) nothing native is
        // called and true is returned.
        if (0 != m_callBackHandle) {
            checkState();
            int ret = HCDN.absStop(m_absHandle, m_callBackHandle);

            // The native stop runs before the callback handle is deleted, and zeroing the handle
            // afterwards turns a second stop into a no-op.
            HCDN.deleteCallback(m_callBackHandle);
            m_callBackHandle = 0;
            m_callback = null;

            bSuccess = (ret == 0) ? true : false;
        }

        return bSuccess;
    }
    /************** client common interface **************/

    /************** internal interface **************/
    private boolean checkState() {
        if (m_absHandle == 0) {
            throw new IllegalStateException("m_absHandle==0");
        }

        return true;
    }

    /**
     * The constructor is private, so instances come from this factory, which
     * HCDNClient.createABSClient calls.
     */
    static ABSClient newABSClient(long handle) {
        return new ABSClient(handle);
    }

    protected void deleteABSClient() {
        m_absHandle = 0;
    }

    protected long getHandle() {
        return m_absHandle;
    }
    /************** internal interface **************/

    private volatile long m_absHandle = 0;
    private volatile long m_callBackHandle = 0;
    private Callback m_callback = null;

}
