/*
 * Holds the build's package name, read once from the Project build when the class is initialized.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.e;

import com.norlelor.video.lib.share.project.Project;

public class BroadcastConfig {
    public static final String packageName = Project.getInstance().getBuild().getPackageName();
}
