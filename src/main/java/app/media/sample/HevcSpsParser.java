/*
 * Pulls the cropped picture size and the VUI frame rate out of an H.265 sequence parameter set
 * held in a cached byte range, and locates the first IDR or CRA slice. parseFromBuffer finds the
 * SPS between start codes and rejoins it when it crosses into the second 188-byte packet. It then
 * passes the bytes after the two-byte NAL header to parseSps. parseSps reads every field in order
 * with a fresh ExpGolombReader, because the kept fields sit behind variable-length ones, and
 * stores width and height only at its end. getInstance hands out one shared object; findIdrStart
 * reads no fields.
 */
package app.media.sample;

import video.nal.NalUtil;
import video.cache.VideoCache;
import app.log.Logger2;

public class HevcSpsParser {
    /**
     * Sample aspect ratio table indexed by aspect_ratio_idc. Index 255 carries explicit values
     * instead, and any other index past the table leaves both at 0.
     */
    private static int[] sarWidths = {0, 1, 12, 10, 16, 40, 24, 20, 32, 80, 18, 15, 64, 160, 4, 3, 2};
    private static int[] sarHeights = {0, 1, 11, 11, 11, 33, 11, 11, 11, 33, 11, 11, 33, 99, 3, 2, 1};
    private static HevcSpsParser instance = null;
    int width;
    int height;
    /**
     * Reset to 0 at the start of each parse and set only from VUI timing info.
     */
    private int frameRate;

    /**
     * sps begins after the two-byte NAL header, and length bounds the reader's zero-prefix scans.
     * Returns -1 when num_short_term_ref_pic_sets is outside 0..64, leaving width and height from
     * any earlier parse. Otherwise it returns the frame rate, or 0 without VUI timing.
     */
    private int parseSps(byte[] sps, int length) {
        frameRate = 0;
        byte[] flags = new byte[32];
        int[] sub_layer_profile_present_flag = new int[8];
        int[] sub_layer_level_present_flag = new int[8];
        // A new reader per call means the cursor always starts at bit 0 of sps.
        ExpGolombReader reader = new ExpGolombReader(sps, length);
        reader.skipBits(4);  // sps_video_parameter_set_id
        // Holds the minus-one sub-layer count (0 to 7 in 3 bits), so later loops use < or <=
        // depending on whether the top layer is included.
        int max_sub_layer = reader.readBits(3);
        reader.skipBits(1);  // sps_temporal_id_nesting_flag

        //* parse sub layer *
        reader.skipBits(2);
        reader.skipBits(1);
        int profileTier = reader.readBits(5);
        for (int i = 0 ; i < 32 ; i++)
            flags[i] = (byte)reader.readBits(1);
        int progressiveSourceFlag = reader.readBits(1);
        int interlacedSourceFlag = reader.readBits(1);
        reader.skipBits(1);
        reader.skipBits(1);

        // Both branches advance 43 bits, so the profile test does not change where the following
        // bit and general_level_idc are read.
        if (profileTier == 4 || profileTier == 5 || profileTier == 6 || profileTier == 7 ||
                flags[4] == 1 || flags[5] == 1 || flags[6] == 1 || flags[7] == 1) {
            reader.skipBits(1);
            reader.skipBits(1);
            reader.skipBits(1);
            reader.skipBits(1);
            reader.skipBits(1);
            reader.skipBits(1);
            reader.skipBits(1);
            reader.skipBits(1);
            reader.skipBits(1);
            reader.skipBits(34);
        } else {
            reader.skipBits(43);
        }

        reader.skipBits(1);

        int general_level_idc = reader.readBits(8);

        // * sub layer ordering *
        for (int i = 0 ; i < max_sub_layer ; i++) {
            // Two presence flags for each sub-layer below the top one; e.g. max_sub_layer 2 reads
            // two pairs.
            sub_layer_profile_present_flag[i] = reader.readBits(1);
            sub_layer_level_present_flag[i] = reader.readBits(1);
        }
        // When any sub-layer exists, the flag pairs are padded to eight slots of 2 bits each, so
        // max_sub_layer 2 skips 12 more bits.
        if (max_sub_layer > 0)
            for (int i = max_sub_layer ; i < 8 ; i++) {
                reader.skipBits(2);
            }
        for (int i = 0 ; i < max_sub_layer ; i++) {
            // A present sub-layer profile spans 88 bits in all, and a present sub-layer level
            // spans 8 bits.
            if (sub_layer_profile_present_flag[i] != 0) {
                reader.skipBits(2);
                reader.skipBits(1);
                reader.skipBits(5);
                reader.skipBits(32);
                reader.skipBits(1);
                reader.skipBits(1);
                reader.skipBits(1);
                reader.skipBits(1);
                reader.skipBits(43);
                reader.skipBits(1);
            }
            if (sub_layer_level_present_flag[i] != 0)
                reader.skipBits(8);
        }

        //* SPS contents *
        reader.skipExpGolomb();  //seq_parameter_set_id  ue'

        // Kept because separate_colour_plane_flag and the conformance window units depend on it.
        int chroma_format_idc = reader.readUnsignedExpGolomb();
        int separate_colour_plane_flag = 0;
        if (chroma_format_idc == 3)
            separate_colour_plane_flag = reader.readBits(1);
        // The size is given directly in luma samples, before cropping.
        int pic_width_in_luma_samples = reader.readUnsignedExpGolomb();
        int pic_height_in_luma_samples = reader.readUnsignedExpGolomb();
        int conformance_window_flag = reader.readBits(1);

        //cut
        if (conformance_window_flag != 0) {
            // Offsets count in chroma units. SubWidthC is 2 for chroma_format_idc 1 or 2, and
            // SubHeightC is 2 only for 1; each falls back to 1 when colour planes are coded
            // separately. Example: 1920x1088 in 4:2:0 with bottom offset 4 becomes 1920x1080.
            int sub_width_c;
            int sub_height_c;
            int conf_win_left_offset = reader.readUnsignedExpGolomb();
            int conf_win_right_offset = reader.readUnsignedExpGolomb();
            int conf_win_top_offset = reader.readUnsignedExpGolomb();
            int conf_win_bottom_offset = reader.readUnsignedExpGolomb();
            if ((1 == chroma_format_idc || 2 == chroma_format_idc) && (0 == separate_colour_plane_flag))
                sub_width_c = 2;
            else
                sub_width_c = 1;
            if ((1 == chroma_format_idc) && (0 == separate_colour_plane_flag))
                sub_height_c = 2;
            else
                sub_height_c = 1;
            pic_width_in_luma_samples -= (sub_width_c * conf_win_left_offset + sub_width_c * conf_win_right_offset);
            pic_height_in_luma_samples -= (sub_height_c * conf_win_top_offset + sub_height_c * conf_win_bottom_offset);
        }
        reader.skipExpGolomb();  //bit_depth_luma_minus8  ue'
        reader.skipExpGolomb();  //bit_depth_chroma_minus8  ue'
        // Kept because it sets the bit width of each long-term POC entry further down.
        int log2_max_pic_order_cnt_lsb_minus4 = reader.readUnsignedExpGolomb();

        int sps_sub_layer_ordering_info_present_flag = reader.readBits(1);
        int firstSubLayer;
        // With the flag set, every sub-layer from 0 to max_sub_layer has three ue fields;
        // otherwise only the top one does. For example, max_sub_layer 2 gives three triples or
        // one.
        if (sps_sub_layer_ordering_info_present_flag != 0)
            firstSubLayer = 0;
        else
            firstSubLayer = max_sub_layer;

        for (int i = firstSubLayer ; i <= max_sub_layer ; i++) {
            reader.skipExpGolomb();  //sps_max_dec_pic_buffering_minus1  ue'
            reader.skipExpGolomb();  //sps_max_num_reorder_pics  ue'
            reader.skipExpGolomb();  //sps_max_latency_increase_plus1  ue'
        }
        reader.skipExpGolomb();  //log2_min_luma_coding_block_size_minus3  ue'
        reader.skipExpGolomb();  //log2_diff_max_min_luma_coding_block_size  ue'
        reader.skipExpGolomb();  //log2_min_transform_block_size_minus2  ue'
        reader.skipExpGolomb();  //log2_diff_max_min_transform_block_size  ue'
        reader.skipExpGolomb();  //max_transform_hierarchy_depth_inter  ue'
        reader.skipExpGolomb();  //max_transform_hierarchy_depth_intra  ue'
        // Scaling data covers four size ids with six matrices each, except size id 3, which steps
        // j by 3 and so has two. An explicit list holds min(64, 16 << 2i) coefficients, which is
        // 16 for size 0 and 64 otherwise, plus a DC term for sizes 2 and 3.
        int scaling_list_enabled_flag = reader.readBits(1);
        if (scaling_list_enabled_flag != 0) {
            int sps_scaling_list_data_present_flag = reader.readBits(1);
            if (sps_scaling_list_data_present_flag != 0) {
                //* scaling_list_data *
                for (int i = 0 ; i < 4 ; i++)
                    for (int j = 0 ; j < 6 ; j += (i == 3 ? 3 : 1)) {
                        int scaling_list_pred_mode_flag = reader.readBits(1);
                        if (scaling_list_pred_mode_flag == 0)
                            reader.skipExpGolomb();  //scaling_list_pred_matrix_id_delta
                        else {
                            int coefNum = Math.min(64, 1 << (4 + (i << 1)));
                            if (i > 1)
                                reader.skipSyntaxElement();  //scaling_list_dc_coef_minus8  se'
                            for (int k = 0 ; k < coefNum ; k++)
                                reader.skipSyntaxElement();  //scaling_list_delta_coef  se'
                        }
                    }
            }
        }
        reader.skipBits(1);  //amp_enabled_flag
        reader.skipBits(1);  //sample_adaptive_offset_enabled_flag
        // PCM adds two 4-bit depths, two ue block sizes and one flag.
        int pcm_enabled_flag = reader.readBits(1);
        if (pcm_enabled_flag != 0) {
            reader.skipBits(4);  //pcm_sample_bit_depth_luma_minus1
            reader.skipBits(4);  //pcm_sample_bit_depth_chroma_minus1
            reader.skipExpGolomb();  //log2_min_pcm_luma_coding_block_size_minus3  ue'
            reader.skipExpGolomb();  //log2_diff_max_min_pcm_luma_coding_block_size  ue'
            reader.skipBits(1);  //pcm_loop_filter_disable_flag
        }
        // Capped at 64 before it sizes the array; a larger value aborts the parse with -1.
        int num_short_term_ref_pic_sets = reader.readUnsignedExpGolomb();
        if (num_short_term_ref_pic_sets < 0 || num_short_term_ref_pic_sets > 64)
            return -1;
        int[] NumDeltaPocs = new int[num_short_term_ref_pic_sets];
        for (int i = 0 ; i < num_short_term_ref_pic_sets ; i++) {
            //* short_term_ref_pic_set *
            int stRpsIdx = i;
            int inter_ref_pic_set_prediction_flag = 0;
            // Only sets after the first may be predicted from an earlier set.
            if (i != 0) inter_ref_pic_set_prediction_flag = reader.readBits(1);
            if (inter_ref_pic_set_prediction_flag != 0) {
                int delta_idx_minus1 = 0;
                // Inside this loop stRpsIdx is always below the count, so delta_idx_minus1 stays 0
                // and the reference is the previous set.
                if (stRpsIdx == num_short_term_ref_pic_sets)
                    delta_idx_minus1 = reader.readUnsignedExpGolomb();  //delta_idx_minus1  ue'
                reader.skipBits(1);  //delta_rps_sign
                reader.readUnsignedExpGolomb();  //abs_delta_rps_minus1  ue'
                int RefRpsIdx = stRpsIdx - (delta_idx_minus1 + 1);
                NumDeltaPocs[stRpsIdx] = 0;
                // Reads one entry per delta of the reference set plus one, each counted when used
                // or kept. For example, a reference with 2 deltas reads 3 entries and may yield 0
                // to 3.
                for (int j = 0 ; j <= NumDeltaPocs[RefRpsIdx] ; j++) {
                    int used_by_curr_pic_flag = reader.readBits(1);
                    int use_delta_flag = 0;
                    if (used_by_curr_pic_flag == 0)
                        use_delta_flag = reader.readBits(1);
                    if (used_by_curr_pic_flag != 0 || use_delta_flag != 0)
                        NumDeltaPocs[stRpsIdx]++;
                }
            } else {
                int num_negative_pics = reader.readUnsignedExpGolomb();
                int num_positive_pics = reader.readUnsignedExpGolomb();
                for (int j = 0 ; j < num_negative_pics ; j++) {
                    reader.skipExpGolomb();  //delta_poc_s0_minus1  ue'
                    reader.skipBits(1);  //used_by_curr_pic_s0_flag
                }
                for (int j = 0 ; j < num_positive_pics ; j++) {
                    reader.skipExpGolomb();  //delta_poc_s1_minus1  ue'
                    reader.skipBits(1);  //used_by_curr_pic_s1_flag
                }
                // Explicit sets record their size so that a later predicted set knows how many
                // entries to read.
                NumDeltaPocs[stRpsIdx] = num_negative_pics + num_positive_pics;
            }
        }
        int long_term_ref_pics_present_flag = reader.readBits(1);
        if (long_term_ref_pics_present_flag != 0) {
            int num_long_term_ref_pics_sps = reader.readUnsignedExpGolomb();
            for (int k = 0 ; k < num_long_term_ref_pics_sps ; k++) {
                // Each long-term entry is log2_max_pic_order_cnt_lsb_minus4 + 4 bits wide, e.g. 8
                // bits when the stored value is 4, followed by a flag.
                reader.skipBits(log2_max_pic_order_cnt_lsb_minus4 + 4);  //lt_ref_pic_poc_lsb_sps
                reader.skipBits(1);  //used_by_curr_pic_lt_sps_flag
            }
        }
        reader.skipBits(1);  //sps_temporal_mvp_enabled_flag
        reader.skipBits(1);  //strong_intra_smoothing_enabled_flag
        int vui_parameters_present_flag = reader.readBits(1);
        if (vui_parameters_present_flag != 0) {
            int aspect_ratio_info_present_flag = reader.readBits(1);
            if (aspect_ratio_info_present_flag != 0) {
                int aspect_ratio_idc = reader.readBits(8);
                int sarWidth = 0;
                int sarHeight = 0;
                // Index 255 carries a 16-bit width and height; smaller indexes are looked up in
                // the table.
                if (aspect_ratio_idc == 255) {
                    sarWidth = reader.readBits(16);
                    sarHeight = reader.readBits(16);
                } else if (aspect_ratio_idc < sarHeights.length) {
                    sarWidth = sarWidths[aspect_ratio_idc];
                    sarHeight = sarHeights[aspect_ratio_idc];
                }
            }
            int overscan_info_present_flag = reader.readBits(1);
            if (overscan_info_present_flag != 0)
                reader.skipBits(1);
            int video_signal_type_present_flag = reader.readBits(1);
            if (video_signal_type_present_flag != 0) {
                int video_format = reader.readBits(3);
                reader.skipBits(1);  //video_full_range_flag
                int colour_description_present_flag = reader.readBits(1);
                if (colour_description_present_flag != 0) {
                    reader.skipBits(8);  //colour_primaries
                    reader.skipBits(8);  //transfer_characteristics
                    reader.skipBits(8);  //matrix_coeffs
                }
            }
            int chroma_loc_info_present_flag = reader.readBits(1);
            if (chroma_loc_info_present_flag != 0) {
                reader.skipExpGolomb();  //chroma_sample_loc_type_top_field  ue'
                reader.skipExpGolomb();  //chroma_sample_loc_type_bottom_field  ue'
            }
            reader.skipBits(1);  //neutral_chroma_indication_flag
            reader.skipBits(1);  //field_seq_flag
            int frame_field_info_present_flag = reader.readBits(1);
            int default_display_window_flag = reader.readBits(1);
            // The default display window is skipped and not subtracted from the stored size,
            // unlike the conformance window.
            if (default_display_window_flag != 0) {
                reader.skipExpGolomb();  //def_disp_win_left_offset  ue'
                reader.skipExpGolomb();  //def_disp_win_right_offset  ue'
                reader.skipExpGolomb();  //def_disp_win_top_offset  ue'
                reader.skipExpGolomb();  //def_disp_win_bottom_offset  ue'
            }
            int vui_timing_info_present_flag = reader.readBits(1);
            if (vui_timing_info_present_flag != 0) {
                int vui_num_units_in_tick = reader.readBits(32);
                int vui_time_scale = reader.readBits(32);
                // The tick count is read into an int, so a value with its top bit set is negative
                // and leaves frameRate at 0. Examples: 50 over 1 gives 50, and 60000 over 1001
                // gives 59.
                if (vui_num_units_in_tick > 0)
                    frameRate = vui_time_scale / vui_num_units_in_tick;
                int vui_poc_proportional_to_timing_flag = reader.readBits(1);
                if (vui_poc_proportional_to_timing_flag != 0)
                    reader.skipExpGolomb();  //vui_num_ticks_poc_diff_one_minus1

                int vui_hrd_parameters_present_flag = reader.readBits(1);
                if (vui_hrd_parameters_present_flag != 0) {
                    int nal_hrd_parameters_present_flag = reader.readBits(1);
                    int vcl_hrd_parameters_present_flag = reader.readBits(1);
                    int sub_pic_hrd_params_present_flag = 0;
                    // The common HRD fields exist only when NAL or VCL parameters are present. The
                    // sub-picture block adds 19 bits here and one more 4-bit scale below.
                    if (nal_hrd_parameters_present_flag != 0 || vcl_hrd_parameters_present_flag != 0) {
                        sub_pic_hrd_params_present_flag = reader.readBits(1);
                        if (sub_pic_hrd_params_present_flag != 0) {
                            reader.skipBits(8);
                            reader.skipBits(5);
                            reader.skipBits(1);
                            reader.skipBits(5);
                        }
                        reader.readBits(4);  //bit_rate_scale
                        reader.skipBits(4);  //cpb_size_scale
                        if (sub_pic_hrd_params_present_flag != 0)
                            reader.skipBits(4);
                        reader.skipBits(5);
                        reader.skipBits(5);
                        reader.skipBits(5);
                    }
                    // One entry per sub-layer, including the top one.
                    // fixed_pic_rate_within_cvs_flag is taken as 1 when the general flag is set.
                    // elemental_duration is read when the rate is fixed, and low_delay_hrd_flag
                    // otherwise. cpb_cnt_minus1 is read only when low delay is 0, and each NAL or
                    // VCL block then has cpb_cnt_minus1 + 1 entries.
                    for (int i = 0 ; i <= max_sub_layer ; i++) {
                        int fixed_pic_rate_general_flag = reader.readBits(1);
                        int fixed_pic_rate_within_cvs_flag = 1;
                        if (fixed_pic_rate_general_flag == 0)
                            fixed_pic_rate_within_cvs_flag = reader.readBits(1);
                        int low_delay_hrd_flag = 0;
                        if (fixed_pic_rate_within_cvs_flag != 0)
                            reader.skipExpGolomb();  //elemental_duration_in_tc_minus1  ue'
                        else
                            low_delay_hrd_flag = reader.readBits(1);
                        int cpb_cnt_minus1 = 0;
                        if (low_delay_hrd_flag == 0)
                            cpb_cnt_minus1 = reader.readUnsignedExpGolomb();
                        if (nal_hrd_parameters_present_flag != 0) {
                            for (int j = 0 ; j <= cpb_cnt_minus1 ; j++) {
                                reader.readUnsignedExpGolomb();  //bit_rate_value_minus1  ue'
                                reader.skipExpGolomb();  //cpb_size_value_minus1  ue'
                                if (sub_pic_hrd_params_present_flag != 0) {
                                    reader.skipExpGolomb();  //cpb_size_du_value_minus1  ue'
                                    reader.skipExpGolomb();  //bit_rate_du_value_minus1  ue'
                                }
                                reader.skipBits(1);  //cbr_flag
                            }
                        }
                        if (vcl_hrd_parameters_present_flag != 0) {
                            for (int j = 0 ; j <= cpb_cnt_minus1 ; j++) {
                                reader.skipExpGolomb();  //bit_rate_value_minus1  ue'
                                reader.skipExpGolomb();  //cpb_size_value_minus1  ue'
                                if (sub_pic_hrd_params_present_flag != 0) {
                                    reader.skipExpGolomb();  //cpb_size_du_value_minus1  ue'
                                    reader.skipExpGolomb();  //bit_rate_du_value_minus1  ue'
                                }
                                reader.skipBits(1);  //cbr_flag
                            }
                        }
                    }
                }
            }
            int bitstream_restriction_flag = reader.readBits(1);
            if (bitstream_restriction_flag != 0) {
                reader.skipBits(1);  //tiles_fixed_structure_flag
                reader.skipBits(1);  //motion_vectors_over_pic_boundaries_flag
                reader.skipBits(1);  //restricted_ref_pic_lists_flag
                reader.skipExpGolomb();  //min_spatial_segmentation_idc  ue'
                reader.skipExpGolomb();  //max_bytes_per_pic_denom  ue'
                reader.skipExpGolomb();  //max_bits_per_min_cu_denom  ue'
                reader.skipExpGolomb();  //log2_max_mv_length_horitontal  ue'
                reader.skipExpGolomb();  //log2_max_mv_length_vertical  ue'
            }
        }

        // Only the extension flag bits are skipped; nothing after them is read.
        int sps_extension_present_flag = reader.readBits(1);
        if (sps_extension_present_flag != 0) {
            reader.skipBits(1);
            reader.skipBits(1);
            reader.skipBits(1);
            reader.skipBits(5);
        }

        // Assigned last, so an early return keeps the values of the previous parse.
        this.width = pic_width_in_luma_samples;
        this.height = pic_height_in_luma_samples;

        return frameRate;
    }

    /**
     * Double-checked creation of the shared instance, locking on the AvcSpsParser class object.
     */
    public static HevcSpsParser getInstance() {
        if (instance == null) {
            synchronized (AvcSpsParser.class) {
                if(instance == null) {
                    instance = new HevcSpsParser();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the same start-code window as the H.264 scan, but the SPS type is 33 and startPos lands
     * after the two-byte header. Returns -1 for a null or short buffer, -2 when no SPS is bounded
     * or the packet rules below refuse the copy, and otherwise the parseSps result.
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
            cur = (cur << 8) + d;
            if ((cur & 0xffffff00) == 0x100) {// found nal_unit start 00 00 01
                if (startPos == 0) {
                    // (cur & 0x7e) >> 1 takes bits 6..1 of the first header byte; e.g. 0x42 gives
                    // 33.
                    if (((cur & 0x7e) >> 1) == 33) { // sps
                        int nalTypeStart = i;
                        startPos = nalTypeStart + 2;   //RbspOffset
                    }
                } else {
                    if (endPos == 0) {
                        // The next start code occupies i-3..i-1; a zero at i-4 belongs to a
                        // four-byte start code and is dropped as well.
                        endPos = (sBuffer.getByte(i - 4) == 0) ? i - 5 : i - 4;    //RbspEnd
                    } else break;
                }
            }
        } //hevc

        if (startPos != 0 && endPos != 0) {
            byte[] sps;
            // Offsets are treated as positions inside 188-byte packets; an SPS wholly inside the
            // first packet is copied as is.
            if(startPos < 188 && endPos < 188) {
                int spsLength = endPos - startPos + 1;
                sps = new byte[spsLength];
                sBuffer.read(startPos, sps, 0, spsLength);
            }
            else if(startPos < 188 && endPos > 188 && endPos < 376){
                // the SPS continues after the 4-byte header of the next 188-byte packet
                int spsLength = endPos - startPos + 1 - 4;
                // Example: startPos 150 and endPos 220 give spsLength 67. Bytes 150..187 fill the
                // first 38 entries, and the other 29 come from 192..220.
                sps = new byte[spsLength];
                sBuffer.read(startPos, sps, 0, 188 - startPos);
                sBuffer.read(192, sps, 188 - startPos, spsLength - 188 + startPos);
            }
            else {
                Logger2.warn("sps len too long, startPos: "+startPos+", endPos: "+ bestEnd);
                // Getting here with startPos at or before 188 means the end falls at 188 or at 376
                // and beyond, and that case is refused.
                if(startPos <= 188)  {
                    Logger2.error("ERROR PROCESS");
                    return -2;
                }
                int spsLength = endPos - startPos;
                // An SPS that starts past the first packet is copied whole only when it spans
                // fewer than 188 bytes; e.g. 200..300 gives 101 bytes.
                if(spsLength >= 188){
                    Logger2.error("ERROR PROCESS");
                    return -2;
                }
                sps = new byte[spsLength+1];
                sBuffer.read(startPos, sps, 0, spsLength+1);
            }
            // The length returned by NalUtil.removeEmulationPrevention becomes the reader's limit.
            return parseSps(sps, NalUtil.removeEmulationPrevention(sps));
        }	else {
            Logger2.error("REMUXERERROR no sps");
            return -2;
        }

    }

    /**
     * Scans with the same four-byte window as parseFromBuffer. Types 19, 20 and 21 return i+2,
     * just past the two-byte header, whether or not parameter sets were seen. Types 0 to 9 end the
     * search only while SPS (33) and PPS (34) have not both appeared and i is at least 4 bytes
     * past bestStart. A null or short buffer, or no match, gives -1.
     */
    int findIdrStart(VideoCache.CacheBuffer sBuffer, int bestStart, int bestEnd)   {
        if(sBuffer == null) {
            Logger2.error("SBuffer null");
            return -1;
        }
        else if(sBuffer.getLength() < bestEnd) {
            Logger2.error("SBuffer small: "+ sBuffer.getLength());
            return -1;
        }
        int cur = 0;
        int i = 0;
        boolean pps = false;
        boolean sps = false;
        for (i = bestStart; i < bestEnd; i++) {
            int d = sBuffer.getByte(i);
            cur = (cur << 8) + d;
            if ((cur & 0xffffff00) == 0x100) { // found nal_unit start 00 00 01
                int nalType = (cur & 0x7e) >> 1;
                if (nalType == 39) { //sei
                    // Together with the loop step, this skips the second header byte and one
                    // payload byte without feeding them into cur.
                    i += 2;
                } else if (nalType <= 9 && (!pps || !sps) && i - bestStart >= 4) {
                    break;
                } else if (nalType == 33) { //sps
                    sps = true;
                } else if (nalType == 34) {
                    pps = true;
                } else if ((nalType == 19 || nalType == 20 || nalType == 21)) {
                    return i+2;
                }
            }
            // Caps the search at 564 bytes past bestStart, whatever bestEnd is.
            if (i-bestStart>= 564)
                break;
        }
        return -1;
    }
}
