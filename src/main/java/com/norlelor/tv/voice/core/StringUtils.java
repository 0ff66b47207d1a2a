package com.norlelor.tv.voice.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Get the part before the first of the comma-separated units found in the source,
	 * or the source itself when none is found.
	 */
	static String getPartBeforeAnyUnit(String source, String unit) {
		String part = source;
		try {
			String[] unitArray = unit.split(",");
			for (int i = 0; i < unitArray.length; i++) {
				Pattern pattern = Pattern.compile(unitArray[i]);
				Matcher m = pattern.matcher(source);
				if (m.find()) {
					part = getPartBeforeUnit(source, unitArray[i]);
					break;
				} else {
					part = source;
				}
			}
		} catch (Exception e) {
			part = source;
		}
		return part;
	}

	/**
	 * Get the part after the Unit.
	 */
	static String getPartAfterUnit(String source, String unit) {
		String part = "";
		try {
			// The trailing "#" gives the regex an end marker, so the text after the unit runs to
			// the end of the input.
			source = source + "#";
			// The unit is lowercased before matching, while the source keeps its case.
			part = extractBetween(source, unit.toLowerCase(), "#");
		} catch (Exception e) {
			part = source;
		}
		return part;
	}

	/**
	 * Remove every comma-separated word from the source.
	 */
	private static String removeWords(String source, String words) {
		String part = "";
		try {
			String[] unitArray = words.split(",");
			part = source;
			for (int i = 0; i < unitArray.length; i++) {
				part = part.replace(unitArray[i].toLowerCase(), "");
			}
		} catch (Exception e) {
			part = source;
		}
		return part;
	}
	
	/**
	 * Get the part before the Unit.
	 */
	private static String getPartBeforeUnit(String source, String unit) {
		String part = "";
		try {
			// A leading "#" anchors the match at the start, so the part before the first unit is
			// taken.
			source = "#" + source;
			part = extractBetween(source, "#", unit.toLowerCase());
		} catch (Exception e) {
			part = source;
		}
		return part;
	}
	
	/**
	 * Get the text between the first and second markers, or the source itself when they don't match.
	 */
	static String extractBetween(String source, String first, String second) {
		String part = source;
		try {
			// The non-greedy group stops at the first following second marker; both markers are
			// regexes, so an invalid pattern falls back to the source.
			Pattern pt = Pattern.compile(first + "(.*?)" + second);
			Matcher m = pt.matcher(source);
			if (m.find()) {
				// The markers are stripped from the whole match by plain text replacement, which
				// also removes copies of them inside the captured text.
				part = removeWords(m.group(0), first + "," + second);
			}
		} catch (Exception e) {
			part = source;
		}
		return part;
	}
}
