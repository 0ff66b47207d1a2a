package com.norlelor.sdk.player;

/**
 * One playable stream choice: a video stream and an audio stream.
 */
public class BitStream {
    private VideoStream mVideoStream;
    private AudioStream mAudioStream;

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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BitStream)) {
            return false;
        }
        BitStream other = (BitStream) o;
        return java.util.Objects.equals(mVideoStream, other.mVideoStream) && java.util.Objects.equals(mAudioStream, other.mAudioStream);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(mVideoStream, mAudioStream);
    }

    @Override
    public String toString() {
        return "BitStream{video=" + mVideoStream + ", audio=" + mAudioStream + "}";
    }
}
