/*
 * Reads typed values from a fastjson JSONObject without throwing. Each getter returns the caller's
 * default when the object is null, when the key is absent or null, or when the conversion throws;
 * for example, getInt on {"n":"abc"} with key "n" returns defVal. Only the throwing case is
 * logged, at debug level.
 */
package com.norlelor.video.lib.share.ifimpl.dynamic;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.widget.util.LogUtils;

public class JsonFuncs {

	public static int getInt(JSONObject object, String key, int defVal) {
		int value = defVal;
		
		if (object != null) {
			try {
				Integer v = object.getInteger(key);
				if (v != null) {
					value = v;
				}
			} catch (Exception e) {
				value = defVal;
				LogUtils.d("FuncsUtils", "getInt, key = ", key, ", put def = ", defVal);
			}
		}

		return value;
	}

	public static long getLong(JSONObject object, String key, long defVal) {
		long value = defVal;
		
		if (object != null) {
			try {
				Long v = object.getLong(key);
				if (v != null) {
					value = v;
				}
			} catch (Exception e) {
				LogUtils.d("FuncsUtils", "getLong, key = ", key, ", put def = ", defVal);
			}
		}
		
		return value;
	}
	
	public static boolean getBoolean(JSONObject object, String key, boolean defVal) {
		boolean value = defVal;
		
		if (object != null) {
			try {
				Boolean v = object.getBoolean(key);
				if (v != null) {
					value = v;
				}
			} catch (Exception e) {
				LogUtils.d("FuncsUtils", "getBoolean, key = ", key, ", put def = ", defVal);
			}
		}
		
		return value;
	}
	
	/**
	 * fastjson's getString turns a non-string value into its text, so a number comes back as text
	 * such as "5" rather than as the default.
	 */
	public static String getString(JSONObject object, String key, String defVal) {
		String value = defVal;
		
		if (object != null) {
			try {
				String v = object.getString(key);
				if (v != null) {
					value = v;
				}
			} catch (Exception e) {
				LogUtils.d("FuncsUtils", "getString, key = ", key, ", put def = ", defVal);
			}
		}
		
		return value;
	}
}
