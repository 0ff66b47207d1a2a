/*
 * Looks up string values by key through the native method native_getValue and converts them to
 * boolean, double, float, int or String for callers. Each typed getter goes through
 * getString(key), so a missing value first becomes the empty string. The parse helpers treat an
 * empty string like null and answer with the caller's default.
 */
package com.norlelor.sdk.player;

public class WhiteList {
    private static final String TAG = "Player/WhiteList";

    /**
     * Created eagerly when the class loads, so getInstance does not return null unless this field
     * is reassigned.
     */
    static WhiteList mInstance = new WhiteList();

    public static WhiteList getInstance() {
        return mInstance;
    }

    /**
     * Boolean.parseBoolean does not throw and yields true only for "true" in any letter case, so
     * any other non-empty text such as "yes" returns false rather than pDftVal.
     */
    private static boolean parseBoolean(String pStr, boolean pDftVal) {
        boolean res = pDftVal;
        if (pStr != null && !pStr.isEmpty()) {
            try {
                res = Boolean.parseBoolean(pStr.trim());
            } catch (Exception ex) {

            }
        }
        return res;
    }

    private static double parseDouble(String pStr, double pDftVal) {
        double res = pDftVal;
        if (pStr != null && !pStr.isEmpty()) {
            try {
                res = Double.parseDouble(pStr.trim());
            } catch (Exception ex) {

            }
        }
        return res;
    }

    private static float parseFloat(String pStr, float pDftVal) {
        float res = pDftVal;
        if (pStr != null && !pStr.isEmpty()) {
            try {
                res = Float.parseFloat(pStr.trim());
            } catch (Exception ex) {

            }
        }
        return res;
    }

    /**
     * Input is trimmed first, so " 42 " gives 42. Text like "12.5", or an out-of-range value like
     * "3000000000", throws NumberFormatException and leaves pDftVal.
     */
    private static int parseInt(String pStr, int pDftVal) {
        int res = pDftVal;
        if (pStr != null && !pStr.isEmpty()) {
            try {
                res = Integer.parseInt(pStr.trim());
            } catch (Exception ex) {

            }
        }
        return res;
    }

    private static long parseLong(String pStr, long pDftVal) {
        long res = pDftVal;
        if (pStr != null && !pStr.isEmpty()) {
            try {
                res = Long.parseLong(pStr.trim());
            } catch (Exception ex) {

            }
        }
        return res;
    }

    public boolean getBoolean(String key, boolean dft) {
        return parseBoolean(getString(key), dft);
    }

    public double getDouble(String key, double dft) {
        return parseDouble(getString(key), dft);
    }

    public float getFloat(String key, float dft) {
        return parseFloat(getString(key), dft);
    }

    public int getInt32(String key, int dft) {
        return parseInt(getString(key), dft);
    }

    /**
     * Unlike getString(key), a null from the lookup returns dft here, while an empty string is
     * returned as is.
     */
    public String getString(String key, String dft) {
        String value = getValue(key);
        return value != null ? value : dft;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public double getDouble(String key) {
        return getDouble(key, 0.0);
    }

    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    public int getInt32(String key) {
        return getInt32(key, 0);
    }

    public String getString(String key) {
        String value = getValue(key);
        return value != null ? value : "";
    }

    private String getValue(String key) {
        return native_getValue(key);
    }

    native String native_getValue(String key);

}
