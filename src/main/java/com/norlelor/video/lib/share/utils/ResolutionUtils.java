package com.norlelor.video.lib.share.utils;

import android.content.Context;

import com.norlelor.uikit.utils.ResourceUtil;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

/**
 * Follows a change of the screen width: the card sizes, given for a 1920 wide screen, are scaled
 * again from the width the screen has now.
 */
public class ResolutionUtils {
    public static void onResolutionChanged() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        if (context != null) {
            ResourceUtil.init(context);
        }
    }
}
