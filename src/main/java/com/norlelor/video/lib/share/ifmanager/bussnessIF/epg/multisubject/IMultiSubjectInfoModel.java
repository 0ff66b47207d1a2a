package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.sdk.player.SourceType;

/**
 * What a page hands on with a clicked card item (tagged "MultiSubjectInfoModel"): where the click
 * came from, for the pingbacks and the player it opens. CreateInterfaceTools makes one through the
 * epg factory, which hands it on as an IInterfaceWrapper (getInterface() is the model itself).
 */
public interface IMultiSubjectInfoModel extends IInterfaceWrapper {
    String getFrom();

    void setFrom(String from);

    String getBuysource();

    void setBuysource(String buysource);

    String getItemId();

    void setItemId(String itemId);

    String getPlayType();

    void setPlayType(String playType);

    String getRseat();

    void setRseat(String rseat);

    String getTabSrc();

    void setTabSrc(String tabSrc);

    String getPlayerCardFrom();

    void setPlayerCardFrom(String playerCardFrom);

    SourceType getSourceType();

    void setSourceType(SourceType sourceType);

    boolean isTrailer();

    void setDetailTrailer(boolean trailer);

    boolean isRelated();

    void setDetailRelated(boolean related);

    Album getCacheAlbum();

    Album getOriginalAlbum();

    String getPersonQiPuId();
}
