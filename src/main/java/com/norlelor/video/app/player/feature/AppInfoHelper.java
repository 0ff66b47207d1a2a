package com.norlelor.video.app.player.feature;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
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

  /** The player runs inside the app (one APK), so its plugin version is the app's version name. */
  public static String getPluginVersion()
  {
    return getVersionInfo();
  }

  /** The directory the app's native libraries are installed in. */
  public static String getNativeLibPath()
  {
    return AppRuntimeEnv.get().getApplicationContext().getApplicationInfo().nativeLibraryDir;
  }
}
