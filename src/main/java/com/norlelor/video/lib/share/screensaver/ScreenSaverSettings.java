/*
 * Holds the screen saver's delay in milliseconds, whether it is enabled, and two flags that
 * callers set (allowed and startable); refreshConfig recomputes only the delay and the enabled
 * state, from a configured property or the stored user choice.
 */
package com.norlelor.video.lib.share.screensaver;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.system.preference.setting.SettingSharepreference;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class ScreenSaverSettings {
    /**
     * Holds 240000 ms (4 minutes) only until the first refreshConfig, which restarts from 360000
     * ms.
     */
    private long delayMillis = (long) 240000;
    private boolean screenSaverEnabled = true;
    private boolean allowed = true;
    private boolean startable = true;

    ScreenSaverSettings() {
    }

    long getDelayMillis() {
        return this.delayMillis;
    }

    boolean isStartable() {
        return this.startable;
    }

    public boolean isAllowed() {
        return this.allowed;
    }

    boolean isScreenSaverEnabled() {
        return this.screenSaverEnabled;
    }

    void refreshConfig() {
        this.delayMillis = 360000;
        // Both are reset first, so a stored choice that matches no option falls back to an enabled
        // screen saver with the 6-minute delay.
        this.screenSaverEnabled = true;
        String value = SettingSharepreference.getResultScreenSaver(AppRuntimeEnv.get().getApplicationContext());
        // A positive property overrides the stored choice; e.g. 10 gives 600000 ms.
        if (SecretManager.getInstance().getPropInt("screen_saver_delay_time") > 0) {
            // configured delay is given in minutes
            this.delayMillis = (long) (SecretManager.getInstance().getPropInt("screen_saver_delay_time") * 60000);
        } else if (StringUtils.equals(value, ResourceUtil.getStr(R.string.minute_screensaver_8))) {
            this.delayMillis = (long) 480000;
        } else if (StringUtils.equals(value, ResourceUtil.getStr(R.string.minute_screensaver_12))) {
            this.delayMillis = (long) 720000;
        } else if (StringUtils.equals(value, ResourceUtil.getStr(R.string.close_screensaver))) {
            this.screenSaverEnabled = false;
            this.delayMillis = -1024;
        }
    }

    void setStartable(boolean startable) {
        this.startable = startable;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }
}
