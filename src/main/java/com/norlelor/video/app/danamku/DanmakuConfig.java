/*
 * Supplies the fixed display settings, text style and text-size bounds that DanmakuSdkController
 * applies when it sets up the engine; each factory call builds a new object.
 */
package com.norlelor.video.app.danamku;

import com.renberia.sdk.displayconfig.DanmakuSettings;
import com.norlelor.danmaku.danmaku.model.TextStyle;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.sccngitv.rzd.R;

public class DanmakuConfig {

    /**
     * Pixel size divided by screen density gives dp units: at density 2.0 a 64px resource yields
     * 32, and the int cast drops any fraction.
     */
    public static final int size32dp = (int) (AppRuntimeEnv.get().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.dimen_32dp) / DisplayUtils.getScreenDensity());

    public static final int size48dp = (int) (AppRuntimeEnv.get().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.dimen_48dp) / DisplayUtils.getScreenDensity());

    public static DanmakuSettings createDisplayConfig() {
        DanmakuSettings displayConfig = new DanmakuSettings(16383);
        displayConfig.setTransparency(100);
        displayConfig.setDensity(100);
        displayConfig.setSpeed(12);
        displayConfig.setReserved(false);
        displayConfig.setBlockColours(false);
        displayConfig.setBlockImageEmoji(false);
        displayConfig.setBlockSubtitleArea(true);
        return displayConfig;
    }

    /**
     * DanmakuSdkController's style provider returns this for every danmaku type, with a half-unit
     * stroke width.
     */
    public static TextStyle createTextStyle() {
        TextStyle rules = new TextStyle(15658734, -13421773);
        rules.setStrokeWidth(0.5F);
        return rules;
    }
}
