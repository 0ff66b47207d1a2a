/*
 * Logging base class with a lazily created, process-wide AndroidLogger at level 3 and a tag
 * helper. The helper prefixes "JM-" and keeps the whole tag within 23 characters. The thresholds
 * 3, 4 and 6 match android.util.Log's DEBUG, INFO and ERROR, so level 3 lets all three methods
 * print.
 */
package com.norlelor.video.job;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.util.Log;

@RestrictTo(value = RestrictTo.Scope.LIBRARY_GROUP)
public abstract class Logger2 {
    private static Logger2 instance;
    private static final int MAX_TAG_LENGTH;

    /**
     * The level is ignored here; AndroidLogger keeps its own copy.
     */
    public Logger2(int level) {
    }

    public static synchronized Logger2 getInstance() {
        if (instance == null) {
            instance = new Logger2.AndroidLogger(3);
        }

        return instance;
    }

    /**
     * The tag part is capped at MAX_TAG_LENGTH (20): "JobRecorder" becomes "JM-JobRecorder", while
     * a 25-character tag keeps its first 20 characters, for 23 in total.
     */
    public static String formatTag(@NonNull String tag) {
        int totalLength = tag.length();
        StringBuilder sb = new StringBuilder(23);
        sb.append("JM-");
        if (totalLength >= MAX_TAG_LENGTH) {
            sb.append(tag.substring(0, MAX_TAG_LENGTH));
        } else {
            sb.append(tag);
        }

        return sb.toString();
    }

    public abstract void debug(String tag, String msg, Throwable... tr);

    public abstract void info(String tag, String msg, Throwable... tr);

    public abstract void error(String tag, String msg, Throwable... tr);

    static {
        // Evaluates to 23 - 3 = 20, the room left after the prefix.
        MAX_TAG_LENGTH = "JM-".length() < 23 ? 23 - "JM-".length() : 0;
    }

    public static class AndroidLogger extends Logger2 {

        private int level;

        public AndroidLogger(int level) {
            super(level);
            this.level = level;
        }

        public void debug(String tag, String msg, Throwable... tr) {
            if (this.level <= 3) {
                // Only the first throwable is passed on; any others are dropped.
                if (tr != null && tr.length >= 1) {
                    Log.d(tag, msg, tr[0]);
                } else {
                    Log.d(tag, msg);
                }
            }
        }

        public void error(String tag, String msg, Throwable... tr) {
            if (this.level <= 6) {
                if (tr != null && tr.length >= 1) {
                    Log.e(tag, msg, tr[0]);
                } else {
                    Log.e(tag, msg);
                }
            }
        }

        public void info(String tag, String msg, Throwable... tr) {
            if (this.level <= 4) {
                if (tr != null && tr.length >= 1) {
                    Log.i(tag, msg, tr[0]);
                } else {
                    Log.i(tag, msg);
                }
            }
        }
    }
}
