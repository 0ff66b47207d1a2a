package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ResourceType;

/**
 * One item of an album list or card, over the data it wraps (T): its album, texts, images and
 * corners by id, and what a click on it does.
 */
public interface IData<T> {
    T getData();

    Album getAlbum();

    ResourceType getResourceType();

    EPGData.ResourceType getEpgDataResourceType();

    String getField(int id);

    String getText(int id);

    String getImageUrl(int id);

    boolean getCornerStatus(int cornerId);

    void click(Context context, Object data);

    void setIndexOfCurPage(int index);

    boolean isShowingCard();

    void setShowingCard(boolean isShowingCard);
}
