/*
 * Contract for one multi-dimension card source. Each implementation supplies the playlist manager
 * for the tree, the loader for the data source, the first video to play, and the source type it
 * serves. MultiDimCardStrategyFactory picks the implementation from that type.
 */
package com.norlelor.video.app.player.data.provider.multidimcard.strategy;

import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.app.player.data.provider.multidimcard.MultiDimCardVideoProvider.MultiDimCardSourceType;
import com.norlelor.video.app.player.data.tree.playlist.PlaylistManager;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.share.player.framework.IVideoProvider.PlaylistLoadListener;

public interface MultiDimCardStrategy {

    PlaylistManager createTreeNode(LoaderContext loaderContext, IVideo video,
            IVideoCreator iVideoCreator, PlaylistLoadListener listener);

    VideoLoader createDataSource(
            LoaderContext loaderContext, IVideo curVideo, PlayParams sourceParams, PlayerCallback callback);

    /**
     * May return null when the params carry nothing playable, as the BODAN implementation does.
     */
    IVideo startPlayback(PlayParams sourceParams);

    MultiDimCardSourceType getDataSourceType();
}
