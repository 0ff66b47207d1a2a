/*
 * Strategy for the BODAN card source. It pairs the bodan playlist manager with the bodan loader,
 * and starts playback from an entry of the continue-play list in the play parameters instead of
 * the clicked album. playIndex picks the entry, and an out-of-range index is clamped to the first
 * item. When the params or the list are missing or empty, no video is created and null is
 * returned, so callers of startPlayback must handle a null start video.
 */
package com.norlelor.video.app.player.data.provider.multidimcard.strategy;

import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.app.player.data.multidimcard.MultiDimCardBodanLoader;
import com.norlelor.video.app.player.data.provider.multidimcard.MultiDimCardVideoProvider.MultiDimCardSourceType;
import com.norlelor.video.app.player.data.tree.playlist.MultiDimCardBodanPlaylistManager;
import com.norlelor.video.app.player.data.tree.playlist.PlaylistManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.IVideoProvider.PlaylistLoadListener;

public class MultiDimCardBodanStrategy extends AbsMultiDimCardProviderStrategy {
    /**
     * The identity hash in the tag lets log lines from separate instances be told apart.
     */
    private final String logTag6 = "MultiDimCardBodanStrategy@" + Integer.toHexString(hashCode());

    MultiDimCardBodanStrategy(IVideoProvider videoProvider, MultiDimCardSourceType type) {
        super(videoProvider, type);
    }

    @Override
    public PlaylistManager createTreeNode(LoaderContext loaderContext, IVideo video, IVideoCreator creator, PlaylistLoadListener listener) {
        return new MultiDimCardBodanPlaylistManager(loaderContext, video, creator, listener);
    }

    @Override
    public VideoLoader createDataSource(LoaderContext loaderContext, IVideo curVideo, PlayParams sourceParams, PlayerCallback callback) {
        return new MultiDimCardBodanLoader(loaderContext, curVideo,callback);
    }
    @Override
    public IVideo startPlayback(PlayParams sourceParams){
        if (sourceParams != null && sourceParams.continuePlayList != null && sourceParams.continuePlayList.size() > 0) {
            int continuePlayIndex = sourceParams.playIndex;
            // An out-of-range playIndex falls back to the first entry, e.g. index 5 on a 3-item
            // list plays item 0. An empty list goes to the error branch below.
            if (continuePlayIndex < 0 || continuePlayIndex >= sourceParams.continuePlayList.size()) {
                continuePlayIndex = 0;
            }
            // The list holds albums, so the provider builds a fresh video for the chosen entry on
            // each call.
            IVideo video = this.videoProvider.createVideo(sourceParams.continuePlayList.get(continuePlayIndex));
            LogUtils.d(logTag6, "Multidimcard start playback BO_DAN index =", continuePlayIndex, " video=", video);
            return video;
        } else {
            // Logged alike for null params, a null list or an empty list, although the text names
            // only the null case.
            LogUtils.e(logTag6, "error: mSourceParams = null");
            return null;
        }
    }
}
