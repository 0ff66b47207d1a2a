/*
 * Owns a native decrypter handle. The public constructor creates the handle from a license key and
 * an int type; init feeds it either HLS key-line data or an MP4 init segment; decrypt writes into
 * a caller buffer at an offset; destroy releases the handle. Each native status is checked through
 * ErrorCodeException, and new handles come back through one-element long arrays.
 */
package com.tortevik.common.jni.wasabi;

public class MediaSegmentDecrypter {

    public static class InitData {

    }

    public static class HlsInitData extends InitData {
        public String ext_x_key_line;
        public int segment_number;
    }

    public static class Mp4CencInitData extends InitData {
        public byte[] init_segment;
        public int track_id;
    }

    public enum Type {
        HLS,
        MP4_CENC
    }

    public MediaSegmentDecrypter(String licenseKey, int type) throws ErrorCodeException {
        long[] handle = new long[1];
        ErrorCodeException.checkResult(jniCreate(licenseKey, type, handle));
        this.handle = handle[0];
    }

    public MediaSegmentDecrypter cloneDecrypter() throws ErrorCodeException {
        long[] cloneHandle = new long[1];
        ErrorCodeException.checkResult(jniCloneDecrypter(handle, cloneHandle));

        // The private constructor skips jniCreate, so the clone holds only the handle that native
        // code returned.
        MediaSegmentDecrypter cloneDecrypter = new MediaSegmentDecrypter();
        cloneDecrypter.handle = cloneHandle[0];
        return cloneDecrypter;
    }

    public int decrypt(byte[] data, int size, byte[] outBuffer, int offset)
            throws ErrorCodeException {
        int outLength = jniDecrypt(handle, data, size, outBuffer, offset);
        ErrorCodeException.checkDecryptResult(outLength);
        return outLength;
    }

    public void destroy() throws ErrorCodeException {
        ErrorCodeException.checkResult(jniDestroy(handle));
        // The handle is zeroed only after a successful destroy; if destroy throws, the handle
        // stays set.
        handle = 0;
    }

    public void init(InitData initData) throws ErrorCodeException {
        ErrorCodeException.checkResult(jniInit(handle, initData));
    }

    private MediaSegmentDecrypter() {
    }

    private static native int jniCloneDecrypter(long handle, long[] outHandle);

    private static native int jniCreate(String licenseKey, int type, long[] outHandle);

    private static native int jniDecrypt(long handle, byte[] data, int size, byte[] outBuffer,
            int offset);

    private static native int jniDestroy(long handle);

    private static native int jniInit(long handle, InitData initData);

    private long handle = 0;
}
