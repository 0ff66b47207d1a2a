package com.norlelor.video.lib.share.albumlist.model;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ResourceType;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.data.AlbumRemind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.utils.ItemUtils;

/**
 * One reminder (an album the user subscribed to for its updates) in the record page's list: its
 * album (AlbumRemind.toAlbum), field 1 the album's qipu id (what a reminder's delete names), and
 * OK opens the album.
 */
public class RemindData implements IData<AlbumRemind> {
    private final AlbumRemind remind;
    private final Album album;
    private boolean showingCard;

    public RemindData(AlbumRemind remind) {
        this.remind = remind;
        this.album = remind.toAlbum();
    }

    @Override
    public AlbumRemind getData() {
        return remind;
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

    /** 1 and 3: the album's qipu id; 2: the channel; 5: the name. */
    @Override
    public String getField(int id) {
        switch (id) {
            case 1:
            case 3:
                return String.valueOf(remind.qipuId);
            case 2:
                return String.valueOf(remind.chnId);
            case 5:
                return remind.name;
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
                return remind.name;
            default:
                return null;
        }
    }

    @Override
    public String getImageUrl(int id) {
        return remind.albumPic != null && !remind.albumPic.isEmpty() ? remind.albumPic : remind.posterPic;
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
