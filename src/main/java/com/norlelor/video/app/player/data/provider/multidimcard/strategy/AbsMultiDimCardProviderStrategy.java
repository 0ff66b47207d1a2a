/*
 * Shared base for the multi-dimension card strategies. It holds the video provider and source type
 * fixed at construction, and returns that type unchanged from getDataSourceType. Its default start
 * of playback turns the clicked album from the play parameters into a video through the provider
 * and forces that video out of preview mode. Subclasses add the playlist-manager and loader
 * factories.
 */
package com.norlelor.video.app.player.data.provider.multidimcard.strategy;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.provider.multidimcard.MultiDimCardVideoProvider.MultiDimCardSourceType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoProvider;

public abstract class AbsMultiDimCardProviderStrategy implements MultiDimCardStrategy {
    private final String logTag = "AbsMultiDimCardProviderStrategy@" + Integer.toHexString(hashCode());
    protected IVideoProvider videoProvider;
    protected MultiDimCardSourceType sourceType;

    AbsMultiDimCardProviderStrategy(IVideoProvider videoProvider, MultiDimCardSourceType type) {
        this.videoProvider = videoProvider;
        this.sourceType = type;
    }

    @Override
    public IVideo startPlayback(PlayParams sourceParams) {
        // With null params the provider is asked for a video from a null album, and the result is
        // used below without a check.
        Album albumfromIntent = sourceParams != null ? sourceParams.clickedAlbum : null;
        IVideo videofromIntent = videoProvider.createVideo(albumfromIntent);
        LogUtils.d(logTag, "Multidimcard start playback  video=", videofromIntent);
        // Both preview settings are reset, so whatever the provider built starts as full playback
        // rather than a trial segment.
        videofromIntent.setIsPreview(false);
        videofromIntent.setPreviewTime(0);
        return videofromIntent;
    }

    @Override
    public MultiDimCardSourceType getDataSourceType() {
        return this.sourceType;
    }
}
