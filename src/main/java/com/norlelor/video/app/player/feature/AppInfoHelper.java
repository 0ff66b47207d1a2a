package com.norlelor.video.app.player.feature;

import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.version.VersionProvider;

/**
 * Static accessors for version strings.
 */
public class AppInfoHelper
{
  public static String getAppVersion()
  {
    return Project.getInstance().getPluginEnv().getAppVersion();
  }
  
  public static String getVersionInfo()
  {
    // Creates a new VersionProvider on every call.
    return new VersionProvider().getVersion();
  }
}
