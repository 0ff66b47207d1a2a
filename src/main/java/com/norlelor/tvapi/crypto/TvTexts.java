/*
 * Holds labels for media details such as year, duration, director, cast, genre and episode counts
 * as mutable static fields with simplified Chinese defaults. applyPlatformTexts replaces them with
 * traditional forms when the configured platform is TAIWAN. Callers read the fields directly, so
 * the replacement must run before any label is read.
 */
package com.norlelor.tvapi.crypto;

import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.type.PlatformType;

public final class TvTexts {
	public static String labelYear 		= "上映：";
	public static String labelDuration 	= "片长：";
	public static String labelDirector 	= "导演：";
	public static String labelCast 		= "主演：";
	public static String labelGenre 	= "类型：";
	public static String textUpdatedTo 	= "更新至";
	public static String textMinutes 	= "分钟";
	public static String textEpisode 	= "集";
	public static String textOf 		= "共";
	public static String textAll 		= "全";
	
	/**
	 * Only the TAIWAN platform changes anything; this method never writes the simplified forms
	 * back. Several strings are the same in both forms and are simply reassigned.
	 */
	public static void applyPlatformTexts() {
		if (TVApiBase.getTVApiProperty().getPlatform() == PlatformType.TAIWAN) {
			labelYear = "上映：";
			labelDuration = "片長：";
			labelDirector = "導演：";
			labelCast = "主演：";
			labelGenre = "類型：";
			textUpdatedTo = "更新至";
			textMinutes = "分鐘";
			textEpisode = "集";
			textOf = "共";
			textAll = "全";
		}
	}
}
