/*
 * Pulls the displayed picture size and frame rate out of an H.264 sequence parameter set (SPS)
 * held in a cached byte range, and finds where the first IDR slice begins. parseFromBuffer scans
 * for the SPS between two start codes, copies it into an array and hands it to parseSps. parseSps
 * walks the syntax in order with the bit-cursor helpers, writes width and height into fields that
 * getWidth and getHeight return later, and returns the frame rate. Callers share one object from
 * getInstance. The bit cursor is an instance field, so parseSps holds the instance lock.
 * findIdrStart reads no fields.
 */
package app.media.sample;

import video.nal.NalUtil;
import video.cache.VideoCache;
import app.log.Logger2;

public class AvcSpsParser {
    /**
     * Created lazily by getInstance; volatile so that the unlocked null test in the double-checked
     * pattern sees a fully constructed object.
     */
    private static volatile AvcSpsParser instance = null;
    /**
     * Stays -1 until a parse reaches the size fields. A parse that returns -1 at the NAL type or
     * cycle-count check leaves the values from the previous call.
     */
    public int width = -1;     // pic_width (finally displayed)
    public int height = -1;    // pic_height (finally displayed)
    /**
     * Bit cursor shared by all read and skip helpers. parseSps resets it to 0 at the start, which
     * is why that method is synchronized on the shared instance.
     */
    private int bitPos;

    /**
     * Bits are counted from the most significant bit of byte 0; e.g. pos 9 is bit 6 (mask 0x40) of
     * data[1]. Positions outside the array read as 0, so reading past the end yields zero bits
     * rather than an exception.
     */
    private int bitAt(int pos, byte[] data) {
        if (pos < 0 || pos / 8 >= data.length) {
            return 0;
        }
        return (data[pos / 8] >> (7 - (pos % 8))) & 1;
    }

    /**
     * Reads n bits, most significant first, and advances bitPos by n; e.g. bits 1,0,1 give 5. With
     * n = 32 and a leading 1, the int result is negative.
     */
    private int readBits(int n, byte[] data) {
        int v = 0;
        for (int i = 0; i < n; i++) {
            v <<= 1;
            if (bitAt(bitPos, data) != 0) {
                v++;
            }
            bitPos++;
        }
        return v;
    }

    private void skipBits(int n) {
        bitPos += n;
    }

    /**
     * Decodes ue(v). It counts zero bits up to the first 1, stopping at length*8, steps over that
     * 1, reads the same number of suffix bits and adds 2^bits - 1. Example: 00111 has 2 zeros and
     * suffix 11 = 3, so 3 + 4 - 1 = 6; a lone 1 gives 0.
     */
    private int readUnsignedExpGolomb(byte[] data, int length) {
        int bits = 0;
        while (bitPos < length * 8
                && bitAt(bitPos, data) == 0) {
            bits++;
            bitPos++;
        }
        bitPos++;

        long v = 0;
        for (int i = 0; i < bits; i++) {
            v <<= 1;
            if (bitAt(bitPos, data) != 0) {
                v++;
            }
            bitPos++;
        }
        return (int) (v + (1 << bits) - 1);
    }

    /**
     * Moves past one ue(v) or se(v) code without computing it: after the zero prefix it jumps over
     * the 1 and the same number of suffix bits.
     */
    private void skipExpGolomb(byte[] data, int length) {
        int bits = 0;
        while (bitPos < length * 8
                && bitAt(bitPos, data) == 0) {
            bits++;
            bitPos++;
        }
        bitPos = bitPos + 1 + bits;
    }

    /**
     * Maps codeNum k to a signed value. The magnitude is ceil(k/2), positive for odd k and
     * negative for even k. Traced: 0 -> 0, 1 -> 1, 2 -> -1, 3 -> 2, 4 -> -2.
     */
    private int readSignedExpGolomb( byte[] data, int length) {
        int codeNum = readUnsignedExpGolomb(data,length);
        double value = codeNum;
        value = (int) (value / 2) + ((value % 2 > 0) ? 1 : 0);
        int keyFrameLength = (codeNum % 2 == 0) ? (int) (-value) : (int) (value);
        return keyFrameLength;
    }

    /**
     * Walks a list of size entries only to advance bitPos. A delta is read while nextScale is
     * non-zero; once a delta drives nextScale to 0, the remaining entries consume no bits.
     * Example: lastScale 8 and delta -8 give (8 - 8 + 256) % 256 = 0, so later entries repeat
     * lastScale and read nothing.
     */
    private void skipScalingList(byte[] data, int length, int size) {
        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < size; j++) {
            if (nextScale != 0) {
                int delta_scale = readSignedExpGolomb(data, length);
                nextScale = (lastScale + delta_scale + 256) % 256;
            }
            lastScale = (nextScale == 0) ? lastScale : nextScale;
        }
    }

    /**
     * sps starts at the one-byte NAL header, and length only bounds the Exp-Golomb zero-prefix
     * scans. Returns -1 when the header type is not 7 or the pic-order cycle count is outside
     * 0..255. Otherwise it returns the VUI-derived frame rate, or 0 when no timing info is
     * present.
     */
    private synchronized int parseSps(byte[] sps, int length) {
        bitPos = 0;
        int fps = 0;
        // Skips forbidden_zero_bit and the two nal_ref_idc bits that precede the 5-bit type.
        skipBits(3);
        int nalType = readBits(5, sps);
        if (nalType != 7) return -1;
        int profile_idc = readBits(8, sps);
        skipBits(16);  // constraint flags, reserved bits and level_idc
        skipExpGolomb(sps, length);  // seq_parameter_set_id

        // Profiles outside the list below carry no chroma_format_idc, so 1 is assumed; the crop
        // units further down depend on this value.
        int chroma_format_idc = 1;
        if (profile_idc == 100 || profile_idc == 110 ||
                profile_idc == 122 || profile_idc == 144 ||
                profile_idc == 244 || profile_idc == 44 ||
                profile_idc == 83 || profile_idc == 86 ||
                profile_idc == 118 || profile_idc == 128 ||
                profile_idc == 138 || profile_idc == 139 ||
                profile_idc == 134 || profile_idc == 135) {
            chroma_format_idc = readUnsignedExpGolomb(sps, length);
            if (chroma_format_idc == 3)
                skipBits(1);  // separate_colour_plane_flag
            skipExpGolomb(sps, length);  // bit_depth_luma_minus8
            skipExpGolomb(sps, length);  // bit_depth_chroma_minus8
            skipBits(1);  // qpprime_y_zero_transform_bypass_flag
            int seq_scaling_matrix_present_flag =  readBits(1, sps);

            // the presence flags are read, the scaling lists themselves are skipped
            int[] seq_scaling_list_present_flag = new int[12];
            if (seq_scaling_matrix_present_flag != 0) {
                // Eight presence flags are read, or twelve when chroma_format_idc is 3. Lists 0 to
                // 5 hold 16 coefficients and the rest hold 64.
                for (int i = 0; i < ((chroma_format_idc != 3) ? 8 : 12); i++) {
                    seq_scaling_list_present_flag[i] = readBits(1, sps);
                    if (seq_scaling_list_present_flag[i] != 0)
                        skipScalingList(sps, length, i < 6 ? 16 : 64);
                }
            }
        }

        skipExpGolomb(sps, length);  // log2_max_frame_num_minus4
        // Type 0 carries one more ue field, type 1 a variable-length list, and any other type
        // nothing before num_ref_frames.
        int pic_order_cnt_type = readUnsignedExpGolomb(sps, length);
        if (pic_order_cnt_type == 0) {
            skipExpGolomb(sps, length);  // log2_max_pic_order_cnt_lsb_minus4
        } else if (pic_order_cnt_type == 1) {
            skipBits(1);  // delta_pic_order_always_zero_flag
            skipExpGolomb(sps, length);  // offset_for_non_ref_pic
            skipExpGolomb(sps, length);  // offset_for_top_to_bottom_field
            int num_ref_frames_in_pic_order_cnt_cycle = readUnsignedExpGolomb(sps, length);
            // The count is limited to 0..255 before it sizes the array; reading the signed offsets
            // moves bitPos past the list.
            if (num_ref_frames_in_pic_order_cnt_cycle < 0 || num_ref_frames_in_pic_order_cnt_cycle > 255)
                return -1;
            int[] offset_for_ref_frame = new int[num_ref_frames_in_pic_order_cnt_cycle];
            for (int i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; i++)
                offset_for_ref_frame[i] = readSignedExpGolomb(sps, length);
        }

        skipExpGolomb(sps, length);  // num_ref_frames
        skipBits(1);  // gaps_in_frame_num_value_allowed_flag
        int pic_width_in_mbs_minus_1 = readUnsignedExpGolomb(sps, length);
        // The size comes in 16-pixel macroblocks; e.g. pic_width_in_mbs_minus_1 = 119 gives 1920.
        this.width = (pic_width_in_mbs_minus_1 + 1) * 16;
        int pic_height_in_map_units_minus_1 = readUnsignedExpGolomb(sps, length);
        int frame_mbs_only_flag = readBits(1, sps);
        // With frame_mbs_only_flag 0 each map unit is a field pair, which doubles the height.
        // Example: 67 with flag 1 gives 1 * 68 * 16 = 1088.
        this.height = (2 - frame_mbs_only_flag) * (pic_height_in_map_units_minus_1 + 1) * 16;
        if (frame_mbs_only_flag == 0) {
            skipBits(1);  // mb_adaptive_frame_field_flag
        }
        skipBits(1);  // direct_8x8_inference_flag

        //cut
        int pic_crop_flag = readBits(1, sps);
        if (pic_crop_flag != 0) {
            int pic_crop_rect_left_offset = readUnsignedExpGolomb(sps, length);
            int pic_crop_rect_right_offset = readUnsignedExpGolomb(sps, length);
            int pic_crop_rect_top_offset = readUnsignedExpGolomb(sps, length);
            int pic_crop_rect_bottom_offset = readUnsignedExpGolomb(sps, length);
            // Crop offsets count in units that depend on chroma format. For chroma_format_idc 1
            // with frame_mbs_only_flag 1 the units are 2 by 2, so a bottom offset of 4 trims 8
            // rows and 1088 becomes 1080. For 0 and 3 the horizontal unit stays 1.
            int crop_unit_x, crop_unit_y;
            if (chroma_format_idc == 0) {
                crop_unit_x = 1;
                crop_unit_y = 2 - frame_mbs_only_flag;
            } else {
                crop_unit_x = 1;
                crop_unit_y = 2 - frame_mbs_only_flag;
                if (chroma_format_idc == 1) {
                    crop_unit_x = 2;
                    crop_unit_y = 2 * (2 - frame_mbs_only_flag);
                } else if (chroma_format_idc == 2) {
                    crop_unit_x = 2;
                    crop_unit_y = (2 - frame_mbs_only_flag);
                }
            }
            this.width -= crop_unit_x * (pic_crop_rect_left_offset + pic_crop_rect_right_offset);
            this.height -= crop_unit_y * (pic_crop_rect_top_offset + pic_crop_rect_bottom_offset);
        }

        int vui_parameters_present_flag = readBits(1, sps);
        if (vui_parameters_present_flag != 0) {
            int aspect_ratio_info_present_flag = readBits(1, sps);
            if (aspect_ratio_info_present_flag != 0) {
                int aspect_ratio_idc = readBits(8, sps);
                if (aspect_ratio_idc == 255) {
                    readBits(32, sps);  // sar_width, sar_height
                }
            }
            int overscan_info_present_flag = readBits(1, sps);
            if (overscan_info_present_flag != 0) {
                skipBits(1);  // overscan_appropriate_flag
            }
            int video_signal_type_present_flag = readBits(1, sps);
            if (video_signal_type_present_flag != 0) {
                skipBits(4);  // video_format, video_full_range_flag
                int colour_description_present_flag = readBits(1, sps);
                if (colour_description_present_flag != 0) {
                    skipBits(24);  // colour_primaries, transfer_characteristics, matrix_coefficients
                }
            }
            int chroma_loc_info_present_flag = readBits(1, sps);
            if (chroma_loc_info_present_flag != 0) {
                skipExpGolomb(sps, length);  // chroma_sample_loc_type_top_field
                skipExpGolomb(sps, length);  // chroma_sample_loc_type_bottom_field
            }
            int timing_info_present_flag = readBits(1, sps);
            if (timing_info_present_flag != 0) {
                int num_units_in_tick = readBits(32, sps);
                int time_scale = readBits(32, sps);
                readBits(1, sps);  // fixed_frame_rate_flag
                // Integer division, then halving: time_scale 50 over num_units_in_tick 1 gives 25,
                // and 60000 over 1001 gives 59 / 2 = 29. A zero tick count leaves fps at 0.
                if (num_units_in_tick != 0)
                    fps = (time_scale / num_units_in_tick) / 2;
            }
        }
        return fps;

    }

    /**
     * The lock is taken only while instance is still null. The second test inside it stops two
     * callers that raced past the first test from both constructing an object.
     */
    public static AvcSpsParser getInstance() {
        if (instance == null) {
            synchronized (AvcSpsParser.class) {
                if(instance == null) {
                    instance = new AvcSpsParser();
                }
            }
        }
        return instance;
    }

    /**
     * Scans [bestStart, bestEnd) for the first start code whose header has type 7 and for the next
     * start code after it, then copies the bytes between them and parses them. Returns -1 for a
     * null or short buffer, -2 when no start or no end was found in range, and otherwise the
     * parseSps result.
     */
    int parseFromBuffer(VideoCache.CacheBuffer sBuffer, int bestStart, int bestEnd) {
        if (sBuffer == null || sBuffer.getLength() < bestEnd) {
            Logger2.error("ERROR PROCESS");
            return -1;
        }
        int cur = 0;
        int i = 0;

        int startPos = 0;
        int endPos = 0;

        for (i = bestStart; i < bestEnd; i++) {
            int d = sBuffer.getByte(i);
            // cur holds the last four bytes, the newest lowest. Masking off the newest byte and
            // comparing with 0x100 tests for 00 00 01 just before byte i, so i is the NAL header
            // byte and cur & 0x1f is its type.
            cur = (cur << 8) + d;
            if ((cur & 0xffffff00) == 0x100) {// found nal_unit start 00 00 01
                if (startPos == 0) {
                    if ((cur & 0x1f) == 0x7) { // sps
                        int nalTypeStart = i;
                        // The copy begins at the header byte itself, which parseSps reads first to
                        // check the type.
                        startPos = nalTypeStart;   //RbspOffset
                    }
                } else {
                    if (endPos == 0) {
                        // The new start code occupies i-3..i-1, so the SPS ends at i-4, or at i-5
                        // when that byte is the leading zero of a four-byte start code. Example: a
                        // next header at 100 with byte 96 equal to 0 gives endPos 95.
                        endPos = (sBuffer.getByte(i - 4) == 0) ? i - 5 : i - 4;    //RbspEnd
                    } else break;
                }
            }
        }

        if (startPos != 0 && endPos != 0) {
            // startPos and endPos are both inclusive, hence the +1.
            int spsLength = endPos - startPos + 1;
            byte[] sps = new byte[spsLength];
            sBuffer.read(startPos, sps, 0, spsLength);
            // The value returned by NalUtil.removeEmulationPrevention, not spsLength, becomes the
            // bit limit for parsing.
            return parseSps(sps, NalUtil.removeEmulationPrevention(sps));
        }
        else return -2;
    }

    /**
     * Looks for 00 00 01 at i..i+2, with the header at i+3. Returns i+4, the first byte after the
     * header of a type-5 NAL, once types 7 and 8 have both been seen. Returns -1 on a null or
     * short buffer, when a type 0 to 4 NAL comes before both parameter sets, or when nothing
     * matches. Example: 00 00 01 67, 00 00 01 68, then 00 00 01 65 at offset 40 returns 44.
     */
    int findIdrStart(VideoCache.CacheBuffer sBuffer, int bestStart, int bestEnd)   {
        if (sBuffer == null || sBuffer.getLength() < bestEnd) {
            Logger2.error("sBuffer error");
            return -1;
        }

        int i = bestStart;
        boolean pps = false;
        boolean sps = false;
        // Stops 4 bytes short of bestEnd so that the reads at i+1..i+3 stay inside the range.
        for (i = bestStart; i < bestEnd- 4; i++) {
            if(sBuffer.getByte(i) == 0 && sBuffer.getByte(i+1) == 0 && sBuffer.getByte(i+2) == 1) {
                int nalType = sBuffer.getByte(i + 3) & 0x1f;
                if (nalType == 6 || nalType == 9) {   // SEI or access unit delimiter: jump past the start code
                    // With the loop increment, the scan resumes at the byte right after the
                    // header.
                    i += 3;
                } else if (nalType <= 4 && (!pps || !sps)) {
                    break;
                } else if (nalType == 7) {
                    sps = true;
                } else if (nalType == 8) {
                    pps = true;
                } else if (nalType == 5 && pps && sps) {
                    return i+4;
                }
            }
            // Caps the search at 564 bytes past bestStart, whatever bestEnd is.
            if (i-bestStart>= 564)
                break;
        }

        return -1;
    }

    /**
     * Holds the value from the most recent parse that reached the size fields, or -1 before any
     * such parse.
     */
    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
