/*
 * Mutable holder for one guide prompt: its recognition type and id, the time window it applies to,
 * its text, sub-text, poster and coordinates. The data manager fills the text fields from
 * configuration, replacing "##" with shortName, and keys guides by beginMilli. Strategies use
 * resType, resId and beginMilli for their checks. clone gives a shallow copy, so the axis array is
 * shared with the original.
 */
package com.norlelor.video.player.feature.airecognize.data;

import java.util.Arrays;

public class AIRecognizeGuideBean implements Cloneable {
    /**
     * Recognition type; it selects the config, the strategy and the dedup group for this guide.
     */
    private String resType;
    /**
     * Looked up in business config and used for deduplication; when it is empty, duplicates are
     * detected by shortName instead.
     */
    private String resId;
    /**
     * 是否是从业务配置创建的
     */
    private boolean business;
    /**
     * 开始时间（毫秒）
     */
    private int beginMilli;
    /**
     * 结束时间（毫秒）
     */
    private int endMilli;
    /**
     * 用于替换提示文字中的 "##"
     */
    private String shortName;
    /**
     * 提示文字
     */
    private String guideContent;
    /**
     * 副标题
     */
    private String guideSubContent;
    /**
     * 坐标
     */
    private int[] axis;
    /**
     * Poster value copied from the matching guide config or business config when the guide is
     * merged.
     */
    private String guidePoster;

    public String getResType() {
        return resType;
    }

    public String getResId() {
        return resId;
    }

    public boolean isBusiness() {
        return business;
    }

    public int getBeginMilli() {
        return beginMilli;
    }

    public int getEndMilli() {
        return endMilli;
    }

    public String getShortName() {
        return shortName;
    }

    public String getGuideContent() {
        return guideContent;
    }

    public String getGuideSubContent() {
        return guideSubContent;
    }

    /**
     * Returns the stored array itself, so changes made by the caller affect this bean.
     */
    public int[] getAxis() {
        return axis;
    }

    public String getGuidePoster() {
        return guidePoster;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }

    /**
     * The manager keys guides by this value, so two guides with the same begin time replace one
     * another there.
     */
    public void setBeginMilli(int milliSeconds) {
        this.beginMilli = milliSeconds;
    }

    public void setEndMilli(int endMilli) {
        this.endMilli = endMilli;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setGuideContent(String guideContent) {
        this.guideContent = guideContent;
    }

    public void setGuideSubContent(String guideSubContent) {
        this.guideSubContent = guideSubContent;
    }

    public void setAxis(int[] axis) {
        this.axis = axis;
    }

    public void setGuidePoster(String guidePoster) {
        this.guidePoster = guidePoster;
    }

    @Override
    public String toString() {
        // axis is printed element by element through Arrays.toString; a null array prints as null.
        return "AIRecognizeGuideBean{" +
                "resType=" + resType +
                ", resId=" + resId +
                ", business=" + business +
                ", beginMilli=" + beginMilli +
                ", endMilli=" + endMilli +
                ", shortName=" + shortName +
                ", guideContent=" + guideContent +
                ", guideSubContent=" + guideSubContent +
                ", axis=" + Arrays.toString(axis) +
                ", guidePoster=" + guidePoster +
                "}";
    }

    @Override
    protected AIRecognizeGuideBean clone() {
        // Cannot fail while the class implements Cloneable; the null return below is reached only
        // if cloning throws.
        try {
            return (AIRecognizeGuideBean) super.clone();
        } catch (CloneNotSupportedException cne) {
            cne.printStackTrace();
        }
        return (AIRecognizeGuideBean) null;
    }
}
