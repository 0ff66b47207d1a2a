package com.norvabex.qtp.tparser;

import com.norvabex.base.StreamBuffer;

/**
 * CRC-32/MPEG-2 of PSI sections (polynomial 0x04C11DB7, initial value 0xFFFFFFFF).
 */
public final class CrcCalculator {

    public static int compute(StreamBuffer.SBuffer data, int start, int length) {
        int crc = 0xFFFFFFFF;
        for (int i = start; i < start + length; i++) {
            crc = update(crc, data.getByte(i));
        }
        return crc;
    }

    public static int compute(byte[] data, int start, int length) {
        int crc = 0xFFFFFFFF;
        for (int i = start; i < start + length; i++) {
            crc = update(crc, data[i]);
        }
        return crc;
    }

    private static int update(int crc, int b) {
        crc ^= (b & 0xFF) << 24;
        for (int k = 0; k < 8; k++) {
            crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        return crc;
    }
}
