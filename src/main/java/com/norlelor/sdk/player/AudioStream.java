/*
 * Describes one selectable audio track: language, audio and channel type codes, benefit and
 * control codes, a preview time and a list of VIP type ids. It is Serializable with a fixed
 * serialVersionUID and Cloneable through a shallow Object.clone. Comparison goes through the
 * custom equal method, which looks only at language id and audio type; equals and hashCode are not
 * overridden.
 */
package com.norlelor.sdk.player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioStream implements Serializable, Cloneable {
    /**
     * Pins the serialized class version, so recompiling alone does not make earlier serialized
     * streams unreadable.
     */
    private static final long serialVersionUID = -5074305702970736716L;
    /**
     * Starts as an empty list in the constructor, but setVipTypes can replace it with any list,
     * including null.
     */
    private List<Integer> mVipTypes;

    private int mCtrlType;

    public static final class AudioType {
        /**
         * 普通
         */
        public static final int NORMAL = 0;
        /**
         * 杜比
         */
        public static final int DOLBY = 1;
        /**
         * DTS
         */
        public static final int DTS = 2;
    }

    public static final class AudioChannelType {
        /**
         * 立体声
         */
        public static final int AUDIOCHANNEL_STEREO = 1;
        /**
         * 5.1声道
         */
        public static final int AUDIOCHANNEL_5_1 = 2;
        /**
         * 7.1声道
         */
        public static final int AUDIOCHANNEL_7_1 = 3;
        /**
         * 全景声
         */
        public static final int AUDIOCHANNEL_ATOMS = 4;
    }

    private String mLanguageId;
    private String mLanguageName;
    private boolean mIsDefault;
    private int mAudioType;
    private int mChannelType;
    private int mBenefitType;
    private int mDolbyPreviewTime;

    public AudioStream() {
        mVipTypes = new ArrayList<Integer>();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field values only, so the clone shares mVipTypes with the original;
        // adding to the clone's VIP list changes the original's as well.
        return super.clone();
    }

    /**
     * Null-safe for both the argument and the language id. Two tracks with null ids and audio type
     * DOLBY (1) are equal, while two with id en and audio types 0 and 1 are not. Channel, benefit,
     * preview time and VIP types never affect the result.
     */
    public boolean equal(AudioStream audio) {
        if (audio == null) {
            return false;
        } else {
            return (mLanguageId == null ? audio.getLanguageId() == null : mLanguageId.equals(audio.getLanguageId()))
                    && mAudioType == audio.getAudioType();
        }
    }

    public int getAudioType() {
        return mAudioType;
    }

    public int getBenefitType() {
        return mBenefitType;
    }

    public int getChannelType() {
        return mChannelType;
    }

    public int getCtrlType() {
        return mCtrlType;
    }

    public String getLanguageId() {
        return mLanguageId;
    }

    public String getLanguageName() {
        return mLanguageName;
    }

    /**
     * @return mDolbyPreviewTime
     */
    public int getPreviewTime() {
        // The getter is named getPreviewTime while the setter is setDolbyPreviewTime; both use
        // mDolbyPreviewTime.
        return mDolbyPreviewTime;
    }

    /**
     * @return mVipTypes
     */
    public List<Integer> getVipTypes() {
        // Returns the live list rather than a copy, so a caller that modifies it changes this
        // stream.
        return mVipTypes;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setAudioType(int mAudioType) {
        this.mAudioType = mAudioType;
    }

    public void setBenefitType(int benefitType) {
        mBenefitType = benefitType;
    }

    public void setChannelType(int channelType) {
        mChannelType = channelType;
    }

    public void setCtrlType(int mCtrlType) {
        this.mCtrlType = mCtrlType;
    }

    public void setDolbyPreviewTime(int time) {
        mDolbyPreviewTime = time;
    }

    public void setIsDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    public void setLanguageId(String langId) {
        mLanguageId = langId;
    }

    public void setLanguageName(String langName) {
        mLanguageName = langName;
    }

    public void setVipTypes(List<Integer> types) {
        // Stores the reference as given; no copy is made and null is accepted, after which
        // getVipTypes returns null.
        mVipTypes = types;
    }

    @Override
    public String toString() {
        return (new StringBuilder("AudioStream@")).append(Integer.toHexString(hashCode()))
                .append("[benefitType:").append(mBenefitType)
                .append(", audioType:").append(mAudioType)
                .append(", channelType:").append(mChannelType)
                .append(", languageId:").append(mLanguageId)
                .append(", languageName:").append(mLanguageName)
                .append(", benefitType:").append(mBenefitType)
                .append(", previewTime:").append(mDolbyPreviewTime)
                .append(", ctrlType:").append(mCtrlType)
                .append(", vipTypes:").append(mVipTypes)
                .append("]")
                .toString();
    }
}
