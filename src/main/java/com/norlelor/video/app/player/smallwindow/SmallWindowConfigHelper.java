/*
 * Copies the boolean stored under the key "smallWindow" from a config provider into
 * SupportSmallWindow.INSTANCE and logs it under the caller's tag. A null provider is only logged
 * and leaves the stored setting unchanged.
 */
package com.norlelor.video.app.player.smallwindow;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.video.widget.util.LogUtils;

public class SmallWindowConfigHelper {
    public static void applyConfig(String tag, IConfigProvider configProvider) {
        if (configProvider != null) {
            boolean isSupportSmallwindow = configProvider.getBoolean("smallWindow");
            SupportSmallWindow.INSTANCE.setSupportSmallWindow(isSupportSmallwindow);
            LogUtils.i(tag, "OnWhiteListListener  isSupportSmallWindow=", isSupportSmallwindow);
        } else {
            LogUtils.i(tag, "OnWhiteListListener  configProvider is null");
        }
    }
}
