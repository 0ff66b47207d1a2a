/*
 * Probes what the device can decode or post-process, using MediaCodecList for codecs and
 * AudioEffect for audio effects. The cached checks return false below Jelly Bean. On first use
 * they scan the decoder list once and store the outcome in a static tri-state int that later calls
 * only read. The video checks skip encoders and codecs whose name contains OMX.google, while the
 * Dolby codec check skips only encoders. GetMediacodecList and IsDolbyAudioPostprocessingSupported
 * keep no cache and rebuild their answer on each call.
 */
package com.norvabex.player.mctoplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import java.util.Vector;

public class MctoPlayerUtils {
	/**
	 * Tri-state caches: -1 means not yet probed, 0 means probed and unsupported, 1 means
	 * supported. Each is set to 0 before its scan, so a scan that throws leaves the answer false
	 * for the rest of the process.
	 */
	private static int mc_supported = -1;
	private static int mc_4k_supported = -1;
	private static int mc_1080p_supported = -1;
	private static int ddp_supported = -1;
	private static int mc_hevc_supported = -1;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static Vector<String> GetMediacodecList(Context context) {
		Vector<String> list = new Vector<String>();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			return list;

		try {
			int numCodecs = MediaCodecList.getCodecCount();
			for (int i = 0; i < numCodecs; ++i) {
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				String[] types = codecInfo.getSupportedTypes();
				if (codecInfo.isEncoder()
						|| codecInfo.getName().contains("OMX.google"))
					continue;

				for (final String type : types) {
					Log.i("TAG", "decoder name: " + codecInfo.getName() + ", type: " + type);
					// Example: a decoder X reporting video/avc with one entry of profile 8 and
					// level 0x800 yields X[video/avc levels:<Profile:8 Level:800>]. Profile and
					// level are printed in hex with no prefix.
					String info = codecInfo.getName() + "[" + type + " levels:";
					for (MediaCodecInfo.CodecProfileLevel level : codecInfo
							.getCapabilitiesForType(type).profileLevels) {
						info += "<Profile:" + Integer.toHexString(level.profile)
								+ " Level:" + Integer.toHexString(level.level)
								+ ">";
						if (type.equalsIgnoreCase("video/hevc")) {
							Log.i("TAG", HEVCProfileToString(level.profile) + ", " + level.level);
						}
					}
					info += "]";
					list.add(info);

					if (type.equalsIgnoreCase("video/hevc")) {
						// DisplayManager needs API 17 and HdrCapabilities needs API 24, hence the
						// two nested checks. The HDR line is added once for every HEVC decoder
						// type found, not once per device.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
							DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								Display.HdrCapabilities cap = displayManager.getDisplay(0)
										.getHdrCapabilities();
								int[] arr = cap.getSupportedHdrTypes();
								info = "hdrdisplay:[maxavg:"
										+ String.valueOf(cap.getDesiredMaxAverageLuminance());
								info += ", max:"
										+ String.valueOf(cap.getDesiredMaxLuminance());
								info += ", min:"
										+ String.valueOf(cap.getDesiredMinLuminance());
								info += ", hdrtypes:";
								for (int i1 = 0; i1 < arr.length; i1++) {
									info += HDRCapabilityToString(arr[i1]);
									info += ",";
								}
								info += "]";
								Log.i("TAG", "video/hevc: " + info);
								list.add(info);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Unlisted values fall to the default with no separator, so -1 gives other display!-1.
	 */
	private static String HDRCapabilityToString(int type) {
		String defaultVal = "other display!";
		defaultVal += type;

		switch (type) {
			case Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION :
				return "HDR_TYPE_DOLBY_VISION";

			case Display.HdrCapabilities.HDR_TYPE_HDR10 :
				return "HDR_TYPE_HDR10";

			case Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS :
				return "HDR_TYPE_HDR10_PLUS";

			case Display.HdrCapabilities.HDR_TYPE_HLG :
				return "HDR_TYPE_HLG";

			default :
				return defaultVal;
		}
	}

	/**
	 * As with HDR types, an unlisted profile such as 0 gives other profile 0.
	 */
	private static String HEVCProfileToString(int profile) {
		String defaultVal = "other profile ";
		defaultVal += profile;

		switch (profile) {
			case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain :
				return "HEVCProfileMain";

			case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10 :
				return "HEVCProfileMain10";

			case MediaCodecInfo.CodecProfileLevel.HEVCProfileMainStill :
				return "HEVCProfileMainStill";

			case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10 :
				return "HEVCProfileMain10HDR10";

			default :
				return defaultVal;
		}
	}

	/**
	 * Matches case-insensitively on substrings of each effect's implementor name and returns true
	 * at the first hit. A null effect list, or any Throwable during the query, gives false.
	 */
	public static boolean IsDolbyAudioPostprocessingSupported()
	{
		boolean isSupport = false;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
		{
			return false;
		}

		try
		{
			final AudioEffect.Descriptor[] effects = AudioEffect.queryEffects();
			if (effects == null) {return false;}

			for(AudioEffect.Descriptor desp : effects){
				if(desp != null && desp.implementor != null && (desp.implementor.toLowerCase().contains("dolby laboratories")
					|| desp.implementor.toLowerCase().contains("dap full")
					|| desp.implementor.toLowerCase().contains("ds")
					|| desp.implementor.toLowerCase().contains("dolby mobile"))){
					return true;
				}
			}

		}catch(Throwable e)
		{
			e.printStackTrace();
		}
		return isSupport;
	}


	public static boolean IsDolbySupported() {
		boolean isSupport = false;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			return false;
		}

		// Any decoder, software ones included, that advertises audio/eac3 or audio/ec3 sets the
		// cache to 1. The outer loop condition then ends the scan.
		if(ddp_supported == -1)
		{
			ddp_supported = 0;
			try {
				int numCodecs = MediaCodecList.getCodecCount();
				for (int i = 0; i < numCodecs && ddp_supported != 1; ++i) {
					MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
					String[] types = codecInfo.getSupportedTypes();
					if (codecInfo.isEncoder()) {
						continue;
					}

					for (final String type : types) {
						if (type.equals("audio/eac3") || type.equals("audio/ec3")) {
							ddp_supported = 1;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(ddp_supported == 1)
		{
			isSupport = true;
		}
		return isSupport;
	}

	public static boolean IsMediacodec1080PSupported() {
		boolean isSupport = false;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			return false;
		}

		if(mc_1080p_supported == -1)
		{
			mc_1080p_supported = 0;
			try {
				int numCodecs = MediaCodecList.getCodecCount();
				// Three exits are needed. The break in the level loop stops scanning levels, the
				// check after it leaves the type loop, and the loop condition stops the codec
				// loop. Example: a hardware AVC decoder listing AVCLevel3 and AVCLevel4 sets the
				// flag on AVCLevel4.
				for (int i = 0; i < numCodecs && mc_1080p_supported == 0; ++i) {
					MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
					String[] types = codecInfo.getSupportedTypes();
					if (codecInfo.isEncoder()) {
						continue;
					}

					for (final String type : types) {
						if (type.equals("video/avc") && !codecInfo.getName().contains("OMX.google")) {
							MediaCodecInfo.CodecProfileLevel[] pfl = codecInfo.getCapabilitiesForType(type).profileLevels;
							for (MediaCodecInfo.CodecProfileLevel level : pfl ) {
								// The AVC level constants grow with the level, so >= AVCLevel4
								// accepts level 4 and every level above it.
								if (level.level >= MediaCodecInfo.CodecProfileLevel.AVCLevel4 ) {
									mc_1080p_supported = 1;
									break;
								}
							}
						}

						if(mc_1080p_supported != 0) {
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(mc_1080p_supported == 1)
		{
			isSupport = true;
		}
		return isSupport;
	}

	public static boolean IsMediacodec4kSupported() {
		boolean isSupport = false;

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			return false;
		}

		if(mc_4k_supported == -1)
		{
			mc_4k_supported = 0;
			try {
				int numCodecs = MediaCodecList.getCodecCount();
				for (int i = 0; i < numCodecs&& mc_4k_supported == 0; ++i) {
					MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
					String[] types = codecInfo.getSupportedTypes();
					if (codecInfo.isEncoder()) {
						continue;
					}

					for (final String type : types) {
						if (type.equals("video/avc") && !codecInfo.getName().contains("OMX.google")) {
							MediaCodecInfo.CodecProfileLevel[] pfl = codecInfo.getCapabilitiesForType(type).profileLevels;
							for (MediaCodecInfo.CodecProfileLevel level : pfl ) {
								// Same scan as the 1080p check but with a threshold of AVCLevel51,
								// so a decoder topping out at AVCLevel5 counts as unsupported.
								if (level.level >= MediaCodecInfo.CodecProfileLevel.AVCLevel51 ) {
									mc_4k_supported = 1;
									break;
								}
							}
						}

						if(mc_4k_supported != 0) {
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(mc_4k_supported == 1)
		{
			isSupport = true;
		}
		return isSupport;
	}

	public static boolean IsMediacodecHEVCSupported() {
		boolean isSupport = false;

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			return false;
		}

		if(mc_hevc_supported == -1)
		{
			mc_hevc_supported = 0;
			try {
				int numCodecs = MediaCodecList.getCodecCount();
				for (int i = 0; i < numCodecs&& mc_hevc_supported == 0; ++i) {
					MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
					String[] types = codecInfo.getSupportedTypes();
					if (codecInfo.isEncoder()) {
						continue;
					}

					for (final String type : types) {
						// Only the MIME type and the codec name are checked here. Profile levels
						// are not examined.
						if (type.equals("video/hevc") && !codecInfo.getName().contains("OMX.google")) {
							mc_hevc_supported = 1;
							break;
						}

						if(mc_hevc_supported != 0) {
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(mc_hevc_supported == 1)
		{
			isSupport = true;
		}
		return isSupport;
	}

	public static boolean IsMediacodecSupported() {
		boolean isSupport = false;

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			return false;
		}

		if(mc_supported == -1)
		{
			mc_supported = 0;
			try {
				int numCodecs = MediaCodecList.getCodecCount();
				for (int i = 0; i < numCodecs&& mc_supported == 0; ++i) {
					MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
					String[] types = codecInfo.getSupportedTypes();
					if (codecInfo.isEncoder()) {
						continue;
					}

					for (final String type : types) {
						// The result is true when at least one non-encoder AVC decoder exists
						// whose name lacks OMX.google.
						if (type.equals("video/avc") && !codecInfo.getName().contains("OMX.google")) {
							mc_supported = 1;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(mc_supported == 1)
		{
			isSupport = true;
		}
		return isSupport;
	}
}
