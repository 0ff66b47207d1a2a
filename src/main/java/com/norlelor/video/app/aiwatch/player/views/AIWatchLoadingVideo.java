/*
 * Video wrapper for the AI-watch source that carries only a display name. It wraps an item made
 * from an empty Album and answers every structural query with null, an empty id or false, while
 * the album, sub and TV names all return the name given at construction.
 */
package com.norlelor.video.app.aiwatch.player.views;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.share.player.utils.VideoProxy;

import java.util.List;

public class AIWatchLoadingVideo extends VideoProxy implements IAIWatchVideo {
    private String disPlayName;

    public AIWatchLoadingVideo(String disPlayName) {
        // The wrapped item comes from the player factory for the AIWATCH source and a blank Album,
        // so VideoProxy calls not overridden here reach an item with no content.
        super(GetInterfaceTools.getPlayerProvider().getVideoItemFactory().createVideoItem(SourceType.AIWATCH, new Album()));
        this.disPlayName = disPlayName;
    }

    @Override
    public EPGData getFeatureAlbum() {
        return null;
    }

    @Override
    public EPGData getElementAlbum() {
        return null;
    }

    @Override
    public EPGData getFeatureVideo() {
        return null;
    }

    @Override
    public IAIWatchVideo getParentVideo() {
        return null;
    }

    @Override
    public String getTvId() {
        // An empty id, not null.
        return "";
    }

    @Override
    public AIWatchStation getParentStation() {
        return null;
    }

    @Override
    public boolean hasSubVideos() {
        return false;
    }

    /**
     * Returns null rather than an empty list, matching hasSubVideos being false; callers must
     * check one of them before iterating.
     */
    @Override
    public List<IAIWatchVideo> getSubVideos() {
        return null;
    }

    @Override
    public IAIWatchVideo getSubVideo(int episode) {
        return null;
    }

    @Override
    public IAIWatchVideo getSubVideo(String tvId) {
        return null;
    }

    @Override
    public String getAlbumName() {
        return disPlayName;
    }

    @Override
    public String getAlbumSubName() {
        return disPlayName;
    }

    @Override
    public String getTvName() {
        return disPlayName;
    }
}
