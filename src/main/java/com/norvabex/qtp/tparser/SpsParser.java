/*
 * Scans an H.265 byte stream for 00 00 01 start codes, picks out the SPS unit (type 33), passes
 * its payload through AbsUtil.removeGuard and walks its bit fields in standard order with
 * ExpGolombReader. parseFrameRate leads to parseSps, which stores the cropped picture size in
 * width and height and returns time_scale / num_units_in_tick from VUI timing; scaleTiming runs
 * the same walk in rewriteTiming to scale time_scale and writes the SPS back through
 * AbsUtil.addGuard. findIdrEnd separately finds the first IDR slice after SPS and PPS. The class
 * is a lazily built singleton whose fields each parse overwrites.
 */
package com.norvabex.qtp.tparser;

import com.norvabex.abs.util.AbsUtil;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;

/**
 * h265 SPS解析：获取分辨率（width，height）与帧率，并可调整 vui timing 中的 time_scale
 */
public class SpsParser {

	/**
	 * Sample aspect ratio width for aspect_ratio_idc 0 to 16, paired by index with sarHeightTable,
	 * e.g. idc 2 gives 12 and 11.
	 */
	private static int[] sarWidthTable = {
		    0,  1, 12, 10, 16, 40, 24, 20, 32,
		    80, 18, 15, 64, 160, 4, 3, 2
	};

	private static int[] sarHeightTable = {
		    0,  1, 11, 11, 11, 33, 11, 11, 11,
		    33, 11, 11, 33, 99, 3, 2, 1
	};

	/**
	 * Largest num_short_term_ref_pic_sets accepted; it also sizes NumDeltaPocs, so a larger count
	 * is refused before the array is allocated.
	 */
	private static final int MAX_SHORT_TERM_REF_PIC_SETS = 64;

	private static SpsParser instance = null;

	/**
	 * Width and height after conformance-window cropping; parseSps writes them only when it
	 * reaches its end, so an early return keeps the previous parse's values.
	 */
	int width;

	int height;

	private int frameRate;

	/**
	 * The null check is repeated inside the lock so that threads racing past the first check build
	 * one instance between calls to release.
	 */
	public static SpsParser getInstance() {
		if(null == instance) {
			synchronized (SpsParser.class) {
				if(null == instance) {
					instance = new SpsParser();
				}
			}
		}

		return instance;
	}

	/**
	 * Drops the shared reference so the next getInstance builds a fresh parser; references already
	 * handed out keep using the old one.
	 */
	public void release() {
		instance = null;
	}

	/**
	 * Returns the index two bytes past the header byte of the first IDR slice (types 19 to 21)
	 * after startPos, or -1 for a null buffer, a buffer shorter than endPos, a slice met before
	 * both SPS and PPS, or no IDR within 564 bytes.
	 */
	int findIdrEnd(StreamBuffer.SBuffer src, int startPos, int endPos) {
		int result = -1;

		 /**     H265
		  -------------------------------------
		  |              Start code|  NALU      |
		  |--------------|---------|------------|
		  |nal_unit_type |          NALU        |  除去start code剩余的nal 大小
		  |------------------------|------------|
		  | 0-31 | 32   33   34 ...    |        |
		  |------------------------| SPS PPS    |
		  | slice|  VPS   SPS   PPS    | 其他slice  |
		  |      |              SEI ...| SPS PPS   |
		  | IDR                        |        |
		  |--------------------------------------
		*/
		int ppsFound = 0;
		int spsFound = 0;
		int nalUnitType;

		if(null == src) {
			Logger2.error("SBuffer null");
			return -1;
		}

		if(src.getSize() < endPos) {
			Logger2.error("SBuffer small: " + src.getSize());
			return -1;
		}

		int curNum = 0;
		for (int i=startPos; i<endPos; ++i) {		
			curNum = (curNum << 8) + src.getByte(i);
			// Matches when the three bytes before i are 00 00 01, so byte i is the first NAL
			// header byte; for 00 00 00 01 40 01 the match lands on 0x40 and (0x40 & 0x7e) >> 1
			// gives type 32.
			if(0x000100 == (curNum & 0xffffff00)) {
				/*
				 * 0x7e       __ NALU Type
			     * 0x80       __ forbidden_zero_bit
			     */
				nalUnitType = (curNum & 0x7e) >> 1;
				if (nalUnitType == 39) { // nal_unit_type == 39,  prefix_sei_nut ，跳过 2 bytes 继续查找下一个nal头
					// The two bytes after this header byte are stepped over and never shifted into
					// curNum.
					i+=2;
				} else {
					// A slice type 0 to 9 seen before both SPS and PPS ends the search with -1,
					// but only from four bytes past startPos on, so a header right after a
					// three-byte start code at startPos is let through.
					if(nalUnitType <= 9 && (0 == ppsFound || 0 == spsFound) 
							&&i - startPos >= 4) {			
							return result;			
					}
					if(nalUnitType == 33) { // sps
						spsFound = 1;
					} else if(nalUnitType == 34) { // pps
						ppsFound = 1;
					} else if(nalUnitType == 19 || nalUnitType == 20 || nalUnitType == 21) { // idr
						// Example: header byte 0x26 gives type 19, and a match at index 100
						// returns 102, the first byte after the two-byte header.
						return i + 2;
					}
				}
			}
			// Stops once 564 bytes past startPos have been scanned without an IDR, returning -1.
			if(i - startPos  >= 564)	{ // 最长sps块
				break;
			}
		}

		return result;
	}
	
	
	/**
	 * 重写 sps vui timing 中的时间参数（按 scale 缩放）
	 * @param buffer
	 * @param scale
	 */
	void scaleTiming(StreamBuffer.SBuffer buffer, float scale) {
		// The buffer is edited in place, and only when it holds an SPS that a later start code
		// ends; otherwise nothing is written.
		if (null == buffer || buffer.getSize() <= 0) {
			return;
		}
		int source_len = buffer.getSize();
		int cur_value = 0;
		int begin = 0; int end = 0;		
		/* 找到sps */
		for(int i = 0; i < source_len; i++) {
			cur_value = (cur_value << 8) + buffer.getByte(i);
			if(0x000100 != (cur_value & 0xffffff00)) 
				continue; // NALU NOT START
			if(begin == 0) { // 查找sps nal
				byte nalUnitType = 
					(byte) ((cur_value & 0x7e) >> 1); // 0x80: forbidden field id
				if(33 == nalUnitType) {
					// begin is the first SPS payload byte after the two-byte header; a match needs
					// i of at least 3, so begin is at least 5 and 0 can mean not found.
					begin = i + 2; // sps start
				}
			} else {
				// Any start code after the SPS ends it: byte i-4 is either the last SPS byte or
				// the leading 00 of a four-byte start code, so end is the last SPS byte,
				// inclusive; e.g. 7F 00 00 00 01 with the match at 50 gives end 45.
				end = buffer.getByte(i - 4) == 0 ? i - 5 : i - 4; // NALU total include start code.
				if(end != 0) {
					break; // find place.
				}		
			}		
		}
		if(begin == 0 || end == 0) {
			return;
		}
		
		int spsValueLen = end - begin + 1;
		byte[] spsStr = new byte[spsValueLen];
		buffer.readData(begin, spsStr, 0, spsValueLen);
		// removeGuard's returned count becomes the bit reader's length; rewriteTiming hands spsStr
		// to writeBits, and addGuard then builds the bytes that go back into the buffer.
		int processBytes = AbsUtil.removeGuard(spsStr); 
		rewriteTiming(spsStr, processBytes, scale);
		
		byte[] getGuard = AbsUtil.addGuard(spsStr, processBytes);
		// Same length: the SPS is overwritten where it was. Otherwise the bytes after the old SPS
		// are saved first and written straight after the new SPS, shifting them by the length
		// difference.
		if(spsStr.length == getGuard.length) {
			buffer.writeData(getGuard, 0, begin, getGuard.length);
		} else {
			end = end + 1;
			int remainGuard = source_len - end;
			byte[] remainSrcData = new byte[remainGuard];
			buffer.readData(end, remainSrcData, 0, remainGuard);
			buffer.writeData(getGuard, 0, begin, getGuard.length);
			buffer.writeData(remainSrcData, 0, begin + getGuard.length, remainGuard);
		}
		return;
	}
	
	/**
	 * Returns parseSps's result (the frame rate, 0 without VUI timing), -1 for a null buffer or
	 * one shorter than endPos, and -2 when no SPS ended by a later start code lies in range or its
	 * offsets fit none of the cases below.
	 */
	int parseFrameRate(StreamBuffer.SBuffer src, int startPos, int endPos) {	
		byte nalUnitType = 0;
		int begin = 0; 
		int end = 0;
		if(null == src || src.getSize() < endPos) {
			Logger2.error("ERROR PROCESS");
			return -1;
		}
		int curValue = 0;
		for (int i = startPos; i < endPos; i++) {
			curValue = (curValue << 8) + src.getByte(i);
			if(0x000100 != (curValue & 0xffffff00)) {
				continue;
			}
			/*
			 * 0x7e       __ NALU Type
		     * 0x80       __ forbidden_zero_bit
		     */
			if (begin == 0) {
				nalUnitType = (byte) ((curValue & 0x7e) >> 1); // sps
				if(33 == nalUnitType) {
					begin = i + 2;
				}
			} else {
				// Same end rule as in scaleTiming: the last SPS byte before the next start code.
				end = src.getByte(i - 4) == 0 ? i - 5 : i - 4;
				if(end != 0) {
					break;
				}
			}			
		}
		if(begin == 0 || end == 0) {
			Logger2.error("REMUXERERROR no sps");
			return -2;
		}		
		byte[] ret = null;
		// Offsets are treated as 188-byte packets with a 4-byte header at the start of the second;
		// an SPS lying wholly before 188 is copied as it is.
		if(begin < 188 && end < 188 ) {
			int alloc = end - begin + 1;
			ret = new byte[alloc];
			src.readData(begin, ret, 0, alloc);
		} else if(begin < 188 && end > 188 && end < 376) { // sps split across two 188-byte packets, skip the 4-byte header at 188
			// Example: begin 150 and end 220 give 67 bytes, 38 from 150 to 187 and 29 from 192 to
			// 220, leaving out bytes 188 to 191.
			int alloc = end - begin + 1 - 4;
			ret = new byte[alloc];
			int copy = 188 - begin;
			src.readData(begin, ret, 0, copy);
			src.readData(192, ret, copy, alloc - 188 + begin);			
		} else {
			Logger2.debug("sps len too long, startPos: " + begin  + ", endPos: " + endPos );
			// An SPS beginning at or before 188 that fits neither case above, such as one ending
			// exactly at 188 or at 376 or later, is refused; one beginning after 188 is copied
			// directly when it is at most 188 bytes long.
			if(begin <= 188) {
				Logger2.error("ERROR PROCESS");
				return -2;
			} else {
				int alloc = end - begin;
				if(alloc >= 188) {
					Logger2.error("ERROR PROCESS");
					return -2;
				} else {
					alloc += 1;
					ret = new byte[alloc];
					src.readData(begin, ret, 0, alloc);
				}
			}
		}		
		// removeGuard's returned count is passed as the reader's byte length.
		int processBytes = AbsUtil.removeGuard(ret);
		int result = parseSps(ret, processBytes);	//sps timing ,then get frame rate
		return result;
	}

	/**
	 * Walks the SPS payload in the same field order as parseSps up to VUI timing and passes
	 * time_scale times scale to writeBits; a bad ref pic set count or an SPS without VUI timing
	 * returns before writeBits is reached.
	 */
	private void rewriteTiming(byte[] stringBuffer, int processBytes, float scale) {
		byte[] spsMaxSubLayerMinus =new byte[32];
		int [] subLayerProfilePresentFlag = new int[8];
		int [] subLayerLevelPresentFlag = new int[8];
		ExpGolombReader down = new ExpGolombReader(stringBuffer, processBytes);
		// Skips sps_video_parameter_set_id, reads sps_max_sub_layers_minus1 (0 to 7, fitting the
		// 8-entry flag arrays) and the nesting flag, then covers the 96 general profile, tier and
		// level bits as 3 + 5 + 32 + 48 + 8.
		down.skipBits(4);
		int spsMaxSubLayerMinus1 = down.readBits(3);
		down.skipBits(1);
		down.skipBits(3);
		down.readBits(5);
		
		// The 32 general_profile_compatibility flags are stored in spsMaxSubLayerMinus.
		for (int i = 0; i < 32; i++) {
			spsMaxSubLayerMinus[i] = (byte) down.readBits(1);	 
		}
				
		down.skipBits(48);
		down.skipBits(8);	
		for(int i = 0; i < spsMaxSubLayerMinus1; i++) {
			subLayerProfilePresentFlag[i] = down.readBits(1);
			subLayerLevelPresentFlag[i] = down.readBits(1);
		}
		// When sub-layers exist, each slot from maxSubLayersMinus1 up to 7 holds 2 reserved bits,
		// e.g. 2 flag pairs and 6 reserved pairs for a value of 2.
		if(spsMaxSubLayerMinus1 > 0) {
			for (int i = spsMaxSubLayerMinus1; i < 8; i++) {
				down.skipBits(2);
			}
		}
		// Each sub-layer with its profile flag set carries 88 profile bits, and each with its
		// level flag set carries 8 level bits.
		for(int i = 0; i < spsMaxSubLayerMinus1; i++ ) {		
			if(0 != subLayerProfilePresentFlag[i]) {		
				down.skipBits(88);		
			}
			if(0 != subLayerLevelPresentFlag[i]) {
				down.skipBits(8);		
			}
		}
		// Skips sps_seq_parameter_set_id; chroma_format_idc 3 adds one flag bit before the picture
		// size.
		down.skipZeroBits();
		int chroma_format_idc  = down.readUe(); 
		if (3 == chroma_format_idc) {
			down.readBits(1);
		}		
		down.readUe();
		down.readUe();
		// conformance_window_flag, followed by four window offsets when set.
		if(down.readBits(1) != 0) {
			down.readUe();
			down.readUe();
			down.readUe();
			down.readUe();
		}		
		// Bit depths for luma and chroma.
		down.skipZeroBits();
		down.skipZeroBits();		
		// This value sits where H.265 places log2_max_pic_order_cnt_lsb_minus4; plus 4 it is the
		// bit width of each lt_ref_pic_poc_lsb_sps below, e.g. 4 gives 8 bits.
		int bits_min_luma_coding_block_size_minus3 = down.readUe();
		int log2_max_pic_order_cnt_lsb_minus4 = 0;
		// With the ordering-info flag at 0 only the last sub-layer's three values are present and
		// the loop runs once; with 1 it runs maxSubLayersMinus1 + 1 times, e.g. 3 times for 2.
		if(down.readBits(1) == 0) {
			log2_max_pic_order_cnt_lsb_minus4 = spsMaxSubLayerMinus1;
		}
		for (int i = log2_max_pic_order_cnt_lsb_minus4; i <= spsMaxSubLayerMinus1; i++) {
			down.skipZeroBits();
			down.skipZeroBits();
			down.skipZeroBits();
		}		
		// Six coding and transform block size and depth values.
		down.skipZeroBits();
		down.skipZeroBits();
		down.skipZeroBits();
		down.skipZeroBits();
		down.skipZeroBits();
		down.skipZeroBits();
		if(down.readBits(1) != 0) { // scaling_list_enabled_flag
			if(down.readBits(1) != 0) { // sps_scaling_list_data_present_flag
				// sizeId 3 holds only matrices 0 and 3; coefNum is 16 for sizeId 0 and 64
				// otherwise, since 1 << ((sizeId << 1) + 4) gives 16, 64, 256 and 1024 before the
				// cap.
				for(int sizeId =0 ; sizeId < 4; sizeId ++) {
					for(int matrixId = 0; matrixId < 6; matrixId += (sizeId == 3 ? 3 : 1)) {
						boolean tmp = down.readBits(1) != 0; //scaling_list_pred_mode_flag 
						if(!tmp) {
							//scaling_list_pred_matrix_id_delta
							down.skipZeroBits();
						} else {
							//min( 64, 1 << (4 + ( sizeID << 1 ) ) )
							int coefNum = Math.min(64, 1 << (sizeId << 1)+4);
							if(sizeId > 1) {
								down.skipEscapeBits();//scaling_list_dc_coef_minus8
							}
							
							for(int i = 0; i < coefNum; i++) {
								//scaling_list_delta_coef
								down.skipEscapeBits();
							}
						}
					}
				}
			}	
		}
		down.skipBits(1); // amp_enabled_flag
		// sample_adaptive_offset_enabled_flag, then pcm_enabled_flag, which brings two 4-bit PCM
		// bit depths, two size values and the loop filter flag.
		down.skipBits(1);
		if(down.readBits(1) != 0) {
			down.skipBits(4);
			down.skipBits(4);
			down.skipZeroBits();
			down.skipZeroBits();
			down.skipBits(1); // loop filter
		}
		int num_short_term_ref_pic_sets;
		num_short_term_ref_pic_sets = down.readUe();
		// H.265 allows 0 to 64 sets; a count outside that stops the walk with nothing written.
		if (num_short_term_ref_pic_sets < 0 || num_short_term_ref_pic_sets > MAX_SHORT_TERM_REF_PIC_SETS) {
			Logger2.error("invalid num_short_term_ref_pic_sets: " + num_short_term_ref_pic_sets);
			return;
		}
		int[] NumDeltaPocs;
		int rIdx;
		int i;
		int j;
		NumDeltaPocs = new int[num_short_term_ref_pic_sets];
		for( i = 0; i < num_short_term_ref_pic_sets; i++)
		{
			// The first set cannot be predicted, so its flag is taken as 0 without reading a bit.
			int stRpsIdx = (i != 0 ? down.readBits(1) : 0); // inter_ref_pic_set_prediction_flag
			if(stRpsIdx != 0) {
				// Inside this loop i never equals the set count, so delta_idx_minus1 is 0 and rIdx
				// is i - 1, the previous set.
				int deltaIdxMinus1 = (i == num_short_term_ref_pic_sets ? down.readUe() : 0); // delta_idx_minus1
				down.skipBits(1); // delta_rps_sign
				down.readUe(); // abs_delta_rps_minus1
				rIdx = i - (deltaIdxMinus1 + 1);
				NumDeltaPocs[i] = 0;
				// Runs once per delta of the reference set plus one, e.g. 3 times when the
				// previous set holds 2; each used or use_delta flag that is set adds one delta to
				// this set.
				for( j = 0; j <= NumDeltaPocs[rIdx]; j++)
				{ 
					if(down.readBits(1) == 0) {// used_by_curr_pic_flag[j]
						if(down.readBits(1) != 0) { // use_delta_flag[j]
							NumDeltaPocs[i]++;
						}					
					}
					else {
						NumDeltaPocs[i]++;
					}	
				}
			} else {// inter_ref_pic_set_prediction_flag--0
				int num_negative_pics = down.readUe();
				int num_positive_pics = down.readUe();
				for(j = 0; j < num_negative_pics; j++) {
					down.skipZeroBits();//delta_poc_s0_minus1[j]
					down.skipBits(1);//used_by_curr_pic_s0_flag[j]
				}
				for( j = 0; j < num_positive_pics; j++) {
					down.skipZeroBits();//delta_poc_s1_minus1[j]
					down.skipBits(1);//used_by_curr_pic_s1_flag[j]
				}
				// An explicit set counts its negative and positive pictures, which later predicted
				// sets read through NumDeltaPocs.
				NumDeltaPocs[i] = num_negative_pics + num_positive_pics;
			} 
		}
		if(down.readBits(1) != 0) { // long_term_ref_pics_present_flag
			int num_long_term_ref_pics = down.readUe();
			for(i = 0; i < num_long_term_ref_pics; i++) {
				down.skipBits(bits_min_luma_coding_block_size_minus3 + 4);// lt_ref_pic_poc_lsb_sps[i]
				down.skipBits(1);//used_by_curr_pic_lt_sps_flag[i]
			}
		}		
		down.skipBits(1); // sps_temporal_mvp_enabled_flag
		down.skipBits(1); // strong_intra_smoothing_enabled_flag
		if(down.readBits(1) != 0) { // vui_parameters_present_flag
			if(down.readBits(1) != 0) { // aspect_ratio_info_present_flag
				int aspect_ratio_idc = down.readBits(8);
		        if(aspect_ratio_idc  == 255) {
		        	down.readBits(16); // sar_width[ i ]
		        	down.readBits(16); // sar_height[ i ]
		        } else if(aspect_ratio_idc < sarHeightTable.length) {
		        	int sar_width = sarWidthTable[aspect_ratio_idc];
		        	int sar_height = sarHeightTable[aspect_ratio_idc];
		        }
			}
			if(down.readBits(1) != 0) { // overscan_info_present_flag
				down.skipBits(1); // overscan_appropriate_flag
			}
			if(down.readBits(1) != 0) { // video_signal_type_present_flag 
				down.readBits(3); // video_format
				down.skipBits(1); // video_full_range_flag
				if(down.readBits(1) != 0) { // colour_description_present_flag
					down.skipBits(8); // colour_primaries
					down.skipBits(8); // transfer_characteristics
					down.skipBits(8); // matrix_coeffs
				}
			}
			if(down.readBits(1) != 0) { // chroma_loc_info_present_flag
				down.skipZeroBits(); // chroma_sample_loc_type_top_field
				down.skipZeroBits(); // chroma_sample_loc_type_bottom_field
			}
			down.skipBits(1); // neutral_chroma_indication_flag
			down.skipBits(1); // field_seq_flag
			down.readBits(1); // frame_field_info_present_flag
			if(down.readBits(1) != 0) { // default display window
				down.skipZeroBits();
				down.skipZeroBits();
				down.skipZeroBits();
				down.skipZeroBits();
			}
			if(down.readBits(1) != 0) { // vui timing
				down.readBits(32); // num_units_in_tick
				// Example: time_scale 50 with scale 0.5 gives 25, and 25 with 0.5 gives 12, since
				// the cast truncates.
				down.writeBits(32, stringBuffer, (int) (down.readBits(32) * scale)); // time_scale * scale
				down.skipBits(32);
			}			
		}
	}

	/**
	 * Walks the SPS in H.265 order up to the extension flags and returns time_scale /
	 * num_units_in_tick, 0 when VUI timing is absent or the tick count is 0, or -2 for an
	 * out-of-range ref pic set count.
	 */
	private int parseSps(byte[] stringBuffer, int processBytes) {
		byte[] spsMaxSubLayerMinus =new byte[32];
		int [] subLayerProfilePresentFlag = new int[8];
		int [] subLayerLevelPresentFlag = new int[8];
		ExpGolombReader down = new ExpGolombReader(stringBuffer, processBytes);
		down.skipBits(4);
		int spsMaxSubLayerMinus1 = down.readBits(3);
		down.skipBits(1);
		down.skipBits(2);
		down.skipBits(1);
		int general_profile_idc = down.readBits(5);
		frameRate = 0;
		
		for (int i = 0; i < 32; i++) {
			int cur = down.readBits(1);
			spsMaxSubLayerMinus[i] = (byte) cur;	
		}
		down.readBits(1);
		down.readBits(1);
		down.skipBits(1);
		down.skipBits(1);
		// Profiles 4 to 7, or a compatibility flag set at index 4 to 7, split the constraint bits
		// into nine flags plus 34 bits; both branches skip 43 bits in all.
		if((general_profile_idc == 4 || general_profile_idc == 5 || general_profile_idc == 6 
				|| general_profile_idc == 7) 
				|| spsMaxSubLayerMinus[4] == 1 || spsMaxSubLayerMinus[5] == 1 
				|| spsMaxSubLayerMinus[6] == 1 || spsMaxSubLayerMinus[7] == 1) {
			down.skipBits(1);
			down.skipBits(1);
			down.skipBits(1);
			down.skipBits(1);
			down.skipBits(1);
			down.skipBits(1);
			down.skipBits(1);
			down.skipBits(1);
			down.skipBits(1);
			down.skipBits(34);			
		} else {
			down.skipBits(43);
		}
		// One bit before general_level_idc, ending the 96 general bits.
		down.skipBits(1);
		down.readBits(8);
	
		for(int i = 0; i < spsMaxSubLayerMinus1; i++) {
			subLayerProfilePresentFlag[i] = down.readBits(1);
			subLayerLevelPresentFlag[i] = down.readBits(1);
		}
		if(spsMaxSubLayerMinus1 > 0) {
			for (int i = spsMaxSubLayerMinus1; i < 8; i++) {
				down.skipBits(2);
			}
		}
		for(int i = 0; i < spsMaxSubLayerMinus1; i++ ) {		
			// The 88 sub-layer profile bits, split as in the general part.
			if(0 != subLayerProfilePresentFlag[i]) {
				down.skipBits(2);
				down.skipBits(1);
				down.skipBits(5);
				
				down.skipBits(32);
				down.skipBits(1);
				down.skipBits(1);
				down.skipBits(1);
				down.skipBits(1);
				down.skipBits(43);
				down.skipBits(1);			
			}
			if(0 != subLayerLevelPresentFlag[i]) {
				down.skipBits(8);		
			}
		}
		down.skipZeroBits();
		int chroma_format_idc  = down.readUe(); 
		int monochrome_flag = 0;
		if(3 == chroma_format_idc) {
			monochrome_flag = down.readBits(1);
		}
		
		int pic_width_in_luma_samples = down.readUe();
		int pic_height_in_luma_samples = down.readUe();
		
		if(down.readBits(1) != 0) {
			int pic_conf_win_left_offset = down.readUe();
			int pic_conf_win_right_offset = down.readUe();
			int pic_conf_win_top_offset = down.readUe();
			int pic_conf_win_bottom_offset = down.readUe();			
			// Offsets count in chroma sample units; e.g. at chroma_format_idc 1 (both units 2) a
			// 1088-line picture with bottom offset 4 yields 1088 - 8 = 1080.
			int cropUnitX = (1 == chroma_format_idc || 2 == chroma_format_idc) && (0 == monochrome_flag) ? 2 : 1;			
			int cropUnitY = (1 == chroma_format_idc) && (0 == monochrome_flag) ? 2 : 1;			
			pic_width_in_luma_samples -= cropUnitX * pic_conf_win_left_offset 
					+ cropUnitX * pic_conf_win_right_offset;			
			pic_height_in_luma_samples -= cropUnitY * pic_conf_win_top_offset 
					+ cropUnitY * pic_conf_win_bottom_offset;
		}
		down.skipZeroBits();
		down.skipZeroBits();
		
		// Plus 4 gives the bit width of each lt_ref_pic_poc_lsb_sps read below.
		int bits_min_luma_coding_block_size_minus3 = down.readUe();
		int log2_max_pic_order_cnt_lsb_minus4 = 0;
		if(down.readBits(1) == 0) {
			log2_max_pic_order_cnt_lsb_minus4 = spsMaxSubLayerMinus1;
		}
		for (int i = log2_max_pic_order_cnt_lsb_minus4; i <= spsMaxSubLayerMinus1; i++) {
			down.skipZeroBits();
			down.skipZeroBits();
			down.skipZeroBits();
		}
		
		down.skipZeroBits();
		down.skipZeroBits();
		down.skipZeroBits();
		down.skipZeroBits();
		down.skipZeroBits();
		down.skipZeroBits();
		if(down.readBits(1) != 0) { // scaling_list_enabled_flag
			if(down.readBits(1) != 0) { // sps_scaling_list_data_present_flag
				for(int sizeId =0 ; sizeId < 4; sizeId ++) {
					for(int matrixId = 0; matrixId < 6; matrixId += (sizeId == 3 ? 3 : 1)) {
						boolean tmp = down.readBits(1) != 0; //scaling_list_pred_mode_flag 
						if(!tmp) {
							//scaling_list_pred_matrix_id_delta
							down.skipZeroBits();
						} else {
							//min( 64, 1 << (4 + ( sizeID << 1 ) ) )
							int coefNum = Math.min(64, 1 << (sizeId << 1)+4);
							if(sizeId > 1) {
								down.skipEscapeBits();//scaling_list_dc_coef_minus8
							}
							
							for(int i = 0; i < coefNum; i++) {
								//scaling_list_delta_coef
								down.skipEscapeBits();
							}
						}
					}
				}
			}	
		}
		down.skipBits(1); // amp_enabled_flag
		down.skipBits(1);
		if(down.readBits(1) != 0) {
			down.skipBits(4);
			down.skipBits(4);
			down.skipZeroBits();
			down.skipZeroBits();
			down.skipBits(1); // loop filter
		}
		
		int num_short_term_ref_pic_sets;
		num_short_term_ref_pic_sets = down.readUe();
		// Returning here leaves width and height from the previous parse, and frameRate at 0.
		if (num_short_term_ref_pic_sets < 0 || num_short_term_ref_pic_sets > MAX_SHORT_TERM_REF_PIC_SETS) {
			Logger2.error("invalid num_short_term_ref_pic_sets: " + num_short_term_ref_pic_sets);
			return -2;
		}
		int[] NumDeltaPocs;
		int rIdx;
		int i;
		int j;
		NumDeltaPocs = new int[num_short_term_ref_pic_sets];
		for( i = 0; i < num_short_term_ref_pic_sets; i++)
		{
			int stRpsIdx = (i != 0 ? down.readBits(1) : 0); // inter_ref_pic_set_prediction_flag
			if(stRpsIdx != 0) {
				// Always 0 inside this loop, so rIdx is i - 1.
				int deltaIdxMinus1 = (i == num_short_term_ref_pic_sets ? down.readUe() : 0); // delta_idx_minus1
				down.skipBits(1); // delta_rps_sign
				down.readUe(); // abs_delta_rps_minus1
				rIdx = i - (deltaIdxMinus1 + 1);
				NumDeltaPocs[i] = 0;
				for( j = 0; j <= NumDeltaPocs[rIdx]; j++)
				{ 
					if(down.readBits(1) == 0) {// used_by_curr_pic_flag[j]
						if(down.readBits(1) != 0) { // use_delta_flag[j]
							NumDeltaPocs[i]++;
						}					
					}
					else {
						NumDeltaPocs[i]++;
					}	
				}
			} else {// inter_ref_pic_set_prediction_flag--0
				int num_negative_pics = down.readUe();
				int num_positive_pics = down.readUe();
				for(j = 0; j < num_negative_pics; j++) {
					down.skipZeroBits();//delta_poc_s0_minus1[j]
					down.skipBits(1);//used_by_curr_pic_s0_flag[j]
				}
				for( j = 0; j < num_positive_pics; j++) {
					down.skipZeroBits();//delta_poc_s1_minus1[j]
					down.skipBits(1);//used_by_curr_pic_s1_flag[j]
				}
				NumDeltaPocs[i] = num_negative_pics + num_positive_pics;
			} 
		}
		
		if(down.readBits(1) != 0) { // long_term_ref_pics_present_flag
			int num_long_term_ref_pics = down.readUe();
			for(i = 0; i < num_long_term_ref_pics; i++) {
				down.skipBits(bits_min_luma_coding_block_size_minus3 + 4);// lt_ref_pic_poc_lsb_sps[i]
				down.skipBits(1);//used_by_curr_pic_lt_sps_flag[i]
			}
		}		
		down.skipBits(1); // sps_temporal_mvp_enabled_flag
		down.skipBits(1); // strong_intra_smoothing_enabled_flag
		if(down.readBits(1) != 0) { // vui_parameters_present_flag
			if(down.readBits(1) != 0) { // aspect_ratio_info_present_flag
				int aspect_ratio_idc = down.readBits(8);
		        if(aspect_ratio_idc  == 255) {
		        	down.readBits(16); // sar_width[ i ]
		        	down.readBits(16); // sar_height[ i ]
		        } else if(aspect_ratio_idc < sarHeightTable.length) {
		        	int sar_width = sarWidthTable[aspect_ratio_idc];
		        	int sar_height = sarHeightTable[aspect_ratio_idc];
		        }
			}
			if(down.readBits(1) != 0) { // overscan_info_present_flag
				down.skipBits(1); // overscan_appropriate_flag
			}
			if(down.readBits(1) != 0) { // video_signal_type_present_flag 
				down.readBits(3); // video_format
				down.skipBits(1); // video_full_range_flag
				if(down.readBits(1) != 0) { // colour_description_present_flag
					down.skipBits(8); // colour_primaries
					down.skipBits(8); // transfer_characteristics
					down.skipBits(8); // matrix_coeffs
				}
			}
			if(down.readBits(1) != 0) { // chroma_loc_info_present_flag
				down.skipZeroBits(); // chroma_sample_loc_type_top_field
				down.skipZeroBits(); // chroma_sample_loc_type_bottom_field
			}
			down.skipBits(1); // neutral_chroma_indication_flag
			down.skipBits(1); // field_seq_flag
			down.readBits(1); // frame_field_info_present_flag
			if(down.readBits(1) != 0) { // default display window
				down.skipZeroBits();
				down.skipZeroBits();
				down.skipZeroBits();
				down.skipZeroBits();
			}
			if(down.readBits(1) != 0) { // vui timing
				// Integer division, e.g. time_scale 60000 and 1001 ticks give 59; a tick count of
				// 0 leaves frameRate at 0.
				int unit_num_tick=down.readBits(32); // num_units_in_tick
				int time_scale=down.readBits(32);
				if(unit_num_tick>0){
				    frameRate=time_scale/unit_num_tick;
				}
				// When set, num_ticks_poc_diff_one_minus1 follows.
				if(down.readBits(1) != 0) { // poc propotional to time
					down.skipZeroBits();
				}
				// hrd_parameters are walked only to reach the fields after them; none of their
				// values feed the result.
				if(down.readBits(1) != 0) { // vui hrd
					int nal_hrd_parameters_present_flag = down.readBits(1);
					int vcl_hrd_parameters_present_flag = down.readBits(1);
					int sub_pic_hrd_params_present_flag = 0;
					if(nal_hrd_parameters_present_flag != 0 || vcl_hrd_parameters_present_flag != 0) {
						sub_pic_hrd_params_present_flag = down.readBits(1);
						if(sub_pic_hrd_params_present_flag != 0) {
							down.skipBits(8); // tick_divisior_minus2
							down.skipBits(5); // du_cpb_removal_delay_length
							down.skipBits(1); // sub_pic_cpb_params_in_pic_timing_sei_flag
							down.skipBits(5); // dpb_output_delay_du_length
						}
						down.readBits(4); //bit_rate_scale
						down.skipBits(4); //cpb_size_scale
						if(sub_pic_hrd_params_present_flag != 0) {
							down.skipBits(4); //cpb_sie_du_scale
						}
						down.skipBits(5); //initial_cpb_removal_delay_length
						down.skipBits(5); //cpb_removal_delay_length
						down.skipBits(5); //dpb_output_delay_length
					}
					// One entry per sub-layer; with a fixed rate, general or within the stream,
					// elemental_duration is skipped and cpb_cnt_minus1 is always read, otherwise
					// cpb_cnt_minus1 is read only when low_delay_hrd_flag is 0.
					for(i = 0; i <= spsMaxSubLayerMinus1; i++) {
						boolean flag = down.readBits(1) == 0 ? down.readBits(1) != 0 : true; //fixed_pic_rate_general_flag, fixed_pic_rate_within_cvs_flag
						int cpb_cnt_minus1 = 0;
						if(flag) {
							down.skipZeroBits(); //elemental_duration_in_tc_minus1
							flag = false;
						}else {
							flag = down.readBits(1) != 0; //low_delay_hrd_flag
						}
						
						if(flag == false) {
							cpb_cnt_minus1 = down.readUe(); //cpb_cnt_minus1
						}
						
						if(nal_hrd_parameters_present_flag != 0) { // nal hrd
							// cpb_cnt_minus1 + 1 entries, each with two values, four with
							// sub-picture parameters, and a cbr flag.
							for(j = 0; j <= cpb_cnt_minus1; j++) {
								down.readUe(); //bit_rate_value_minus1[i]
								down.skipZeroBits();//pic_size_value_minus1[i]
								if(sub_pic_hrd_params_present_flag != 0) {
									down.skipZeroBits();//cpb_size_du_value_minus1[i]
									down.skipZeroBits();//bit_rate_du_value_minus1[i]
								}
								down.skipBits(1); //cbr_flag[i]
							}
						}
						
						if(vcl_hrd_parameters_present_flag != 0) { // vcl hrd
							for(j = 0; j <= cpb_cnt_minus1; j++) {
								down.skipZeroBits();//bit_rate_value_minus1[i]
								down.skipZeroBits();//pic_size_value_minus1[i]
								if(sub_pic_hrd_params_present_flag != 0) {
									down.skipZeroBits();//cpb_size_du_value_minus1[i]
									down.skipZeroBits();//bit_rate_du_value_minus1[i]
								}
								down.skipBits(1); //cbr_flag[i]
							}
						}
					}
				}
			}
			// Three flags and five Exp-Golomb values of bitstream restriction.
			if(down.readBits(1) != 0) { // bitstream_restriction_flag
				down.skipBits(1);
				down.skipBits(1);
				down.skipBits(1);
				down.skipZeroBits();
				down.skipZeroBits();
				down.skipZeroBits();
				down.skipZeroBits();
				down.skipZeroBits();
			}
		}		
		// sps_extension_present_flag, followed by eight extension flag bits when set.
		if(down.readBits(1) != 0) {
			down.skipBits(1);
			down.skipBits(1);
			down.skipBits(1);
			down.skipBits(5);
		}
		// The size is stored only here, after the whole walk has succeeded.
		width = pic_width_in_luma_samples;
		height = pic_height_in_luma_samples;
		
		return frameRate;
	}
}
