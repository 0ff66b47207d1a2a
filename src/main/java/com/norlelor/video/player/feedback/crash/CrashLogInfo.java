/*
 * Reads crash information saved in the logrecord preference store, with one key per getter:
 * crashDetail, crashType, crashMeminfo and exception. Each call opens a new PreferenceStore on the
 * given context, and FeedbackController puts the values into its crash reports.
 */
package com.norlelor.video.player.feedback.crash;

import android.content.Context;

import com.norlelor.data.PreferenceStore;

public class CrashLogInfo
{

    public static String getCrashDetail(Context aContext)
    {
        return new PreferenceStore(aContext, "logrecord").getString("crashDetail");
    }

    public static String getCrashType(Context aContext)
    {
        return new PreferenceStore(aContext, "logrecord").getString("crashType");
    }

    public static String getCrashMeminfo(Context aContext)
    {
        return new PreferenceStore(aContext, "logrecord").getString("crashMeminfo");
    }

    public static String getException(Context aContext)
    {
        return new PreferenceStore(aContext, "logrecord").getString("exception");
    }
}
