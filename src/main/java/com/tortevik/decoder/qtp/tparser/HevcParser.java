/*
 * Locates the HEVC sequence parameter set (NAL type 33) in a byte buffer by scanning for 00 00 01
 * start codes, then copies it, unescapes it and bit-parses it with FemonBitStream. findAndParseSPS
 * passes the bytes to decoder_sps, which stores picture width and height on the instance and
 * returns the VUI frame rate. findAndRepaireSPS passes them to tryRepaireSPSFrameRate, which
 * rescales the VUI time scale, then re-escapes the bytes and writes them back into the buffer.
 * findIDRStartPos scans the same way for the first random-access picture. getInstance hands out
 * one shared instance, so its fields are shared between callers until destroyInstance clears it.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.abs.util.Func;

/**
 * hevc parser
 */
public class HevcParser {
    /**
     * Luma width after conformance-window cropping. It is written only when decoder_sps reaches
     * its end, so an early -1 return keeps the previous value.
     */
    int widthM;
    /**
     * Luma height after cropping, written together with widthM under the same rule.
     */
    int heightM;
    /**
     * decoder_sps resets this to 0 at the start of each call. It is set to time_scale /
     * num_units_in_tick only when VUI timing is present and the tick count is positive, so 0 means
     * no usable timing.
     */
    private int frameRateM;
    /**
     * Width terms of the sample aspect ratio, indexed by aspect_ratio_idc and paired element by
     * element with sarH. Both arrays have 17 entries, so idc values 0 to 16 have an entry.
     */
    private static int sarW[] = {
            0, 1, 12, 10, 16, 40, 24, 20, 32,   80,  18, 15, 64, 160,  4,  3,  2
    };

    /**
     * Height terms matching sarW at the same index. Its length decides which aspect_ratio_idc
     * values are looked up.
     */
    private static int sarH[] = {
            0, 1, 11, 11, 11, 33, 11, 11, 11,   33,  11, 11, 33, 99,  3,  2,  1
    };
    /**
     * Shared instance, created lazily by getInstance and cleared by destroyInstance.
     */
    private static HevcParser instance = null;

    /* value ranges defined by the HEVC specification */
    private static final int MAX_SHORT_TERM_REF_PIC_SETS = 64;
    /**
     * Upper bound applied separately to num_negative_pics and to num_positive_pics. Either count
     * above 16 stops parsing before its loop runs.
     */
    private static final int MAX_DELTA_PICS = 16;
    /**
     * Limit on num_long_term_ref_pics_sps, checked before its loop runs.
     */
    private static final int MAX_LONG_TERM_REF_PICS_SPS = 32;
    /**
     * Limit on each cpb_cnt_minus1, so each HRD loop runs at most 32 times per sub-layer.
     */
    private static final int MAX_CPB_CNT_MINUS1 = 31;

    /**
     * 单例模式
     */
    public static HevcParser getInstance() {
        // Double-checked creation. The unlocked test avoids taking the lock once an instance
        // exists. The second test inside the lock means a caller that waited for the lock reuses
        // an instance created in the meantime. The lock is held on the H264Parser class object.
        if (instance == null) {
            synchronized (H264Parser.class) { // 类级别的锁
                if (instance == null) {
                    instance = new HevcParser();
                }
            }
        }
        return instance;
    }

    /**
     * Walks an unescaped SPS and, if VUI timing info is present, scales the time scale
     * field in place by the given factor.
     */
    private void tryRepaireSPSFrameRate(byte[] buffer, int userLength, float scale) {
        // Per-sub-layer presence flags. Eight slots cover the largest value a 3-bit
        // sps_max_sub_layers_minus1 can hold, which is 7.
        int sub_layer_profile_present_flag[] = new int[8];
        int sub_layer_level_present_flag[] = new int[8];
        byte general_profile_compatibility_flag[] = new byte[32];
        // The reader works over the unescaped bytes, limited to userLength, the length that
        // Func.nal_unescape returned in findAndRepaireSPS.
        FemonBitStream bs = new FemonBitStream(buffer, userLength);
        // Skips the 4-bit sps_video_parameter_set_id that opens the SPS payload. The two-byte NAL
        // header is already excluded, because the caller copied from nal_start.
        bs.skipBits(4);
        int sps_max_sub_layers_minus1 = bs.getBits(3);
        bs.skipBits(1);
        bs.skipBits(3); /* general_profile_space, general_tier_flag */
        bs.getBits(5); /* general_profile_idc */
        // Reads 32 one-bit compatibility flags, 32 bits in total.
        for (int i = 0; i < 32; i++) {
            general_profile_compatibility_flag[i] = (byte) bs.getBits(1);
        }
        // These 48 bits cover the same fields that decoder_sps reads one by one: 4 source and
        // constraint flags, 43 constraint bits and general_inbld_flag.
        bs.skipBits(48); /* general source and constraint flags */
        bs.skipBits(8);  /* general_level_idc */
        // Each sub-layer adds two presence flags. With sps_max_sub_layers_minus1 = 0 nothing is
        // read here.
        for (int i = 0; i < sps_max_sub_layers_minus1; i++) {
            sub_layer_profile_present_flag[i] = bs.getBits(1);
            sub_layer_level_present_flag[i] = bs.getBits(1);
        }
        // Pads the flag pairs out to 8 entries with 2 reserved bits each. For
        // sps_max_sub_layers_minus1 = 2 that is 6 iterations, or 12 bits. Nothing is skipped when
        // there is a single sub-layer.
        if (sps_max_sub_layers_minus1 > 0) {
            for (int i = sps_max_sub_layers_minus1; i < 8; i++) {
                bs.skipBits(2);
            }
        }
        for (int i = 0; i < sps_max_sub_layers_minus1; i++) {
            if (sub_layer_profile_present_flag[i] != 0) {
                // 88 bits is the whole sub-layer profile block: 2 + 1 + 5 + 32 + 4 + 43 + 1. This
                // matches the fields decoder_sps skips one at a time.
                bs.skipBits(88);
            }
            if (sub_layer_level_present_flag[i] != 0) {
                bs.skipBits(8);
            }
        }
        bs.skipUeGolomb(); /* sps_seq_parameter_set_id */
        int chroma_format_idc = bs.getUeGolomb();
        // separate_colour_plane_flag is present only for chroma_format_idc 3.
        if (chroma_format_idc == 3) {
            bs.getBits(1);
        }
        // Picture width and height are read and discarded, because this path only needs the reader
        // to advance past them.
        bs.getUeGolomb();
        bs.getUeGolomb();
        // When the conformance window flag is set, its four ue(v) offsets follow and are skipped.
        if (bs.getBits(1) != 0) {
            bs.getUeGolomb();
            bs.getUeGolomb();
            bs.getUeGolomb();
            bs.getUeGolomb();
        }
        bs.skipUeGolomb(); /* bit_depth_luma_minus8 */
        bs.skipUeGolomb(); /* bit_depth_chroma_minus8 */
        // Kept because each long-term reference entry later uses log2_max_pic_order_cnt_lsb_minus4
        // + 4 bits.
        int log2_max_pic_order_cnt_lsb_minus4 = bs.getUeGolomb();
        // With sub_layer_ordering_info_present_flag set, there is one ordering triple per
        // sub-layer starting at 0. With it clear, only the triple for the highest sub-layer is
        // present, so the loop runs once.
        int i = (bs.getBits(1) != 0) ? 0 : sps_max_sub_layers_minus1;
        for (; i <= sps_max_sub_layers_minus1; i++) {
            bs.skipUeGolomb(); /* max_dec_pic_buffering_minus1 */
            bs.skipUeGolomb(); /* max_num_reorder_pics */
            bs.skipUeGolomb(); /* max_latency_increase_plus1 */
        }
        bs.skipUeGolomb(); /* log2_min_luma_coding_block_size_minus3 */
        bs.skipUeGolomb(); /* log2_diff_max_min_luma_coding_block_size */
        bs.skipUeGolomb(); /* log2_min_transform_block_size_minus2 */
        bs.skipUeGolomb(); /* log2_diff_max_min_transform_block_size */
        bs.skipUeGolomb(); /* max_transform_hierarchy_depth_inter */
        bs.skipUeGolomb(); /* max_transform_hierarchy_depth_intra */
        //scaling list
        if ((bs.getBits( 1 ) != 0)/*scaling list enable flag */ && bs.getBits( 1 ) != 0 /* scaling list present flag*/) {
            for (int sizeId = 0; sizeId < 4; sizeId++) {
                // For sizeId 3, matrixId steps by 3 and visits only matrices 0 and 3. The other
                // sizes visit all 6.
                for (int matrixId = 0; matrixId < 6; matrixId += ((sizeId == 3   ) ? 3 : 1)) {
                    int scaling_list_pred_mode_flag = bs.getBits(1);
                    // A clear pred_mode_flag means the list is copied from another list, signalled
                    // by a single ue(v) delta.
                    if (!(scaling_list_pred_mode_flag != 0)) {
                        bs.skipUeGolomb();
                    }
                    else {
                        // Coefficient count: sizeId 0 gives 1 << 4 = 16 and sizeId 1 gives 1 << 6
                        // = 64. Sizes 2 and 3 would exceed 64 and are capped at 64.
                        int coefNum = Math.min(64, (1 << (4 + (sizeId << 1))));
                        // Sizes 2 and 3 carry an extra signed DC coefficient before the list.
                        if (sizeId > 1) {
                            bs.skipSeGolomb();
                        }

                        for (int i1 = 0; i1 < coefNum; i1++) {
                            bs.skipSeGolomb();
                        }
                    }
                }
            }
        }

        bs.skipBits(1); /* amp_enabled_flag */
        bs.skipBits(1); /* sample_adaptive_offset_enabled_flag */
        // pcm_enabled_flag. When set, the block that follows is 4 + 4 bits, two ue(v) values and
        // one flag.
        if (bs.getBits(1) != 0) {
            bs.skipBits(4); /* pcm_sample_bit_depth_luma_minus1 */
            bs.skipBits(4); /* pcm_sample_bit_depth_chroma_minus1 */
            bs.skipUeGolomb(); /* log2_min_pcm_luma_coding_block_size_minus3 */
            bs.skipUeGolomb(); /* log2_diff_max_min_pcm_luma_coding_block_size */
            bs.skipBits(1); /* pcm_loop_filter_disabled_flag */
        }

        // This count sizes num_delta_pocs, so it is range-checked first. A value above 64 ends the
        // method before any time scale is patched.
        int num_short_term_ref_pic_sets = bs.getUeGolomb();
        if (num_short_term_ref_pic_sets < 0 || num_short_term_ref_pic_sets > MAX_SHORT_TERM_REF_PIC_SETS) {
            return;
        }
        int num_delta_pocs[] = new int[num_short_term_ref_pic_sets];
        for (int i2 = 0; i2 < num_short_term_ref_pic_sets; i2++) {
            // The first set, index 0, is never predicted, so no prediction flag is read for it.
            int inter_ref_pic_set_prediction_flag = (i2 != 0) ? bs.getBits(1) : 0;
            if (inter_ref_pic_set_prediction_flag != 0) 	{
                int delta_idx_minus1 = 0;
                // Inside this loop i2 is always below num_short_term_ref_pic_sets. So
                // delta_idx_minus1 stays 0, and ref_rps_idx is i2 - 1, which is at least 0 because
                // i2 is nonzero here.
                if (i2 == num_short_term_ref_pic_sets) {
                    delta_idx_minus1 = bs.getUeGolomb();
                }

                int ref_rps_idx = i2 - (delta_idx_minus1 + 1);
                bs.skipBits(1); /* delta_rps_sign */
                bs.getUeGolomb(); /* abs_delta_rps_minus1 */
                num_delta_pocs[i2] = 0;
                // Reads num_delta_pocs[ref_rps_idx] + 1 entries. An entry counts towards this set
                // if used_by_curr_pic_flag is set or, failing that, if use_delta_flag is set.
                // Example: a reference with 2 deltas and entries (1), (0,1), (0,0) gives a count
                // of 2.
                for (int j = 0; j <= num_delta_pocs[ref_rps_idx]; j++) {
                    int used_by_curr_pic_flag = bs.getBits(1);
                    if (used_by_curr_pic_flag != 0) {
                        num_delta_pocs[i2]++;
                    }
                    else {
                        int use_delta_flag = bs.getBits(1);
                        if (use_delta_flag != 0) {
                            num_delta_pocs[i2]++;
                        }
                    }
                }
            }
            else 	{
                // Explicit set: the numbers of pictures before and after the current one. Each is
                // limited to 16 before its loop runs.
                int num_negative_pics = bs.getUeGolomb();
                int num_positive_pics = bs.getUeGolomb();
                if (num_negative_pics < 0 || num_negative_pics > MAX_DELTA_PICS
                        || num_positive_pics < 0 || num_positive_pics > MAX_DELTA_PICS) {
                    return;
                }
                for (int j = 0; j < num_negative_pics; j++) {
                    bs.skipUeGolomb(); /* delta_poc_s0_minus1 */
                    bs.skipBits(1); /* used_by_curr_pic_s0_flag */
                }

                for (int j = 0; j < num_positive_pics; j++) {
                    bs.skipUeGolomb(); /* delta_poc_s1_minus1 */
                    bs.skipBits(1); /* used_by_curr_pic_s1_flag */
                }

                // Stored so that a later set predicted from this one knows how many entries to
                // read.
                num_delta_pocs[i2] = num_negative_pics + num_positive_pics;
            }
        }
        // Each long-term entry is a POC LSB of log2_max_pic_order_cnt_lsb_minus4 + 4 bits plus one
        // flag. With minus4 = 4, that is 9 bits per entry.
        if ((bs.getBits(1) != 0)/* long_term_ref_pics_present_flag */) {
            int num_long_term_ref_pics_sps = bs.getUeGolomb();
            if (num_long_term_ref_pics_sps < 0 || num_long_term_ref_pics_sps > MAX_LONG_TERM_REF_PICS_SPS) {
                return;
            }
            for (int j = 0; j < num_long_term_ref_pics_sps; j++) {
                bs.skipBits(log2_max_pic_order_cnt_lsb_minus4 + 4); /* lt_ref_pic_poc_lsb_sps */
                bs.skipBits(1); /* used_by_curr_pic_lt_sps_flag */
            }
        }
        bs.skipBits(1); /* sps_temporal_mvp_enabled_flag */
        bs.skipBits(1); /* strong_intra_smoothing_enable_flag */
        // vui_parameters_present_flag. The timing fields that get patched sit inside the VUI, so
        // without it the method returns having changed nothing.
        if (bs.getBits(1) != 0) {
            int aspect_ratio_idc;
            if (bs.getBits(1) != 0) {
                // aspect_ratio_idc 255 carries an explicit 16-bit width and height. Any other
                // value below sarH.length is looked up in the tables, and larger values read
                // nothing more.
                aspect_ratio_idc = bs.getBits(8);
                if (aspect_ratio_idc == 255) {
                    float sar_width  = bs.getBits(16);
                    float sar_height = bs.getBits(16);
                    if (3 <= sar_width && sar_width <= 65536 && 3 <= sar_height && sar_height <= 65536) {
                        float aspectRatio = (sar_width / sar_height);
                    }
                }
                else if ((aspect_ratio_idc >= 0 ? aspect_ratio_idc : -aspect_ratio_idc) < sarH.length) {
                    float aspectRatio = sarW[ (aspect_ratio_idc >= 0 ? aspect_ratio_idc : -aspect_ratio_idc)]/
                            (float)sarH[ (aspect_ratio_idc >= 0 ? aspect_ratio_idc : -aspect_ratio_idc)];
                }
            }

            // overscan_info_present_flag. When set, one more bit follows.
            if (bs.getBits(1) != 0) {
                bs.skipBits(1);
            }

            int video_signal_type_present_flag = bs.getBits(1);
            if (video_signal_type_present_flag != 0) {
                bs.getBits(3); /* video_format */
                bs.skipBits(1);
                int colour_description_present_flag = bs.getBits(1);
                if (colour_description_present_flag != 0) {
                    bs.skipBits(8); /* colour_primaries */
                    bs.skipBits(8); /* transfer_characteristics */
                    bs.skipBits(8); /* matrix_coeffs */
                }
            }

            // chroma_loc_info_present_flag, followed by two ue(v) locations when set.
            if (bs.getBits(1) != 0) {
                bs.skipUeGolomb(); /* chroma_sample_loc_type_top_field */
                bs.skipUeGolomb(); /* chroma_sample_loc_type_bottom_field */
            }

            bs.skipBits(1); /* neutral_chroma_indication_flag */
            bs.skipBits(1); /* field_seq_flag */
            bs.getBits(1); /* frame_field_info_present_flag */
            // default_display_window_flag. When set, four ue(v) offsets follow.
            if (bs.getBits(1) != 0) {
                bs.skipUeGolomb(); /* def_disp_win_left_offset */
                bs.skipUeGolomb(); /* def_disp_win_right_offset */
                bs.skipUeGolomb(); /* def_disp_win_top_offset */
                bs.skipUeGolomb(); /* def_disp_win_bottom_offset */

            }

            // vui_timing_info_present_flag. The 32-bit tick count comes first, then the 32-bit
            // time scale.
            if (bs.getBits(1) != 0) {
                int vui_num_units_in_tick = bs.getBits(32);
                int vui_fps = bs.getBits(32);
                // The time scale is multiplied by scale, truncated to int and passed to setBits
                // together with the original buffer. Example: a time scale of 25000 with scale 2.0
                // gives 50000. Because the frame rate is time scale divided by ticks, this
                // multiplies the signalled rate by scale.
                bs.setBits(32, buffer, (int) (vui_fps*scale));
                bs.skipBits(32);
            }
        }
    }

    /**
     * Drops the shared instance, so the next getInstance call builds a fresh one with zeroed
     * fields. Callers that still hold the old reference keep using it.
     */
    public void destroyInstance() {
        instance = null;
    }
    /**
     * @brief NALU start wiht 0x000001(sometime 0x00000001 ), we locate the NALU length header
     * than find sps header and decode it.
     * @param buffer
     * @param startPos: parse start position
     * @param endPos: parse end position
     * @return frame rate read from the sps, or a negative value on error
     */
    @SuppressWarnings("unused")
    int findAndParseSPS(StreamBuffer.SBuffer buffer, int startPos, int endPos) {
        // endPos must not exceed the buffer size. A larger endPos, like a null buffer, returns -1
        // before any scanning.
        if (buffer == null || buffer.getSize() < endPos) {
            LoggerUtil.e("ERROR PROCESS");
            return -1;
        }
        // tmp is a rolling window over the last four bytes read. nal_start and nal_end stay 0
        // until found, so 0 also means "not found".
        int tmp = 0, nal_start = 0, nal_end = 0;
        for (int i = startPos; i < endPos; ++i) {
            /*******************************************************************************************
             * 00) 00000000 00000000 00000000 00000001
             * 01) 00000100 00000100 00000100 00000100
             * 02) 00000100 00001000 00000100 00001000
             * 03) 0xxxxx00 00001xxx 0xxxxx00 00001xxx
             * 04) xxx xxxxx xx xxxxxxx
             */
            tmp = (tmp << 8) + buffer.getByte(i);
            // True when the three bytes before i are 00 00 01, which makes byte i the first NAL
            // header byte.
            if ((tmp & 0xffffff00) == 0x100) {
                if (nal_start == 0) {
                    // The NAL type is bits 1 to 6 of that header byte. For example, header 0x42
                    // gives (0x42 & 0x7e) >> 1 = 33, the SPS type.
                    int nalType = (tmp & 0x0000007e) >> 1;
                    if (nalType == 33) { //sps
                        // Skips the two-byte NAL header, so the copy starts at the SPS payload.
                        nal_start = i + 2;
                    }
                } else {
                    if (nal_end == 0) {
                        // The next start code ends the SPS. Its 00 00 01 occupies i-3 to i-1, so
                        // the last SPS byte is i-4. It is i-5 when byte i-4 is a zero belonging to
                        // a four-byte 00 00 00 01 start code.
                        nal_end = buffer.getByte(i - 4) == 0 ? i - 5 : i - 4;
                    } else {
                        // Any further start code, once nal_end is set, stops the scan.
                        break; //sps only
                    }
                }
            }
        }
        int ret;
        // If either end was not found, -2 is returned and the picture size fields are left
        // untouched.
        if (nal_start == 0 || nal_end == 0) {
            LoggerUtil.e("REMUXERERROR no sps");
            ret = -2;
        } else {
            byte[] nalu = null;
            // Both ends lie before offset 188, so the SPS is copied directly as nal_end -
            // nal_start + 1 bytes. Example: 10 to 40 gives 31 bytes.
            if (nal_start < 188 && nal_end < 188) { //fine
                int realUserBytes = nal_end - nal_start + 1;
                nalu = new byte[realUserBytes];
                buffer.readData(nal_start, nalu, 0, realUserBytes);
            } else if (nal_start < 188 && nal_end > 188 && nal_end < 376) {
                int first_len = 188 - nal_start, second_len = nal_end - 188 + 1;
                int RealNALULen = first_len + second_len - 4; //sub 4 bytes(NALU length bytes)
                nalu = new byte[RealNALULen];
                buffer.readData(nal_start, nalu, 0, first_len);
                buffer.readData(nal_start + first_len + 4, nalu, first_len, second_len - 4);
            } else { //error
                LoggerUtil.w("sps len too long, startPos: " + nal_start + ", endPos: " + endPos);
                // Every other layout reaches this branch, including an end exactly at 188 or
                // beyond 376. An SPS that starts at or before offset 188 is rejected here with -2.
                if (nal_start <= 188) {
                    LoggerUtil.e("ERROR PROCESS");
                    return -2;
                }
                int sps_len = nal_end - nal_start;
                // An SPS that starts beyond 188 is accepted only if it spans at most 188 bytes. It
                // is then copied in one piece with no bytes dropped.
                if (sps_len >= 188) { //fatal error
                    LoggerUtil.e("ERROR PROCESS");
                    return -2;
                }
                nalu = new byte[sps_len + 1];
                buffer.readData(nal_start, nalu, 0, sps_len + 1);
            }
            //unescape
            int len = Func.nal_unescape(nalu);
            //decoder spss
            ret = decoder_sps(nalu, len);
        }
        // Returns -2, or whatever decoder_sps returned: the frame rate, 0 when there is no usable
        // timing, or -1 for an out-of-range count.
        return ret;
    }

    /**
     * @brief NALU start wiht 0x000001(sometime 0x00000001 ), we locate the NALU length header
     * than find sps header, scale its frame rate and write it back into the buffer.
     * @param buffer
     */
    void findAndRepaireSPS(StreamBuffer.SBuffer buffer, float scale) {
        // A null or empty buffer is left untouched.
        if (buffer == null || buffer.getSize() <= 0) {
            return;
        }
        int sLen = buffer.getSize();
        int tmp = 0, nal_start = 0, nal_end = 0;
        // Same start-code scan as findAndParseSPS, but over the whole buffer and without the
        // 188-byte handling.
        for (int i = 0; i < sLen; ++i) {
            /********************************************************
             * 00) 00000000 00000000 00000000 00000001
             * 01) 00000100 00000100 00000100 00000100
             * 02) 00000100 00001000 00000100 00001000
             * 03) 0xxxxx00 00001xxx 0xxxxx00 00001xxx
             * 04) xxx xxxxx xx xxxxxxx
             ********************************************************/
            tmp = (tmp << 8) + buffer.getByte(i);
            if ((tmp & 0xffffff00) == 0x100) {
                if (nal_start == 0) {
                    int nalType = (tmp & 0x0000007e) >> 1;
                    if (nalType == 33) { //sps
                        nal_start = i + 2;
                    }
                } else {
                    if (nal_end == 0) {
                        nal_end = buffer.getByte(i - 4) == 0 ? i - 5 : i - 4;
                    } else {
                        break; //sps only
                    }
                }
            }
        }
        // Without a complete SPS, nothing is written.
        if (nal_start == 0 || nal_end == 0) {
            return;
        }
        // Copies the escaped SPS span. Func.nal_unescape then returns the length to parse, passed
        // on as spslen.
        int Len = nal_end - nal_start + 1;
        byte[] tmpSparr = new byte[Len];
        buffer.readData(nal_start, tmpSparr, 0, Len);
        //2.1 unescape
        int spslen = Func.nal_unescape(tmpSparr);
        tryRepaireSPSFrameRate(tmpSparr, spslen, scale);
        // The re-escaped array replaces tmpSparr, and its length is compared with the original
        // span below.
        tmpSparr = Func.nal_escape(tmpSparr, spslen);
        // need_to_move is the size difference between the new bytes and the original span nal_end
        // - nal_start + 1.
        int need_to_move = tmpSparr.length - (nal_end - nal_start + 1);
        // Same size: the new bytes overwrite the old span in place and nothing else moves.
        if (need_to_move == 0) {
            buffer.writeData(tmpSparr, 0, nal_start, tmpSparr.length);
        } else {
            // escaped size changed: move the tail after the new sps
            int TailSize = sLen - nal_end - 1;
            byte[] tmpTailArr = new byte[TailSize];
            buffer.readData(nal_end + 1, tmpTailArr, 0, TailSize);
            buffer.writeData(tmpSparr, 0, nal_start, tmpSparr.length);
            buffer.writeData(tmpTailArr, 0, nal_start + tmpSparr.length, tmpTailArr.length);
        }
    }
    /**
     * we will send sps pss_pid iframe to buffer, even if we don't have sps we can also use this
     * sps or pps data. when we get the first keyframe , we need remove the sps keyframe, so
     * there is a problem : How can we find the exact keyframe start positon and send it to the
     * buffer only once
     * @param buffer
     * @param startPos
     * @param endPos
     * @return the exact IFrame startPos of buffer
     */
    int findIDRStartPos(StreamBuffer.SBuffer buffer, int startPos, int endPos){
        // A null buffer, or an endPos past the buffer size, returns -1 before any scanning.
        if(buffer== null){
            LoggerUtil.e("SBuffer null");
            return -1;
        }else{
            if(buffer.getSize() < endPos){
                LoggerUtil.e("SBuffer small: " + buffer.getSize());
                return -1;
            }
        }

        // retPosition stays -1 unless a random-access picture is found. The two flags record
        // whether an SPS and a PPS unit have been passed.
        int startCode = 0, retPosition = -1;
        boolean bFindSPS = false,  bFindPPS = false;
        for (int i = startPos; i < endPos; ++i) {
            startCode = (startCode << 8) + buffer.getByte(i);
            // Same 00 00 01 detection as the SPS scans, with type taken from the header byte at i.
            if ((startCode & 0xffffff00) == 0x100) {
                int type = (startCode & 0x7e)>>1;
                // Type 39 is a prefix SEI unit, and i advances past its two header bytes.
                if(type == 39 ){
                    i += 2;
                }else if(type <= 9 && (!bFindSPS || !bFindPPS)){
                    int posToCheck = i - startPos;
                    if(posToCheck >= 4){
                        break;
                    }
                }else if(type == 33){ //sps
                    bFindSPS = true;
                }else if(type == 34){ //pps
                    bFindPPS = true;
                }else if( type == 19 || type == 20 || type == 21){
                    retPosition = (i + 2);
                    break;
                }
            }
            // The scan is capped at 564 bytes past startPos, three 188-byte units, whether or not
            // anything was found.
            int step = i - startPos;
            if(step >= 564){ //3*188
                break;
            }
        }
        return retPosition;
    }

    /**
     * Parses an unescaped SPS: stores the picture size and returns the frame rate.
     */
    private int decoder_sps(byte[] real_sps, int len){
        // Cleared first, so a stream without VUI timing returns 0 rather than the previous call's
        // rate.
        frameRateM = 0;
        int sub_layer_profile_present_flag[] = new int[8];
        int sub_layer_level_present_flag[] = new int[8];
        byte[] general_profile_compatibility_flag = new byte[32];

        // Reads from the start of the unescaped payload. The NAL header was already excluded,
        // because the copy began at nal_start.
        FemonBitStream bs = new FemonBitStream(real_sps, len);
        bs.skipBits(4);
        // The 3-bit count of sub-layers minus 1, from 0 to 7. It sizes every per-sub-layer loop
        // below.
        int sps_max_sub_layers_minus1 = bs.getBits(3);
        bs.skipBits(1);
        bs.skipBits(2); /* general_profile_space */
        bs.skipBits(1); /* general_tier_flag */
        int general_profile_idc = bs.getBits(5);
        for (int i = 0; i < 32; i++) {
            general_profile_compatibility_flag[i] = (byte) bs.getBits(1);
        }

        bs.getBits(1); /* general_progressive_source_flag */
        bs.getBits(1); /* general_interlaced_source_flag */
        bs.skipBits(1); /* general_non_packed_constraint_flag */
        bs.skipBits(1); /* general_frame_only_constraint_flag */
        // The layout of the following 43 constraint bits depends on the profile.
        if (general_profile_idc == 4 || general_profile_idc == 5 || general_profile_idc == 6 || general_profile_idc == 7 ||
                    (general_profile_compatibility_flag[4] == 1 || general_profile_compatibility_flag[5] == 1 ||
                     general_profile_compatibility_flag[6] == 1 || general_profile_compatibility_flag[7] == 1)) {
            // Profiles 4 to 7, or a compatibility flag for any of them, use this per-flag layout.
            // Its 9 flags plus 34 reserved bits equal the 43 bits the other branch skips at once,
            // so both branches advance the reader equally.
            bs.skipBits(1);  /* general_max_12bit_constraint_flag */
            bs.skipBits(1);  /* general_max_10bit_constraint_flag */
            bs.skipBits(1);  /* general_max_8bit_constraint_flag */
            bs.skipBits(1);  /* general_max_422chroma_constraint_flag */
            bs.skipBits(1);  /* general_max_420chroma_constraint_flag */
            bs.skipBits(1);  /* general_max_monochrome_constraint_flag */
            bs.skipBits(1);  /* general_intra_constraint_flag */
            bs.skipBits(1);  /* general_one_picture_only_constraint_flag */
            bs.skipBits(1);  /* general_lower_bit_rate_constraint_flag */
            bs.skipBits(34); /* general_reserved_zero_34bits */
        }
        else {
            bs.skipBits(43);
        }

        bs.skipBits(1);  /* general_inbld_flag */
        int general_level_idc = bs.getBits(8);
        for (int i = 0; i < sps_max_sub_layers_minus1; i++) {
            sub_layer_profile_present_flag[i] = bs.getBits(1);
            sub_layer_level_present_flag[i] = bs.getBits(1);
        }
        // Reserved 2-bit padding for sub-layer slots from sps_max_sub_layers_minus1 up to 7. It is
        // present only when there is more than one sub-layer.
        if (sps_max_sub_layers_minus1 > 0) {
            for (int i = sps_max_sub_layers_minus1; i < 8; i++) {
                bs.skipBits(2);
            }
        }
        for (int i = 0; i < sps_max_sub_layers_minus1; i++) {
            // The widths 2 + 1 + 5 + 32 + 1 + 1 + 1 + 1 + 43 + 1 add up to 88 bits, the same block
            // that tryRepaireSPSFrameRate skips in one step.
            if (sub_layer_profile_present_flag[i] != 0) {
                bs.skipBits(2);  /* sub_layer_profile_space[i] */
                bs.skipBits(1); /* sub_layer_tier_flag[i] */
                bs.skipBits(5); /* sub_layer_profile_idc[i] */
                bs.skipBits(32); /* sub_layer_profile_compatibility_flag[i]...[j] */
                bs.skipBits(1); /* sub_layer_progressive_source_flag[i] */
                bs.skipBits(1); /* sub_layer_interlaced_source_flag[i] */
                bs.skipBits(1); /* sub_layer_non_packed_constraint_flag[i] */
                bs.skipBits(1); /* sub_layer_frame_only_constraint_flag[i] */
                bs.skipBits(43); /* MUST ACTUALLY PARSE COMPAT FLAGS TO CHECK THIS */
                bs.skipBits(1); /* sub_layer_inbld_flag[i]...[j] */
            }
            if (sub_layer_level_present_flag[i] != 0) {
                bs.skipBits(8); /* sub_layer_level_idc[i] */
            }
        }
        bs.skipUeGolomb(); /* sps_seq_parameter_set_id */
        // chroma_format_idc controls both the extra colour-plane flag and the crop units below.
        int chroma_format_idc =  bs.getUeGolomb();
        int separate_colour_plane_flag = 0;
        if (3 == chroma_format_idc){
            separate_colour_plane_flag = bs.getBits(1);
        }
        // Coded size in luma samples, before cropping.
        int pic_width_in_luma_samples = bs.getUeGolomb();
        int pic_height_in_luma_samples = bs.getUeGolomb();
        int conformance_window_flag = bs.getBits(1);
        if (conformance_window_flag != 0) {
            int conf_win_left_offset =  bs.getUeGolomb();
            int conf_win_right_offset =  bs.getUeGolomb();
            int conf_win_top_offset =  bs.getUeGolomb();
            int conf_win_bottom_offset =  bs.getUeGolomb();
            // Crop offsets are in chroma units. For idc 1 both factors are 2; for idc 2 only the
            // width factor is 2; for idc 3, or with separate planes, both are 1. Example:
            // 1920x1088 at idc 1 with a bottom offset of 4 gives a height of 1088 - 2*4 = 1080.
            int SubWidthC = (1 == chroma_format_idc || 2 == chroma_format_idc) && (0 == separate_colour_plane_flag) ? 2 : 1;
            int SubHeightC = (1 == chroma_format_idc) && (0 == separate_colour_plane_flag) ? 2 : 1;
            pic_width_in_luma_samples = pic_width_in_luma_samples - (SubWidthC*conf_win_right_offset + SubWidthC*conf_win_left_offset);
            pic_height_in_luma_samples = pic_height_in_luma_samples - (SubHeightC*conf_win_bottom_offset + SubHeightC*conf_win_top_offset);
        }
        bs.skipUeGolomb();  /* bit_depth_luma_minus8 */
        bs.skipUeGolomb();  /* bit_depth_chroma_minus8 */
        // Needed later for the bit width of each long-term POC LSB.
        int log2_max_pic_order_cnt_lsb_minus4 = bs.getUeGolomb();
        // Flag set: one ordering triple per sub-layer starting at 0. Flag clear: only the triple
        // for sps_max_sub_layers_minus1.
        int sps_sub_layer_ordering_info_present_flag_i = (bs.getBits(1) != 0) ? 0 : sps_max_sub_layers_minus1;
        for (int i = sps_sub_layer_ordering_info_present_flag_i; i <= sps_max_sub_layers_minus1; i++) {
            bs.skipUeGolomb();   /* max_dec_pic_buffering_minus1[i] */
            bs.skipUeGolomb();  /* max_num_reorder_pics[i] */
            bs.skipUeGolomb(); /* max_latency_increase_plus1[i] */
        }

        bs.skipUeGolomb();  /* log2_min_luma_coding_block_size_minus3 */
        bs.skipUeGolomb();  /* log2_diff_max_min_luma_coding_block_size */
        bs.skipUeGolomb();  /* log2_min_transform_block_size_minus2 */
        bs.skipUeGolomb();  /* log2_diff_max_min_transform_block_size */
        bs.skipUeGolomb();  /* max_transform_hierarchy_depth_inter */
        bs.skipUeGolomb();  /* max_transform_hierarchy_depth_intra */

        int scaling_list_enable_flag = bs.getBits(1);
        // The second flag is read only when scaling lists are enabled, because && short-circuits.
        if ((scaling_list_enable_flag != 0)/*scaling list enable flag */ && bs.getBits( 1 ) != 0 /* scaling list present flag*/) {
            for (int sizeId = 0; sizeId < 4; sizeId++) {
                // sizeId 3 visits only matrices 0 and 3, because matrixId steps by 3 there.
                for (int matrixId = 0; matrixId < 6; matrixId += ((sizeId == 3   ) ? 3 : 1)) {
                    int scaling_list_pred_mode_flag = bs.getBits(1);
                    if (!(scaling_list_pred_mode_flag != 0)) {
                        bs.skipUeGolomb();
                    }
                    else {
                        // 16 coefficients for sizeId 0 and 64 for all larger sizes. Sizes 2 and 3
                        // read a DC value first.
                        int coefNum = Math.min(64, (1 << (4 + (sizeId << 1))));
                        if (sizeId > 1) {
                            bs.skipSeGolomb();
                        }

                        for (int i = 0; i < coefNum; i++) {
                            bs.skipSeGolomb();
                        }
                    }
                }
            }
        }

        bs.skipBits(1);  /* amp_enabled_flag */
        bs.skipBits(1);  /* sample_adaptive_offset_enabled_flag */
        // With PCM enabled, 4 + 4 bits, two ue(v) values and a flag follow.
        int pcm_enabled_flag = bs.getBits(1);
        if (pcm_enabled_flag != 0) {
            bs.skipBits(4);   /* pcm_sample_bit_depth_luma_minus1 */
            bs.skipBits(4);   /* pcm_sample_bit_depth_chroma_minus1 */
            bs.skipUeGolomb();  /* log2_min_pcm_luma_coding_block_size_minus3 */
            bs.skipUeGolomb();  /* log2_diff_max_min_pcm_luma_coding_block_size */
            bs.skipBits(1);  /* pcm_loop_filter_disabled_flag */
        }

        // Range-checked before it sizes num_delta_pocs. A value above 64 returns -1 and leaves
        // widthM and heightM as they were.
        int num_short_term_ref_pic_sets =  bs.getUeGolomb();
        if (num_short_term_ref_pic_sets < 0 || num_short_term_ref_pic_sets > MAX_SHORT_TERM_REF_PIC_SETS) {
            return -1;
        }

        int num_delta_pocs[] = new int[num_short_term_ref_pic_sets];
        for (int ps_idx = 0; ps_idx < num_short_term_ref_pic_sets; ps_idx++) {
            // Set 0 cannot be predicted, so its prediction flag is taken as 0.
            int inter_ref_pic_set_prediction_flag = (ps_idx != 0) ? bs.getBits(1) : 0;
            if (inter_ref_pic_set_prediction_flag != 0) {
                int delta_idx_minus1 = 0;
                // ps_idx never reaches the set count inside this loop, so delta_idx_minus1 stays 0
                // and the reference is the previous set.
                if (ps_idx == num_short_term_ref_pic_sets) {
                    delta_idx_minus1 = bs.getUeGolomb();
                }

                int ref_rps_idx = ps_idx - (delta_idx_minus1 + 1);
                bs.skipBits(1);  /* delta_rps_sign */
                bs.getUeGolomb();  /* abs_delta_rps_minus1 */
                num_delta_pocs[ps_idx] = 0;
                // A reference with N deltas gives N + 1 entries. An entry counts when
                // used_by_curr_pic_flag is set or, if that is 0, when use_delta_flag is set.
                for (int j = 0; j <= num_delta_pocs[ref_rps_idx]; j++) {
                    int used_by_curr_pic_flag = bs.getBits(1);
                    if (used_by_curr_pic_flag != 0) {
                        num_delta_pocs[ps_idx]++;
                    }
                    else {
                        int use_delta_flag = bs.getBits(1);
                        if (use_delta_flag != 0) {
                            num_delta_pocs[ps_idx]++;
                        }
                    }
                }
            }
            else {
                int num_negative_pics = bs.getUeGolomb();
                int num_positive_pics = bs.getUeGolomb();
                // Either count above 16 returns -1 before its loop runs.
                if (num_negative_pics < 0 || num_negative_pics > MAX_DELTA_PICS
                        || num_positive_pics < 0 || num_positive_pics > MAX_DELTA_PICS) {
                    return -1;
                }
                for (int i = 0; i < num_negative_pics; i++) {
                    bs.skipUeGolomb();
                    bs.skipBits(1);
                }

                for (int i = 0; i < num_positive_pics; i++) {
                    bs.skipUeGolomb();
                    bs.skipBits(1);
                }

                // Saved for later sets that are predicted from this one.
                num_delta_pocs[ps_idx] = num_negative_pics + num_positive_pics;
            }
        }

        int long_term_ref_pics_present_flag = bs.getBits(1);
        if ((long_term_ref_pics_present_flag != 0)/* long_term_ref_pics_present_flag */) {
            // Checked against 32. Each entry then takes log2_max_pic_order_cnt_lsb_minus4 + 4 bits
            // plus a used flag.
            int num_long_term_ref_pics_sps =  bs.getUeGolomb();
            if (num_long_term_ref_pics_sps < 0 || num_long_term_ref_pics_sps > MAX_LONG_TERM_REF_PICS_SPS) {
                return -1;
            }
            for (int i = 0; i < num_long_term_ref_pics_sps; i++) {
                bs.skipBits(log2_max_pic_order_cnt_lsb_minus4 + 4);
                bs.skipBits(1);
            }
        }
        bs.skipBits(1);   /* sps_temporal_mvp_enabled_flag */
        bs.skipBits(1);   /* strong_intra_smoothing_enable_flag */
        int vui_parameters_present_flag = bs.getBits(1);   /* vui_parameters_present_flag */
        if (vui_parameters_present_flag != 0) {
            int aspect_ratio_idc = 0;
            int aspect_ratio_info_present_flag = bs.getBits(1);
            if (aspect_ratio_info_present_flag != 0) {
                aspect_ratio_idc = bs.getBits(8);
                // 255 means an explicit 16-bit width and height follow. Other values below
                // sarH.length index the two tables.
                if (aspect_ratio_idc==255/* Extended_SAR */) {
                    float sar_width  = bs.getBits(16);
                    float sar_height = bs.getBits(16);
                    if (3 <= sar_width && sar_width <= 65536 && 3 <= sar_height && sar_height <= 65536) {
                        float aspectRatio = (sar_width / sar_height);
                    }
                }
                else if ((aspect_ratio_idc >= 0 ? aspect_ratio_idc : -aspect_ratio_idc) < sarH.length) {
                    float aspectRatio = sarW[ (aspect_ratio_idc >= 0 ? aspect_ratio_idc : -aspect_ratio_idc)]/
                                           (float)sarH[ (aspect_ratio_idc >= 0 ? aspect_ratio_idc : -aspect_ratio_idc)];
                }
            }

            int overscan_info_present_flag = bs.getBits(1);   /* overscan_info_present_flag */
            if (overscan_info_present_flag != 0) {
                bs.skipBits(1);  /* overscan_appropriate_flag */
            }

            int video_signal_type_present_flag = bs.getBits(1);
            if (video_signal_type_present_flag != 0) {
                bs.getBits(3);  /* video_format */
                bs.skipBits(1);  /* video_full_range_flag */
                int colour_description_present_flag = bs.getBits(1);
                if (colour_description_present_flag != 0) {
                    bs.skipBits(8);  /* colour_primaries */
                    bs.skipBits(8);  /* transfer_characteristics */
                    bs.skipBits(8);  /* matrix_coefficients */
                }
            }

            int chroma_loc_info_present_flag =bs.getBits(1);
            if (chroma_loc_info_present_flag != 0) {
                bs.skipUeGolomb();  /* chroma_sample_loc_type_top_field */
                bs.skipUeGolomb();  /* chroma_sample_loc_type_bottom_field */
            }

            bs.skipBits(1); /* neutral_chroma_indication_flag */
            bs.skipBits(1); /* field_seq_flag */
            bs.getBits(1); /* frame_field_info_present_flag */
            int default_display_window_flag = bs.getBits(1);
            if (default_display_window_flag != 0) {
                bs.skipUeGolomb(); /* def_disp_win_left_offset */
                bs.skipUeGolomb(); /* def_disp_win_right_offset */
                bs.skipUeGolomb(); /* def_disp_win_top_offset */
                bs.skipUeGolomb(); /* def_disp_win_bottom_offset */

            }

            int vui_timing_info_present_flag =bs.getBits(1);
            if (vui_timing_info_present_flag != 0) {
                int vui_num_units_in_tick =bs.getBits(32);
                int vui_time_scale =bs.getBits(32);
                // Guarded against a zero tick count. Integer division truncates, so 60000 / 1001
                // gives 59 and 30000 / 1001 gives 29.
                if (vui_num_units_in_tick > 0) {
                    frameRateM = vui_time_scale / vui_num_units_in_tick;
                }

                int vui_poc_proportional_to_timing_flag =bs.getBits(1);
                if (vui_poc_proportional_to_timing_flag != 0) {
                    bs.skipUeGolomb(); /* vui_num_ticks_poc_diff_one_minus1 */
                }

                // The HRD parameters are walked only to reach bitstream_restriction_flag and
                // sps_extension_flag, which follow them.
                int vui_hrd_parameters_present_flag =bs.getBits(1);
                if (vui_hrd_parameters_present_flag != 0) {
                    int nal_hrd_parameters_present_flag =bs.getBits(1);
                    int vcl_hrd_parameters_present_flag =bs.getBits(1);
                    int sub_pic_cpb_params_present_flag = 0;
                    if ((nal_hrd_parameters_present_flag != 0) || (vcl_hrd_parameters_present_flag != 0)) {
                        // Sub-picture CPB parameters add 8 + 5 + 1 + 5 bits here, plus a 4-bit
                        // cpb_size_du_scale below.
                        sub_pic_cpb_params_present_flag =bs.getBits(1);
                        if (sub_pic_cpb_params_present_flag != 0) {
                            bs.skipBits(8); // tick_divisor_minus2
                            bs.skipBits(5); // du_cpb_removal_delay_increment_length_minus1
                            bs.skipBits(1); // sub_pic_cpb_params_in_pic_timing_sei_flag
                            bs.skipBits(5); // dpb_output_delay_du_length_minus1
                        }
                        bs.getBits(4); // bit_rate_scale
                        bs.skipBits(4); // cpb_size_scale
                        if (sub_pic_cpb_params_present_flag != 0) {
                            bs.skipBits(4); // cpb_size_du_scale
                        }
                        bs.skipBits(5); // initial_cpb_removal_delay_length_minus1
                        bs.skipBits(5); // au_cpb_removal_delay_length_minus1
                        bs.skipBits(5); // dpb_output_delay_length_minus1

                    }
                    // One block per sub-layer, from 0 through sps_max_sub_layers_minus1.
                    for (int i = 0; i <= sps_max_sub_layers_minus1; i++) {
                        int fixed_pic_rate_general_flag =bs.getBits(1);
                        // fixed_pic_rate_within_cvs_flag is taken as 1 when the general flag is
                        // set, so elemental_duration_in_tc_minus1 is then read.
                        int fixed_pic_rate_within_cvs_flag = 1;
                        if (!(fixed_pic_rate_general_flag != 0)) {
                            fixed_pic_rate_within_cvs_flag =bs.getBits(1);
                        }
                        int low_delay_hrd_flag = 0;
                        if (fixed_pic_rate_within_cvs_flag != 0) {
                            bs.skipUeGolomb(); // elemental_duration_in_tc_minus1
                        }
                        else {
                            low_delay_hrd_flag =bs.getBits(1);
                        }
                        // The array is created fresh for each sub-layer. When low_delay_hrd_flag
                        // is 1 its entry stays 0, so each CPB loop below runs once.
                        int cpb_cnt_minus1[] = new int[8];
                        if (!(low_delay_hrd_flag != 0)) {
                            cpb_cnt_minus1[i] = bs.getUeGolomb();    /* cpb_cnt_minus1[i] */
                            // A value above 31 returns -1, even though frameRateM may already hold
                            // a rate computed above.
                            if (cpb_cnt_minus1[i] < 0 || cpb_cnt_minus1[i] > MAX_CPB_CNT_MINUS1) {
                                return -1;
                            }
                        }
                        if (nal_hrd_parameters_present_flag != 0) {
                            // cpb_cnt_minus1 + 1 entries, each with two ue(v) values, two more
                            // with sub-picture CPB parameters, and a CBR flag.
                            for (int j = 0; j <= cpb_cnt_minus1[i]; j++) {
                                bs.getUeGolomb(); // bit_rate_value_minus1
                                bs.skipUeGolomb(); // cpb_size_value_minus1
                                if (sub_pic_cpb_params_present_flag != 0) {
                                    bs.skipUeGolomb(); // cpb_size_du_value_minus1
                                    bs.skipUeGolomb(); // bit_rate_du_value_minus1
                                }
                                bs.skipBits(1); // cbr_flag
                            }
                        }
                        if (vcl_hrd_parameters_present_flag != 0) {
                            // The VCL loop has the same layout as the NAL loop above.
                            for (int j = 0; j <= cpb_cnt_minus1[i]; j++) {
                                bs.skipUeGolomb(); // bit_rate_value_minus1
                                bs.skipUeGolomb(); // cpb_size_value_minus1
                                if (sub_pic_cpb_params_present_flag != 0) {
                                    bs.skipUeGolomb(); // cpb_size_du_value_minus1
                                    bs.skipUeGolomb(); // bit_rate_du_value_minus1
                                }
                                bs.skipBits(1); // cbr_flag
                            }
                        }
                    }
                }
            }

            int bitstream_restriction_flag =bs.getBits(1);
            // Three flags and five ue(v) values, skipped to reach the extension flag.
            if (bitstream_restriction_flag != 0) {
                bs.skipBits(1); // tiles_fixed_structure_flag
                bs.skipBits(1); // motion_vectors_over_pic_boundaries_flag
                bs.skipBits(1); // restricted_ref_pic_lists_flag
                bs.skipUeGolomb(); // min_spatial_segmentation_idc
                bs.skipUeGolomb(); // max_bytes_per_pic_denom
                bs.skipUeGolomb(); // max_bits_per_min_cu_denom
                bs.skipUeGolomb(); // log2_max_mv_length_horizontal
                bs.skipUeGolomb(); // log2_max_mv_length_vertical
            }
        }

        // Only the four extension flag fields, 8 bits in total, are read. Any extension payload
        // after them is not parsed.
        int sps_extension_flag =bs.getBits(1);
        if (sps_extension_flag != 0) {
            bs.skipBits(1); // sps_range_extension_flag
            bs.skipBits(1); // sps_multilayer_extension_flag
            bs.skipBits(1); // sps_3d_extension_flag
            bs.skipBits(5); // sps_extension_5bits
        }

        // The size is stored only on reaching this point, so every -1 return above leaves the
        // previous picture size.
        widthM = pic_width_in_luma_samples;
        heightM = pic_height_in_luma_samples;
        // Returns the frame rate from VUI timing, or 0 when there was none.
        return frameRateM;
    }

}
