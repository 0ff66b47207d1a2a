/*
 * Strategy for the EPISOD card source. It builds the album playlist manager for the tree node and
 * the album loader for the data source, both from the video it is handed and the given listener or
 * callback. It inherits the base start of playback, so the clicked album becomes the first video
 * with preview cleared. Its factory methods match the SOURCE strategy's; the two differ only in
 * the source type stored by the base.
 */
package com.norlelor.video.app.player.data.provider.multidimcard.strategy;

import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.app.player.data.multidimcard.MultiDimCardAlbumLoader;
import com.norlelor.video.app.player.data.provider.multidimcard.MultiDimCardVideoProvider.MultiDimCardSourceType;
import com.norlelor.video.app.player.data.tree.playlist.MultiDimCardAlbumPlaylistManager;
import com.norlelor.video.app.player.data.tree.playlist.PlaylistManager;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.IVideoProvider.PlaylistLoadListener;

public class MultiDimCardEpisodeStrategy extends AbsMultiDimCardProviderStrategy {
    /**
     * Package-private, so instances are obtained through MultiDimCardStrategyFactory.
     */
    MultiDimCardEpisodeStrategy(IVideoProvider videoProvider, MultiDimCardSourceType type) {
        super(videoProvider, type);
    }

    @Override
    public PlaylistManager createTreeNode(LoaderContext loaderContext, IVideo video, IVideoCreator creator, PlaylistLoadListener listener) {
        return new MultiDimCardAlbumPlaylistManager(loaderContext, video, creator, listener);
    }

    @Override
    public VideoLoader createDataSource(LoaderContext loaderContext, IVideo curVideo, PlayParams sourceParams, PlayerCallback callback) {
        return new MultiDimCardAlbumLoader(loaderContext, curVideo,callback);
    }
}
