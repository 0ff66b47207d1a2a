package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model;

import com.norlelor.tvapi.vrs.model.ChannelLabel;

import java.io.Serializable;

/**
 * One item of a card in the detail and course lists: its widget type and size, the texts and
 * pictures it shows, the album ids it plays and the resource label it came from.
 */
public class ItemModel implements Serializable {
    public int mContainerBackgroundDrawableId;
    public int mVipWidth;
    public int mVipHeight;
    public String mVipUrl;
    private int widgetType;
    private int width;
    private int high;
    private ItemDataType itemType;
    private String title;
    private String desL1RBString;
    private String itemPic;
    private String pic;
    private String tvPic;
    private String qpId;
    private String tvId;
    private String cormrk;
    private int channelId;
    private boolean isVip;
    private boolean free;
    private boolean prevue;
    private boolean isPlaying;
    private int rank;
    private boolean toBeOnline;
    private String onlineTime;
    private ChannelLabel data;

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public void setItemType(ItemDataType itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesL1RBString(String desL1RBString) {
        this.desL1RBString = desL1RBString;
    }

    public void setItemPic(String itemPic) {
        this.itemPic = itemPic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTvPic(String tvPic) {
        this.tvPic = tvPic;
    }

    public void setQpId(String qpId) {
        this.qpId = qpId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public void setCormrk(String cormrk) {
        this.cormrk = cormrk;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setPrevue(boolean prevue) {
        this.prevue = prevue;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /** The item's place in a ranking card (0: not ranked). */
    public int getRank() {
        return rank;
    }

    /** An album announced, not yet online; getOnlineTime() tells when it comes. */
    public boolean isToBeOnline() {
        return toBeOnline;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public ChannelLabel getData() {
        return data;
    }

    public void setData(ChannelLabel data) {
        this.data = data;
    }
}
