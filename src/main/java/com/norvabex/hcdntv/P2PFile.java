package com.norvabex.hcdntv;

import android.util.Log;

import java.nio.charset.Charset;

/**
 * Wrapper over a native P2P task handle; a handle of 0 means deleted, and calls that reach the
 * task check for that first and throw.
 */
public class P2PFile {
    
    /********* SetVidInfo JumpReason *********/
    private static final int JR_PRE_ANALYZE_MASK = 0x80000000;
    private static final int JR_DRAG            = 1;
    private static final int JR_HISTORY         = 2;
    private static final int JR_JUMP_HEADER     = 4;
    private static final int JR_CHANGE_RATE     = 8;
    /**
     * Jump reasons form bit flags: 1, 2, 4, 8, 16. The pre-analyze mask uses the top bit.
     */
    private static final int JR_COMMON          = 16;
    /********* SetVidInfo JumpReason *********/

    private P2PFile(long handle) {
        m_p2pHandle = handle;
    }
    
    /************** client common interface **************/
    /**
     * To set parameter of P2P file.
     * 
     * @param key    specific key.
     * @param value  key's value.
     * @return  true, success; false, failure.
     *          
     */
    public boolean setParam(String key, String value) {
        if (key == null) {
            throw new IllegalArgumentException("key == null");
        }

        // Native code never receives null; a null value is sent as an empty string.
        value = (value == null) ? "" : value;
        checkState();

        return HCDN.setParam(m_p2pHandle, key, value);
    }

    /**
     * To get parameter of P2P file
     * 
     * @param param    parameter's key.
     * @return parameter's value; empty string, failure.
     *              
     */
    public String getParam(String param) {
        if (param == null) {
            throw new IllegalArgumentException("key == null");
        }

        checkState();

        byte[] value = HCDN.getParam(m_p2pHandle, param);
        // A null or empty native result is logged and returned as "", so "" can mean either
        // failure or an empty value.
        if (value == null || value.length <= 0) {
            Log.e("hcdn_jar", "getParam failed, key=" + param);
            return "";
        }

        // Native bytes are decoded as UTF-8.
        return new String(value, Charset.forName("UTF-8"));
    }

    /**
     * To open P2P task.
     * 
     * @param uri uri address.         
     * @param info additional information of the P2P task.
     * @param callback callback  
     * @return true, success; false, failure.
     */
    public boolean open(String uri, TaskInfo info, final Callback callback) {
        // A null uri is passed to native code as an empty string.
        uri = (uri == null) ? "" : uri;
        if (callback == null) {
            throw new IllegalArgumentException("callback == null");
        } else {
            m_callback = callback;
        }

        // The callback handle must exist before open; close uses it to decide whether there is
        // anything to close.
        m_callBackHandle = HCDN.createCallback();
        if (0 == m_callBackHandle) {
            Log.e("hcdn_jar", "open(), createCallback failed");
            return false;
        }
        // Without a TaskInfo, native code receives an empty JSON string.
        String jsonInfo = (info != null) ? info.getJsonString() : "";
        checkState();

        // Native code returns 0 on success.
        return HCDN.open(m_p2pHandle, uri, jsonInfo, m_callBackHandle, m_callback) == 0 ? true : false;
    }

    /**
     * To seek to the given offset.
     * 
     * @param offset offset
     * @return true, success; false, failure.
     */
    public boolean seek(long offset) {
        checkState();

        // Every seek from this API is reported with the common jump reason.
        return HCDN.seek(m_p2pHandle, offset, JR_COMMON);
    }

    /**
     * To pause the P2P task.
     * 
     * @return true, success; false, failure.
     */
    public boolean pause() {
        checkState();
        return HCDN.pause(m_p2pHandle);
    }

    /**
     * To resume the P2P task.
     * 
     * @return true, success; false, failure.
     */
    public boolean resume() {
        checkState();
        return HCDN.resume(m_p2pHandle);
    }

    /**
     * To stop the P2P task.
     * 
     * @return true, success; false, failure.
     */
    public boolean close() {
        boolean bSuccess = true;
        // If open never made a callback handle, close does nothing and returns true.
        if (0 != m_callBackHandle) {
            checkState();
            int ret = HCDN.close(m_p2pHandle, m_callBackHandle);
            // The callback is deleted even when native close fails.
            HCDN.deleteCallback(m_callBackHandle);
            m_callBackHandle = 0;
            m_callback = null;

            bSuccess = (ret == 0) ? true : false;
        }

        return bSuccess;
    }

    /**
     * To read data from specific offset of P2P file.
     * 
     * @param data store data.
     * @param readPos specific offset.
     * @param len data length.
     * @return result of the native read.
     */
    public int read(final byte[] data, long readPos, long len) {
        // Reads into the whole array, from index 0 for data.length bytes; a null array throws
        // NullPointerException.
        return read(data, 0, data.length, readPos, len);
    }

    public int read(final byte[] data, int offset, int size, long readPos, long len) {
        checkState();
        return HCDN.read(m_p2pHandle, data, offset, size, readPos, len);
    }

    /**
     * To make a pending read return immediately.
     */
    public void returnImmediately() {
        checkState();
        HCDN.returnImmediately(m_p2pHandle);
    }

    /**
     * Set video Info, such as vid duration.
     * 
     * @param str
     *            video info json string
     * @return return true if set success, else false.
     */
    public boolean setVidInfo(String str) {
        if (str == null) {
            throw new IllegalArgumentException("info == null");
        }
        checkState();
        return HCDN.setVidInfo(m_p2pHandle, str);
    }

    /**
     * Get back download range of cache
     * 
     * @param startOffset
     *            start offset of cache
     * @return back download buffer size
     */
    public long getBufferlength(long startOffset) {
        checkState();
        return HCDN.getBufferLength(m_p2pHandle, startOffset);
    }

    /**
     * Get task id of P2P File
     * 
     * @return return task id.
     */
    public int getTaskID() {
        checkState();
        return HCDN.getTaskID(m_p2pHandle);
    }

    /**
     * Get size of P2P file
     * 
     * @return the size of P2P file.
     */
    public long getSize() {
        checkState();
        return HCDN.getSize(m_p2pHandle);
    }

    /**
     * To get transmition speed of P2P file
     * 
     * @param type speed id
     * @return return speed.
     */
    public int getSpeed(int type) {
        checkState();
        return HCDN.getSpeed(m_p2pHandle, type);
    }

    public void sleep() {
        checkState();
        // The second argument is always 0 here.
        HCDN.sleep(m_p2pHandle, 0);
    }

    public void wakeup() {
        checkState();
        HCDN.wakeup(m_p2pHandle);
    }
    /************** client common interface **************/
    
    /************** internal interface **************/
    private boolean checkState() {
        if (m_p2pHandle == 0) {
            throw new IllegalStateException("m_p2pHandle==0");
        }

        return true;
    }
    
    static P2PFile newP2PFile(long handle) {
        return new P2PFile(handle);
    }

    /**
     * Clears only the Java fields; the native task and callback are not freed here.
     */
    protected void deleteP2PFile() {
        m_p2pHandle = 0;
        m_callBackHandle = 0;
        m_callback = null;
    }
    
    protected long getHandle() {
        return m_p2pHandle;
    }
    /************** internal interface **************/

    private volatile long m_p2pHandle = 0;
    private volatile long m_callBackHandle = 0;
    private Callback m_callback = null;

}
