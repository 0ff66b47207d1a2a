/*
 * Converts a number word, either a pinyin word or hanzi up to the hundreds, to an int, or -1 when
 * nothing is recognised. Pinyin words are looked up directly; hanzi are split with StringUtils
 * around 百 and 十, each digit is looked up in hanziNumerals, and the place values are summed.
 */
package com.norlelor.tv.voice.core;

public class NumTransfer {
	/**
	 * Position plus one is the value, so "shier" gives 12.
	 */
	private static final String[] pinyinNumerals = { "yi", "er", "san", "si", "wu",
											"liu", "qi", "ba", "jiu", "shi",
											"shiyi", "shier" };


	private static final String[] hanziNumerals = { "一", "二", "三", "四", "五",
											"六", "七", "八", "九" };


	public static int transferHanzi2Num(String number) {

		if (VoiceUtils.isEmpty(number)) {
			return -1;
		}
		for (int i = 0; i < pinyinNumerals.length; i++) {
			if (pinyinNumerals[i].equals(number)) {
				return (i + 1);
			}
		}
		int baiNumIndex = -1;
		int shiNumIndex = -1;
		int geNumIndex = -1;

		String baiNum = null;
		// For "三百零五": the hundreds digit is "三", giving 300, then number becomes "五" for the units
		// step, giving 305.
		if (number.contains("百")) {
			baiNum = StringUtils.getPartBeforeAnyUnit(number, "百");
			if (!VoiceUtils.isEmpty(baiNum)) {
				for (int i = 0; i < hanziNumerals.length; i++) {
					if (hanziNumerals[i].equals(baiNum)) {
						baiNumIndex = i;
						break;
					}
				}
			}

			// getPartAfterUnit returns the whole input when the unit is absent
			String baiLater = number.contains("百零") ? StringUtils.getPartAfterUnit(number, "百零") : "";
			String shiLater = StringUtils.getPartAfterUnit(number, "百");
			if (!VoiceUtils.isEmpty(baiLater)) {
				number = baiLater;
			} else if (!VoiceUtils.isEmpty(shiLater)) {
				number = shiLater;
			}
		}

		String shiNum = null;
		if (number.contains("十")) {
			shiNum = StringUtils.getPartBeforeAnyUnit(number, "十");
			if (!VoiceUtils.isEmpty(shiNum)) {
				for (int i = 0; i < hanziNumerals.length; i++) {
					if (hanziNumerals[i].equals(shiNum)) {
						shiNumIndex = i;
						break;
					}
				}
			}
			// A bare "十" counts as one ten
			if (shiNumIndex == -1) {
				shiNumIndex = 0;
			}

			// For "二十三" this leaves "三"; with nothing after 十, number keeps its 十 and matches no
			// units digit, so "十" alone gives 10.
			String shiLater = StringUtils.getPartAfterUnit(number, "十");
			if (!VoiceUtils.isEmpty(shiLater)) {
				number = shiLater;
			}
		}

		if (!VoiceUtils.isEmpty(number)) {
			for (int i = 0; i < hanziNumerals.length; i++) {
				if (hanziNumerals[i].equals(number)) {
					geNumIndex = i;
					break;
				}
			}
		}
		int result = -1;
		// Returns -1 unless some place matched; an unmatched units part is dropped, so only
		// matched places are summed.
		if (baiNumIndex != -1 || shiNumIndex != -1 || geNumIndex != -1) {
			result = 0;
		} else {
			return -1;
		}

		if (baiNumIndex > -1) {
			result += (baiNumIndex + 1) * 100;
		}

		if (shiNumIndex > -1) {
			result += (shiNumIndex + 1) * 10;
		}

		if (geNumIndex > -1) {
			result += (geNumIndex + 1);
		}

		return result;
	}
}
