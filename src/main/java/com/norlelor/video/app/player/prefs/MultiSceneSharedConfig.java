/*
 * Keeps two flags, whether the multi-scene guide and the full-screen hide-bottom-menu guide have
 * been shown, and both read false until set. Each read or write builds its own KeyValueStore named
 * "multi_scene_config" over the application context, and every setter logs the new value before
 * storing it.
 */
package com.norlelor.video.app.player.prefs;

import com.norlelor.data.KeyValueStore;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;

public final class MultiSceneSharedConfig
{
  private static KeyValueStore getConfig()
  {
    // No store is cached, so AppRuntimeEnv must have an application context before any call here.
    return new KeyValueStore(AppRuntimeEnv.get().getApplicationContext(), "multi_scene_config");
  }

  public static boolean isFullScreenHideBottomMenuGuideShown()
  {
    return getConfig().getBoolean("full_screen_hide_bottom_menu_guide_shown", false);
  }

  public static boolean isMultiSceneGuideShown()
  {
    return getConfig().getBoolean("multi_scene_guide_shown", false);
  }

  public static void setFullScreenHideBottomMenuGuideShown(boolean paramBoolean)
  {
    LogUtils.d("MultiSceneSharedConfig", new Object[] { "setFullScreenHideBottomMenuGuideShown ", Boolean.valueOf(paramBoolean) });
    getConfig().putBoolean("full_screen_hide_bottom_menu_guide_shown", paramBoolean);
  }

  public static void setMultiSceneGuideShown(boolean paramBoolean)
  {
    LogUtils.d("MultiSceneSharedConfig", new Object[] { "setMultiSceneGuideShown ", Boolean.valueOf(paramBoolean) });
    getConfig().putBoolean("multi_scene_guide_shown", paramBoolean);
  }
}
