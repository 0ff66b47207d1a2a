/*
 * A BitStream extended with a quality level, an id and display data, all fixed at build time
 * through the nested Builder. Several ILevelBitStream getters read straight through to the
 * currently held video or audio stream. They therefore reflect whatever streams the object holds
 * at call time, including after updateAudioStream swaps the audio. Equality and hashing use only
 * level and id, so two objects with different streams count as the same entry in sets and maps.
 * The update methods change this object's audio, or fields of its video stream, in place.
 */
package com.norlelor.video.player.mergebitstream;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.VideoStream;

import java.util.ArrayList;
import java.util.List;

public class LevelBitStream extends BitStream implements ILevelBitStream, Cloneable {
    private int mLevel; //码流等级
    private int mId;  //码流id
    private int mLevelAudioType; //码流等级的音轨类型
    private int mLevelDynamicRangeType; //码流等级的动态范围类型
    private String mFrontName; //前台显示的名称
    /**
     * Starts as an empty list, but the building constructor replaces it with the builder's list,
     * which is null if frontDesc was never set.
     */
    private List<String> mFrontDesc = new ArrayList<>(); //前台显示的描述
    private int mAnimType; //动态图标类型
    private int mDialogType; //需要显示的dialog类型
    private int mMemoryGear; //内存档位

    private LevelBitStream() {

    }

    /**
     * The streams come from the Builder's stream fields and the rest from its other fields; the
     * frontDesc list is kept by reference, not copied.
     */
    private LevelBitStream(VideoStream videoStream, AudioStream audioStream, Builder builder) {
        super(videoStream, audioStream);
        this.mLevel = builder.level;
        this.mId = builder.id;
        this.mLevelAudioType = builder.levelAudioType;
        this.mLevelDynamicRangeType = builder.levelDynamic;
        this.mFrontName = builder.frontName;
        this.mFrontDesc = builder.frontDesc;
        this.mAnimType = builder.animType;
        this.mDialogType = builder.dialogType;
        this.mMemoryGear = builder.memoryGear;
    }

    /** The language of the stream's audio (null without audio). */
    public String getLanguageId() {
        return getAudioStream() == null ? null : getAudioStream().getLanguageId();
    }

    /** A shallow copy (the streams are shared), which the managers change into the stream to switch to. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Bit rate and the video getters below read the held video stream, so a null video stream
     * throws; the two VIP-type getters defer to BitStream instead.
     */
    @Override
    public int getBitRate() {
        return getVideoStream().getBitRate();
    }

    @Override
    public int getVideoSupportVipType() {
        return super.getVideoSupportVipType();
    }

    @Override
    public int getVideoCtrlType() {
        return getVideoStream().getCtrlType();
    }

    @Override
    public int getVideoBenefitType() {
        return getVideoStream().getBenefitType();
    }

    @Override
    public String getVid() {
        return getVideoStream().getVid();
    }

    @Override
    public int getAudioSupportVipType() {
        return super.getAudioSupportVipType();
    }

    /**
     * The audio getters read the current audio stream, which updateAudioStream may have replaced.
     */
    @Override
    public int getAudioPreviewTime() {
        return getAudioStream().getPreviewTime();
    }

    @Override
    public int getAudioCtrlType() {
        return getAudioStream().getCtrlType();
    }

    @Override
    public int getAudioBenefitType() {
        return getAudioStream().getBenefitType();
    }

    @Override
    public int getLevel() {
        return mLevel;
    }

    @Override
    public int getId() {
        return mId;
    }

    public int getLevelAudioType() {
        return mLevelAudioType;
    }

    public int getLevelDynamicRangeType() {
        return mLevelDynamicRangeType;
    }

    @Override
    public String getFrontName() {
        return mFrontName;
    }

    @Override
    public List<String> getFrontDesc() {
        return mFrontDesc;
    }

    @Override
    public int getAnimType() {
        return mAnimType;
    }

    @Override
    public int getDialogType() {
        return mDialogType;
    }

    @Override
    public int getMemoryGear() {
        return mMemoryGear;
    }

    /**
     * Identity is the level plus id pair only. The streams and display fields are ignored.
     * hashCode is derived from the same level plus id pair.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || LevelBitStream.class != obj.getClass()) {
            return false;
        }

        LevelBitStream that = (LevelBitStream) obj;
        return (this.mLevel == that.getLevel()) && (this.mId == that.getId());
    }

    @Override
    public int hashCode() {
        // Example: level 3 and id 7 give 31 * 3 + 7 = 100, as do level 0 and id 100; equals still
        // tells these apart.
        return 31 * mLevel + mId;
    }

    @Override
    public String toString() {
        return "LevelBitStream{" +
                " bitStream=" + super.toString() +
                ", level=" + mLevel +
                ", id=" + mId +
                ", levelAudioType=" + mLevelAudioType +
                ", levelDynamicRangeType=" + mLevelDynamicRangeType +
                ", frontName='" + mFrontName + '\'' +
                ", frontDesc=" + mFrontDesc +
                ", animType=" + mAnimType +
                ", dialogType=" + mDialogType +
                ", memoryGear=" + mMemoryGear +
                '}';
    }

    //更新音频流
    public void updateAudioStream(AudioStream audioStream) {
        // Replaces the audio stream; equality and hash are unaffected, since they ignore the
        // streams.
        super.setAudioStream(audioStream);
    }

    //更新视图场景标志位
    public void updateIsMixViewScene(boolean isViewSceneSupportMixAudio) {
        // Writes into the held VideoStream object, so any other holder of that same object sees
        // the change too.
        getVideoStream().setIsViewScene(isViewSceneSupportMixAudio);
    }

    //更新viewSceneId
    public void updateViewSceneId(int viewSceneId) {
        getVideoStream().setViewSceneId(viewSceneId);
    }

    /**
     * Instance method returning a Builder over new, empty video and audio streams; none of this
     * object's values are carried over.
     */
    public Builder newBuilder() {
        return new Builder(new VideoStream(), new AudioStream());
    }

    public static class Builder {
        private int level;
        private int id;
        private int levelAudioType;
        private int levelDynamic;
        private String frontName;
        private VideoStream videoStream;
        private AudioStream audioStream;
        private List<String> frontDesc;
        private int animType;
        private int dialogType;
        private int memoryGear;

        /**
         * The streams are fixed when the builder is created; the setters below cover only level
         * and display fields, and each returns the same builder for chaining.
         */
        public Builder(VideoStream videoStream, AudioStream audioStream) {
            this.videoStream = videoStream;
            this.audioStream = audioStream;
        }

        public Builder level(int level) {
            this.level = level;
            return Builder.this;
        }

        public Builder id(int id) {
            this.id = id;
            return Builder.this;
        }

        public Builder levelAudioType(int levelAudioType) {
            this.levelAudioType = levelAudioType;
            return Builder.this;
        }

        public Builder levelDynamic(int levelDynamic) {
            this.levelDynamic = levelDynamic;
            return Builder.this;
        }

        public Builder frontName(String frontName) {
            this.frontName = frontName;
            return Builder.this;
        }

        public Builder frontDesc(List<String> frontDesc) {
            this.frontDesc = frontDesc;
            return Builder.this;
        }

        public Builder animType(int animType) {
            this.animType = animType;
            return Builder.this;
        }

        public Builder dialogType(int dialogType) {
            this.dialogType = dialogType;
            return Builder.this;
        }

        public Builder memoryGear(int memoryGear) {
            this.memoryGear = memoryGear;
            return Builder.this;
        }

        /**
         * build can be called repeatedly, and each LevelBitStream it makes gets the same stream
         * and frontDesc objects.
         */
        public LevelBitStream build() {
            return new LevelBitStream(this.videoStream, this.audioStream, this);
        }
    }
}
