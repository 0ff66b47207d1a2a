package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.vrs.model.ChannelLabel;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;

/**
 * The texts and corner marks an album card shows (title, descriptions, score, length, date,
 * play progress), from an Album, a channel label or an EPG entry.
 */
public interface ICornerProvider {
    Album getRealAlbum(ChannelLabel label);

    Album getRealAlbum(AlbumEpgData epgData);

    boolean getCornerInfo(Album album, int cornerId);

    boolean getCornerInfo(ChannelLabel label, int cornerId);

    boolean getCornerInfo(AlbumEpgData epgData, int cornerId);

    String getTitle(ChannelLabel label, QLayoutKind layoutKind);

    String getTitle(AlbumEpgData epgData, QLayoutKind layoutKind);

    String getBigViewTitle(ChannelLabel label);

    String getBigViewTitle(AlbumEpgData epgData);

    String getDescLB(Album album, QLayoutKind layoutKind);

    String getDescRB(Album album, QLayoutKind layoutKind);

    String getScoreRB(Album album);

    String getLength(Album album);

    String getDateShort(Album album);

    String getDateShort(String time);

    String getSubTitle(Album album);

    int getPlayPercentProgress(Album album);

    String getPlayProgress(Album album);

    boolean isSpecialChannel(int chnId);
}
