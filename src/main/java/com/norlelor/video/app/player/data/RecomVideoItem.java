package com.norlelor.video.app.player.data;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ResourceType;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeVideoData;

/**
 * One recommended video of the player's lists (VideoDataMaker's item): texts, fields, image and
 * corners come from the video's album; marks (corners) can be turned off.
 */
public class RecomVideoItem implements IData<IVideo> {
    private final IVideo video;
    private final AIRecognizeVideoData albumData;
    private boolean showMark = true;
    private boolean showingCard;

    public RecomVideoItem(IVideo video, QLayoutKind layoutKind) {
        this.video = video;
        this.albumData = new AIRecognizeVideoData(video.getAlbum(), null, layoutKind);
    }

    @Override
    public IVideo getData() {
        return video;
    }

    @Override
    public Album getAlbum() {
        return video.getAlbum();
    }

    /** The lists hold videos to play next: none of them is the one playing. */
    public boolean isPlaying() {
        return false;
    }

    public void setShowMark(boolean showMark) {
        this.showMark = showMark;
    }

    @Override
    public boolean getCornerStatus(int cornerId) {
        return showMark && albumData.getCornerStatus(cornerId);
    }

    @Override
    public String getField(int id) {
        return albumData.getField(id);
    }

    @Override
    public String getText(int id) {
        return albumData.getText(id);
    }

    @Override
    public String getImageUrl(int id) {
        return albumData.getImageUrl(id);
    }

    @Override
    public ResourceType getResourceType() {
        return null;
    }

    @Override
    public EPGData.ResourceType getEpgDataResourceType() {
        return null;
    }

    @Override
    public void click(Context context, Object data) {
    }

    @Override
    public void setIndexOfCurPage(int index) {
    }

    @Override
    public boolean isShowingCard() {
        return showingCard;
    }

    @Override
    public void setShowingCard(boolean isShowingCard) {
        this.showingCard = isShowingCard;
    }
}
