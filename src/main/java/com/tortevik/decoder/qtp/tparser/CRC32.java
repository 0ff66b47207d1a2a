package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;

/**
 * The CRC-32 of MPEG-2 PSI sections (polynomial 0x04C11DB7, initial value 0xFFFFFFFF, no bit
 * reflection, no final xor), as written after a PAT, PMT or SDT section.
 */
public final class CRC32 {
    private static final int[] TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i << 24;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
            TABLE[i] = crc;
        }
    }

    private CRC32() {
    }

    public static int calc(byte[] data, int start, int len) {
        int crc = 0xFFFFFFFF;
        for (int i = start; i < start + len; i++) {
            crc = (crc << 8) ^ TABLE[((crc >>> 24) ^ data[i]) & 0xFF];
        }
        return crc;
    }

    public static int calc(StreamBuffer.SBuffer data, int start, int len) {
        int crc = 0xFFFFFFFF;
        for (int i = start; i < start + len; i++) {
            crc = (crc << 8) ^ TABLE[((crc >>> 24) ^ data.getByte(i)) & 0xFF];
        }
        return crc;
    }
}
