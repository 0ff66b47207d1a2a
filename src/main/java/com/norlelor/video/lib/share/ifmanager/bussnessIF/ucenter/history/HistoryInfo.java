package com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history;

import com.norlelor.tvapi.tv2.model.Album;

import java.io.Serializable;

/**
 * One play record: the album played (with the episode and position), whose record it is (the cookie:
 * a user id or the device's default user) and when it was added and uploaded (seconds).
 * Built with {@link Builder}; the pay and state flags the album model has no field for are kept here.
 */
public class HistoryInfo implements Serializable {
    private final String cookie;
    private final Album album;
    private final long addTime;
    private final long uploadTime;
    private final String hdr;
    private final int payMark;
    private final String payMarkUrl;
    private final int epIsVip;
    private final int epIsCoupon;
    private final int epIsTvod;
    private final int epIsPackage;
    private final int isVip;
    private final int isCoupon;
    private final int isTvod;
    private final int isPackage;
    private final int isCommitted;
    private final boolean isStopPlay;
    private final boolean isSportsHistory;

    private HistoryInfo(Builder b) {
        this.cookie = b.cookie;
        this.album = b.album;
        this.addTime = b.addedTime;
        this.uploadTime = b.uploadTime;
        this.hdr = b.hdr;
        this.payMark = b.payMark;
        this.payMarkUrl = b.payMarkUrl;
        this.epIsVip = b.epIsVip;
        this.epIsCoupon = b.epIsCoupon;
        this.epIsTvod = b.epIsTvod;
        this.epIsPackage = b.epIsPackage;
        this.isVip = b.isVip;
        this.isCoupon = b.isCoupon;
        this.isTvod = b.isTvod;
        this.isPackage = b.isPackage;
        this.isCommitted = b.isCommitted;
        this.isStopPlay = b.isStopPlay;
        this.isSportsHistory = b.isSportsHistory;
    }

    public String getCookie() {
        return cookie;
    }

    public Album getAlbum() {
        return album;
    }

    public String getTvId() {
        return album.tvQid;
    }

    public String getQpId() {
        return album.qpId;
    }

    public int getPlayTime() {
        return album.playTime;
    }

    public int getPlayOrder() {
        return album.order;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public boolean isStopPlay() {
        return isStopPlay;
    }

    // the state flags, as the history cache stores them
    public String getHdr() { return hdr; }
    public int getPayMark() { return payMark; }
    public String getPayMarkUrl() { return payMarkUrl; }
    public int getEpIsVip() { return epIsVip; }
    public int getEpIsCoupon() { return epIsCoupon; }
    public int getEpIsTvod() { return epIsTvod; }
    public int getEpIsPackage() { return epIsPackage; }
    public int getIsVip() { return isVip; }
    public int getIsCoupon() { return isCoupon; }
    public int getIsTvod() { return isTvod; }
    public int getIsPackage() { return isPackage; }
    public int getIsCommitted() { return isCommitted; }

    public static class Builder {
        private final String cookie;
        private Album album = new Album();
        private long addedTime;
        private long uploadTime;
        private String hdr;
        private int payMark;
        private String payMarkUrl;
        private int epIsVip;
        private int epIsCoupon;
        private int epIsTvod;
        private int epIsPackage;
        private int isVip;
        private int isCoupon;
        private int isTvod;
        private int isPackage;
        private int isCommitted;
        private boolean isStopPlay;
        private boolean isSportsHistory;

        public Builder(String cookie) {
            this.cookie = cookie;
        }

        public Builder album(Album album) {
            this.album = album == null ? new Album() : album;
            return this;
        }

        public Builder setAlbum(Album album) {
            return album(album);
        }

        public Builder addedTime(long addedTime) {
            this.addedTime = addedTime;
            return this;
        }

        public Builder uploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
            return this;
        }

        public Builder albumId(String albumId) {
            album.qpId = albumId;
            return this;
        }

        public Builder tvId(String tvId) {
            album.tvQid = tvId;
            return this;
        }

        public Builder playOrder(int playOrder) {
            album.order = playOrder;
            return this;
        }

        public Builder playTime(int playTime) {
            album.playTime = playTime;
            return this;
        }

        public Builder name(String name) {
            album.name = name;
            return this;
        }

        public Builder vid(String vid) {
            album.vid = vid;
            return this;
        }

        public Builder duration(String duration) {
            album.len = duration;
            return this;
        }

        public Builder pic(String pic) {
            album.pic = pic;
            return this;
        }

        public Builder tvPic(String tvPic) {
            album.tvPic = tvPic;
            return this;
        }

        public Builder tvSets(int tvSets) {
            album.tvsets = tvSets;
            return this;
        }

        public Builder tvCount(int tvCount) {
            album.tvCount = tvCount;
            return this;
        }

        public Builder tvName(String tvName) {
            album.tvName = tvName;
            return this;
        }

        public Builder shortName(String shortName) {
            album.shortName = shortName;
            return this;
        }

        public Builder channelId(int channelId) {
            album.chnId = channelId;
            return this;
        }

        public Builder contentType(int contentType) {
            album.contentType = contentType;
            return this;
        }

        public Builder drm(String drm) {
            album.drm = drm;
            return this;
        }

        public Builder exclusive(int exclusive) {
            album.exclusive = exclusive;
            return this;
        }

        public Builder isSeries(int isSeries) {
            album.isSeries = isSeries;
            return this;
        }

        public Builder sourceCode(String sourceCode) {
            album.sourceCode = sourceCode;
            return this;
        }

        public Builder type(int type) {
            album.type = type;
            return this;
        }

        public Builder vipType(String vipType) {
            album.vipType = vipType;
            return this;
        }

        public Builder isPurchase(int isPurchase) {
            album.isPurchase = isPurchase;
            return this;
        }

        public Builder time(String time) {
            album.time = time;
            return this;
        }

        public Builder stream(String stream) {
            album.stream = stream;
            return this;
        }

        public Builder indivDemand(int indivDemand) {
            album.indiviDemand = indivDemand;
            return this;
        }

        public Builder is3D(int is3D) {
            album.is3D = is3D;
            return this;
        }

        public Builder hdr(String hdr) {
            this.hdr = hdr;
            return this;
        }

        public Builder payMark(int payMark) {
            this.payMark = payMark;
            return this;
        }

        public Builder payMarkUrl(String payMarkUrl) {
            this.payMarkUrl = payMarkUrl;
            return this;
        }

        public Builder epIsVip(int epIsVip) {
            this.epIsVip = epIsVip;
            return this;
        }

        public Builder epIsCoupon(int epIsCoupon) {
            this.epIsCoupon = epIsCoupon;
            return this;
        }

        public Builder epIsTvod(int epIsTvod) {
            this.epIsTvod = epIsTvod;
            return this;
        }

        public Builder epIsPackage(int epIsPackage) {
            this.epIsPackage = epIsPackage;
            return this;
        }

        public Builder isVip(int isVip) {
            this.isVip = isVip;
            return this;
        }

        public Builder isCoupon(int isCoupon) {
            this.isCoupon = isCoupon;
            return this;
        }

        public Builder isTvod(int isTvod) {
            this.isTvod = isTvod;
            return this;
        }

        public Builder isPackage(int isPackage) {
            this.isPackage = isPackage;
            return this;
        }

        public Builder isCommitted(int isCommitted) {
            this.isCommitted = isCommitted;
            return this;
        }

        public Builder isStopPlay(boolean isStopPlay) {
            this.isStopPlay = isStopPlay;
            return this;
        }

        public Builder isSportsHistory(boolean isSportsHistory) {
            this.isSportsHistory = isSportsHistory;
            return this;
        }

        public HistoryInfo build() {
            return new HistoryInfo(this);
        }
    }
}
