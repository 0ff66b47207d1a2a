/*
 * Static helpers that report device CPU, memory and codec capabilities, mostly by calling native
 * methods, with a few unit conversions applied in Java. getprop reads a system property by
 * reflection on android.os.SystemProperties and logs each lookup.
 */
package com.norvabex.player.nativemediaplayer;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class CpuInfos {

	/**
	 * Get the number of CPUs
	 */
	public static int GetCpuCount() {

		return native_GetCpuCount();
	}

	/**
	 * CPU platform
	 */
	public static String GetCpuFamily() {
		return android.os.Build.CPU_ABI;
	}

	/**
	 * Get the CPU characteristics information
	 */
	public static int GetCpuFeatures() {

		return native_GetCpuFeatures();
	}

	/**
	 * Get the CPU frequency
	 */
	public static float GetCpuFreq() {

		// The native value is divided by 1,000,000, so 1,800,000,000 gives 1800.0, and a native
		// result of 0 yields 1 instead. The native method is called a second time to get the value
		// for the division.
		if (native_GetCpuFreq() != 0.0f)
			return native_GetCpuFreq() / 1000000;
		else
			return 1;
	}

	/**
	 * Get the MctoPlayer version
	 */
	public static String GetMctoPlayerVersion() {
		return native_GetMctoPlayerVersion();
	}

	/**
	 * Get the CPU hardware platform information
	 */
	public static String GetPlatform() {
		return native_GetCpuHardware();
	}

	public static int GetRamSize() {
		// Integer division by 1000, so 2,048,000 becomes 2048 and any value below 1000 becomes 0.
		return native_GetRamSize() / 1000;
	}

	/**
	 * Whether to support the H.265 video encoding format
	 */
	public static boolean SupportH265() {
		return native_SupportH265();
	}

	/**
	 * Determine whether to support Neon
	 */
	public static boolean ifSupprotNeon() {

		return native_GetCpuFeaturesNeon();
	}

	/**
	 * Whether support VFP
	 */
	public static boolean ifSupprotVfp() {

		return native_GetCpuFeaturesVfp();
	}

	public static boolean IsAML() {
		return native_IsAML();
	}

	private static native boolean native_GetCpuFeaturesNeon();
	private static native boolean native_GetCpuFeaturesVfp();

	private static native int native_GetCpuCount();
	private static native int native_GetCpuFeatures();
	private static native float native_GetCpuFreq();
	private static native String native_GetMctoPlayerVersion();
	private static native String native_GetCpuHardware();

	private static native boolean native_SupportH265();

	private static native int native_GetRamSize();
	
	private static native boolean native_IsAML();


	/**
	 * Returns defValue only when the reflective lookup or call throws. An unset property comes
	 * back as the string "unknown" that is passed to SystemProperties.get, not as defValue.
	 */
	private static String getprop(String key, String defValue) 
    {  
        String value = defValue;  
        try
        {  
            Class<?> c = Class.forName("android.os.SystemProperties");  
            Method get = c.getMethod("get", String.class, String.class );  
            value = (String)(get.invoke(c, key, "unknown" ));  
        } catch (Exception e){  
            Log.d("CLog", "get property error, " + e.getMessage());
        }
        
        Log.d("CLog", "get property, " + key + " = " + value);
        return value;  
    }  
}
