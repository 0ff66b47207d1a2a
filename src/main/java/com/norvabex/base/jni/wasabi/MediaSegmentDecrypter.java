/*
 * Wraps a native decrypter identified by a long handle kept in mHandle, which is passed to every
 * native call. The public constructor and cloneDecrypter obtain a handle through a one-element out
 * array. init hands native code an HLS or MP4 CENC parameter object, and decrypt fills a caller
 * buffer and returns a length. destroy releases the handle and sets mHandle back to 0, and native
 * failure codes surface as ErrorCodeException.
 */
package com.norvabex.base.jni.wasabi;

public class MediaSegmentDecrypter {
    public static enum Type {
        HLS, 
        MP4_CENC;
    }
    
    private long mHandle = 0;
    
    public MediaSegmentDecrypter(String privateKeyName, int type) throws ErrorCodeException {
        long[] handles = new long[1];
        
        ErrorCodeException.checkResult(jniCreate(privateKeyName, type, handles));
        
        mHandle = handles[0];
    }
    
    public MediaSegmentDecrypter cloneDecrypter() throws ErrorCodeException {
        long[] handles = new long[1];
        
        ErrorCodeException.checkResult(jniCloneDecrypter(mHandle, handles));
        
        // Uses the private no-argument constructor so no second native create runs; the handle
        // comes from the clone call instead.
        MediaSegmentDecrypter decrypter = new MediaSegmentDecrypter();
        
        decrypter.mHandle = handles[0];
        
        return decrypter;
    }
    
    public int decrypt(byte[] encrypted, int encryptedLength, byte[] decrypted, int decryptedSize) throws ErrorCodeException {
        int decryptedLength = jniDecrypt(mHandle, encrypted, encryptedLength, decrypted, decryptedSize);
        
        // Only a negative value is an error; 0 or more is returned to the caller as the decrypted
        // length.
        ErrorCodeException.checkDecryptResult(decryptedLength);
        
        return decryptedLength;
    }
    
    public void destroy() throws ErrorCodeException {
        ErrorCodeException.checkResult(jniDestroy(mHandle));
        
        mHandle = 0;
    }
    
    public void init(InitData initData) throws ErrorCodeException {
        ErrorCodeException.checkResult(jniInit(mHandle, initData));
    }
    
    public static class InitData {} ;
    
    public static class HlsInitData extends InitData {
        public int segment_number;
        public String ext_x_key_line;
    }
    
    public static class Mp4CencInitData extends InitData {
        public int track_id;
        public byte[] init_segment;
    }
    
    private static native int jniCreate(String privateKeyName, int type, long[] handles);
    private static native int jniCloneDecrypter(long handle, long[] clonedHandles);
    private static native int jniDecrypt(long handle, byte[] encrypted, int encrypedLength, byte[] decrypted, int decryptedLength);
    private static native int jniDestroy(long handle);
    private static native int jniInit(long handle, InitData initData);
    
    private MediaSegmentDecrypter() {}
}
