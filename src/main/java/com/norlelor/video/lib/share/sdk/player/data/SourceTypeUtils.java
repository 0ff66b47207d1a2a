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
		// Every check here uses identity, so a null source gives false, not an exception.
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
		// Example: PUSH_QRCODE_LIVE counts as live through isPushLive.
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
		// DLNA counts as pushed but is in neither isPushLive nor isPushVod.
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
		// SSPORTS_LIVE is not excluded here, so sports live counts as on demand.
		return !(isCarousel(source) || isLive(source) || isPushSource(source));
	}

	/*
	 * The player (DataUtils) asks for the checks above under the names below; each joins to one.
	 */

	/** A pushed on-demand video (played as not live). */
	public static boolean isAdSource(SourceType source) {
		return isPushVod(source);
	}

	/** A pushed live stream (played as live, its tvId the programme id). */
	public static boolean isRecordSource(SourceType source) {
		return isPushLive(source);
	}

	/** A DLNA cast: pingback tag "dlna", menu and seek keys limited. */
	public static boolean isCachedSourceType(SourceType source) {
		return isPushDlna(source);
	}

	/** A QR-code push: pingback tag "1". */
	public static boolean isTrailerSource(SourceType source) {
		return isPushQrcode(source);
	}

	/** Any pushed source: push tips, vt=2, pingback tag "qimo". */
	public static boolean isVipSource(SourceType source) {
		return isPushSource(source);
	}

	/** A push that carries the sender's account: played with the push profile. */
	public static boolean isLiveSourceType(SourceType source) {
		return isPushLiveOrVod(source);
	}

	/** Carousel: no seeking, not an on-demand play. */
	public static boolean isOfflineSource(SourceType source) {
		return isCarousel(source);
	}

	/** Live, pushed live or sports live: not an on-demand play. */
	public static boolean isPlaybackSourceType(SourceType source) {
		return isLiveSource(source);
	}

}
