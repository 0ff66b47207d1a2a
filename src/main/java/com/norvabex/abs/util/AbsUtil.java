package com.norvabex.abs.util;

/**
 * TS and H.264/H.265 bitstream helpers.
 */
public final class AbsUtil {

    /**
     * The next TS continuity counter (0..15, wrapping).
     */
    public static int nextCounter(int counter) {
        return (counter + 1) & 0x0F;
    }

    /**
     * Whether the TS header byte 3 announces an adaptation field.
     */
    public static boolean hasAdaptation(byte headerByte3) {
        return (headerByte3 & 0x20) != 0;
    }

    /**
     * Whether the adaptation field flags carry a PCR.
     */
    public static boolean hasPcr(byte flags) {
        return (flags & 0x10) != 0;
    }

    /**
     * Removes the emulation prevention bytes (00 00 03 -> 00 00) in place; returns the new length.
     */
    public static int removeGuard(byte[] data) {
        int out = 0;
        int zeros = 0;
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            if (zeros >= 2 && b == 0x03 && (i + 1 >= data.length || (data[i + 1] & 0xFF) <= 0x03)) {
                zeros = 0;
                continue;
            }
            data[out++] = b;
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out;
    }

    /**
     * The first length bytes with emulation prevention bytes put back in (00 00 0x -> 00 00 03 0x
     * for x up to 3).
     */
    public static byte[] addGuard(byte[] data, int length) {
        byte[] out = new byte[length + length / 2 + 1];
        int n = 0;
        int zeros = 0;
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            if (zeros >= 2 && (b & 0xFF) <= 0x03) {
                out[n++] = 0x03;
                zeros = 0;
            }
            out[n++] = b;
            zeros = b == 0 ? zeros + 1 : 0;
        }
        byte[] result = new byte[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }
}
