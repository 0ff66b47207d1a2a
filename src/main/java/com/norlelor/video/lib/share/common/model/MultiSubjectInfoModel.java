package com.norlelor.video.lib.share.common.model;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.sdk.player.SourceType;

/**
 * What a page hands on with a clicked card item, under the item tag "MultiSubjectInfoModel" (made
 * by name through CreateInterfaceTools too): the click's origin for the pingbacks and the player,
 * whether it is a trailer or related item, and the person of a sell card.
 */
public class MultiSubjectInfoModel implements IMultiSubjectInfoModel {
    private String from;
    private String buysource;
    private String itemId;
    private String playType;
    private String rseat;
    private String tabSrc;
    private String playerCardFrom;
    private SourceType sourceType;
    private boolean trailer;
    private boolean related;
    private Album cacheAlbum;
    private Album originalAlbum;
    private String personQiPuId;

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String getBuysource() {
        return buysource;
    }

    @Override
    public void setBuysource(String buysource) {
        this.buysource = buysource;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getPlayType() {
        return playType;
    }

    @Override
    public void setPlayType(String playType) {
        this.playType = playType;
    }

    @Override
    public String getRseat() {
        return rseat;
    }

    @Override
    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    @Override
    public String getTabSrc() {
        return tabSrc;
    }

    @Override
    public void setTabSrc(String tabSrc) {
        this.tabSrc = tabSrc;
    }

    @Override
    public String getPlayerCardFrom() {
        return playerCardFrom;
    }

    @Override
    public void setPlayerCardFrom(String playerCardFrom) {
        this.playerCardFrom = playerCardFrom;
    }

    @Override
    public SourceType getSourceType() {
        return sourceType;
    }

    @Override
    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public boolean isTrailer() {
        return trailer;
    }

    @Override
    public void setDetailTrailer(boolean trailer) {
        this.trailer = trailer;
    }

    @Override
    public boolean isRelated() {
        return related;
    }

    @Override
    public void setDetailRelated(boolean related) {
        this.related = related;
    }

    @Override
    public Album getCacheAlbum() {
        return cacheAlbum;
    }

    @Override
    public Album getOriginalAlbum() {
        return originalAlbum;
    }

    @Override
    public Object getInterface() {
        return this;
    }

    @Override
    public String getPersonQiPuId() {
        return personQiPuId;
    }

    public void setPersonQiPuId(String personQiPuId) {
        this.personQiPuId = personQiPuId;
    }
}
