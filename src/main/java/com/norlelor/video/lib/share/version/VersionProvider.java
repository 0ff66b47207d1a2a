package com.norlelor.video.lib.share.version;

import com.norlelor.video.lib.share.project.Project;

/**
 * The app's version as the player's AppInfoHelper asks for it: the host build's version name.
 */
public class VersionProvider {

    public String getVersion() {
        return Project.getInstance().getBuild().getVersionName();
    }
}
