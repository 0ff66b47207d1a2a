/*
 * Reads whether the menu guide should show from the "guide_pref" store, defaulting to true when
 * the flag was never written.
 */
package com.norlelor.video.lib.share.common.widget.notify.guide;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.system.preference.AppPreference;

public class GuidePreference {
    public static boolean shouldShowMenuGuide() {
        return AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "guide_pref").getBoolean("show_menu_guide", true);
    }
}
