package com.norvabex.hcdntv;

/**
 * JNI binding of the native HCDN library (P2P/CDN file loading and the ABS client). The library
 * is not in this build; calling these without it throws UnsatisfiedLinkError.
 */
public class HCDN {
    public static native String getVersion();

    public static native int getInterfaceVersion();

    public static native void startModule();

    public static native void stopModule();

    public static native long createP2PFile();

    public static native int deleteP2PFile(long p2pHandle);

    public static native long createABSClient();

    public static native int deleteABSClient(long absHandle);

    public static native long createCallback();

    public static native void deleteCallback(long callbackHandle);

    public static native boolean setParam(long p2pHandle, String key, String value);

    public static native byte[] getParam(long p2pHandle, String param);

    public static native int open(long p2pHandle, String uri, String jsonInfo, long callbackHandle, Callback callback);

    public static native boolean seek(long p2pHandle, long offset, int mode);

    public static native boolean pause(long p2pHandle);

    public static native boolean resume(long p2pHandle);

    public static native int close(long p2pHandle, long callbackHandle);

    public static native int read(long p2pHandle, byte[] data, int offset, int size, long readPos, long len);

    public static native void returnImmediately(long p2pHandle);

    public static native boolean setVidInfo(long p2pHandle, String info);

    public static native long getBufferLength(long p2pHandle, long startOffset);

    public static native int getTaskID(long p2pHandle);

    public static native long getSize(long p2pHandle);

    public static native int getSpeed(long p2pHandle, int type);

    public static native void sleep(long p2pHandle, int mode);

    public static native void wakeup(long p2pHandle);

    public static native byte[] absGetParam(long absHandle, String param);

    public static native boolean absSetParam(long absHandle, String key, String value);

    public static native int absStart(long absHandle, long callbackHandle, Callback callback);

    public static native int absStop(long absHandle, long callbackHandle);
}
