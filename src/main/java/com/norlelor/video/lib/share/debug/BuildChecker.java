/*
 * Reports whether the current project build is an APK test build.
 */
package com.norlelor.video.lib.share.debug;

import com.norlelor.video.lib.share.project.Project;

public class BuildChecker {
    public static boolean isApkTest3() {
        return Project.getInstance().getBuild().isApkTest();
    }
}
