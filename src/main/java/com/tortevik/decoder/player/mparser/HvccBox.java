package com.tortevik.decoder.player.mparser;

import java.util.ArrayList;
import java.util.List;

public class HvccBox extends BaseBox {	
	
	class NalUnit {
		int NAL_unit_type;
		int numNalus;
		List<NaluData> naluData = new ArrayList<NaluData>();
	}
	
	class NaluData {
		int len;		
		byte[] data;
	}
	
	@Override
	public int parseAttrs(PData data) {		
		//skip configurationVersion, general_profile_space, general_profile_idc,
		//general_profile_compatibility_flags[4], constraint_indicator_flags[6], general_level_idc, 
		//min_spatial_segmentation_idc, parallelismType, chromaFormatIdc, bitDepthLumaMinus8,
		//bitDepthChromaMinus8, avgFrameRate, constantFrameRate, numTemporalLayers, temporalIdNested, 
		//lengthSizeMinusOne to reach numOfArrays
		
		int boxSizePos = data.offset;
		
		data.offset += 1 + 1 + // configurationVersion, profile space/tier/idc
						11 +   // compatibility flags, constraint flags, level idc
						2 +    // min_spatial_segmentation_idc
						4;     // parallelismType, chromaFormatIdc, bit depths
		
		// avgFrameRate, constantFrameRate ... lengthSizeMinusOne
		data.offset += 3;
		
		int numOfArrays = bytesToInt(data, 1);
		for (int i = 0; i < numOfArrays; i++) {
			NalUnit unitType = new NalUnit();

			unitType.NAL_unit_type = bytesToInt(data, 1) & 0x3f;
			unitType.numNalus = bytesToInt(data, 2);
			for (int j = 0; j < unitType.numNalus; j++) {
				NaluData naluData = new NaluData();
				naluData.len = bytesToInt(data, 2);
				byte[] bytes = new byte[naluData.len];
				naluData.data = bytes;
				copyData(data, bytes, naluData.len);
				unitType.naluData.add(naluData);
				naluDataList.add(naluData.data);
			}
		}
		return data.offset - boxSizePos;
	}


}
