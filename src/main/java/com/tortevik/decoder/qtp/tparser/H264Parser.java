/*
 * Locates the sequence parameter set (SPS) in an H.264 Annex B byte stream held in a StreamBuffer.
 * It decodes the SPS to get the picture size and a frame rate, and can rewrite the SPS timing so
 * the stream plays at a scaled rate. Both SPS scans find the NAL unit by its 00 00 01 start code,
 * copy it out, strip emulation-prevention bytes through Func, and pass the payload to a bit
 * reader. All bit readers share one cursor field, so each parse resets it and runs synchronized on
 * the shared singleton. findIDRStartPos separately checks that an SPS and a PPS come before the
 * first IDR slice.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.abs.util.Func;

public class H264Parser {
    /**
     * NAL unit type 7 marks an SPS. It is compared against the low five bits of the header byte.
     */
    private static final int NALU_TYPE_SPS = 7;
    /**
     * Upper bound on the picture-order-count cycle length. A larger ue value is treated as a
     * corrupt SPS and ends the parse before an array of that size is allocated.
     */
    private static final int MAX_NUM_REF_FRAMES_IN_PIC_ORDER_CNT_CYCLE = 255;

    /**
     * Cropped luma size in pixels, written by decodeSPSFrame as a side effect. It stays -1 until a
     * parse reaches the size fields, and it keeps the last parsed stream's values across calls.
     */
    public int width = -1;
    public int height = -1;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    static private volatile H264Parser instance = null;
    /**
     * Lazily creates the single shared parser. The second null check inside the lock stops two
     * threads that both saw null from creating two objects.
     */
    static public H264Parser getInstance() {
        if (instance == null) {
            synchronized (H264Parser.class) {
                if (instance == null) {
                    instance = new H264Parser();
                }
            }
        }
        return instance;
    }

    /**
     * Scans bytes [startPos, endPos) for the first SPS and returns the frame rate that
     * decodeSPSFrame derives from it, updating width and height on the way. Returns -1 for a null
     * or too-small buffer. Returns -2 when no SPS is found or no further start code follows it
     * inside the range, since the SPS end is only known from the next NAL unit.
     */
    int findAndParseSPS(StreamBuffer.SBuffer sBuffer, int startPos, int endPos) {
        if (sBuffer == null || sBuffer.getSize() < endPos) {//缓存小于，理论上不会，防御性代码
            LoggerUtil.e("ERROR PROCESS");
            return -1;
        }

        int spsStartPos = 0;
        int spsEndPos = 0;

        int index = startPos;
        int stream = 0;

        for (; index < endPos; index++) {
            // Rolling window over the last four bytes. When the upper three are 00 00 01, the
            // current byte is a NAL header.
            stream = (stream << 8) + sBuffer.getByte(index);
            if ((stream & 0xffffff00) != 0x00000100) {
                continue;
            }
            // Zero doubles as "not found", so both positions must be nonzero before the copy goes
            // ahead.
            if (spsStartPos == 0) {  // sps
                if ((stream & 0x1f) == NALU_TYPE_SPS) {
                    // The copy starts at the NAL header byte, which decodeSPSFrame reads first.
                    spsStartPos = index;
                }
            } else if (spsEndPos == 0) {
                // index is the header of the next NAL unit. Stepping back 4 skips that header and
                // its 00 00 01; one more byte is skipped when it is the leading zero of a 4-byte
                // start code.
                spsEndPos = sBuffer.getByte(index - 4) == 0 ? index - 5 : index - 4;//结束位置在下一个起始码之前
            } else {
                //找到码流数据
                break;
            }
        }

        // An SPS that is the last NAL unit in the range never gets an end position and also lands
        // here.
        if (spsStartPos == 0 || spsEndPos == 0) {
            return -2;
        }
        // spsEndPos is inclusive, hence the +1. nal_unescape removes emulation-prevention bytes in
        // place and returns the shorter payload length, and decodeSPSFrame uses that length rather
        // than data.length as its read bound.
        byte[] data = new byte[spsEndPos - spsStartPos + 1];
        sBuffer.readData(spsStartPos, data, 0, data.length);
        int realLength = Func.nal_unescape(data);
        return decodeSPSFrame(data, realLength);
    }

    /**
     * Finds the first SPS anywhere in the buffer, multiplies its VUI time_scale by scale, and
     * writes the result back into the same buffer, which it returns. The buffer comes back
     * untouched when it is empty or holds no SPS with a following start code.
     */
    StreamBuffer.SBuffer findAndRepaireSPS(StreamBuffer.SBuffer sBuffer, float scale) {
        if (sBuffer.getSize() <= 0) {
            return sBuffer;
        }
        int  endPos = sBuffer.getSize();
        int startPos = 0;
        int spsStartPos = 0;
        int spsEndPos = 0;

        int index = startPos;
        int stream = 0;

        // Same start-code scan as findAndParseSPS, but over the whole buffer.
        for (; index < endPos; index++) {
            stream = (stream << 8) + sBuffer.getByte(index);
            if ((stream & 0xffffff00) != 0x00000100) {
                continue;
            }
            if (spsStartPos == 0) {  // sps
                if ((stream & 0x1f) == NALU_TYPE_SPS) {
                    spsStartPos = index;
                }
            } else if (spsEndPos == 0) {
                // Example: an SPS header at 4 and a next start code 00 00 00 01 at bytes 16-19
                // give index 20. Byte 16 is zero, so the SPS ends at 15. With 00 00 01 at bytes
                // 17-19 instead, it ends at 16.
                spsEndPos = sBuffer.getByte(index - 4) == 0 ? index - 5 : index - 4;//结束位置在下一个起始码之前
            } else {
                //找到码流数据
                break;
            }
        }

        if (spsStartPos == 0 || spsEndPos == 0) {
            return sBuffer;
        }
        // Turns the inclusive end into an exclusive one, so the tail copy below starts at the
        // first byte of the following start code.
        spsEndPos++;
        byte[] data = new byte[spsEndPos - spsStartPos ];
        sBuffer.readData(spsStartPos, data, 0, data.length);
        // realLength is below data.length when 00 00 03 sequences were collapsed.
        int realLength = Func.nal_unescape(data);

        // Edits the unescaped payload in place; only the first realLength bytes matter afterwards.
        tryRepaireSPSFrameRate(data, realLength, scale);
        // Re-escaping is needed because the new time_scale bits may create or remove 00 00 0x
        // patterns that require an emulation-prevention byte.
        byte[] escapeData = Func.nal_escape(data, realLength);
        // Equal length means no following byte has to move, so a straight overwrite is enough.
        if(data.length == escapeData.length){
            sBuffer.writeData(escapeData, 0, spsStartPos, escapeData.length);
            return sBuffer;
        }
        //　esc的长度和未esc的长度不符合
        byte[] tmpTail = new byte[endPos - spsEndPos];
        // The tail is copied out first because writing a differently sized SPS would clobber its
        // start. It is then written right after the new SPS, so every later NAL unit shifts by the
        // length difference.
        sBuffer.readData(spsEndPos, tmpTail, 0, tmpTail.length);

        sBuffer.writeData(escapeData, 0, spsStartPos, escapeData.length);
        sBuffer.writeData(tmpTail,0, spsStartPos + escapeData.length, tmpTail.length);

        return sBuffer;
    }

    /**
     * Checks that start codes for an SPS (7) and a PPS (8) appear before the first IDR slice (5),
     * within 564 bytes of startPos. On success it returns the offset just past that slice's NAL
     * header. A slice type of 4 or below seen before both parameter sets, a search beyond the
     * window, or reaching endPos all return -1.
     */
    int findIDRStartPos(StreamBuffer.SBuffer sBuffer, int startPos, int endPos) {
        if (sBuffer == null || sBuffer.getSize() < endPos) {
            LoggerUtil.e("sBuffer error");
            return -1;
        }

        boolean findPPS = false;
        boolean findSPS = false;

        int readPos = startPos;
        int searchStep = 564;
        // Stopping four bytes short keeps the three start-code bytes and the header at readPos + 3
        // inside the range.
        while (readPos < (endPos - 4)) {

            // Bytes are compared directly, so a four-byte start code is matched at its last three
            // bytes.
            if (sBuffer.getByte(readPos) == 0x00 && sBuffer.getByte(readPos + 1) == 0x00 && sBuffer.getByte(readPos + 2) == 0x01) {
                int nalUint = sBuffer.getByte(readPos + 3) & 0x1f;

                // AUD and SEI units are passed over. The jump of three plus the readPos++ below
                // lands just past the header.
                if (nalUint == 0x9 || nalUint == 0x6) { //非vcl，跳过
                    readPos = readPos + 3; //跳过起始码
                } else if (nalUint <= 0x4 && (!findPPS || !findSPS)) {
                    return -1;
                } else if (nalUint == 0x7) {
                    findSPS = true;
                } else if (nalUint == 0x8) {
                    findPPS = true;
                } else if (nalUint == 0x5 && findPPS && findSPS) {
                    // Example: 00 00 01 65 at readPos 40 has type 0x65 & 0x1f = 5 and returns 44.
                    return readPos + 4;
                }
            }

            if (readPos - startPos >= searchStep) {
                return -1;
            }

            readPos++;
        }
        return -1;
    }

    int getVideoWidth() {
        return this.width;
    }

    int getVideoHeight() {
        return this.height;
    }

    /**
     * Only drops the static reference. The next getInstance call builds a fresh parser with width
     * and height back at -1, while callers still holding the old object keep using it.
     */
    public void destroyInstance() {
        instance = null;
    }

    /**
     * Shared bit cursor for all readers below; each parse resets it to 0, so the parses that use
     * it are synchronized on the singleton.
     */
    private int startBitPos = 0;

    /***
     * 解析SPS，得到宽高，返回帧率
     */
    private synchronized int decodeSPSFrame(byte[] frame, int frameRate) {
        // Each parse starts at bit 0 of the NAL header byte. frameRate here carries the unescaped
        // byte count, which caps how far the Exp-Golomb readers scan for leading zeros.
        startBitPos = 0;

        int frame_crop_left_offset = 0;
        int frame_crop_right_offset = 0;
        int frame_crop_top_offset = 0;
        int frame_crop_bottom_offset = 0;
        int chroma_format_idc = 1;
        int frame_mbs_only_flag;
        int scaling_list_count = 8;


        // Header fields are one forbidden bit, two reference-priority bits and five type bits. A
        // non-SPS returns -1 with width and height unchanged.
        int forbidden_zero_bit = getBits(1, frame);
        int nal_uint_type = getBits(2, frame);
        int nal_type = getBits(5, frame);
        if (nal_type != NALU_TYPE_SPS) {
            return -1;
        }

        int profile_idc = getBits(8, frame);

        // These eight bits, the constraint flags and reserved zeros, are consumed unused so the
        // cursor is byte-aligned for level_idc.
        skipBits(3);
        int reserve_zero_5bits = getBits(5, frame);
        int level_idc = getBits(8, frame);
        int seq_parameter_set_id = getUeGolomb(frame, frameRate);
        // Only these profiles carry chroma format, bit depth and scaling matrices. For the others
        // chroma_format_idc keeps its default of 1 (4:2:0), which decides the crop units below.
        if (profile_idc == 100 || profile_idc == 110 || profile_idc == 122 || profile_idc == 244
                || profile_idc == 44 || profile_idc == 83 || profile_idc == 86 || profile_idc == 118
                || profile_idc == 128 || profile_idc == 138 || profile_idc == 139
                || profile_idc == 134 || profile_idc == 135 || profile_idc == 144) {
            chroma_format_idc = getUeGolomb(frame, frameRate);
            if (chroma_format_idc == 3) {
                // 4:4:4 streams carry twelve scaling lists instead of eight. The first six are 4x4
                // (16 entries) and the rest 8x8 (64).
                scaling_list_count = 12;
                int residual = getBits(1, frame);
            }
            //bit depth luma = 8 +  getUGolomb
            //bit depth chroma = 8 + getUGolomb()
            int bit_depth_luma_minus8 = getUeGolomb(frame, frameRate);
            int bit_depth_chroma_minus8 = getUeGolomb(frame, frameRate);
            int qpprime_y_zero_transform_bypass_flag = getBits(1, frame);
            int seq_scaling_matrix_present_flag = getBits(1, frame);
            int[] seq_scaling_list_present_flag = new int[scaling_list_count];
            if (seq_scaling_matrix_present_flag != 0) {
                for (int i = 0; i < scaling_list_count; i++) {
                    int scaling_flag = getBits(1, frame);
                    seq_scaling_list_present_flag[i] = scaling_flag;
                    if (scaling_flag != 0) {
                        skipScalingList(frame, frameRate, i < 6 ? 16 : 64);
                    }
                }
            }
        }
        int log2_numfram_num_minus4 = getUeGolomb(frame, frameRate);
        int pic_order_cnt_type = getUeGolomb(frame, frameRate);
        // Type 2 adds no fields, so only types 0 and 1 read anything here.
        if (pic_order_cnt_type == 0) {
            int log2_frame_cnt_lsb = getUeGolomb(frame, frameRate);
        } else if (pic_order_cnt_type == 1) {
            int delta_pic_order_always_zero = getBits(1, frame);
            int offset_for_non_ref_pic = getUeGolomb(frame, frameRate);
            int offset_for_top_to_bottom = getUeGolomb(frame, frameRate);
            int num_ref_frame_in_pic_order_cnt_type = getUeGolomb(frame, frameRate);
            if (num_ref_frame_in_pic_order_cnt_type < 0
                    || num_ref_frame_in_pic_order_cnt_type > MAX_NUM_REF_FRAMES_IN_PIC_ORDER_CNT_CYCLE) {
                return -1;
            }
            // The offsets are read only to move the cursor past them.
            int[] offset_for_ref_frame = new int[num_ref_frame_in_pic_order_cnt_type];
            for (int i = 0; i < num_ref_frame_in_pic_order_cnt_type; i++) {
                offset_for_ref_frame[i] = getSeGolomb(frame, frameRate);
            }
        }

        int num_ref_frame = getUeGolomb(frame, frameRate);
        int gaps_in_frame_num_value_allowed_flag = getBits(1, frame);
        int pic_width_in_mb_minus1 = getUeGolomb(frame, frameRate);

        // Size in 16-pixel macroblocks, e.g. 119 + 1 = 120 MBs give 1920. Height doubles the map
        // units when frame_mbs_only_flag is 0, as each map unit then spans two macroblock rows.
        this.width = (pic_width_in_mb_minus1 + 1) * 16;
        int pic_height_in_map_units_minus1 = getUeGolomb(frame, frameRate);
        frame_mbs_only_flag = getBits(1, frame);
        // Example: 1080p coded as 68 map units with frame_mbs_only_flag 1 gives 1 * 68 * 16 = 1088
        // before cropping.
        this.height = (2 - frame_mbs_only_flag) * (pic_height_in_map_units_minus1 + 1) * 16;
        if (frame_mbs_only_flag == 0) {
            int mb_adaptive_frame_field = getBits(1, frame);
        }

        int direct_8x8_inference_flag = getBits(1, frame);

        int frame_cropping_flag = getBits(1, frame);
        if (frame_cropping_flag != 0) {
            frame_crop_left_offset = getUeGolomb(frame, frameRate);
            frame_crop_right_offset = getUeGolomb(frame, frameRate);
            frame_crop_top_offset = getUeGolomb(frame, frameRate);
            frame_crop_bottom_offset = getUeGolomb(frame, frameRate);
            //裁剪单位由色度格式和frame_mbs_only_flag决定
            int crop_unit_x;
            int crop_unit_y;
            // Crop offsets count chroma sample units. 4:2:0 uses 2 pixels horizontally and 2
            // vertically, with the vertical unit doubled again for field coding.
            if (chroma_format_idc == 0) {
                crop_unit_x = 1;
                crop_unit_y = 2 - frame_mbs_only_flag;
            } else if (chroma_format_idc == 1) {
                crop_unit_x = 2;
                crop_unit_y = (2 - frame_mbs_only_flag) * 2;
            } else if (chroma_format_idc == 2) {
                crop_unit_x = 2;
                crop_unit_y = 2 - frame_mbs_only_flag;
            } else {
                crop_unit_x = 1;
                crop_unit_y = 2 - frame_mbs_only_flag;
            }
            this.width -= crop_unit_x * (frame_crop_left_offset + frame_crop_right_offset);
            // Example: 1088 with frame_crop_bottom_offset 4 in progressive 4:2:0 removes 2 * 4 = 8
            // rows, giving 1080.
            this.height -= crop_unit_y * (frame_crop_bottom_offset + frame_crop_top_offset);
        }

        int vui_parameter_present_flag = getBits(1, frame);
        if (vui_parameter_present_flag != 0) {
            int aspect_ratio_info_present_flag = getBits(1, frame);
            if (aspect_ratio_info_present_flag != 0) {
                int aspect_ratio_idc = getBits(8, frame);
                // The 32 bits cover the 16-bit sar_width and sar_height fields together.
                if (aspect_ratio_idc  == 255) {
                    int sar_width = getBits(32, frame);
                }
            }

            int overscan_info_present_flag = getBits(1, frame);
            if (overscan_info_present_flag != 0) {
                int overscan_appropriate_flag = getBits(1, frame);
            }

            int video_signal_type_present_flag = getBits(1, frame);
            if (video_signal_type_present_flag != 0) {
                int video_format = getBits(3, frame);
                int video_full_range_flag = getBits(1, frame);
                int colour_description_present_flag = getBits(1, frame);
                if (colour_description_present_flag != 0) {
                    // The 24 bits cover colour_primaries, transfer_characteristics and
                    // matrix_coefficients, eight bits each.
                    int colour_primaries = getBits(24, frame);
                }
            }

            int chroma_loc_info_present_flag = getBits(1, frame);
            if (chroma_loc_info_present_flag != 0) {
                int chroma_sample_loc_type_top_field = getUeGolomb(frame, frameRate);
                int chroma_sample_loc_type_bottom_field = getUeGolomb(frame, frameRate);
            }

            int timing_info_present_flag = getBits(1, frame);
            if (timing_info_present_flag != 0) {
                int num_units_in_tick = getBits(32, frame);
                int time_scale = getBits(32, frame);
                int fixed_rate_flag = getBits(1, frame);
                // Integer division at each step, e.g. 60000 / 1001 = 59, then / 2 = 29. A zero
                // tick yields 0 instead of dividing by zero.
                int timing = num_units_in_tick == 0 ? 0 : time_scale / num_units_in_tick / 2;
                return timing;
            }

            // 0 means no frame rate was signalled; width and height are still set.
            return 0;
        }

        return 0;
    }

    /**
     * Walks the same SPS fields as decodeSPSFrame without storing them, only to land the cursor
     * right after time_scale, then overwrites that field. Any early return leaves frame unchanged.
     */
    private synchronized void tryRepaireSPSFrameRate(byte[] frame, int frameRate, float scale) {
        startBitPos = 0;
        int forbidden_zero_bit = getBits(1, frame);
        int nal_uint_type = getBits(2, frame);
        int nal_type = getBits(5, frame);
        if (nal_type != NALU_TYPE_SPS) {
            return;
        }

        int profile_idc = getBits(8, frame);
        skipBits(3);
        int reserve_zero_5bits = getBits(5, frame);
        int level_idc = getBits(8, frame);
        int seq_parameter_set_id = getUeGolomb(frame, frameRate);
        if (profile_idc == 100 || profile_idc == 110 || profile_idc == 122 || profile_idc == 244
                || profile_idc == 44 || profile_idc == 83 || profile_idc == 86 || profile_idc == 118
                || profile_idc == 128 || profile_idc == 138 || profile_idc == 139
                || profile_idc == 134 || profile_idc == 135 || profile_idc == 144) {
            int chroma_format_idc = getUeGolomb(frame, frameRate);
            if (chroma_format_idc == 3) {
                int residual = getBits(1, frame);
            }
            //bit depth luma = 8 +  getUGolomb
            //bit depth chroma = 8 + getUGolomb()
            int bit_depth_luma_minus8 = getUeGolomb(frame, frameRate);
            int bit_depth_chroma_minus8 = getUeGolomb(frame, frameRate);
            int qpprime_y_zero_transform_bypass_flag = getBits(1, frame);
            int seq_scaling_matrix_present_flag = getBits(1, frame);
            // The list count is taken directly from the chroma format here, matching
            // decodeSPSFrame's 8 or 12.
            int scaling_list_count = chroma_format_idc != 3 ? 8 : 12;
            int[] seq_scaling_list_present_flag = new int[scaling_list_count];
            if (seq_scaling_matrix_present_flag != 0) {
                for (int i = 0; i < scaling_list_count; i++) {
                    int scaling_flag = getBits(1, frame);
                    seq_scaling_list_present_flag[i] = scaling_flag;
                    if (scaling_flag != 0) {
                        skipScalingList(frame, frameRate, i < 6 ? 16 : 64);
                    }
                }
            }
        }
        int log2_numfram_num_minus4 = getUeGolomb(frame, frameRate);
        int pic_order_cnt_type = getUeGolomb(frame, frameRate);
        if (pic_order_cnt_type == 0) {
            int log2_frame_cnt_lsb = getUeGolomb(frame, frameRate);
        } else if (pic_order_cnt_type == 1) {
            int delta_pic_order_always_zero = getBits(1, frame);
            int offset_for_non_ref_pic = getUeGolomb(frame, frameRate);
            int offset_for_top_to_bottom = getUeGolomb(frame, frameRate);
            int num_ref_frame_in_pic_order_cnt_type = getUeGolomb(frame, frameRate);
            if (num_ref_frame_in_pic_order_cnt_type < 0
                    || num_ref_frame_in_pic_order_cnt_type > MAX_NUM_REF_FRAMES_IN_PIC_ORDER_CNT_CYCLE) {
                return;
            }
            int[] offset_for_ref_frame = new int[num_ref_frame_in_pic_order_cnt_type];
            for (int i = 0; i < num_ref_frame_in_pic_order_cnt_type; i++) {
                offset_for_ref_frame[i] = getSeGolomb(frame, frameRate);
            }
        }

        int num_ref_frame = getUeGolomb(frame, frameRate);
        int gaps_in_frame_num_value_allowed_flag = getBits(1, frame);
        int pic_width_in_mb_minus1 = getUeGolomb(frame, frameRate);

        int pic_height_in_map_units_minus1 = getUeGolomb(frame, frameRate);
        int frame_mbs_only_flag = getBits(1, frame);
        if (frame_mbs_only_flag == 0) {
            int mb_adaptive_frame_field = getBits(1, frame);
        }

        int direct_8x8_inference_flag = getBits(1, frame);

        int frame_cropping_flag = getBits(1, frame);
        if (frame_cropping_flag != 0) {
            int frame_crop_left_offset = getUeGolomb(frame, frameRate);
            int frame_crop_right_offset = getUeGolomb(frame, frameRate);
            int frame_crop_top_offset = getUeGolomb(frame, frameRate);
            int frame_crop_bottom_offset = getUeGolomb(frame, frameRate);
        }

        int vui_parameter_present_flag = getBits(1, frame);
        if (vui_parameter_present_flag != 0) {
            int aspect_ratio_info_present_flag = getBits(1, frame);
            if (aspect_ratio_info_present_flag != 0) {
                int aspect_ratio_idc = getBits(8, frame);
                if (aspect_ratio_idc == 255) {
                    int sar_width = getBits(32, frame);
                }
            }

            int overscan_info_present_flag = getBits(1, frame);
            if (overscan_info_present_flag != 0) {
                int overscan_appropriate_flag = getBits(1, frame);
            }

            int video_signal_type_present_flag = getBits(1, frame);
            if (video_signal_type_present_flag != 0) {
                int video_format = getBits(3, frame);
                int video_full_range_flag = getBits(1, frame);
                int colour_description_present_flag = getBits(1, frame);
                if (colour_description_present_flag != 0) {
                    int colour_primaries = getBits(24, frame);
                }
            }

            int chroma_loc_info_present_flag = getBits(1, frame);
            if (chroma_loc_info_present_flag != 0) {
                int chroma_sample_loc_type_top_field = getUeGolomb(frame, frameRate);
                int chroma_sample_loc_type_bottom_field = getUeGolomb(frame, frameRate);
            }

            int timing_info_present_flag = getBits(1, frame);
            if (timing_info_present_flag != 0) {
                // getBits returns an int, so a 32-bit value with the top bit set comes back
                // negative.
                int num_units_in_tick = getBits(32, frame);
                int time_scale = getBits(32, frame);
                // 回退32位，覆盖写入time_scale
                if (startBitPos <= frame.length * 8) {
                    setBits(32, frame, (int) (time_scale * scale));
                }
            }
        }
    }


    /**
     * Reads bitCount bits MSB first and advances the cursor; bytes past the array read as zero.
     * Example: byte 0xA0 at cursor 0 read for three bits gives 101 = 5.
     */
    private int getBits(int bitCount, byte[] sps) {
        int ret = 0;
        for (int i = 0; i < bitCount; i++) {
            ret = ret << 1;
            byte bit_byte = startBitPos / 8 < sps.length ? sps[startBitPos / 8] : 0;
            int bit_tmp = (bit_byte << (startBitPos % 8)) & 0x80;
            if (bit_tmp != 0) {
                ret++;
            }
            startBitPos++;
        }
        return ret;
    }

    /**
     * Writes the low bitCount bits of value into the bits just before the cursor, last bit first,
     * and leaves the cursor at the field's start. The caller must have just read that field.
     */
    private void setBits(int bitCount, byte[] sps, int value) {
        for (int i = 0; i < bitCount; i++) {
            startBitPos--;
            int valueBit = (value >> i) & 0x01;
            if (valueBit == 1) {
                sps[startBitPos / 8] |= (0x80 >> (startBitPos % 8));
            } else {
                sps[startBitPos / 8]  &= (0xff - (0x80 >> (startBitPos % 8)));
            }
        }
        return ;
    }

    /**
     * Decodes an unsigned Exp-Golomb code: counts n leading zeros, skips the 1 bit, reads n suffix
     * bits and returns 2^n - 1 + suffix. Example: 00101 gives n = 2 and suffix 01, so 3 + 1 = 4.
     * The zero count stops at length bytes or at the array end.
     */
    private int getUeGolomb(byte[] sps, int length) {
        int leading_zero_bits = 0;
        byte bit_byte;
        int bit_tmp;
        int back = 0;
        while (startBitPos < length * 8) {
            if (startBitPos / 8 >= sps.length || (sps[startBitPos / 8] & (0x80 >> (startBitPos % 8))) != 0) {
                break;
            }
            leading_zero_bits++;
            startBitPos++;
        }

        // Steps over the terminating 1 bit.
        startBitPos++;
        //第二部分
        for (int i = 0; i < leading_zero_bits; i++) {
            back <<= 1;
            bit_byte = startBitPos / 8 < sps.length ? sps[startBitPos / 8] : 0;
            bit_tmp = (bit_byte << (startBitPos % 8)) & 0x80;
            if (bit_tmp != 0) {
                back += 1;
            }
            startBitPos++;
        }

        back = (1 << leading_zero_bits) - 1 + back;
        return back;
    }

    /**
     * Maps ue k to a signed value: odd k gives (k + 1) / 2 and even k gives -k / 2. So 1, 2, 3, 4
     * become 1, -1, 2, -2, and 0 stays 0.
     */
    private int getSeGolomb(byte[] sps, int length) {
        int ue = getUeGolomb(sps, length);
        int se;
        double a = (double)ue;

        se = (int)(a / 2.0) + ((a % 2.0) > 0 ? 1 : 0);
        if (ue % 2 == 0) {
            se = -se;
        }
        return se;
    }

    /**
     * Moves the cursor without reading or bounds checks.
     */
    private void skipBits(int skipCount) {
        startBitPos += skipCount;
    }

    /**
     * Consumes one scaling list of size entries. Deltas are read only while nextScale is nonzero,
     * so once a delta makes it 0 the remaining entries take no bits. Example: lastScale 8 with
     * delta -8 gives nextScale 0.
     */
    private void skipScalingList(byte[] sps, int length, int size) {
        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < size; j++) {
            if (nextScale != 0) {
                int delta_scale = getSeGolomb(sps, length);
                // Adding 256 keeps the sum non-negative for negative deltas, so the modulo wraps
                // into 0..255.
                nextScale = (lastScale + delta_scale + 256) % 256;
            }
            lastScale = (nextScale == 0) ? lastScale : nextScale;
        }
    }

    /**
     * Advances the cursor past one unsigned Exp-Golomb code the same way getUeGolomb does, without
     * building its value.
     */
    private void skipUeGolomb(byte[] sps, int length) {
        int leading_zero_bits = 0;
        while (startBitPos < length * 8) {
            if (startBitPos / 8 >= sps.length || (sps[startBitPos / 8] & (0x80 >> (startBitPos % 8))) != 0) {
                break;
            }
            leading_zero_bits++;
            startBitPos++;
        }

        startBitPos++;
        startBitPos += leading_zero_bits;
    }
}
