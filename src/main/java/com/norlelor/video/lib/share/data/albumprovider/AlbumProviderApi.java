package com.norlelor.video.lib.share.data.albumprovider;

import android.content.Context;

import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSource;
import com.norlelor.video.lib.share.data.albumprovider.logic.source.ChannelAlbumSource;

/**
 * The album provider the album lists load through: the start-up hands it the context and whether
 * channel lists are cached; its property says whether album loads may go to the server.
 */
public class AlbumProviderApi {
    private static final AlbumProvider sProvider = new AlbumProvider();

    public static AlbumProvider getAlbumProvider() {
        return sProvider;
    }

    public static class AlbumProvider {
        private final Property mProperty = new Property();
        private volatile boolean mNeedChannelCache;
        private volatile Context mContext;

        /** Sets whether the channel lists are cached (the build's album-list cache support). */
        public void isNeedChannelCache(boolean needChannelCache) {
            this.mNeedChannelCache = needChannelCache;
        }

        public void setContext(Context context) {
            this.mContext = context;
        }

        public Property getProperty() {
            return mProperty;
        }

        /**
         * A channel's albums; isFree: a build without VIP lists free albums only. The version,
         * live and last flags are the callers' and change nothing here.
         */
        public IAlbumSource getChannelAlbumSource(String channelId, boolean isFree, String version,
                                                  boolean isShowLive, boolean flag) {
            return new ChannelAlbumSource(channelId, isFree);
        }
    }

    public static class Property {
        private volatile boolean mTestErrorCodeAndUpgrade;

        /** Set by the start-up from the build (test builds of error codes and upgrades). */
        public void setTestErrorCodeAndUpgrade(boolean testErrorCodeAndUpgrade) {
            this.mTestErrorCodeAndUpgrade = testErrorCodeAndUpgrade;
        }

        /** Album loads are held back on no build: nothing in the program sets a block. */
        public boolean isLoadBlocked() {
            return false;
        }
    }
}
