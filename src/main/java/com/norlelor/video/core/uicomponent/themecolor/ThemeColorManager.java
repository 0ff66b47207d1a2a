/*
 * Process-wide singleton that forwards color lookups to a provider set at runtime, returning -2
 * while no provider is set.
 */
package com.norlelor.video.core.uicomponent.themecolor;

public class ThemeColorManager implements ThemeColorProvider {
    private ThemeColorProvider colorProvider;

    private static class ThemeColorManagerHolder {
        /**
         * The holder class is initialised on the first getInstance call, and JVM class
         * initialisation makes that creation happen once.
         */
        static final ThemeColorManager instance = new ThemeColorManager();
    }

    public static ThemeColorManager getInstance() {
        return ThemeColorManagerHolder.instance;
    }

    public void setColorProvider(ThemeColorProvider provider) {
        this.colorProvider = provider;
    }

    @Override
    public int getIntColor(String resName, String themeName) {
        return colorProvider == null ? -2 : colorProvider.getIntColor(resName, themeName);
    }
}
