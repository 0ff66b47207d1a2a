package com.tortevik.decoder.abs.key;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.TSInput;
import com.tortevik.common.jni.Monalisa;
import com.tortevik.common.jni.wasabi.MediaSegmentDecrypter;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.localserver.DrmType;

import java.util.Arrays;

/**
 * The remuxer's access to the DRM libraries: China DRM through Monalisa, Intertrust through the
 * Wasabi segment decrypter. Both are native; a decrypt that the library cannot do gives no data.
 */
public class DrmProxy {
    private int drmType;
    private MediaSegmentDecrypter decrypter;

    public DrmProxy(int drmType) {
        this.drmType = drmType;
    }

    public int getDrmType() {
        return drmType;
    }

    /** Sets up decryption for the input's DRM type; false when that type cannot be set up. */
    public boolean initDrm(TSInput input) {
        release();
        try {
            if (input.drmType == DrmType.IQIYI_CHINA_DRM) {
                Monalisa.getInstance().setTicket(input.uid, 0, input.cdrmTicket);
            } else if (input.drmType == DrmType.INTER_TRUST_DRM) {
                decrypter = new MediaSegmentDecrypter(input.token, MediaSegmentDecrypter.Type.HLS.ordinal());
                MediaSegmentDecrypter.HlsInitData initData = new MediaSegmentDecrypter.HlsInitData();
                initData.ext_x_key_line = input.license;
                initData.segment_number = input.segmentIndex;
                decrypter.init(initData);
            } else {
                LoggerUtil.w("drm type not supported: " + input.drmType);
                return false;
            }
        } catch (Throwable e) {
            LoggerUtil.e("drm init failed: " + e);
            if (decrypter != null) {
                try {
                    decrypter.destroy();
                } catch (Throwable t) {
                    LoggerUtil.w("drm release: " + t);
                }
            }
            decrypter = null;
            return false;
        }
        drmType = input.drmType;
        return true;
    }

    /** Decrypts one China DRM frame of len bytes; empty when nothing was decrypted. */
    public byte[] decryptCdrmData(StreamBuffer.SBuffer data, int len) {
        byte[] src = new byte[len];
        data.readData(0, src, 0, len);
        byte[] dst = new byte[len];
        int outLen = Monalisa.getInstance().decryptData(src, len, dst, len,
                Monalisa.MONALISA_DECRYPT_DATA_FORMAT_TS_MODE_FRAME);
        return Arrays.copyOf(dst, Math.max(0, Math.min(outLen, len)));
    }

    /** Decrypts len bytes of an Intertrust segment; null when the decrypter cannot. */
    public byte[] decryptIntertrustDrmData(byte[] data, int len, boolean chunkDone) {
        if (decrypter == null) {
            return null;
        }
        try {
            byte[] out = new byte[len];
            int outLen = decrypter.decrypt(data, len, out, 0);
            return Arrays.copyOf(out, outLen);
        } catch (Throwable e) {
            LoggerUtil.e("intertrust decrypt failed: " + e);
            return null;
        }
    }

    public Object getInfo() {
        return "drmType:" + drmType;
    }

    public void release() {
        if (decrypter != null) {
            try {
                decrypter.destroy();
            } catch (Throwable e) {
                LoggerUtil.w("drm release: " + e);
            }
            decrypter = null;
        }
        if (drmType == DrmType.IQIYI_CHINA_DRM) {
            Monalisa.getInstance().freeMonaliContext();
        }
    }
}
