package com.norlelor.sdk.player;

/**
 * One playable stream choice: a video stream and an audio stream.
 */
public class BitStream {
    private VideoStream mVideoStream;
    private AudioStream mAudioStream;

    public BitStream() {
    }

    public BitStream(VideoStream videoStream, AudioStream audioStream) {
        mVideoStream = videoStream;
        mAudioStream = audioStream;
    }

    public VideoStream getVideoStream() {
        return mVideoStream;
    }

    public void setVideoStream(VideoStream videoStream) {
        mVideoStream = videoStream;
    }

    public AudioStream getAudioStream() {
        return mAudioStream;
    }

    public void setAudioStream(AudioStream audioStream) {
        mAudioStream = audioStream;
    }

    public int getDefinition() {
        return mVideoStream.getDefinition();
    }

    public int getViewSceneId() {
        return mVideoStream.getViewSceneId();
    }

    public int getChannelType() {
        return mAudioStream.getChannelType();
    }

    public int getBid() {
        return mVideoStream.getBid();
    }

    public int getCodecType() {
        return mVideoStream.getCodecType();
    }

    public int getFrameRate() {
        return mVideoStream.getFrameRate();
    }

    public int getDynamicRangeType() {
        return mVideoStream.getDynamicRangeType();
    }

    public int getBenefitType() {
        return mVideoStream.getBenefitType();
    }

    public boolean isMixViewScene() {
        return mVideoStream.isMixViewScene();
    }

    public int getVideoPreviewTime() {
        return mVideoStream.getVideoPreviewTime();
    }

    public int getAudioType() {
        return mAudioStream.getAudioType();
    }

    /** The vip type a member needs for the video stream: the first of its vip types, NORMAL (0) when none. */
    public int getVideoSupportVipType() {
        return firstVipType(mVideoStream == null ? null : mVideoStream.getVipTypes());
    }

    public int getAudioSupportVipType() {
        return firstVipType(mAudioStream == null ? null : mAudioStream.getVipTypes());
    }

    /** The video's vip type, or the audio's when the video needs none. */
    public int getBitStreamSupportVipType() {
        int videoVipType = getVideoSupportVipType();
        return videoVipType != 0 ? videoVipType : getAudioSupportVipType();
    }

    private static int firstVipType(java.util.List<Integer> vipTypes) {
        return (vipTypes == null || vipTypes.isEmpty() || vipTypes.get(0) == null) ? 0 : vipTypes.get(0);
    }

    @Override
    public String toString() {
        return "BitStream{video=" + mVideoStream + ", audio=" + mAudioStream + "}";
    }
}
