/*
 * Process-wide holder for an optional TextStyleProvider: getTextStyle delegates to the provider
 * when one is set and otherwise builds a fixed default style.
 */
package com.renberia.sdk.displayconfig;

import com.norlelor.danmaku.danmaku.model.TextStyle;

public class DanmakuStyleManager {
    private TextStyleProvider styleProvider;

    public static DanmakuStyleManager getInstance() {
        return Holder.instance;
    }

    /**
     * The JVM initialises this nested class on the first getInstance call, which creates the
     * single instance lazily and only once.
     */
    private static class Holder {
        private static DanmakuStyleManager instance = new DanmakuStyleManager();
    }

    public TextStyle getTextStyle(int type) {
        if (styleProvider != null) {
            return styleProvider.getStyle(type);
        } else {
            TextStyle textStyle = new TextStyle(-1, 0xff000000);
            return textStyle;
        }
    }

    public void setStyleProvider(TextStyleProvider provider) {
        styleProvider = provider;
    }
}
