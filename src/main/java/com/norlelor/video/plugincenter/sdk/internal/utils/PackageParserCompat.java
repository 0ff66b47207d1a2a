package com.norlelor.video.plugincenter.sdk.internal.utils;

import android.content.Context;
import android.content.pm.PackageParser;

import java.io.File;

/**
 * Parses an APK with the system's PackageParser.
 */
public class PackageParserCompat {

    private PackageParserCompat() {
    }

    /**
     * @return the parsed package, or null when the APK can't be parsed
     */
    public static PackageParser.Package parsePackage(Context context, File apkFile, int flags) {
        try {
            return new PackageParser().parsePackage(apkFile, flags);
        } catch (Exception e) {
            return null;
        }
    }
}
