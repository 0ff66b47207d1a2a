/*
 * Static byte-level helpers. nal_escape adds a 0x03 byte, and nal_unescape strips one, after each
 * pair of zero bytes followed by a value of 0 to 3. The other three wrap a 4-bit counter and test
 * single bits of one byte.
 */
package com.tortevik.decoder.abs.util;

import java.util.ArrayList;
import java.util.List;

public final class Func {

    /**
     * Only the first len bytes are read. They are copied into a new array that grows by one per
     * match, with 0x03 placed before each matched byte; e.g. 00 00 01 05 becomes 00 00 03 01 05.
     */
    public static byte[] nal_escape(byte[] bytes, int len) {
        final List<Integer> pos = new ArrayList<Integer>();
        for (int i = 0; i < (len - 2); i++) {

            if (bytes[i] == 0 && bytes[i + 1] == 0 && (bytes[i + 2] & 0xff) <= 3) {

                // continue scanning at the byte that gets the 0x03 in front of it
                pos.add(i + 2);
                i++;
            }

        }
        byte[] out = new byte[len + pos.size()];
        if (pos.size() == 0) {
            System.arraycopy(bytes, 0, out, 0, len);
        } else {
            int offset = 0, outoff = 0;
            for (int i = 0; i < pos.size(); i++) {

                // Copy the run up to the matched byte and write 0x03. The next run then starts at
                // that byte, so it lands right after the inserted one.
                System.arraycopy(bytes, offset, out, outoff, pos.get(i) - offset);

                outoff += (pos.get(i) - offset);
                out[outoff] = 3;//防竞争
                offset = pos.get(i);

                outoff++;
            }
            System.arraycopy(bytes, offset, out, outoff, len - offset);
        }
        return out;
    }

    /**
     * Works in place: the unescaped bytes are written back to the start of src and their count is
     * returned, and bytes past that count keep their old values. E.g. 00 00 03 01 05 gives 00 00
     * 01 05 and returns 4.
     */
    public static int nal_unescape(final byte[] src) {
        byte[] dst = new byte[src.length];
        int i = 0, di = 0;
        while (true) {

            // Stops while fewer than four bytes remain, and the tail loop copies those unchanged,
            // so an input shorter than four bytes comes back as it was.
            if (i + 3 >= src.length) {
                break;
            }


            if (src[i] == 0 && src[i + 1] == 0 && src[i + 2] == 0x03 && (src[i + 3] & 0xFF) <= 3) {
                dst[di++] = src[i];
                dst[di++] = src[i + 1];

                i += 3;

            } else {

                dst[di++] = src[i++];

            }
        }
        while (i < src.length) {

            dst[di++] = src[i++];
        }
        System.arraycopy(dst, 0, src, 0, di);
        return di;
    }

    public static int getNextCounter(int contnuity) {
        // Increments and keeps the low 4 bits, so 15 wraps to 0.
        return ++contnuity & 0x0f;
    }

    public static boolean hasAdaptFlag(final byte val) {
        // Tests bit 5 (mask 0x20) of the unsigned byte.
        return (((0xff & val) >> 5) & 1) == 1;
    }

    /**
     * Tests mask 0x10 of the unsigned byte.
     */
    public static boolean hasPCRFlag(final byte adaptFlag) {
        return ((adaptFlag & 0xff) & 0x10) == 0x10;
    }
}
