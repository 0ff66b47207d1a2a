/*
 * Describes one sound to play: where its bytes come from, a resource id or a byte array, plus the
 * AudioTrack parameters, a load callback and a loaded flag. The setters return this, so calls can
 * be chained. The loader calls markLoaded, and both the load and play tasks check isLoaded.
 */
package com.norlelor.video.player.audio.request;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.norlelor.video.player.audio.AudioPlayManager.VoiceLoadListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class AudioPlayRequest {

    private int resourceId;// 用于加载resource 里面的音频资源类型

    private byte[] audioData;// 用于播放音视数据类型

    // sourceType=100 用来区分音频数据是用id的方式加载 还是byte[]数据格式，默认是id
    // sourceType=101 用byte[]数据格式播放音视
    private int sourceType = 100;

    private VoiceLoadListener callback;

    /**
     * Only markLoaded writes this flag, and it only ever sets it to true; nothing in this class
     * resets it to false.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    private int streamType = AudioManager.STREAM_MUSIC;
    private float volume = 0.5f;
    private int sampleRate = 44100;
    /**
     * This differs from sampleRate, and AudioPlayTask passes it to AudioTrack.setPlaybackRate.
     */
    private int playbackRate = 22050;
    private int channelConfig = 2;
    private int audioFormat = AudioFormat.ENCODING_PCM_8BIT;
    private int mode = AudioTrack.MODE_STATIC;

    public AudioPlayRequest(int resourceId) {
        String tag = "AudioPlayRequest@" + Integer.toHexString(hashCode());
        this.resourceId = resourceId;
    }
    
    public AudioPlayRequest setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
        return this;
    }

    public AudioPlayRequest setPlaybackRate(int playbackRate) {
        this.playbackRate = playbackRate;
        return this;
    }

    public AudioPlayRequest setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
        return this;
    }

    public int getPlaybackRate() {
        return playbackRate;
    }

    public int getMode() {
        return mode;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public VoiceLoadListener getCallback() {
        return callback;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getResourceId() {
        return resourceId;
    }

    public float getVolume() {
        return volume;
    }

    public int getStreamType() {
        return streamType;
    }

    /**
     * Both accessors are synchronized on top of the AtomicBoolean, so reads and writes of the flag
     * also hold the object's lock.
     */
    public synchronized boolean isLoaded() {
        return loaded.get();
    }

    public AudioPlayRequest setCallback(VoiceLoadListener callback) {
        this.callback = callback;
        return this;
    }

    public synchronized void markLoaded() {
        loaded.set(true);
    }

    /**
     * Setting data switches the source to 101, and no setter switches it back to 100. If the
     * request was already loaded, the flag stays true, and run() will not load the new bytes.
     */
    public AudioPlayRequest setAudioData(byte[] audioData) {
        this.sourceType = 101;
        this.audioData = audioData;
        return this;
    }

    public AudioPlayRequest setSampleRate(int sampleRateInHz) {
        this.sampleRate = sampleRateInHz;
        return this;
    }

    public AudioPlayRequest setVolume(float volume) {
        this.volume = volume;
        return this;
    }

}
