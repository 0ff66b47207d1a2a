/*
 * Holds the data behind one video item: albums, EPG entries, card and page JSON, position and card
 * id. Setting an album, related album, EPG data or channel data also fills the matching string id,
 * so each id getter follows the object it came from. The string ids start empty rather than null.
 */
package com.norlelor.video.app.epg.home.component.item;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;

public class ItemData {
    private Album album;
    /**
     * Empty until setAlbum receives a non-null album.
     */
    private String albumQid = "";
    private String channelId = "";
    private EPGData channelData;
    private EPGData epgData;
    private String epgChannelId = "";
    private JSONObject cardJson;
    private JSONObject pageJson;
    private int position;
    private Album relatedAlbum;
    private String relatedAlbumQid = "";
    private int cardId;

    /** The id of the card the data was parsed from (ItemHelper.buildSLVideoCardData). */
    public int getCardId() {
        return this.cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public Album getAlbum() {
        return this.album;
    }

    public int getPosition() {
        return this.position;
    }

    public Album getRelatedAlbum() {
        return this.relatedAlbum;
    }

    public String getEpgChannelId() {
        return this.epgChannelId;
    }

    public EPGData getEpgData() {
        return this.epgData;
    }

    public String getRelatedAlbumQid() {
        return this.relatedAlbumQid;
    }

    public JSONObject getPageJson() {
        return this.pageJson;
    }

    public JSONObject getCardJson() {
        return this.cardJson;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public EPGData getChannelData() {
        return this.channelData;
    }

    public String getAlbumQid() {
        return this.albumQid;
    }

    /**
     * Passing null clears the album but leaves albumQid at its previous value.
     */
    public void setAlbum(Album album) {
        this.album = album;
        if (album != null) {
            this.albumQid = album.tvQid;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRelatedAlbum(Album relatedAlbum) {
        this.relatedAlbum = relatedAlbum;
        if (relatedAlbum != null) {
            this.relatedAlbumQid = relatedAlbum.tvQid;
        }
    }

    /**
     * The channel number is turned into text, so chnId 5 becomes "5"; a null argument leaves
     * epgChannelId as it was.
     */
    public void setEpgData(EPGData epgData) {
        this.epgData = epgData;
        if (epgData != null) {
            this.epgChannelId = String.valueOf(epgData.chnId);
        }
    }

    public void setPageJson(JSONObject pageJson) {
        this.pageJson = pageJson;
    }

    public void setCardJson(JSONObject cardJson) {
        this.cardJson = cardJson;
    }

    /**
     * Same derivation as setEpgData, but into channelId, so the two EPG fields keep separate
     * channel ids.
     */
    public void setChannelData(EPGData channelData) {
        this.channelData = channelData;
        if (channelData != null) {
            this.channelId = String.valueOf(channelData.chnId);
        }
    }
}
