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

    public int getAudioType() {
        return mAudioStream.getAudioType();
    }

    @Override
    public String toString() {
        return "BitStream{video=" + mVideoStream + ", audio=" + mAudioStream + "}";
    }
}
