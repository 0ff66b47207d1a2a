package com.norvabex.qtp.tparser;


/**
 * CRC-32/MPEG-2 of a PSI section, as an unsigned value.
 */
public final class TsCrc {

    public static long calculate(byte[] data, int start, int length) {
        return CrcCalculator.compute(data, start, length) & 0xFFFFFFFFL;
    }
}
