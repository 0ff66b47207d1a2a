/*
 * JSON and version helpers built on org.json. They parse text, put and get values with null checks
 * and defaults, and compare dotted version strings part by part as numbers. Parse and put failures
 * print a stack trace and are caught, so callers get null or an unchanged object and no exception.
 */
package com.norlelor.sdk.plugin.server.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	public static JSONObject toJsonObj(String json) {
		JSONObject obj = null;
		if (!isEmpty(json)) {
			try {
				obj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
	
	/**
	 * Blank counts as empty because isEmpty trims, so null, "" and "  " all count as equal.
	 * Non-blank strings are compared exactly, so " 1.0" does not equal "1.0".
	 */
	public static boolean equals(String versionA, String versionB) {
		if (isEmpty(versionA))
			return isEmpty(versionB);
		else
			return versionA.equals(versionB);
	}
	
	public static void putJson(JSONObject obj, String tag, int value) {
		if (obj != null) {
			try {
				obj.put(tag, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void putJson(JSONObject obj, String tag, boolean value) {
		if (obj != null) {
			try {
				obj.put(tag, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void putJson(JSONObject obj, String tag, String value) {
		if (obj != null) {
			try {
				obj.put(tag, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A missing tag or a value that cannot be converted gives defValue, and so does a null object.
	 */
	public static int get(JSONObject obj, String tag, int defValue) {
		if (obj != null) {
			return obj.optInt(tag, defValue);
		} else {
			return defValue;
		}
	}

	public static boolean get(JSONObject obj, String tag, boolean defValue) {
		if (obj != null) {
			return obj.optBoolean(tag, defValue);
		} else {
			return defValue;
		}
	}

	public static String get(JSONObject obj, String tag, String defValue) {
		if (obj != null) {
			return obj.optString(tag, defValue);
		} else {
			return defValue;
		}
	}
	
	// returns -1 when cmpVersion is newer than standardVersion, 1 when it is older, 0 when equal
	public static int compareToVersion(String cmpVersion, String standardVersion) {
		if (equals(cmpVersion, standardVersion))
			return 0;
		// An empty standard makes any non-empty cmp count as newer (-1). An empty cmp with a
		// non-empty standard counts as older (1).
		if (isEmpty(standardVersion))
			return -1;
		else if (isEmpty(cmpVersion))
			return 1;
		
		final String SPLITTER = "\\.";
		String[] cmpVersions = cmpVersion.split(SPLITTER);
		String[] standardVersions = standardVersion.split(SPLITTER);
		
		if (cmpVersions == standardVersions)
			return 0;
		else if (standardVersions == null)
			return -1;
		else if (cmpVersions == null)
			return 1;
		
		// more version parts counts as newer
		if (cmpVersions.length > standardVersions.length)
			return -1;
		else if (cmpVersions.length < standardVersions.length)
			return 1;
		
		// Length is checked before any number, so "1.0.0" counts as newer than "2.0".
		final int lessThan = -1;
		final int equal = 0;
		final int greaterThan = 1;
		int result = equal;
		// Parts are compared as integers. For example, "2.10.1" against "2.9.3" finds 10 > 9 and
		// returns -1. A part that is not a number parses to -1, so "1.x" against "1.0" returns 1.
		for (int i = 0; i < cmpVersions.length; i++) {
			int cmpVer = Util.parseInt(cmpVersions[i], lessThan);
			int standardVer = Util.parseInt(standardVersions[i], lessThan);
			if (cmpVer > standardVer) {
				result = lessThan;
				break;
			} else if (cmpVer < standardVer) {
				result = greaterThan;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Because of the trim, strings of only whitespace count as empty here, unlike
	 * ItemUtils2.isEmpty.
	 */
	public static boolean isEmpty(String content) {
		return (content == null || content.trim().length() <= 0);
	}
	
	/**
	 * Only a boxed Long is accepted. An Integer 5 returns defValue, not 5.
	 */
	public static long parseLong(Object obj, long defValue) {
		long value = 0;
		if (obj != null && obj instanceof Long) {
			 value = (Long) obj;
		} else {
			value = defValue;
		}
		return value;
	}
	
	/**
	 * Only a Boolean is accepted, so the string "true" returns defValue.
	 */
	public static boolean parseBoolean(Object obj, boolean defValue) {
		boolean value;
		if (obj instanceof Boolean) {
			value = (Boolean) obj;
		} else {
			value = defValue;
		}
		return value;
	}
	
	/**
	 * Surrounding spaces pass isEmpty but make Integer.valueOf throw, so " 12 " returns defValue.
	 * Values beyond the int range, such as "99999999999", also return defValue.
	 */
	public static int parseInt(String value, int defValue) {
		if (!isEmpty(value)) {
			try {
				defValue = Integer.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return defValue;
	}
}
