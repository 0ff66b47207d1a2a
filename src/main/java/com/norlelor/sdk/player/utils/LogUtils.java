/*
 * Sends log calls, tagged with a level, either to a native recorder or to the widget LogUtils,
 * depending on a flag set through setLoadSoSuccess.
 */
package com.norlelor.sdk.player.utils;

public class LogUtils
{
    private static native void native_logRecord(int level, String tag, String msg);

    private static boolean loadSoSuccess = false;

    // level: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
    private static void writeLog(int level, String tag, String msg)
    {
        // Until setLoadSoSuccess(true) is called, every level, errors included, goes to the
        // fallback's d method, so the level is lost.
        if (loadSoSuccess)
        {
            native_logRecord(level, tag, msg);
        }
        else
        {
            com.norlelor.video.widget.util.LogUtils.d(tag, msg);
        }
    }
    
    public static void d(String tag, String msg)
    {
        writeLog(1, tag, msg);
    }

    public static void e(String tag, String msg)
    {
        writeLog(4, tag, msg);
    }

    public static void i(String tag, String msg)
    {
        writeLog(2, tag, msg);
    }

    public static void v(String tag, String msg)
    {
        writeLog(0, tag, msg);
    }

    public static void w(String tag, String msg)
    {
        writeLog(3, tag, msg);
    }
    
    /**
     * Set this to true only once the native method is linked, or native_logRecord throws
     * UnsatisfiedLinkError.
     */
    public static void setLoadSoSuccess(boolean enable)
    {
        loadSoSuccess = enable;
    }
    /**
     * The single-argument overloads log with an empty tag.
     */
    public static void d(String msg)
    {
        d("", msg);
    }

    public static void e(String msg)
    {
        e("", msg);
    }

    public static void i(String msg)
    {
        i("", msg);
    }

    public static void v(String msg)
    {
        v("", msg);
    }

    public static void w(String msg)
    {
        w("", msg);
    }

}
