package com.norlelor.video.app.record.model;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ResourceType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.utils.ItemUtils;

/**
 * One record of the record page over its album (a play history entry): its name, picture, the
 * tv qipu id as field 1 (what a delete names), and OK opens it (its detail or its play).
 */
public class AlbumData implements IData<Album> {
    private final Album album;
    private boolean showingCard;

    public AlbumData(Album album) {
        this.album = album;
    }

    @Override
    public Album getData() {
        return album;
    }

    @Override
    public Album getAlbum() {
        return album;
    }

    @Override
    public ResourceType getResourceType() {
        return null;
    }

    @Override
    public EPGData.ResourceType getEpgDataResourceType() {
        return EPGData.ResourceType.ALBUM;
    }

    /** 1 and 3: the tv qipu id; 2: the channel; 5: the name. */
    @Override
    public String getField(int id) {
        switch (id) {
            case 1:
            case 3:
                return album.tvQid;
            case 2:
                return String.valueOf(album.chnId);
            case 5:
                return album.name;
            default:
                return null;
        }
    }

    @Override
    public String getText(int id) {
        switch (id) {
            case 1:
            case 2:
            case 3:
                return album.name;
            default:
                return null;
        }
    }

    @Override
    public String getImageUrl(int id) {
        return album.tvPic != null && !album.tvPic.isEmpty() ? album.tvPic : album.pic;
    }

    @Override
    public boolean getCornerStatus(int cornerId) {
        return false;
    }

    @Override
    public void click(Context context, Object data) {
        AlbumInfoModel model = data instanceof AlbumInfoModel ? (AlbumInfoModel) data : null;
        ItemUtils.openDetailOrPlay(context, album, model != null ? model.getFrom() : "",
                null, model != null ? model.getBuySource() : "");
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
        showingCard = isShowingCard;
    }
}
