/*
 * Inspects one MPEG-TS packet held at the start of an SBuffer and reports which elementary stream
 * type its PES payload carries. detectType skips the 4-byte TS header and any adaptation field,
 * checks the PES start code and skips the PES header. It then looks at the first payload bytes: an
 * ADTS or AC-3 sync word decides the type at once, while an Annex B start code leads to two scans,
 * one for H.264 and one for HEVC NAL units. The single lazily created instance keeps no state.
 */
package com.norvabex.qtp.tparser;

import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;

public class StreamTypeDetector {
    private static volatile StreamTypeDetector instance;
    private StreamTypeDetector() {
    }
    /**
     * Double-checked locking on the volatile field creates at most one instance.
     */
    public static StreamTypeDetector getInstance() {
        if (instance == null) {
            synchronized (StreamTypeDetector.class) {
                if (instance == null) {
                    instance = new StreamTypeDetector();
                }
            }
        }
        return instance;
    }

    // Returns the MPEG-TS stream type found in the packet's PES payload
    // (27 H.264, 36 HEVC, 15 ADTS AAC, 129 AC-3), or -1 if none is recognized.
    public int detectType(StreamBuffer.SBuffer buffer, int length) {
        int byteOffset = 4;

        if (length <= byteOffset) {
            return -1;
        }

        // Bit 0x40 of byte 1 is payload_unit_start_indicator. Only packets that start a PES packet
        // carry the header parsed below.
        if ((buffer.getByte(1) & 0x40) == 0) {
            return -1;
        }

        // Bits 4-5 of byte 3 are adaptation_field_control: 1 means payload only, 2 adaptation
        // field only, 3 both, and 0 is reserved.
        int adaptationFieldControl = (buffer.getByte(3) >> 4) & 3;

        if (adaptationFieldControl == 0) {
            return -1;
        }

        if ((adaptationFieldControl & 2) > 0) {
            // Byte 4 is the adaptation field length, which excludes its own byte, hence the +1. A
            // length of 7 moves the offset from 4 to 12.
            int i = buffer.getByte(4) + 1;
            byteOffset += i;
        }

        if (byteOffset + 3 >= length) {
            return -1;
        }

        int joinedByte_16 = buffer.getByte(byteOffset + 0) << 16;
        int joinedByte_8 = buffer.getByte(byteOffset + 1) << 8;
        int joinedByte_0 = buffer.getByte(byteOffset + 2);
        int payloadOffset;
        if (((joinedByte_16 | joinedByte_8) | joinedByte_0) == 1) {
            int header = buffer.getByte(byteOffset + 3);
            // PES packets with these stream ids have no optional header, so the payload follows
            // the six bytes of prefix, stream id and packet length.
            if (header == 0xbc || header == 0xbf || header == 0xf0 || header == 0xf1 || header == 0xff || header == 0xf2 || header == 0xf8) {
                Logger2.debug("there is frame not have header");
                payloadOffset = byteOffset + 6;
            } else {
                if (byteOffset + 8 >= length) {
                    return -1;
                }
                // Byte 8 of the PES packet is PES_header_data_length, and the payload starts after
                // those header bytes. A value of 5 puts the payload at byteOffset + 14.
                int pes_header_data_length = buffer.getByte(byteOffset + 8);
                payloadOffset = byteOffset + 8 + 1 + pes_header_data_length;
            }
        } else {
            Logger2.error("pes start code: 0x" + Integer.toHexString((joinedByte_16 | joinedByte_8) | joinedByte_0));
            return -1;
        }

        if (payloadOffset + 3 >= length) {
            return -1;
        }

        int byte0 = buffer.getByte(payloadOffset);
        int byte1 = buffer.getByte(payloadOffset + 1);
        int byte2 = buffer.getByte(payloadOffset + 2);
        int byte3 = buffer.getByte(payloadOffset + 3);
        // An Annex B start code, 00 00 01 or 00 00 00 01, means video NAL units follow.
        if (byte0 == 0 && byte1 == 0 && (byte2 == 1 || (byte2 == 0 && byte3 == 1))) {
            // scanning starts from the payload start code, one byte later for a four-byte payload start code
            byteOffset = payloadOffset;
            if (byte2 != 1) {
                byteOffset += 1;
            }
            int limit = byteOffset;
            boolean sps = false;
            boolean pps = false;
            boolean idr = false;

            label_h264_detect:
            for (; limit < length - 4; ++limit) {
                if (buffer.getByte(limit) == 0 && buffer.getByte(limit + 1) == 0 && buffer.getByte(limit + 2) == 1) {
                    // The low five bits of the byte after 00 00 01 give the H.264 NAL type. For
                    // example, 0x65 gives 5, an IDR slice, and 0x67 gives 7, an SPS.
                    int nalType = buffer.getByte(limit + 3) & 31;
                    if (nalType == 6 || nalType == 9) {
                        // skip SEI and access unit delimiter
                        limit += 3;
                    } else if (nalType <= 4 && (!sps || !pps)) {
                        // A slice of type 0-4 seen before both SPS and PPS ends the H.264 scan
                        // with idr still false.
                        break;
                    } else {
                        switch (nalType) {
                            // An IDR slice counts only when both SPS and PPS appeared earlier in
                            // the payload.
                            case 5:
                                if (sps && pps) {
                                    idr = true;
                                    break label_h264_detect;
                                }
                                break;
                            case 7:
                                sps = true;
                                break;
                            case 8:
                                pps = true;
                                break;
                        }
                    }
                }

                // The scan stops 564 bytes past its start even if nothing decisive was found.
                if (limit - byteOffset >= 564) {
                    break;
                }
            }

            // The HEVC scan restarts from the same offset with fresh SPS and PPS flags.
            sps = false;
            pps = false;
            int index2 = byteOffset;
            boolean hevc = false;
            int nalType = 0;

            label_h265_detect:
            for (; index2 < length; ++index2) {
                // The int keeps the last four bytes read. When its top three bytes are 00 00 01,
                // the low byte is the first NAL header byte: 00 00 01 42 gives 0x142, and type
                // (0x42 & 126) >> 1 = 33, an SPS.
                nalType = (nalType << 8) + buffer.getByte(index2);
                if ((nalType & -256) == 256) {
                    int type = (nalType & 126) >> 1;
                    // Type 39 is a prefix SEI, and the two bytes after it are skipped.
                    if (type == 39) {
                        index2 += 2;
                    } else if (type <= 9 && (!sps || !pps)) {
                        // A slice of type 0-9 before both SPS and PPS stops the HEVC scan.
                        break;
                    } else if (type == 33) {
                        sps = true;
                    } else if (type == 34) {
                        pps = true;
                    } else if (type == 19 || type == 20 || type == 21) {
                        // Types 19-21 (IDR_W_RADL, IDR_N_LP and CRA) set hevc whether or not SPS
                        // and PPS were seen.
                        hevc = true;
                        break label_h265_detect;
                    }
                }

                if (index2 - byteOffset >= 564) {
                    break;
                }
            }

            // Exactly one scan must succeed; if both or neither do, the type is reported as
            // unknown.
            if (idr && !hevc) {
                return 27;
            }
            if (!idr && hevc) {
                return 36;
            }
            return -1;
        } else if (byte0 == 0xff && (byte1 & 240) == 0xf0) {
            // 0xFF followed by a high nibble of 0xF is the 12-bit ADTS sync word.
            return 15;
        } else if (byte0 == 11 && byte1 == 0x77) {
            // 0x0B 0x77 is the AC-3 sync word.
            return 129;
        } else {
            Logger2.debug("cannot find start code: 0x" + byte0 + byte1 + byte2 + byte3);
            return -1;
        }
    }
}
