/*
 * Null-tolerant helpers around fastjson's JSONObject. The typed getters return the caller's
 * default when the object is null, the key is absent or holds null, or fastjson throws
 * JSONException while converting the value. Only JSONException is caught, so other runtime
 * exceptions from a conversion still reach the caller. The put helpers silently skip a null
 * object, a null or empty key, or a null value, so a null can never be stored explicitly. The
 * emptiness checks treat null the same as empty.
 */
package com.norlelor.video.lib.share.push.pushservice;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public class JSONUtils {

    private static String logTag = "parseJson";

    public static boolean getBoolean(JSONObject obj, String key, boolean defaultValue) {
        if(obj!= null){
            try {
                // A boxed Boolean is read so that a missing key (null) can be told apart from
                // false.
                Boolean result = obj.getBoolean(key);
                return (result == null)? defaultValue : result;
            } catch (JSONException e) {
                Log.d(logTag, "getBoolean, key = " + key + ", put def = " + defaultValue);
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static int getInt(JSONObject obj, String key, int defaultValue) {
        if(obj!= null){
            try {
                // The boxed result avoids a NullPointerException on unboxing when the key is
                // missing.
                Integer result = obj.getInteger(key);
                return (result == null)? defaultValue : result;
            } catch (JSONException e) {
                Log.d(logTag, "getInt, key = " + key + ", put def = " + defaultValue);
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static long getLong(JSONObject obj, String key, long defaultValue) {
        if(obj!= null){
            try {
                Long result = obj.getLong(key);
                return (result == null)? defaultValue: result;
            } catch (JSONException e) {
                Log.d(logTag, "getLong, key = " + key + ", put def = " + defaultValue);
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static String getString(JSONObject obj, String key, String defaultValue) {
        if(obj!= null){
            try {
                // A null result is replaced, so the default is returned for a missing key or an
                // explicit JSON null.
                String result = obj.getString(key);
                return (result == null)? defaultValue: result;
            } catch (JSONException e) {
                Log.d(logTag, "getString, key = " + key + ", put def = " + defaultValue);
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Returns true for a null array or for any element that is null or "". For example, ("a", "")
     * gives true and ("a", "b") gives false. A call with no arguments gives an empty array and
     * returns false.
     */
    public static boolean hasEmpty(String... args) {
        if (args == null) {
            return true;
        }

        for (String arg : args) {
            if (arg == null) {
                return true;
            }
            if (arg.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isEmpty(List<?> list) {
        return isNull(list) || list.isEmpty();
    }

    public static boolean isEmpty(String[] array) {
        return isNull(array) || array.length == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return isNull(map) || map.size() == 0;
    }

    public static boolean isEmpty(int[] array) {
        return isNull(array) || array.length == 0;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * A null value is dropped rather than stored, so this cannot clear a key by writing null into
     * it.
     */
    public static void put(JSONObject obj, String key, Object value) {
        if(obj != null && key != null && value != null && !key.equals("")) {
            try {
                obj.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void putString(JSONObject obj, String key, String value){
        if(obj != null && key != null && value != null && !key.equals("")){
            try {
                obj.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
