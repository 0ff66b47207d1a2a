/*
 * Classifies a SourceType by identity checks against its constants, and the broader checks combine
 * the narrow ones. QR-code push types count as push live or push vod as well as QR code. A null
 * argument makes every predicate return false, except isOnDemand.
 */
package com.norlelor.video.lib.share.sdk.player.data;

import com.norlelor.video.lib.share.sdk.player.SourceType;

/**
 * 视频源类型工具类
 * 
 */
public final class SourceTypeUtils {

	/**
	 * 是否轮播类型
	 */
	public static boolean isCarousel(SourceType type) {
		return type == SourceType.CAROUSEL;
	}

	/**
	 * 是否DLNA投屏
	 */
	public static boolean isPushDlna(SourceType source) {
		return source == SourceType.PUSH_DLNA;
	}

	/**
	 * 是否直播
	 */
	public static boolean isLive(SourceType source) {
		return source == SourceType.LIVE;
	}

	/**
	 * 是否直播、投屏直播或体育直播
	 */
	public static boolean isLiveSource(SourceType source) {
		return isLive(source) || isPushLive(source) || isSportsLive(source);
	}

	/**
	 * 是否智能投屏直播
	 */
	public static boolean isPushLive(SourceType source) {
		return source == SourceType.PUSH_LIVE || source == SourceType.PUSH_QRCODE_LIVE;
	}

	/**
	 * 是否推送过来的源
	 */
	public static boolean isPushSource(SourceType source) {
		// PUSH_DLNA is a push source but neither push live nor push vod.
		return isPushLive(source) || isPushVod(source) || isPushDlna(source);
	}

	public static boolean isPushVod(SourceType source) {
		return source == SourceType.PUSH_VOD || source == SourceType.PUSH_QRCODE_VOD;
	}

	/**
	 * 二维码扫描直播或者点播
	 */
	public static boolean isPushQrcode(SourceType type) {
		return type == SourceType.PUSH_QRCODE_VOD || type == SourceType.PUSH_QRCODE_LIVE;
	}

	/**
	 * 是否智能投屏直播或点播
	 */
	public static boolean isPushLiveOrVod(SourceType source) {
		return isPushLive(source) || isPushVod(source);
	}

	public static boolean isSportsLive(SourceType source) {
		return source == SourceType.SSPORTS_LIVE;
	}

	/**
	 * 是否既非轮播、直播，也非推送的源
	 */
	public static boolean isOnDemand(SourceType source) {
		// A null source matches no constant, so it counts as on demand; of the live types only
		// LIVE is excluded, so SSPORTS_LIVE returns true.
		return !(isCarousel(source) || isLive(source) || isPushSource(source));
	}

}
