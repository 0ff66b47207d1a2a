/*
 * Reads and patches the sequence parameter set (SPS) of an H.264 byte stream held in a
 * StreamBuffer.SBuffer. parseFrameRate and rewriteSpsTiming scan for 00 00 01 start codes and copy
 * the first SPS NAL unit into a byte array. They pass that copy through AbsUtil.removeGuard and
 * then walk the SPS syntax bit by bit: one stores the picture size in width and height and returns
 * a halved frame-rate value, the other overwrites time_scale and writes the bytes back after
 * AbsUtil.addGuard. findIdrOffset separately locates the first IDR slice that follows both an SPS
 * and a PPS. All bit readers share one cursor, bitPosition, which each SPS walk resets to zero, so
 * interleaved walks on the same object would corrupt each other.
 */
package com.norvabex.qtp.tparser;

import com.norvabex.abs.util.AbsUtil;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;

public class H264Parser2 {

    /**
     * Declared volatile so the double-checked locking in getInstance sees a fully built object;
     * reset sets it back to null so the next getInstance creates a fresh parser with width and
     * height at -1.
     */
    private static volatile H264Parser2 instance = null;

    /**
     * A NAL header's low five bits give its type, and 7 marks an SPS.
     */
    private final static int spsNalType = 7;
    /**
     * Bit cursor counted from the most significant bit of data[0]: bit n lives in byte n/8 under
     * mask 0x80 >> (n % 8). Every reader, skipper and writeBits moves it.
     */
    private int bitPosition;
    /**
     * Stay -1 until parseSpsFrameRate reaches the picture-size fields; afterwards they hold the
     * coded size minus any cropping.
     */
    public int width = -1, height = -1;

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static H264Parser2 getInstance() {
        if (instance == null) {
            synchronized (H264Parser2.class) {
                if (instance == null) {
                    instance = new H264Parser2();
                }
            }
        }
        return instance;
    }

    /**
     * Skips one unsigned Exp-Golomb code by counting leading zero bits, bounded by both size and
     * the array length, then jumping over the terminating 1 and as many suffix bits as zeros; for
     * bits 00111 the cursor advances 2 and then 3, five bits in all.
     */
    private void skipExpGolomb(byte[] src, int size) {
        int leadingZeros = 0;

        while (bitPosition < size * 8 && bitPosition < src.length * 8
                && (src[bitPosition / 8] & (0x0080 >> (bitPosition % 8))) == 0) {
            leadingZeros++;
            bitPosition++;
        }
        bitPosition += 1 + leadingZeros; // 1: skip the leading 1
    }

    private int readSignedExpGolomb(byte[] src, int size) {
        int val = readExpGolomb(src, size);
        // For non-negative val this is 1 exactly when val is odd, so absVal becomes val rounded up
        // after halving.
        int sgn = ((double) val / 2.0 > val / 2) ? 1 : 0;

        int absVal = val / 2 + sgn;
        // Even codes map to negatives and odd codes to positives: 0 gives 0, 1 gives 1, 2 gives
        // -1, 3 gives 2, 4 gives -2.
        if (val % 2 == 0) {
            return -absVal;
        } else {
            return absVal;
        }
    }

    // flush the instance
    public void reset() {
        // Only clears the static reference; a caller still holding this object keeps using it and
        // its width and height.
        instance = null;
    }

    /**
     * Decodes an unsigned Exp-Golomb code: the count of leading zeros k, then k suffix bits, gives
     * 2^k - 1 + suffix. For bits 00110, k is 2 and the suffix 10 is 2, so the result is 3 + 2 = 5.
     * Bits beyond the array read as 0.
     */
    private int readExpGolomb(byte[] src, int size) {
        int leadingZeros = 0;

        while (bitPosition < size * 8 && bitPosition < src.length * 8
                && (src[bitPosition / 8] & (0x0080 >> (bitPosition % 8))) == 0) {
            leadingZeros++;
            bitPosition++;
        }
        bitPosition += 1; // leading one

        long dst = 0;
        for (int i = 0; i < leadingZeros; i++, bitPosition++) {

            dst = dst << 1;
            if (bitPosition < src.length * 8 && (src[bitPosition / 8] & (0x0080 >> (bitPosition % 8))) != 0) {
                dst += 1;
            }
        }
        dst = (1 << leadingZeros) - 1 + dst;
        return (int) dst;
    }

    int getHeight() {
        return height;
    }

    int getWidth() {
        return width;
    }

    /**
     * Rewrites time_scale inside the first SPS of buf and returns the same buffer object. An empty
     * buffer, or an SPS without a following start code to mark its end, leaves buf untouched.
     */
    StreamBuffer.SBuffer rewriteSpsTiming(StreamBuffer.SBuffer buf, float slowMotionSpeed) {
        int len = 0;
        if ((len = buf.getSize()) <= 0) {
            return buf;
        }

        int spsStart = 0, spsStop = 0;
        int tmpState = 0;

        for (int i = 0; i < len; i++) {
            // Sliding window of the last four bytes; older bytes fall off the top of the int as it
            // shifts.
            tmpState = (tmpState << 8) + buf.getByte(i);
            // Matches when the three bytes before index i are 00 00 01, so i is the NAL header
            // byte and spsStart points at the header rather than the start code.
            if ((tmpState & ~0x000000FF) == 0x00000100) {
                if (spsStart == 0) {
                    if ((tmpState & 0x1F) == spsNalType) {
                        spsStart = i;
                    }
                } else if (0 == spsStop) {
                    // Ends the SPS before the next start code: i-4 is the byte before 00 00 01,
                    // and a zero there belongs to a four-byte start code, so the end moves back
                    // one more. With a header at 24 and buf[20] == 0, spsStop becomes 19.
                    spsStop = buf.getByte(i - 4) == 0 ? i - 5 : i - 4;
                } else {
                    // A third start code ends the scan, since both bounds are already known.
                    break;
                }
            }
        }
        // Zero serves as "not found" because a header needs three start-code bytes before it and
        // so can't sit at index 0.
        if (0 != spsStart && 0 != spsStop) {
            // spsStop was the inclusive last byte; adding one makes it exclusive, so a header at 4
            // and an end of 19 give oldSpsLen 16.
            spsStop = spsStop + 1;
            int oldSpsLen = spsStop - spsStart;
            byte[] spsbuf = new byte[oldSpsLen];
            buf.readData(spsStart, spsbuf, 0, spsbuf.length);
            // The returned value becomes the size bound for the Exp-Golomb readers in
            // rewriteTiming and is handed back to addGuard.
            int address = AbsUtil.removeGuard(spsbuf);
            rewriteTiming(spsbuf, address, slowMotionSpeed);
            byte[] tmpNewSps = AbsUtil.addGuard(spsbuf, address);
            // When the re-guarded SPS keeps its length, it simply overwrites the old bytes in
            // place.
            if (oldSpsLen == tmpNewSps.length) {
                buf.writeData(tmpNewSps, 0, spsStart, tmpNewSps.length);
            } else {
                // Otherwise the bytes after the SPS are saved before the new SPS is written,
                // because a longer SPS would overwrite them; they are then written back right
                // after the new SPS.
                int afterSpsLen = len - spsStop;
                byte[] afterSpsBuf = new byte[afterSpsLen];
                buf.readData(spsStop,afterSpsBuf,0,afterSpsLen);
                buf.writeData(tmpNewSps,0,spsStart,tmpNewSps.length);
                buf.writeData(afterSpsBuf,0,spsStart+tmpNewSps.length, afterSpsLen);

            }
        }
        return buf;
    }

    /**
     * Returns the index just past the header byte of the first IDR slice (type 5) reached after
     * both an SPS and a PPS. It returns -1 when a slice type 4 or lower, or type 0, appears first,
     * when nothing qualifies within the scan window, or when buf is null or too short.
     */
    int findIdrOffset(StreamBuffer.SBuffer buf, int startOffset, int startCodeScanLength) {
        int validateNalSequence = 0b000;
        final int searchLimit = 564; // maximum number of bytes scanned from the start offset
        if (null == buf || buf.getSize() < startCodeScanLength) {
            Logger2.error("sBuffer error");
            return -1;
        }
        // Stopping four bytes short keeps the reads at i+1 to i+3 inside startCodeScanLength.
        for (int i = startOffset; i < startCodeScanLength - 4; i++) {

            if (buf.getByte(i) == 0x00 && buf.getByte(i + 1) == 0x00 && buf.getByte(i + 2) == 0x01) {
                // start-code found, which NAL does it belong to?
                int nalType = (buf.getByte(i + 3)) & 0x1f;
                if (nalType == 6 || nalType == 9) { // SEI and AUD
                    // Jumps over the start code and header; the loop's own increment then lands on
                    // the first payload byte.
                    i += 3;
                } else {
                    // Bit 0b001 records an SPS and 0b010 a PPS, in either order; 0b011 means both
                    // have been seen.
                    if (nalType <= 4 && validateNalSequence != 0b011) {
                        return -1;
                    }
                    if (nalType == 7) {
                        // SPS
                        validateNalSequence |= 0b001;
                    } else if (nalType == 8) {
                        // PPS
                        validateNalSequence |= 0b010;
                    } else if (nalType == 5 && validateNalSequence == 0b011) {
                        // IDR slice
                        return i + 4;
                    }
                }
            }
            // Caps the search at 564 bytes past startOffset even if startCodeScanLength is larger:
            // from offset 100 the last index tried is 664.
            if ((i - startOffset) >= searchLimit) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Finds the first SPS the same way as rewriteSpsTiming. It returns -2 when no SPS bounded by a
     * later start code is found, -1 for a bad buffer, and otherwise the result of
     * parseSpsFrameRate, which also sets width and height.
     */
    int parseFrameRate(StreamBuffer.SBuffer buf, int startOffset, int startCodeScanLength) {
        int state = 0;
        int startOfSps = 0;
        int lengthOfSps = 0;
        if (null == buf || buf.getSize() < startCodeScanLength) {
            Logger2.error("ERROR PROCESS");
            return -1;
        }
        for (int i = startOffset; i < startCodeScanLength; i++) {
            state = (state << 8) + buf.getByte(i);
            if ((state & 0xFFFFFF00) == 0x00000100) {
                if (0 == startOfSps) {
                    if ((state & 0x1f) == spsNalType) {
                        startOfSps = i;
                    }
                } else if (0 == lengthOfSps) {
                    // Despite its name this holds the inclusive end index, worked out as in
                    // rewriteSpsTiming.
                    lengthOfSps = buf.getByte(i - 4) == 0 ? i - 5 : i - 4;
                } else {
                    break;
                }
            }
        }
        if (0 != startOfSps && 0 != lengthOfSps) {
            // The end becomes exclusive, so the array length below is the SPS byte count.
            lengthOfSps++;
            byte[] mSps = new byte[lengthOfSps - startOfSps];
            buf.readData(startOfSps, mSps, 0, mSps.length);
            // removeGuard's return value becomes the size bound for the Exp-Golomb reads; readBits
            // is bounded by the array length instead.
            return parseSpsFrameRate(mSps, AbsUtil.removeGuard(mSps));
        } else {
            return -2;
        }
    }

    /**
     * Walks the SPS syntax only to move the cursor to timing_info, then replaces time_scale with
     * time_scale * slowMotionSpeed. It returns silently on a non-SPS header or an out-of-range
     * cycle count, and makes no change when VUI or timing info is absent.
     */
    private void rewriteTiming(byte[] data, int length, float slowMotionSpeed) {
        int profile_idc;
        int chroma_format_idc;

        bitPosition = 0;
        // The first three bits are forbidden_zero_bit and nal_ref_idc; the next five are the NAL
        // type.
        skipBits(3);
        int t = readBits(5, data);
        if (t != 0x07) {                // not sps
            return;
        }
        profile_idc = readBits(8, data);      // profile

        skipBits(16);                         // constraint flags and level
        skipExpGolomb(data, length);          // sps id

        // These H.264 profiles carry chroma_format_idc, bit depths and optional scaling matrices,
        // which must be consumed to reach the later fields.
        if (   profile_idc == 100 || profile_idc == 110 ||
                profile_idc == 122 || profile_idc == 144 ||
                profile_idc == 244 || profile_idc == 44 ||
                profile_idc == 83 || profile_idc == 86 ||
                profile_idc == 118 || profile_idc == 128 ||
                profile_idc == 138 || profile_idc == 139 ||
                profile_idc == 134 || profile_idc == 135) {
            chroma_format_idc = readExpGolomb(data, length);
            if (chroma_format_idc == 3) {
                /* residual_color_transform_flag */
                skipBits(1);
            }

            /* bit_depth_luma_minus8 */
            skipExpGolomb(data, length);
            /* bit_depth_chroma_minus8 */
            skipExpGolomb(data, length);

            /* qpprime_y_zero_transform_bypass_flag */
            skipBits(1);

            int seq_scaling_matrix_present_flag = readBits(1, data);

            // the scaling lists are skipped
            int[] scalingListPresent = new int[12];
            if (seq_scaling_matrix_present_flag != 0) {
                // Eight lists are present, or twelve for chroma_format_idc 3. The first six are
                // 4x4 (16 entries) and the rest 8x8 (64 entries).
                for (int i = 0; i < ((chroma_format_idc != 3) ? 8 : 12); i++) {
                    scalingListPresent[i] = readBits(1, data);
                    if (scalingListPresent[i] != 0) {
                        skipScalingList(data, length, i < 6 ? 16 : 64);
                    }
                }
            }
        }
        /* log2_max_frame_num_minus4 */
        skipExpGolomb(data, length);

        /* pic_order_cnt_type */
        int pic_order_cnt_type = readExpGolomb(data, length);
        if (pic_order_cnt_type == 0) {
            skipExpGolomb(data, length);
        } else if (pic_order_cnt_type == 1) {
            /* delta_pic_order_always_zero_flag */
            skipBits(1);
            /* offset_for_non_ref_pic */
            skipExpGolomb(data, length);
            /* offset_for_top_to_bottom_field */
            skipExpGolomb(data, length);

            // The range check bounds the array allocation below; a value outside 0..255 ends the
            // rewrite with no change.
            int num_ref_frames_in_pic_order_cnt_cycle = readExpGolomb(data, length);
            if (num_ref_frames_in_pic_order_cnt_cycle < 0 || num_ref_frames_in_pic_order_cnt_cycle > 255) {
                return;
            }

            // The offsets are read only to move the cursor past them.
            int[] offsetRef = new int[num_ref_frames_in_pic_order_cnt_cycle];
            for (int i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; i++) {
                offsetRef[i] = readSignedExpGolomb(data, length);
            }
        }

        /* num_ref_frames */
        skipExpGolomb(data, length);

        /* gaps_in_frame_num_value_allowed_flag */
        skipBits(1);

        /* pic_width_in_mbs_minus1 */
        int pic_width_in_mbs_minus1 = readExpGolomb(data, length);

        /* pic_height_in_map_units_minus1 */
        int pic_height_in_map_units_minus1 = readExpGolomb(data, length);

        /* frame_mbs_only_flag */
        int frame_mbs_only_flag = readBits(1, data);

        if (frame_mbs_only_flag == 0) {
            /* mb_adaptive_frame_field_flag */
            skipBits(1);
        }

        /* direct_8x8_inference_flag */
        skipBits(1);
        /* frame_cropping_flag */
        int frame_crop_left_offset = 0;
        int frame_crop_right_offset = 0;
        int frame_crop_top_offset = 0;
        int frame_crop_bottom_offset = 0;
        int frame_cropping_flag = readBits(1, data);

        if (frame_cropping_flag != 0) {
            // The crop offsets are read only to advance the cursor; this walk doesn't compute a
            // size.
            frame_crop_left_offset = readExpGolomb(data, length);
            frame_crop_right_offset = readExpGolomb(data, length);
            frame_crop_top_offset = readExpGolomb(data, length);
            frame_crop_bottom_offset = readExpGolomb(data, length);
        }
        /* vui_parameters_present_flag */
        int vui_parameters_present_flag = readBits(1, data);

        if (vui_parameters_present_flag != 0) {
            /* aspect_ratio_info_present_flag */
            int aspect_ratio_info_present_flag = readBits(1, data);
            if (aspect_ratio_info_present_flag != 0) {
                int aspect_ratio_idc = readBits(8, data);
                // An aspect_ratio_idc of 255 means explicit 16-bit sar_width and sar_height
                // follow, hence 32 bits.
                if (aspect_ratio_idc == 255) {
                    /* sar_width and sar_height */
                    readBits(32, data);
                }
            }

            /* overscan_info_present_flag */
            int overscan_info_present_flag = readBits(1, data);

            if (overscan_info_present_flag != 0) {
                /* overscan_appropriate_flag */
                skipBits(1);
            }

            /* video_signal_type_present_flag */
            int video_signal_type_present_flag = readBits(1, data);

            if (video_signal_type_present_flag != 0) {
                /* video_format and video_full_range_flag */
                skipBits(4);
                int colour_description_present_flag = readBits(1, data);

                if (colour_description_present_flag != 0) {
                    /* colour_primaries, transfer_characteristics, matrix_coefficients */
                    skipBits(24);
                }
            }

            /* chroma_loc_info_present_flag */
            int chroma_loc_info_present_flag = readBits(1, data);

            if (chroma_loc_info_present_flag != 0) {
                /* chroma_sample_loc_type_top_field */
                skipExpGolomb(data, length);
                /* chroma_sample_loc_type_bottom_field */
                skipExpGolomb(data, length);
            }

            /* timing_info_present_flag */
            int timing_info_present_flag = readBits(1, data);

            if (timing_info_present_flag != 0) {
                // readBits returns an int, so a 32-bit field with its top bit set comes back
                // negative.
                int num_units_in_tick = readBits(32, data);
                int time_scale = readBits(32, data);

                // overwrite the time_scale bits just read
                if (bitPosition <= data.length * 8) {
                    // The cursor now sits just past time_scale, and writeBits steps backwards over
                    // exactly those 32 bits. The float product is truncated by the cast: 60000 at
                    // speed 0.25 becomes 15000.
                    writeBits(32, data, (int)(time_scale * slowMotionSpeed));
                }
            }
        }
    }

    /**
     * Returns (time_scale / num_units_in_tick) / 2 using integer division, 0 when timing info is
     * missing or num_units_in_tick is zero, or -1 on a non-SPS header or bad cycle count.
     * chroma_format_idc defaults to 1 for profiles that omit it.
     */
    private int parseSpsFrameRate(byte[] data, int offset) {
        int profile_idc;
        int timeScale = 0;
        int chroma_format_idc = 1;
        bitPosition = 0;

        skipBits(3);
        int t = readBits(5, data);
        if (t != 0x07) {
            return -1;
        }
        profile_idc = readBits(8, data);
        skipBits(16);                      // constraint flags and level
        skipExpGolomb(data, offset);       // sps id

        if (   profile_idc == 100 || profile_idc == 110 ||
                profile_idc == 122 || profile_idc == 144 ||
                profile_idc == 244 || profile_idc == 44 ||
                profile_idc == 83 || profile_idc == 86 ||
                profile_idc == 118 || profile_idc == 128 ||
                profile_idc == 138 || profile_idc == 139 ||
                profile_idc == 134 || profile_idc == 135) {
            chroma_format_idc = readExpGolomb(data, offset);
            if (chroma_format_idc == 3) {
                /* residual_color_transform_flag */
                skipBits(1);
            }

            /* bit_depth_luma_minus8 */
            skipExpGolomb(data, offset);
            /* bit_depth_chroma_minus8 */
            skipExpGolomb(data, offset);

            /* qpprime_y_zero_transform_bypass_flag */
            skipBits(1);

            int seq_scaling_matrix_present_flag = readBits(1, data);

            // the scaling lists are skipped
            int[] scalingListPresent = new int[12];
            if (seq_scaling_matrix_present_flag != 0) {
                for (int i = 0; i < ((chroma_format_idc != 3) ? 8 : 12); i++) {
                    scalingListPresent[i] = readBits(1, data);
                    if (scalingListPresent[i] != 0) {
                        skipScalingList(data, offset, i < 6 ? 16 : 64);
                    }
                }
            }
        }
        /* log2_max_frame_num_minus4 */
        skipExpGolomb(data, offset);

        /* pic_order_cnt_type */
        int pic_order_cnt_type = readExpGolomb(data, offset);

        if (pic_order_cnt_type == 0) {
            skipExpGolomb(data, offset);
        } else if (pic_order_cnt_type == 1) {
            /* delta_pic_order_always_zero_flag */
            skipBits(1);
            /* offset_for_non_ref_pic */
            skipExpGolomb(data, offset);
            /* offset_for_top_to_bottom_field */
            skipExpGolomb(data, offset);

            int num_ref_frames_in_pic_order_cnt_cycle = readExpGolomb(data, offset);
            if (num_ref_frames_in_pic_order_cnt_cycle < 0 || num_ref_frames_in_pic_order_cnt_cycle > 255) {
                return -1;
            }

            int[] offsetRef = new int[num_ref_frames_in_pic_order_cnt_cycle];
            for (int i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; i++) {
                offsetRef[i] = readSignedExpGolomb(data, offset);
            }
        }

        /* num_ref_frames */
        skipExpGolomb(data, offset);

        /* gaps_in_frame_num_value_allowed_flag */
        skipBits(1);

        /* pic_width_in_mbs_minus1 */
        int pic_width_in_mbs_minus1 = readExpGolomb(data, offset);

        /* pic_height_in_map_units_minus1 */
        int pic_height_in_map_units_minus1 = readExpGolomb(data, offset);
        // Sizes come in 16-pixel macroblocks: a pic_width_in_mbs_minus1 of 119 gives 1920.
        width = (pic_width_in_mbs_minus1 + 1) * 16;
        height = (pic_height_in_map_units_minus1 + 1) * 16;
        /* frame_mbs_only_flag */
        int frame_mbs_only_flag = readBits(1, data);
        // With frame_mbs_only_flag 0, map units are field pairs, so the height doubles; 67 becomes
        // 68 * 16 * 2 = 2176.
        height *= 2 - frame_mbs_only_flag;

        if (frame_mbs_only_flag == 0) {
            /* mb_adaptive_frame_field_flag */
            skipBits(1);
        }

        /* direct_8x8_inference_flag */
        skipBits(1);
        int frame_crop_left_offset = 0;
        int frame_crop_right_offset = 0;
        int frame_crop_top_offset = 0;
        int frame_crop_bottom_offset = 0;
        // These defaults stand when chroma_format_idc is 0; the branch below replaces them for the
        // other formats.
        int cropUnitX = 1, cropUnitY = 2 - frame_mbs_only_flag;

        /* frame_cropping_flag */
        int frame_cropping_flag = readBits(1, data);

        if (frame_cropping_flag != 0) {
            frame_crop_left_offset = readExpGolomb(data, offset);
            frame_crop_right_offset = readExpGolomb(data, offset);
            frame_crop_top_offset = readExpGolomb(data, offset);
            frame_crop_bottom_offset = readExpGolomb(data, offset);
            // Crop steps per chroma format: format 1 uses 2 across and 2*(2-flag) down, format 2
            // uses 2 and 2-flag, and any other value uses 1 and 2-flag.
            if (chroma_format_idc != 0) {
                if (chroma_format_idc == 1) {
                    cropUnitX = 2;
                    cropUnitY = 2 * (2 - frame_mbs_only_flag);
                } else if (chroma_format_idc == 2) {
                    cropUnitX = 2;
                    cropUnitY = 2 - frame_mbs_only_flag;
                } else {
                    cropUnitX = 1;
                    cropUnitY = 2 - frame_mbs_only_flag;
                }
            }
            width = width - cropUnitX * (frame_crop_left_offset + frame_crop_right_offset);
            // For 1080p, a height of 1088 with a bottom offset of 4 and a vertical unit of 2 gives
            // 1080.
            height = height - cropUnitY * (frame_crop_bottom_offset + frame_crop_top_offset);

        }
        /* vui_parameters_present_flag */
        int vui_parameters_present_flag = readBits(1, data);

        if (vui_parameters_present_flag != 0) {
            /* aspect_ratio_info_present_flag */
            int aspect_ratio_info_present_flag = readBits(1, data);
            if (aspect_ratio_info_present_flag != 0) {
                int aspect_ratio_idc = readBits(8, data);
                if (aspect_ratio_idc == 255) {
                    /* sar_width and sar_height */
                    readBits(32, data);
                }
            }

            /* overscan_info_present_flag */
            int overscan_info_present_flag = readBits(1, data);

            if (overscan_info_present_flag != 0) {
                /* overscan_appropriate_flag */
                skipBits(1);
            }

            /* video_signal_type_present_flag */
            int video_signal_type_present_flag = readBits(1, data);

            if (video_signal_type_present_flag != 0) {
                /* video_format and video_full_range_flag */
                skipBits(4);
                int colour_description_present_flag = readBits(1, data);

                if (colour_description_present_flag != 0) {
                    /* colour_primaries, transfer_characteristics, matrix_coefficients */
                    skipBits(24);
                }
            }

            /* chroma_loc_info_present_flag */
            int chroma_loc_info_present_flag = readBits(1, data);

            if (chroma_loc_info_present_flag != 0) {
                /* chroma_sample_loc_type_top_field */
                skipExpGolomb(data, offset);
                /* chroma_sample_loc_type_bottom_field */
                skipExpGolomb(data, offset);
            }

            /* timing_info_present_flag */
            int timing_info_present_flag = readBits(1, data);

            if (timing_info_present_flag != 0) {
                int num_units_in_tick = readBits(32, data);
                int time_scale = readBits(32, data);

                /* fixed_frame_rate_flag */
                readBits(1, data);
                // The guard leaves timeScale at 0 rather than dividing by zero.
                if (num_units_in_tick != 0) {
                    int frameRate = time_scale / num_units_in_tick;
                    // Both divisions truncate: time_scale 60000 over 1001 gives 59, and halving
                    // gives 29.
                    timeScale = frameRate / 2;
                }
            }
        }

        return timeScale;
    }


    /**
     * Reads n bits most significant first into an int. Bits past the array count as 0, but the
     * cursor still advances.
     */
    private int readBits(int n, byte[] data) {
        int result = 0;
        for (int i = 0; i < n; i++) {
            result <<= 1;
            if (bitPosition < data.length * 8 && (data[bitPosition / 8] & (0x0080 >> (bitPosition % 8))) != 0) {
                result++;
            }
            bitPosition++;
        }
        return result;
    }

    // writes n bits backwards, ending at the current bit position
    private void writeBits(int n, byte[] data, int bitData) {
        // Bit i of bitData, starting from its least significant, goes one position further back
        // each time. This leaves the field in the same most-significant-first order readBits uses,
        // with the cursor at the field's start.
        for (int i = 0; i < n; i++) {
            bitPosition--;
            if (((bitData >> i) & 1) == 1) {
                data[bitPosition / 8] |= (0x0080 >> (bitPosition % 8));
            } else {
                // 0xFF minus the single-bit mask clears just that bit and keeps the other seven.
                data[bitPosition / 8] &= (0x00FF - (0x0080 >> (bitPosition % 8)));
            }
        }
    }

    /**
     * There's no bounds check; reads past the end then return zeros.
     */
    private void skipBits(int n) {
        bitPosition += n;
    }

    /**
     * Consumes one scaling list without storing it. Once nextScale reaches 0 no more deltas are
     * read: lastScale 8 with a delta of -8 gives (8 - 8 + 256) % 256 = 0, and every remaining
     * entry reads nothing.
     */
    private void skipScalingList(byte[] data, int length, int size) {
        int lastScale = 8, nextScale = 8;
        for (int j = 0; j < size; j++) {
            if (nextScale != 0) {
                int deltaScale = readSignedExpGolomb(data, length);
                nextScale = (lastScale + deltaScale + 256) % 256;
            }
            lastScale = (nextScale == 0) ? lastScale : nextScale;
        }
    }
}
