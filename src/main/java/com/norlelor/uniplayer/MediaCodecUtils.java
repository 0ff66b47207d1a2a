/*
 * Answers codec support questions by finding the first decoder for a MIME type and, where asked,
 * checking its profiles or its supported sizes. All public methods return the same -1/0/1 code and
 * share selectDecoder, which walks the platform codec list and skips encoders.
 */
package com.norlelor.uniplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * check media decode
 *
 */
public class MediaCodecUtils {
	private static final String TAG = "MediaCodecUtils";
	/**
	 * 返回结果：
	 * -1:	不支持查询或者函数调用失败
	 * 0: 	不支持
	 * 1: 	支持
	 */
	/**
	 * 查询 AVC 解码器
	 * @return
	 */
	public static int getAvcDecoderStatus(){
		// Below API 16 the query is not attempted and -1 is returned. From then on the result
		// depends only on whether some decoder lists the MIME type.
		int status = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// get avc decoder
			MediaCodecInfo codecInfo = selectDecoder("video/avc");
			if (codecInfo != null) {
				status = 1;
			}else {
				status = 0;
			}
		}
		return status;
	}
	/**
	 * 查询 EAC3 解码器
	 * @return
	 */
	public static int getEac3DecoderStatus(){
		int status = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// get eac3 decoder
			MediaCodecInfo codecInfo = selectDecoder("audio/eac3");
			if (codecInfo != null) {
				status = 1;
			}else {
				status = 0;
			}
		}
		return status;
	}
	/**
	 * 查询 HEVC 解码器
	 * @return
	 */
	public static int getHevcDecoderStatus(){
		int status = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// get hevc decoder
			MediaCodecInfo codecInfo = selectDecoder("video/hevc");
			if (codecInfo != null) {
				status = 1;
			}else {
				status = 0;
			}
		}
		return status;
	}
	/**
	 * 查询 HDR 支持
	 * @return
	 */
	public static int getHdr10DecoderStatus(){
		int status = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// get hevc decoder
			MediaCodecInfo codecInfo = selectDecoder("video/hevc");
			if (codecInfo != null) {
				try {
					MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType("video/hevc");
					int index = 0;
					// The profile loop runs only on API 24 and up. Below that, index stays 0, so
					// status becomes 0 only when profileLevels is empty and otherwise stays -1.
					for (index = 0; index < cap.profileLevels.length && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N; index++) {
						if (cap.profileLevels[index].profile 
								== MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10) {
							status = 1;
							break;
						}
					}
					// index reaches the array length only when the loop ends without a match. For
					// example, with 3 profile entries and none matching, index is 3 and status is
					// 0; a match breaks out early with index below 3.
					if (index == cap.profileLevels.length) {
						status = 0;
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
        return status;
	}
	/**
	 * 查询 DolbyVision 解码器
	 * @return
	 */
	public static int getDolbyVisionDecoderStatus() {
		int status = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    	MediaCodecInfo codecInfo = selectDecoder("video/dolby-vision");
			if (codecInfo != null) {
				try {
					MediaCodecInfo.CodecCapabilities cap = 
							codecInfo.getCapabilitiesForType("video/dolby-vision");

					int index = 0;
					// Same decision as the HDR10 check, but for the dolby-vision type and its
					// DvheStn profile.
					for (index = 0; index < cap.profileLevels.length && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N; index++) {
						if (cap.profileLevels[index].profile 
								== MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheStn) {
							status = 1;
							break;
						}
					}
					if (index == cap.profileLevels.length) {
						status = 0;
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
        return status;
	}
	/**
	 * 查询 是否支持指定解码尺寸
	 * 低于 API 21 不支持查询
	 * @param type
	 * @return -1 不支持查询
	 */
	public static int getDecoderSizeStatus(String type, int width, int height) {
		// When no decoder exists for type, this returns -1 rather than 0, so -1 here also covers
		// an unsupported type.
		int status = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    	MediaCodecInfo codecInfo = selectDecoder(type);
			if (codecInfo != null) {
				try {
					MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType(type);
					
					if (cap != null) {
						// getVideoCapabilities needs API 21. Below it, status stays -1 even when a
						// decoder is found.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							MediaCodecInfo.VideoCapabilities vcap = cap.getVideoCapabilities();
							if (vcap.isSizeSupported(width, height)) {
								status = 1;
							}else {
								status = 0;
							}
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
        return status;
	}
	
	/**
	 * 查询解码器类型
	 * @param mime
	 * @return
	 */
    private static MediaCodecInfo selectDecoder(String mime) {

		// MediaCodecList.getCodecCount and MediaCodecList.getCodecInfoAt were
		// deprecated
		// in API level 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// On API 24 and up, the regular codec list is used. Otherwise the older index-based
			// list is used; both paths return the first matching decoder in list order.
			MediaCodecList mediaCodecList = new MediaCodecList(
					MediaCodecList.REGULAR_CODECS);
			MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
			for (int i = 0; i < mediaCodecInfos.length; ++i) {
				MediaCodecInfo info = mediaCodecInfos[i];
				
				if (info.isEncoder())
		        {
		            continue;
		        }
				
				String[] types = info.getSupportedTypes();
				for (int j = 0; j < types.length; ++j) {
					String codecType = types[j];

					// Matching ignores case, so a query for "video/AVC" finds a decoder that lists
					// "video/avc".
					if (codecType.equalsIgnoreCase(mime)) {
						return info;
					}
				}
			}
		} else {
			int numCodecs = MediaCodecList.getCodecCount();
			for (int i = 0; i < numCodecs; ++i) {

				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				if (codecInfo.isEncoder())
		        {
		            continue;
		        }
				
				String[] types = codecInfo.getSupportedTypes();
				for (int j = 0; j < types.length; ++j) {
					String codecType = types[j];
					if (codecType.equalsIgnoreCase(mime)) {
						return codecInfo;
					}
				}
			}
		}
        return null;
    }

}
