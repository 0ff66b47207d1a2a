/*
 * Static helpers that read a crash stack trace as text. One finds an activity-like class name with
 * a regex, one takes the first line as the exception name, and one drops everything up to a fixed
 * marker. Empty input gives an empty string from the first two helpers.
 */
package com.norlelor.video.plugincenter.crash;

import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PluginCrashUtils {

    private static final String TAG = "PluginCrashUtils";
    
    public static String getCrashActivityName(String errorReason) {
        String activityName = "";

        Long startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(errorReason)) {

            // The regex needs a word boundary, at least one word character, then "Activity", and
            // the name must not start with Base or QMultiScreen. In "at a.PlayerActivity.onCreate"
            // it matches "PlayerActivity". A bare "Activity" never matches, because \w+ must
            // consume at least one character before the suffix.
            Pattern p = Pattern.compile("\\b(?!Base|QMultiScreen)\\w+(Activity)+");
            Matcher m = p.matcher(errorReason);

            if (m.find()) {
                activityName = m.group();
                PluginDebugLog.runtimeLog(TAG, "get activity regex = " + activityName);
            } else {
                // A non-empty trace with no match gives this placeholder instead of an empty
                // string.
                activityName = "activityName not regex";
                PluginDebugLog.runtimeLog(TAG, "regex get activity NO MATCH");
            }

            PluginDebugLog.runtimeLog(TAG, "get activity regex cost time = "
                    + (System.currentTimeMillis() - startTime));

        }
        return activityName;
    }

    public static String getExceptionName(String error) {
        // For printStackTrace output, the first line is the throwable's toString, meaning its
        // class name and message.
        return !TextUtils.isEmpty(error) ? error.split("\\n")[0] : "";
    }
    
    public static String getFormatBacktrace(String stacktrace) {

        try {
            if (!TextUtils.isEmpty(stacktrace)) {
                // Drops everything up to and including the marker
                String prefix = ">>>@-->>>";
                int tagIndex = stacktrace.indexOf(prefix);
                // If the marker is missing, the text comes back unchanged, and null input returns
                // null.
                if (tagIndex >= 0) {
                    int srcPoint = tagIndex + prefix.length();
                    int nowPos = srcPoint;
                    PluginDebugLog.runtimeLog(TAG, "nowPos : " + nowPos);
                    stacktrace = stacktrace.substring(nowPos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stacktrace;
    }
}
