/*
 * Process-wide probe that names the codec of a TS stream from one PES held in packet-aligned form
 * from offset 0. getInstance creates the single instance lazily, using double-checked locking on a
 * volatile field. mpegTSProbe reads the PES header and recognises ADTS or AC-3 audio by their sync
 * words. Otherwise it runs both an H.264 scan and an H.265 scan over the same payload and reports
 * whichever one alone succeeds.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.utils.LoggerUtil;

public class PrivatePES {

    private static volatile PrivatePES privatePES;

    private PrivatePES() {

    }

    public static PrivatePES getInstance() {
        if (privatePES == null) {
            synchronized (PrivatePES.class) {
                if (privatePES == null) {
                    privatePES = new PrivatePES();
                }
            }
        }
        return privatePES;
    }

    /**
     * Returns 27 (0x1B, H.264) or 36 (0x24, H.265) when exactly one video scan finds SPS, PPS and
     * then a key frame. It returns 0xF for ADTS and 0x81 for AC-3. It returns -1 when a header
     * check fails or when both or neither video scans succeed.
     */
    public int mpegTSProbe(StreamBuffer.SBuffer buffer, int max_len) {
        int pos = 0;
        int sps = 0, pps = 0;
        int val = 0;
        boolean avcFound = false;
        boolean hevcFound = false;

        // Expect PUSI is set and a non-zero adaptation field control
        if ((buffer.getByte(1) & 0x40) == 0) {
            return -1;
        } else if (((buffer.getByte(3) >> 4) & 0x3) == 0) {
            return -1;
        }

        pos = 4;
        // Adaptation field
        if (((buffer.getByte(3) >> 4) & 0x3 & 0x2) > 0) { //  与0x2是否相同
            int adv = buffer.getByte(4);
            pos += adv + 1;
        }
        // PES Header
        val = (buffer.getByte(pos) << 16) | (buffer.getByte(pos + 1) << 8) | (buffer.getByte(pos + 2));
        if (val != 0x01) {
            LoggerUtil.e("pes start code: 0x" + Integer.toHexString(val));
            return -1;
        }
        val = buffer.getByte(pos + 3);
        int esPos;
        if (val != 0xBC      // program_stream_map
                && val != 0xBF      // private_stream_2
                && val != 0xF0      // ECM
                && val != 0xF1      // EMM
                && val != 0xFF      // program_stream_directory
                && val != 0xF2      // DSMCC
                && val != 0xF8) {   // H.222.1 type E
            esPos = pos + 8 + buffer.getByte(pos + 8) + 1;
        } else {
            LoggerUtil.w("there is frame not have header");
            esPos = pos + 6;
        }

        val = (buffer.getByte(esPos) << 24) |
                (buffer.getByte(esPos + 1) << 16) |
                (buffer.getByte(esPos + 2) << 8) |
                (buffer.getByte(esPos + 3));

        // The NAL scan starts at the PES payload, one byte later for a four-byte start code
        pos = esPos;
        if (val == 0x01) {
            pos++;
        } else if ((val >>> 8) != 0x01) {
            // Without a NAL start code the payload may be audio: ADTS begins with 0xFFF (for
            // example FF F1), while AC-3 and E-AC-3 begin with 0x0B77.
            if ((((val >> 24) & 0xFF) == 0xFF) && (((val >> 16) & 0xf0) == 0xf0)) {//audio 0xfffn的格式为adts格式
                return 0xf;
            }
            if ((((val >> 24) & 0xFF) == 0x0b) && (((val >> 16) & 0xff) == 0x77)) {//audio 0x0b77为ac3,eac3格式
                return 0x81;
            }
            LoggerUtil.w("cannot find start code: 0x" + buffer.getByte(esPos) + buffer.getByte(esPos + 1)
                    + buffer.getByte(esPos + 2) + buffer.getByte(esPos + 3));
            return -1;
        }

        // Both scans start here and stop once they pass 188 * 3 = 564 bytes beyond this point.
        int start = pos;
        while (pos < max_len - 4) {
            if (buffer.getByte(pos) == 0x00 && buffer.getByte(pos + 1) == 0x00 &&
                    buffer.getByte(pos + 2) == 0x01) {
                val = buffer.getByte(pos + 3);
                val &= 0x1F;//  0x1f取后5位

                if (val == 0x06 || val == 0x09) {
                    pos += 3;
                } else if (val == 0x07) {
                    sps = 1;
                } else if (val == 0x08) {
                    pps = 1;
                } else if (val <= 4 && (sps == 0 || pps == 0)) {
                    break;
                } else if (val == 0x05 && sps == 1 && pps == 1) {
                    avcFound = true; // H.264, IDR found
                    break;
                }
            }
            pos++;
            if (pos - start > 188 * 3) {
                break;
            }
        }

        // The HEVC scan restarts from the same offset with cleared flags, so a payload that
        // satisfies both scans yields -1.
        pos = start;
        val = 0;
        sps = 0;
        pps = 0;
        while (pos < max_len) {
            val = (val << 8) + buffer.getByte(pos);
            pos++;
            if ((val & 0xFFFFFF00) == 0x100) {
                // Same layout as in MpegtsParses: 39 is prefix SEI, 33 is SPS, 34 is PPS, and 19
                // to 21 are key frames.
                int nalType = (val & 0x7E) >> 1;
                if (nalType == 39) {    // Skip SEI
                    pos += 2;
                } else {
                    if (nalType <= 9 && (sps == 0 || pps == 0)) {
                        break;
                    }
                    if (nalType == 33) {
                        sps = 1;
                    } else if (nalType == 34) {
                        pps = 1;
                    } else if (nalType == 19 || nalType == 20 || nalType == 21) {
                        hevcFound = true; // HEVC, IDR found
                        break;
                    }
                }
            }
            if (pos - start > 188 * 3) {
                break;
            }
        }

        if (avcFound && !hevcFound) {
            return 27;
        }
        if (!avcFound && hevcFound) {
            return 36;
        }
        return -1;
    }
}
