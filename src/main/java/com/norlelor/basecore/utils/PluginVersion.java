/*
 * Compares dot-separated version strings part by part as integers and builds range checks on top
 * of that. comparePluginVersion returns a signed difference, and versionCompare reduces it to -1,
 * 0 or 1. isSupportVersion tests a version against a minimum, and checkVersions tests it against
 * an exact version or a min-max range written with '-'. When wildcards are honoured, a '*' part
 * matches anything.
 */
package com.norlelor.basecore.utils;

import android.text.TextUtils;

public class PluginVersion {
    private static final String TAG = "PluginVersion";
    private static final String SEPARATOR_BOUNDARY = "-";

    public static int versionCompare(String src, String des) {
        return versionCompare(src, des, false);
    }

    public static int versionCompare(String src, String des, boolean ignoreWildcard) {
        int cmpResult = comparePluginVersion(src, des, ignoreWildcard);
        return cmpResult > 0 ? 1 : cmpResult < 0 ? -1 : 0;
    }

    public static int comparePluginVersion(String src, String des) {
        return comparePluginVersion(src, des, false);
    }

    public static int comparePluginVersion(String src, String des, boolean ignoreWildcard) {
        // Equal strings, including two nulls, compare as 0; otherwise an empty side is the
        // smaller.
        if (TextUtils.equals(src, des)) {
            return 0;
        }
        if (TextUtils.isEmpty(src)) {
            return -1;
        }
        if (TextUtils.isEmpty(des)) {
            return 1;
        }
        String[] srcParts = src.split("\\.");
        String[] desParts = des.split("\\.");
        // A string made only of dots, such as '..', splits to no parts.
        if (srcParts.length == 0) {
            return -1;
        }
        if (desParts.length == 0) {
            return 1;
        }
        int srcPart = 0;
        int desPart = 0;
        // Only the shared leading parts are compared and the first difference decides, so 1.2.3
        // against 1.2.10 gives 3 - 10 = -7.
        for (int i = 0; i < srcParts.length && i < desParts.length; i++) {
            if (!ignoreWildcard || (!"*".equals(srcParts[i]) && !"*".equals(desParts[i]))) {
                // A part that is not a number is skipped, not compared
                try {
                    srcPart = Integer.valueOf(srcParts[i]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    srcPart = 0;
                    desPart = 0;
                    continue;
                }
                try {
                    desPart = Integer.valueOf(desParts[i]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    srcPart = 0;
                    desPart = 0;
                    continue;
                }
            } else {
                // A wildcard part counts as equal.
                srcPart = 0;
                desPart = 0;
            }
            if (srcPart != desPart) {
                return srcPart - desPart;
            }
        }
        if (srcParts.length == desParts.length) {
            // Reaching here means every compared part was equal or skipped, so with equal lengths
            // this gives 0.
            return srcPart - desPart;
        }
        // Otherwise the version with more parts is larger, so 1.2 against 1.2.0 gives -1.
        return srcParts.length - desParts.length;
    }

    public static boolean isSupportVersion(String packageId, String pluginVersion, String minSupport) {
        if (TextUtils.isEmpty(packageId) || TextUtils.isEmpty(pluginVersion)) {
            PluginDebugLog.log(TAG, "packageName or pluginVersion is null");
            return false;
        }
        boolean isSupportVersion = true;
        // With no minimum, every non-empty version is supported.
        if (!TextUtils.isEmpty(minSupport)) {
            String[] versions = pluginVersion.split("\\.");
            String[] minSupports = minSupport.split("\\.");
            if (versions != null && versions.length == 4) {
                pluginVersion = versions[0] + "." + versions[1] + "." + versions[3];
            }
            if (minSupports != null && minSupports.length == 4) {
                minSupport = minSupports[0] + "." + minSupports[1] + "." + minSupports[3];
            }
            if (comparePluginVersion(pluginVersion, minSupport) < 0) {
                isSupportVersion = false;
            }
        }
        PluginDebugLog.formatLog(TAG, "Plugin: %s, PluginVersion:%s, MinVersion:%s, is support or not: %s", packageId, pluginVersion, minSupport, isSupportVersion);
        return isSupportVersion;
    }

    public static boolean checkVersions(String apiVersion, String pluginVersion) {
        if (TextUtils.isEmpty(apiVersion)) {
            return false;
        }
        if (!apiVersion.contains(SEPARATOR_BOUNDARY)) {
            // Without a '-' the two versions must match, and wildcards count, so 1.* matches 1.5.
            return versionCompare(apiVersion, pluginVersion, true) == 0;
        }
        String[] items = apiVersion.split(SEPARATOR_BOUNDARY);
        // Happens only for text made solely of '-' characters, which sets no limit.
        if (items.length == 0) {
            return true;
        }
        // A non-empty lower bound above pluginVersion rejects it; with 1.0-2.0, versions from 1.0
        // through 2.0 pass.
        if (!(TextUtils.isEmpty(items[0]) || versionCompare(items[0], pluginVersion, true) <= 0)) {
            return false;
        }
        // A trailing '-' as in 1.0- leaves one item and so no upper bound, while -2.0 gives an
        // empty first item and so no lower bound.
        if (items.length <= 1) {
            return true;
        }
        if (TextUtils.isEmpty(items[1])) {
            return true;
        }
        if (versionCompare(items[1], pluginVersion, true) < 0) {
            return false;
        }
        return true;
    }
}
