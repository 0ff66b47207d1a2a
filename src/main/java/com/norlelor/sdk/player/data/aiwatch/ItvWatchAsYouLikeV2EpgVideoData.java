/*
 * Holds a mutable video record with plain getters and setters and no validation. Its scalar fields
 * match those of the EPG entry class by name and type, minus the album, elementAlbum, kvPairs and
 * video slots. It nests a cast record and a VIP info record but no further video or album record,
 * so the tree stops here. Values are independent of any EPG entry that refers to this object, and
 * changing one does not change the other. Unset fields keep Java defaults: null, 0 or false.
 */
package com.norlelor.sdk.player.data.aiwatch;

public class ItvWatchAsYouLikeV2EpgVideoData {
    private long albumId;
    private String albumName;
    private String albumPic;
    /**
     * cast and vipInfo have package access, so code in this package can assign them directly and
     * bypass setCast and setVipInfo. The other fields can be changed only through their setters.
     */
    ItvWatchAsYouLikeV2EpgCastData cast;
    private long chnId;
    private String chnName;
    private int contentType;
    private String desc;
    private String dolby;
    private String drm;
    private String focus;
    private String fstFrmCov;
    private String hdr;
    private String hot;
    private int hotSwitch;
    /**
     * initIssueTime and publishTime are stored as plain strings. Nothing here parses them or
     * checks their order, so any text the caller sets is kept.
     */
    private String initIssueTime;
    /**
     * The boolean accessors do not follow one pattern. is3D uses isIs3D/setIs3D, while isExclusive
     * and isSeries use isExclusive/setExclusive and isSeries/setSeries. Callers must use these
     * exact names.
     */
    private boolean is3D;
    private boolean isExclusive;
    private boolean isSeries;
    private long len;
    private String name;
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
    ItvWatchAsYouLikeV2EpgVipInfoData vipInfo;
    private String vipType;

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

    public ItvWatchAsYouLikeV2EpgVipInfoData getVipInfo() {
        return this.vipInfo;
    }

    public String getVipType() {
        return this.vipType;
    }

    /**
     * The lowercase p keeps the accessor names tied to the field pCount, so getPCount does not
     * exist on this class.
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

    public void setAlbumId(long value) {
        this.albumId = value;
    }

    public void setAlbumName(String value) {
        this.albumName = value;
    }

    public void setAlbumPic(String value) {
        this.albumPic = value;
    }

    /**
     * Stores the reference rather than a copy. Edits made later to the same cast record are seen
     * through getCast, and a null argument leaves the slot null.
     */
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

    /**
     * Keeps the given VIP info reference as is, so the record is shared with the caller and any
     * later change to it shows through getVipInfo.
     */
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
