/*
 * Wraps android.util.Log so that debug output is written only while the static showDebugLog flag
 * is true, while error output is always written.
 */
package com.norlelor.tileui.utils;

import android.util.Log;

public class TLog {
    public static boolean showDebugLog= false;

    public static void assertLog(boolean expression, String tag, String msg){
        if(expression){
            d(tag, msg);
        }
    }

	public static void d(String tag, String msg){
		if(showDebugLog){
			Log.d(tag, msg);
		}
	}
	public static void e(String tag, String msg){
		Log.e(tag, msg);
	}
	
	public static void e(String tag, String msg, Throwable throwable){
		Log.e(tag, msg, throwable);
	}
	
	public static void d(String tag, String msg, Throwable throwable){
		if(showDebugLog){
			Log.d(tag, msg, throwable);
		}
	}

}
