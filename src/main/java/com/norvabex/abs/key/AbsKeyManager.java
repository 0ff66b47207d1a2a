package com.norvabex.abs.key;

import com.norvabex.base.ChunkData;
import com.norvabex.base.StreamBuffer;

/**
 * Keeps the DRM key of the stream being remuxed. Decryption itself is done by the native DRM
 * runtime (base.jni.wasabi), which is not in this build: transform hands the data on as it is.
 */
public class AbsKeyManager {
    private int keyVersion;
    private KeyInfo keyInfo;

    public AbsKeyManager(int keyVersion) {
        this.keyVersion = keyVersion;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    /**
     * Takes the key of the chunk's stream (version = the chunk's mode, id = its stream key).
     */
    public boolean updateKey(ChunkData chunkData) {
        keyVersion = chunkData.mode;
        keyInfo = new KeyInfo();
        keyInfo.id = chunkData.streamKey;
        keyInfo.active = true;
        return true;
    }

    public byte[] transform(byte[] data, int length, boolean last) {
        byte[] out = new byte[length];
        System.arraycopy(data, 0, out, 0, length);
        return out;
    }

    public byte[] transform(StreamBuffer.SBuffer data, int length) {
        byte[] out = new byte[length];
        data.readData(0, out, 0, length);
        return out;
    }

    public void release() {
        keyInfo = null;
    }
}
