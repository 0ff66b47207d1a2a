package com.norlelor.video.lib.share.ifmanager.features.jsconfig;

import com.norlelor.video.lib.share.ifimpl.web.config.ConfigListener;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.utils.EventHelper;

public interface JSConfigDataProvider extends IInterfaceWrapper {
    public static abstract class Stub implements JSConfigDataProvider {
        /**
         * Records an event, then resets the helper on both the match path and the null path before
         * returning.
         */
        public static JSConfigDataProvider asInterface(Object extra) {
            EventHelper.onEvent("IJSConfigDataProvider.asInterface");
            if (null != extra && extra instanceof JSConfigDataProvider) {
                EventHelper.reset();
                return (JSConfigDataProvider) extra;
            }
            EventHelper.reset();
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    JSConfig getCacheConfig();

    /** The config the pages run with: the one read last (local or server), as getCacheConfig. */
    JSConfig getConfigData();

    /**
     * The web pages' addresses the config sets (for builds on a domain of their own); an address it
     * does not set is empty, and the caller uses its default page.
     */
    UrlConfig getUrlConfig();

    void setConfig(ConfigListener listener);

    /**
     * The memory level is stored through this interface and read back by getMemoryLevel.
     */
    void setMemoryLevel(int level);

    int getMemoryLevel();
}
