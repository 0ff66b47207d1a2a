/*
 * Holds one recognition result as plain fields for names, descriptions, picture, background, QR
 * data, resource id and type, the axis array, a millis value and a blurry flag, with getters and
 * setters that store and return values unchanged.
 */
package com.norlelor.video.player.feature.airecognize.data;

/**
 * Nothing is computed here, so any agreement between fields such as resId and resType depends on
 * the code that fills the bean.
 */
public class RecognizeResultBean implements com.norlelor.video.player.feature.airecognize.bean.AIRecognizeCallback {
    /**
     * getAxis and setAxis pass the array reference itself, so changes a caller makes to it
     * afterwards show up in the bean.
     */
    private int[] axis;
    private String background;
    private boolean business;
    private String desc;
    private String longName;
    private long millis;
    private String pic;
    private String qrDesc;
    private String qrUrl;
    private String remark;
    private String resId;
    private String resType;
    private String shortName;
    private String subDesc;
    /**
     * Primitive fields default to 0 and false until set, so an unset type reads as 0 and business
     * as false.
     */
    private int type;
    /** 1 when the screenshot was too blurry to recognize well. */
    private int blurryFlag;

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public int[] getAxis() {
        return this.axis;
    }

    public String getBackground() {
        return this.background;
    }

    public String getSubDesc() {
        return this.subDesc;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getLongName() {
        return this.longName;
    }

    public long getMillis() {
        return this.millis;
    }

    public String getPic() {
        return this.pic;
    }

    public String getQrDesc() {
        return this.qrDesc;
    }

    public String getResId() {
        return this.resId;
    }

    public String getResType() {
        return this.resType;
    }

    public String getShortName() {
        return this.shortName;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getBlurryFlag() {
        return blurryFlag;
    }

    public void setBlurryFlag(int blurryFlag) {
        this.blurryFlag = blurryFlag;
    }

    public int getType() {
        return this.type;
    }

    public String getQrUrl() {
        return this.qrUrl;
    }

    public boolean isBusiness() {
        return this.business;
    }

    public void setAxis(int[] axis) {
        this.axis = axis;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBusiness(boolean isBusiness) {
        this.business = isBusiness;
    }

    public void setSubDesc(String subDesc) {
        this.subDesc = subDesc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setQrDesc(String qrDesc) {
        this.qrDesc = qrDesc;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    @Override
    public String toString() {
        // Concatenation prints axis through the array's default toString, a type-and-hash text,
        // not its elements; blurryFlag, subDesc and remark are left out.
        return "AIRecognizeResultBean{resType=" + this.resType + ", type=" + this.type + ", resId=" + this.resId + ", business=" + this.business + ", shortName=" + this.shortName + ", longName=" + this.longName + ", desc=" + this.desc + ", pic=" + this.pic + ", qrurl=" + this.qrUrl + ", background=" + this.background + ", axis=" + this.axis + ", qrdesc=" + this.qrDesc + ", millis=" + this.millis + '}';
    }
}
