/*
 * Holds one EPG entry as a mutable record. Each private field has a plain getter and setter that
 * store or return the value unchanged, with no validation, defaults or derived values. Nested
 * records hang off it: two album records of the same type (album and elementAlbum), a cast record,
 * a video record and a VIP info record, so one entry reads as a small tree. The video record
 * repeats most of the scalar fields held here, but nothing in this class copies or syncs values
 * between them. Unset fields keep Java defaults: null for objects, 0 for numbers and false for
 * booleans.
 */
package com.norlelor.sdk.player.data.aiwatch;

import java.util.Map;

public class ItvWatchAsYouLikeV2EpgData {
    /**
     * album and elementAlbum share one type but are separate slots. Setting one leaves the other
     * unchanged, and either may be null.
     */
    private ItvWatchAsYouLikeV2EpgAlbumData album;
    private long albumId;
    private String albumName;
    private String albumPic;
    /**
     * Unlike the other fields, cast and vipInfo have package access, so code in this package can
     * read or assign them directly without the accessors. Any rule later added to setCast or
     * setVipInfo would not cover those direct writes.
     */
    ItvWatchAsYouLikeV2EpgCastData cast;
    private long chnId;
    private String chnName;
    private int contentType;
    private String desc;
    private String dolby;
    private String drm;
    private ItvWatchAsYouLikeV2EpgAlbumData elementAlbum;
    private String focus;
    private String fstFrmCov;
    private String hdr;
    private String hot;
    private int hotSwitch;
    /**
     * initIssueTime and publishTime are kept as plain strings. Nothing here parses or compares
     * them, so their format is whatever the caller stored.
     */
    private String initIssueTime;
    /**
     * Keeping the is prefix in the field names gives uneven accessor names. is3D is read with
     * isIs3D and written with setIs3D, while isExclusive and isSeries use isExclusive/setExclusive
     * and isSeries/setSeries. Renaming any of these fields or accessors changes the names callers
     * rely on.
     */
    private boolean is3D;
    private boolean isExclusive;
    private boolean isSeries;
    /**
     * kvPairs holds whatever map reference is passed in, and getKvPairs returns that same map. A
     * change made through either reference is therefore seen by both, and a null map stays null.
     */
    private Map<String, String> kvPairs;
    private long len;
    private String name;
    /**
     * order is only stored. No code here sorts or compares entries by it.
     */
    private int order;
    private long pCount;
    private String posterPic;
    private long probDuration;
    private String publishTime;
    private long qipuId;
    private String score;
    private String scrSize;
    private String shortName;
    private long sourceCode;
    private long superId;
    private int supportProb;
    private String tag;
    private String type4k;
    /**
     * video is a separate record with its own copies of fields such as name, qipuId and len. Its
     * values may differ from the ones in this object, since nothing keeps them equal.
     */
    private ItvWatchAsYouLikeV2EpgVideoData video;
    ItvWatchAsYouLikeV2EpgVipInfoData vipInfo;
    private String vipType;

    public ItvWatchAsYouLikeV2EpgAlbumData getAlbum() {
        return this.album;
    }

    public long getAlbumId() {
        return this.albumId;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public String getAlbumPic() {
        return this.albumPic;
    }

    public ItvWatchAsYouLikeV2EpgCastData getCast() {
        return this.cast;
    }

    public long getChnId() {
        return this.chnId;
    }

    public String getChnName() {
        return this.chnName;
    }

    public int getContentType() {
        return this.contentType;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getDolby() {
        return this.dolby;
    }

    public String getDrm() {
        return this.drm;
    }

    public ItvWatchAsYouLikeV2EpgAlbumData getElementAlbum() {
        return this.elementAlbum;
    }

    public String getFocus() {
        return this.focus;
    }

    public String getFstFrmCov() {
        return this.fstFrmCov;
    }

    public String getHdr() {
        return this.hdr;
    }

    public String getHot() {
        return this.hot;
    }

    public int getHotSwitch() {
        return this.hotSwitch;
    }

    public String getInitIssueTime() {
        return this.initIssueTime;
    }

    public Map<String, String> getKvPairs() {
        return this.kvPairs;
    }

    public long getLen() {
        return this.len;
    }

    public String getName() {
        return this.name;
    }

    public int getOrder() {
        return this.order;
    }

    public String getPosterPic() {
        return this.posterPic;
    }

    public long getProbDuration() {
        return this.probDuration;
    }

    public String getPublishTime() {
        return this.publishTime;
    }

    public long getQipuId() {
        return this.qipuId;
    }

    public String getScore() {
        return this.score;
    }

    public String getScrSize() {
        return this.scrSize;
    }

    public String getShortName() {
        return this.shortName;
    }

    public long getSourceCode() {
        return this.sourceCode;
    }

    public long getSuperId() {
        return this.superId;
    }

    public int getSupportProb() {
        return this.supportProb;
    }

    public String getTag() {
        return this.tag;
    }

    public String getType4k() {
        return this.type4k;
    }

    public ItvWatchAsYouLikeV2EpgVideoData getVideo() {
        return this.video;
    }

    public ItvWatchAsYouLikeV2EpgVipInfoData getVipInfo() {
        return this.vipInfo;
    }

    public String getVipType() {
        return this.vipType;
    }

    /**
     * The lowercase p after get and set follows the field name pCount rather than capitalising it,
     * so a lookup for getPCount or setPCount will not find these accessors.
     */
    public long getpCount() {
        return this.pCount;
    }

    public boolean isExclusive() {
        return this.isExclusive;
    }

    public boolean isIs3D() {
        return this.is3D;
    }

    public boolean isSeries() {
        return this.isSeries;
    }

    /**
     * Stores the reference as given. The album record is not copied, so later changes to it show
     * through getAlbum.
     */
    public void setAlbum(ItvWatchAsYouLikeV2EpgAlbumData value) {
        this.album = value;
    }

    public void setAlbumId(long value) {
        this.albumId = value;
    }

    public void setAlbumName(String value) {
        this.albumName = value;
    }

    public void setAlbumPic(String value) {
        this.albumPic = value;
    }

    public void setCast(ItvWatchAsYouLikeV2EpgCastData cast) {
        this.cast = cast;
    }

    public void setChnId(long value) {
        this.chnId = value;
    }

    public void setChnName(String value) {
        this.chnName = value;
    }

    public void setContentType(int value) {
        this.contentType = value;
    }

    public void setDesc(String value) {
        this.desc = value;
    }

    public void setDolby(String value) {
        this.dolby = value;
    }

    public void setDrm(String value) {
        this.drm = value;
    }

    public void setElementAlbum(ItvWatchAsYouLikeV2EpgAlbumData value) {
        this.elementAlbum = value;
    }

    public void setExclusive(boolean value) {
        this.isExclusive = value;
    }

    public void setFocus(String value) {
        this.focus = value;
    }

    public void setFstFrmCov(String value) {
        this.fstFrmCov = value;
    }

    public void setHdr(String value) {
        this.hdr = value;
    }

    public void setHot(String value) {
        this.hot = value;
    }

    public void setHotSwitch(int value) {
        this.hotSwitch = value;
    }

    public void setInitIssueTime(String value) {
        this.initIssueTime = value;
    }

    public void setIs3D(boolean value) {
        this.is3D = value;
    }

    public void setKvPairs(Map<String, String> value) {
        this.kvPairs = value;
    }

    public void setLen(long value) {
        this.len = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setOrder(int value) {
        this.order = value;
    }

    public void setPosterPic(String value) {
        this.posterPic = value;
    }

    public void setProbDuration(long value) {
        this.probDuration = value;
    }

    public void setPublishTime(String value) {
        this.publishTime = value;
    }

    public void setQipuId(long value) {
        this.qipuId = value;
    }

    public void setScore(String value) {
        this.score = value;
    }

    public void setScrSize(String value) {
        this.scrSize = value;
    }

    public void setSeries(boolean value) {
        this.isSeries = value;
    }

    public void setShortName(String value) {
        this.shortName = value;
    }

    public void setSourceCode(long value) {
        this.sourceCode = value;
    }

    public void setSuperId(long value) {
        this.superId = value;
    }

    public void setSupportProb(int value) {
        this.supportProb = value;
    }

    public void setTag(String value) {
        this.tag = value;
    }

    public void setType4k(String value) {
        this.type4k = value;
    }

    public void setVideo(ItvWatchAsYouLikeV2EpgVideoData value) {
        this.video = value;
    }

    public void setVipInfo(ItvWatchAsYouLikeV2EpgVipInfoData vipInfo) {
        this.vipInfo = vipInfo;
    }

    public void setVipType(String value) {
        this.vipType = value;
    }

    public void setpCount(long value) {
        this.pCount = value;
    }
}
