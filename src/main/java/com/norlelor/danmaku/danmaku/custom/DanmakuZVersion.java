/*
 * Lists versions with notes, and isSupported checks whether a version string is no newer than the
 * newest listed constant, V1165.
 */
package com.norlelor.danmaku.danmaku.custom;

import android.text.TextUtils;

public enum DanmakuZVersion {
    V980("9.8.0", "\u5df2\u652f\u6301\u89d2\u8272\u5f39\u5e55\u3001\u7cfb\u7edf\u5f39\u5e55\u3001\u9876\u90e8\u7cfb\u7edf\u5f39\u5e55\u3001\u9876\u90e8\u5e95\u90e8\u666e\u901a\u5f39\u5e55"),
    V1090("10.9.0", "\u53d6\u6d88\u9876\u90e8\u7cfb\u7edf\u5f39\u5e55\u652f\u6301"),
    V1165("11.6.5", "\u589e\u52a0\u660e\u661f\u53d1\u9001\u7684\u5f39\u5e55\u7c7b\u578b");
    
    private static final DanmakuZVersion mSupportedVersion = V1165;
    private String mVersionName;
    private String mVersionNote;

    private DanmakuZVersion(String versionName, String note) {
        this.mVersionName = versionName;
        this.mVersionNote = note;
    }

    private boolean higherOrEqual(String version) {
        boolean res;
        if (TextUtils.isEmpty(version)) {
            return true;
        }
        if (version.equals(this.mVersionName)) {
            return true;
        }
        String[] splits = version.split("\\.");
        String[] otherSplits = this.mVersionName.split("\\.");
        for (int i = 0; i < splits.length; i++) {
            if (i > otherSplits.length - 1) {
                if (Integer.parseInt(splits[i]) != 0) {
                    return false;
                }
                continue;
            }
            int targetVal = Integer.parseInt(splits[i]);
            int otherVal = Integer.parseInt(otherSplits[i]);
            if (targetVal != otherVal) {
                res = otherVal > targetVal;
                return res;
            }
        }
        res = true;
        return res;
    }

    public static boolean isSupported(String version) {
        return mSupportedVersion.higherOrEqual(version);
    }

    /**
     * Formats as "v11.6.5 - note: " followed by the note.
     */
    public String toString() {
        return String.format("v%s - note: %s", new Object[]{this.mVersionName, this.mVersionNote});
    }
}
